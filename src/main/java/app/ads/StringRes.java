package app.ads;

import com.zenrivo.watermark.R;

/** String resources by name, for the screens that look them up here. */
public class StringRes {
    public static int purchase_failed = R.string.purchase_failed;
}
