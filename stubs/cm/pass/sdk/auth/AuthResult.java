/*
 * Stand-in for the carrier sign-in SDK's result builder: the values the screens hand back to the
 * caller, as JSON.
 */
package cm.pass.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResult {

    /** Buffer and one-tap screens: code, time stamp, token, capability ids, description, error code, auth type. */
    public static JSONObject build(String resultCode, String timestamp, String token, String capaids,
                                   String desc, String errorCode, String authType) {
        return json("resultCode", resultCode, "timestamp", timestamp, "token", token, "capaids", capaids,
                "desc", desc, "errorCode", errorCode, "authType", authType);
    }

    /** Account screen: code, refresh token, access token, expiry, description, open id, operator type. */
    public static JSONObject buildJson(String resultCode, String refreshToken, String accessToken, String expireTime,
                                       String desc, String openId, String operatorType) {
        return json("resultCode", resultCode, "refreshToken", refreshToken, "accessToken", accessToken,
                "expireTime", expireTime, "desc", desc, "openId", openId, "operatorType", operatorType);
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
