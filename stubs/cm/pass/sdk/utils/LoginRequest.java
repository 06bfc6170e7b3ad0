/*
 * Stand-in for the carrier sign-in SDK's network requests. The carrier's server cannot be had
 * here: the user check and the sign-in are refused, on the main thread as a server's answer would
 * come.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cm.pass.sdk.interfaces.CheckResultListener;
import cm.pass.sdk.interfaces.LoginResultListener;

public class LoginRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void requestLogin(Context context, String requestId, String appId, String type, String subscriberId,
                             String authType, String extra1, String extra2, LoginResultListener listener) {
        handler.post(() -> listener.onLoginResult(false, RequestBusiness.REFUSED_CODE, RequestBusiness.REFUSED_DESC,
                "", "", "", "", "", "", "", "", "", "", ""));
    }

    public void requestCheck(String requestId, String appId, String timestamp, String subscriberType,
                             String subscriberId, CheckResultListener listener) {
        handler.post(() -> listener.onCheckResult(false, RequestBusiness.REFUSED_CODE, RequestBusiness.REFUSED_DESC,
                "", "", false));
    }
}
