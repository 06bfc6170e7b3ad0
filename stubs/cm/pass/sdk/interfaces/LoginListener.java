/*
 * Stand-in for the carrier sign-in SDK's token callback. The account screen listens through
 * onLoginResult, the one-tap screen through onResult; each overrides the one it uses.
 */
package cm.pass.sdk.interfaces;

public interface LoginListener {
    default void onLoginResult(boolean requestflag, String resultCode, String resultDesc, String accessToken,
                               String refreshToken, String tokenExpireTime, String mobile, String openId,
                               String openIdType, String userCapaid, String iccid, String encryptMobile,
                               String operatorType) {
    }

    default void onResult(boolean isSuc, String value, String desc, String token, String timestamp, String capaids,
                          String url, String errorCode, String sign, String msisdn, String accessCode,
                          String authType, String sn) {
    }
}
