/*
 * Stand-in for the carrier sign-in SDK's callback of the user check.
 */
package cm.pass.sdk.interfaces;

public interface CheckResultListener {
    void onCheckResult(boolean result, String resultCode, String msg, String timestamp, String securityphone,
                       boolean isUseAuth);
}
