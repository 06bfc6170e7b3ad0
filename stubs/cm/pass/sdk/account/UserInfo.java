/*
 * Stand-in for the carrier sign-in SDK's saved account: a user name and the way it signed in.
 */
package cm.pass.sdk.account;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private final String userName;
    private final String authType;

    public UserInfo(String userName, String authType) {
        this.userName = userName;
        this.authType = authType;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthType() {
        return authType;
    }
}
