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
    // camera
    public static int selectedCount = R.string.selected_count;
    public static int selectHint = R.string.select_hint;
    public static int noImageFound = R.string.no_image_found;
    public static int noFileToShare = R.string.no_file_to_share;
    public static int saved = R.string.saved_to_album;
    public static int weather_clear = R.string.weather_clear;
    public static int weather_cloudy = R.string.weather_cloudy;
    public static int weather_fog = R.string.weather_fog;
    public static int weather_drizzle = R.string.weather_drizzle;
    public static int weather_freezing_drizzle = R.string.weather_freezing_drizzle;
    public static int weather_rain = R.string.weather_rain;
    public static int weather_heavy_rain = R.string.weather_heavy_rain;
    public static int weather_freezing_rain = R.string.weather_freezing_rain;
    public static int weather_snow = R.string.weather_snow;
    public static int weather_heavy_snow = R.string.weather_heavy_snow;
    public static int weather_snow_grains = R.string.weather_snow_grains;
    public static int weather_rain_showers = R.string.weather_rain_showers;
    public static int weather_snow_showers = R.string.weather_snow_showers;
    public static int weather_thunderstorm = R.string.weather_thunderstorm;
    public static int weather_thunderstorm_hail = R.string.weather_thunderstorm_hail;
    public static int wind_north = R.string.wind_north;
    public static int wind_east = R.string.wind_east;
    public static int wind_south = R.string.wind_south;
    public static int wind_west = R.string.wind_west;
    public static int wind_northeast = R.string.wind_northeast;
    public static int wind_southeast = R.string.wind_southeast;
    public static int wind_southwest = R.string.wind_southwest;
    public static int wind_northwest = R.string.wind_northwest;
    public static int wind_level_unit = R.string.wind_level_unit;
    public static int weather_title = R.string.weather_title;
    public static int locationTitle = R.string.location_title;
    public static int toggleLockedHint = R.string.toggle_locked_hint;
    // editor
    public static int z = R.string.edit_color;
    public static int L = R.string.edit_alpha;
    public static int e1 = R.string.edit_copy;
    public static int m0 = R.string.edit_text;
    public static int M = R.string.edit_style;
    public static int T0 = R.string.edit_stroke;
    public static int A = R.string.edit_shadow;
    public static int K = R.string.edit_font;
    public static int g = R.string.edit_tile;
    public static int f1 = R.string.edit_flip;
    public static int defaultText = R.string.edit_default_text;
}
