package app.base

/**
 * Keys of the values kept in the default MMKV store.
 */
enum class PrefKeys(val key: String) {
    SHOW_SPLASH_GUIDE("show_splash_guide"),
    SHOW_MINE("show_mine"),
    // camera
    STORE_ID("watermark"),
    CAMERA_PATH("camera_path"),
    REMEMBER_ADDRESS("remember_address"),
    PICTURE_STORE("pictures"),
    WATERMARK_STORE("watermark_pictures"),
    // mywm
    SHOW_INTERSTITIAL("show_interstitial");

    companion object {
        /** The MMKV store of the sticker panel's settings. */
        fun mmkvId() = "sticker_settings"
    }
}
