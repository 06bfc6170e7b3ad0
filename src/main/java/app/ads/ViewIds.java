package app.ads;

import com.zenrivo.watermark.R;

/**
 * View ids that the dialog bindings look up.
 */
public class ViewIds {
    public static int primaryAction = R.id.primaryAction;
    public static int button = R.id.button;
    public static int dialogMessage = R.id.dialogMessage;
    public static int bottomView = R.id.bottomView;
    // mywm
    public static int btnGoPro = R.id.btnGoPro;
    public static int itemsLayout = R.id.itemsLayout;
    public static int tv1 = R.id.tv1;
    public static int tv2 = R.id.tv2;
    public static int tv3 = R.id.tv3;
    public static int loadingText = R.id.loading_text;
    public static int loading = R.id.loading;
}
