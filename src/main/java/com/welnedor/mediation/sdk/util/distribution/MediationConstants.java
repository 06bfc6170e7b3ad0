/*
 * Shared constants for the mediation package: numeric and string identifiers for each mediation
 * network, the package prefix for adapter classes, keys for per-ad extra settings, ad type names
 * compared against an adapter's type, and the show-check modes used by
 * MediationDistributionManager.
 */
package com.welnedor.mediation.sdk.util.distribution;

public interface MediationConstants {

    /**
     * Evaluated once, when this interface is initialized, so it holds the host that Configuration
     * had at that moment; later setCloudConfigurationUrlHost calls do not change it.
     */
    String CLOUD_CONFIGURATION_URL = Configuration.CLOUD_CONFIGURATION_URL_HOST + "/v1.0/ad/";

    int MEDIATION_ID_RESERVE = 122;

    int MEDIATION_ID_1 = 104;

    int MEDIATION_ID_2 = 105;

    int MEDIATION_ID_3 = 101;

    int MEDIATION_ID_4 = 102;

    int MEDIATION_ID_5 = 103;

    int MEDIATION_ID_6 = 100;

    int MEDIATION_ID_7 = 106;

    int MEDIATION_ID_8 = 107;

    int MEDIATION_ID_9 = 108;

    String MEDIATION_NAME_1 = "admob";

    String MEDIATION_NAME_RESERVE = "reserve";

    String MEDIATION_NAME_2 = "facebook";

    String MEDIATION_NAME_3 = "tencent";

    String MEDIATION_NAME_4 = "tiktok";

    String MEDIATION_NAME_5 = "iflytek";

    String MEDIATION_NAME_6 = "happybee";

    String MEDIATION_NAME_7 = "vungle";

    String MEDIATION_NAME_8 = "applovin";

    String MEDIATION_NAME_9 = "kS";

    String ADAPTER_CLS_BASE_NAME = "com.welnedor.mediation.sdk.adapter.";

    String AD_EXT_KEY_STYLE = "style";

    String AD_EXT_KEY_W = "width";

    String AD_EXT_KEY_H = "height";

    String AD_EXT_KEY_AID = "app_id";

    String AD_EXT_KEY_UID = "unit_id";

    String AD_EXT_KEY_REWARD_NAME = "reward_name";

    String AD_EXT_KEY_REWARD_AMOUNT = "reward_amount";

    String AD_EXT_KEY_ORIENTATION = "orientation";

    String AD_EXT_KEY_CONSENT = "consent_privacy";

    String T_BANNER = "banner";

    String T_FEED = "feed";

    String T_FEED_EXPRESS = "feed_express";

    String T_FS_VIDEO = "fullscreen_video";

    String T_INTERSTITIAL = "interstitial";

    String T_REWARD_VIDEO = "reward_video";

    String T_SPLASH = "splash";

    /**
     * Modes for interstitials in MediationDistributionManager.show: 0 skips the check, 1 requires
     * some foreground activity, and 2, the default, requires the foreground activity to be the
     * exact activity passed to show.
     */
    int SHOW_CHECK_MODE_UNCKECK = 0;

    int SHOW_CHECK_MODE_STANDARD = 1;

    int SHOW_CHECK_MODE_STRICT = 2;
}
