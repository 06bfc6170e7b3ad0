/*
 * Holds resource ids as public, mutable static ints: numeric literals, then named fields that,
 * despite the class name, all point at R.color entries.
 */
package app.ads;

import com.zenrivo.watermark.R;

public abstract class DimenIds {

    /**
     * Literal values are not linked to R, so they stay as written if the generated R class
     * changes.
     */
    public static int ID_7F060036 = 2131099702;
    public static int ID_7F06004A = 2131099722;
    public static int ID_7F06004B = 2131099723;
    public static int ID_7F06005D = 2131099741;
    public static int ID_7F06005F = 2131099743;
    public static int ID_7F060062 = 2131099746;
    public static int ID_7F060065 = 2131099749;
    public static int ID_7F060067 = 2131099751;
    public static int ID_7F060068 = 2131099752;
    public static int ID_7F06006B = 2131099755;
    public static int ID_7F06006D = 2131099757;
    public static int ID_7F060079 = 2131099769;
    public static int ID_7F060474 = 2131100788;
    public static int ID_7F060607 = 2131101191;
    public static int ID_7F060612 = 2131101202;
    public static int ID_7F060624 = 2131101220;
    public static int ID_7F060626 = 2131101222;
    public static int cardBackground = R.color.card_background;
    public static int upgradeBackground = R.color.upgrade_background;
    public static int titleText = R.color.card_title_text;
    public static int descriptionText = R.color.card_description_text;
    /**
     * gradientStart and gradientEnd reuse the paywall indicator colors, the same resources as
     * indicator_normal and indicator_checked below.
     */
    public static int gradientStart = R.color.paywall_indicator_normal;
    public static int gradientEnd = R.color.paywall_indicator_checked;
    public static int statusBarColor = R.color.paywall_status_bar;
    public static int colorAccent = R.color.paywall_accent;
    /**
     * dialog_positive, indicator_checked, indicator_normal and status_bar share resources with
     * colorAccent, gradientEnd, gradientStart and statusBarColor, so editing one of those colors
     * changes every field that names it.
     */
    public static int dialog_positive = R.color.paywall_accent;
    public static int indicator_checked = R.color.paywall_indicator_checked;
    public static int indicator_normal = R.color.paywall_indicator_normal;
    public static int status_bar = R.color.paywall_status_bar;
    /**
     * The two button states use separate color resources.
     */
    public static int buttonEnabled = R.color.button_enabled;
    public static int buttonDisabled = R.color.button_disabled;
    // editor
    public static int itemBackground = R.color.editor_item_background;
    public static int defaultSelectColor = R.color.editor_default_select;
    public static int selectedTabColor = R.color.editor_tab_selected;
    public static int unselectedTabColor = R.color.editor_tab_unselected;
    public static int dialogBackground = R.color.dialog_background;
    /**
     * Its selected counterpart is bg_type_face_selected, a drawable rather than a color.
     */
    public static int type_face_normal_background = R.color.type_face_normal_background;
}
