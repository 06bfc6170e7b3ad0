/*
 * Stand-in for the carrier sign-in SDK's server setting: no server, so it is empty.
 */
package cm.pass.sdk.net.config;

public class NetConfig {
    public static String serverUrl = "";
}
