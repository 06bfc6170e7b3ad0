package app.base

/**
 * Keys of the values kept in the default MMKV store.
 */
enum class PrefKeys(val key: String) {
    SHOW_SPLASH_GUIDE("show_splash_guide"),
    SHOW_MINE("show_mine")
}
