package util

import java.util.Locale

/**
 * The device's language, as the SDKs are told it.
 */
object LanguageUtils {

    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun getLanguage(): String = getLocale().language
}
