/*
 * Stand-in for the carrier sign-in SDK's account store. The sign-in service is not here, so no
 * account is ever saved: the store is always empty.
 */
package cm.pass.sdk.account;

import android.content.Context;

public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance(Context context) {
        return INSTANCE;
    }

    public void removeAccount(String userName) {
    }

    public void clear() {
    }
}
