/*
 * Stand-in for the carrier sign-in SDK's service front. The carrier's sign-in service cannot be
 * had here: every token request is refused (on the main thread, as an answer from the network
 * would come), no account is stored, and the screens' result is written to the log.
 */
package cm.pass.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.interfaces.LoginListener;

public class RequestBusiness {
    static final String REFUSED_CODE = "102199";
    static final String REFUSED_DESC = "The carrier sign-in service is not available";

    private static final RequestBusiness INSTANCE = new RequestBusiness();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RequestBusiness getInstance(Context context) {
        return INSTANCE;
    }

    public void setcheckBox(boolean checked) {
    }

    public void getAccessTokenByUserInfo(String appId, String appKey, String loginType, String sessionId,
                                         UserInfo info, LoginListener listener) {
        handler.post(() -> listener.onLoginResult(false, REFUSED_CODE, REFUSED_DESC, "", "", "", "", "", "", "", "",
                "", ""));
    }

    public void getAccessTokenByLoginAuth(String appId, String appKey, String authType, String relayState,
                                          String capaids, String sessionId, String mobileKey, LoginListener listener) {
        handler.post(() -> listener.onResult(false, REFUSED_CODE, REFUSED_DESC, "", "", "", "", REFUSED_CODE, "", "",
                "", authType, ""));
    }

    /** No screen is kept open by the stand-in, so there is none to let go or to close. */
    public void removeActivity(Activity activity) {
    }

    public void onCallbackTokenListener(JSONObject result, int loginType) {
        Log.i("RequestBusiness", "result " + result + " loginType " + loginType);
    }

    public void finishActivitys() {
    }

    public void sendSms() {
    }

    public List<UserInfo> getAllAccounts() {
        return new ArrayList<>();
    }
}
