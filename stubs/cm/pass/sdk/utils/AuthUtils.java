/*
 * Stand-in for the carrier sign-in SDK's sign-in routes. The carrier's sign-in service cannot be
 * had here: no account, key or cache is ever kept, and no other sign-in is offered, so each route
 * ends without a token.
 */
package cm.pass.sdk.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import cm.pass.sdk.account.UserInfo;

public class AuthUtils {
    /** Seconds the screens wait for an answer. */
    private static final int TIMEOUT_SECONDS = 8;

    public static boolean isMobileAuthType(String authType) {
        return "3".equals(authType) || "4".equals(authType);
    }

    /** Hides the middle of a phone number: 138****5678. */
    public static String maskUserName(String userName) {
        if (userName == null || userName.length() < 11) {
            return userName;
        }
        return userName.substring(0, 3) + "****" + userName.substring(userName.length() - 4);
    }

    public static void startOtherLogin(Context context, String appId, String appKey, String desc, int loginType) {
    }

    public static boolean hasOtherLogin(Context context) {
        return false;
    }

    public static boolean canSwitchLogin(Context context) {
        return false;
    }

    public static boolean hasCache(Context context) {
        return false;
    }

    public static void loginFromCache(Context context, String appId, String appKey, String desc, int loginType,
                                      String requestId) {
    }

    public static void loginWithAccounts(Context context, String appId, String appKey, String loginType,
                                         String requestId, ArrayList<UserInfo> accounts) {
    }

    public static void loginWithMobileKey(Context context, String appId, String appKey, String desc, String mobileKey,
                                          String securityPhone, String requestId, int loginType, String authType) {
    }

    public static String getAuthType(Context context) {
        return PreferenceUtils.getInstance().getString(context, "key_auth_type");
    }

    public static String getAuthTypeString() {
        return "";
    }

    public static String mapAuthType(String authType) {
        return authType;
    }

    public static String createRequestId() {
        return UUID.randomUUID().toString();
    }

    public static int getTimeout(Context context) {
        return TIMEOUT_SECONDS;
    }

    public static boolean canSendSms(Context context) {
        return false;
    }

    public static String filterCapaids(String capaids) {
        return capaids == null ? "" : capaids;
    }
}
