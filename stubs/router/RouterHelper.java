/*
 * Stand-in for the app's ARouter set-up (the Alibaba ARouter page router SDK, which is not served):
 * nothing routes through it here, so initialising it has nothing to do.
 */
package router;

public class RouterHelper {

    public static void initARouter() {
    }
}
