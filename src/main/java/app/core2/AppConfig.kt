package app.core2

abstract class AppConfig {
    companion object AppConfigValues {
        var appTag="wm_oversea"
            private set
        // The setting stat.log.url points the analytics upload at another server, such as this machine.
        var statLogUrl = System.getProperty("stat.log.url") ?: "https://stat.app-backend.example/log"
            private set
        // The app's keys live in its native keystore, which is not in the repo: none stands in their place.
        val appKey = ""

        fun appKey() = appKey

        fun appId() = ""

        fun appSecret() = ""

        var apiBaseUrl = "https://api.app-backend.example"

        /** The billing confirmation server. */
        @JvmStatic fun getServerUrl() = apiBaseUrl

        @JvmStatic fun getAppId() = appTag

        // The setting weather.url points the weather request at another server, such as this machine.
        var weatherUrl = System.getProperty("weather.url") ?: "https://api.open-meteo.com/v1/forecast"
            private set
        var placesUrl   = "https://maps.googleapis.com/maps/api/place/nearbysearch/json"
            private set

        // The setting gif.search.url points the sticker search at another server, such as this machine.
        var gifSearchUrl = System.getProperty("gif.search.url") ?: "https://tenor.googleapis.com/v2/search?q=%s&key=%s&searchfilter=%s&media_filter=%s&client_key=%s&limit=%d&random=true"
            private set

        fun stickerUrlFormat() = gifSearchUrl

        var storeUrl  = "https://play.google.com/store/apps/details?id=com.example.app"
            private set
        val devPageUrl  = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"

        var maxWidth = 1280
            private set
        var maxHeight = 720
            private set

        var splashAdId = "splash"
            private set
        var interstitialAdA = "intersitial_a"
            private set
        var interstitialAdB = "intersitial_b"
            private set
        var interstitialAdC = "intersitial_c"
            private set
        var interstitialAdD = "intersitial_d"
            private set
        var bannerHomeAdId = "banner_homepage"
            private set
        var bannerPreviewAdId = "banner_preview_pic"
            private set
        var nativeAdA = "native_A"
            private set
        var nativeAdB = "native_B"
            private set
        var nativeAdC = "native_C"
            private set
        var nativeAdD = "native_D"
            private set

        var requestCodePrimary = 10001
            private set
        var requestCodeSecondary = 10002
            private set
        var maxRequestCode = 10003
            private set

        var backCameraAdId =  "ad_intertital_back_camera"
            private set
        var backModelAdId = "ad_intertital_back_model"
            private set
        var backPreviewAdId = "ad_intertital_back_previewpic"
            private set
        var backSelectAdId = "ad_intertital_back_selectpic"
            private set
        var editFinishAdId = "ad_intertital_edit_finish"
            private set
        var editGiveUpAdId = "ad_intertital_edit_giveup"
            private set
        var createMarkFinishAdId = "ad_intertital_createmark_finish"
            private set
        var splashInterstitialAdId = "ad_splash_interstital"
            private set
    }
}
