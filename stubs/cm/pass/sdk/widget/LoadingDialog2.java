/*
 * Stand-in for the carrier sign-in SDK's second waiting dialog: a plain Dialog in the given theme.
 */
package cm.pass.sdk.widget;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog2 extends Dialog {
    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
    }
}
