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
    public static int loadingText = R.id.loading_text;
    public static int loading = R.id.loading;
}
