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
    public static int select_mark_tip = R.string.select_mark_tip;
    public static int edit_mode_title = R.string.edit_mode_title;
    public static int delete_marks_confirm = R.string.delete_marks_confirm;
    public static int saveSuccess = R.string.save_success;
    // camera
    public static int watermarkTitle = R.string.camera_watermark_title;
    public static int pictureTitle = R.string.camera_picture_title;
    public static int noItemSelected = R.string.camera_no_item_selected;
    public static int noPictures = R.string.camera_no_pictures;
    public static int deleteConfirm = R.string.camera_delete_confirm;
    public static int previewDataMissing = R.string.camera_preview_data_missing;
}
