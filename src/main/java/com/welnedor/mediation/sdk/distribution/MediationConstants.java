/*
 * Shared keys and identifiers: the extras map keys, the adapter package prefix, and paired network
 * ids and names. MediationAdapterFactory maps each id to its name, capitalizes the name and adds a
 * suffix chosen by the T_* type to form the adapter class name.
 */
package com.welnedor.mediation.sdk.distribution;

public interface MediationConstants {
    String AD_EXT_KEY_W = "width";
    String AD_EXT_KEY_H = "height";
    String AD_EXT_KEY_AID = "app_id";
    String AD_EXT_KEY_UID = "unit_id";
    String AD_EXT_KEY_STYLE = "style";
    String AD_EXT_KEY_REWARD_NAME = "reward_name";
    String AD_EXT_KEY_REWARD_AMOUNT = "reward_amount";
    String AD_EXT_KEY_CONSENT = "consent_privacy";
    String AD_EXT_KEY_ORIENTATION = "orientation";

    /**
     * Not a compile-time constant, because the host is a field set at runtime. The string is built
     * once, when this interface is initialized, and does not follow later changes to the host.
     */
    String CLOUD_CONFIGURATION_URL = Configuration.CLOUD_CONFIGURATION_URL_HOST + "/v1.0/ad/";
    /**
     * Must end with a dot, since the class name is appended directly, e.g. this prefix plus
     * "AdmobBanner".
     */
    String ADAPTER_CLS_BASE_NAME = "com.welnedor.mediation.sdk.adapter.";

    /**
     * Each id needs a matching name below and an entry in MediationAdapterFactory's table. Each
     * name must start with a lowercase ASCII letter for capitalize to produce the class name.
     */
    int MEDIATION_ID_RESERVE = 122;
    //admob
    int MEDIATION_ID_1 = 104;
    //facebook
    int MEDIATION_ID_2 = 105;
    //tencent
    int MEDIATION_ID_3 = 101;
    //tiktok
    int MEDIATION_ID_4 = 102;
    //iflytek
    int MEDIATION_ID_5 = 103;
    //happybee
    int MEDIATION_ID_6 = 100;
    //vungle
    int MEDIATION_ID_7 = 106;
    //applovin
    int MEDIATION_ID_8 = 107;
    //kS
    int MEDIATION_ID_9 = 108;
    String MEDIATION_NAME_RESERVE = "reserve";
    String MEDIATION_NAME_1 = "admob";
    String MEDIATION_NAME_2 = "facebook";
    String MEDIATION_NAME_3 = "tencent";
    String MEDIATION_NAME_4 = "tiktok";
    String MEDIATION_NAME_5 = "iflytek";
    String MEDIATION_NAME_6 = "happybee";
    String MEDIATION_NAME_7 = "vungle";
    String MEDIATION_NAME_8 = "applovin";
    String MEDIATION_NAME_9 = "kS";
    String T_BANNER = "banner";
    String T_SPLASH = "splash";
    String T_FEED_EXPRESS = "feed_express";
    String T_FEED = "feed";
    String T_INTERSTITIAL = "interstitial";
    String T_REWARD_VIDEO = "reward_video";
    String T_FS_VIDEO = "fullscreen_video";
}
