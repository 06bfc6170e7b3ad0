/*
 * Stand-in for the carrier sign-in SDK's request queue: no request is ever queued, so there is
 * nothing to cancel.
 */
package cm.pass.sdk.net;

public class NetRequestManager {
    private static final NetRequestManager INSTANCE = new NetRequestManager();

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public void cancel(String requestId) {
    }

    public void cancelRequest(String requestId) {
    }
}
