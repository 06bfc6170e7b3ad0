/*
 * Stand-in for the carrier sign-in SDK's waiting dialog: a plain Dialog.
 */
package cm.pass.sdk.widget;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
