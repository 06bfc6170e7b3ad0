/*
 * Stand-in for the carrier sign-in SDK's callback of a network or SMS sign-in.
 */
package cm.pass.sdk.interfaces;

public interface LoginResultListener {
    void onLoginResult(boolean success, String resultCode, String msg, String logToken, String token,
                       String externalTrx, String carrierTrx, String carrierCode, String mobilekey,
                       String securityphone, String totalCount, String usedCount, String oldSubscrberId,
                       String syncTime);
}
