package app.reserve;

import com.zenrivo.watermark.R;

/**
 * Texts of the house ads' action button.
 */
public abstract class ReserveStrings {

    public static int actionUpgrade = R.string.reserve_action_upgrade;
    public static int actionDefault = R.string.reserve_action_default;
}
