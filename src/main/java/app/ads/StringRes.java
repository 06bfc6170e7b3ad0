package app.ads;

import com.zenrivo.watermark.R;

/** String resources by name, for the screens that look them up here. */
public class StringRes {
    public static int purchase_failed = R.string.purchase_failed;
    public static int firstBannerText = R.string.banner_no_ads;
    public static int secondBannerText = R.string.banner_batch_edit;
    public static int thirdBannerText = R.string.banner_templates;
    public static int fourthBannerText = R.string.banner_custom_watermark;
    public static int fifthBannerText = R.string.banner_support;
    public static int selectedCount = R.string.selected_count;
    public static int selectHint = R.string.select_hint;
    public static int noImageFound = R.string.no_image_found;
    public static int noFileToShare = R.string.no_file_to_share;
    public static int saved = R.string.saved_to_album;
}
