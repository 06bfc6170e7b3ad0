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
    public static int contact_email = R.string.contact_email;
    public static int contact_subject = R.string.contact_subject;
    public static int confirm = R.string.paywall_confirm;
    public static int continueFree = R.string.paywall_continue_free;
    public static int continueSubscription = R.string.paywall_continue_subscription;
    public static int manage = R.string.paywall_manage;
    public static int privacyPolicy = R.string.paywall_privacy_policy;
    public static int privacyTitle = R.string.paywall_privacy_title;
    public static int restore = R.string.paywall_restore;
    public static int restoreMessage = R.string.paywall_restore_message;
    public static int restoreTitle = R.string.paywall_restore_title;
    public static int subscribePrice = R.string.paywall_subscribe_price;
    public static int subscribed = R.string.paywall_subscribed;
    public static int subscriptionNote = R.string.paywall_subscription_note;
    public static int termsTitle = R.string.paywall_terms_title;
    public static int upgrade = R.string.paywall_upgrade;
    public static int upgradeOptions = R.string.paywall_upgrade_options;
    public static int upgradePrice = R.string.paywall_upgrade_price;
    public static int upgradePro = R.string.paywall_upgrade_pro;
    public static int upgraded_description = R.string.paywall_upgraded_description;
    public static int subscribed_description = R.string.paywall_subscribed_description;
    public static int resume_subscription_description = R.string.paywall_resume_subscription_description;
    public static int subscription_description = R.string.paywall_subscription_description;
    public static int subscription_action_format = R.string.paywall_subscription_action_format;
    public static int lifetime_description = R.string.paywall_lifetime_description;
    public static int upgrade_action = R.string.paywall_upgrade_action;
    public static int firstPrivilegeTitle = R.string.banner_no_ads;
    public static int firstPrivilegeDescription = R.string.privilege_no_ads_description;
    public static int secondPrivilegeTitle = R.string.privilege_batch_edit_title;
    public static int secondPrivilegeDescription = R.string.banner_batch_edit;
    public static int thirdPrivilegeTitle = R.string.privilege_templates_title;
    public static int thirdPrivilegeDescription = R.string.banner_templates;
    public static int fourthPrivilegeTitle = R.string.privilege_custom_watermark_title;
    public static int fourthPrivilegeDescription = R.string.banner_custom_watermark;
    public static int fifthPrivilegeTitle = R.string.privilege_support_title;
    public static int fifthPrivilegeDescription = R.string.banner_support;
    public static int donate_dialog_title = R.string.paywall_subscribe_price;
    public static int manage_subscription = R.string.paywall_manage;
    public static int ok = R.string.paywall_confirm;
    public static int privacy_policy = R.string.paywall_privacy_title;
    public static int restore_message = R.string.paywall_restore_message;
    public static int restore_title = R.string.paywall_restore_title;
    public static int subscribe_tip = R.string.paywall_subscription_note;
    public static int upgrade_pro_tip = R.string.paywall_upgrade_options;
    public static int upgraded = R.string.paywall_upgrade;
    public static int user_agreement = R.string.paywall_terms_title;
    // camera
    public static int selectedCount = R.string.selected_count;
    public static int selectHint = R.string.select_hint;
    public static int noImageFound = R.string.no_image_found;
    public static int noFileToShare = R.string.no_file_to_share;
    public static int saved = R.string.saved_to_album;
}
