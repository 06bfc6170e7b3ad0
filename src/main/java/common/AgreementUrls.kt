package common

import app.core2.AppConfig

/** The terms of use and privacy policy pages, in the given language (night-mode variant when [dark]). */
object AgreementUrls {

    @JvmStatic
    fun termsUrl(language: String, dark: Boolean) = page("terms", language, dark)

    @JvmStatic
    fun privacyUrl(language: String, dark: Boolean) = page("privacy", language, dark)

    private fun page(name: String, language: String, dark: Boolean) =
        "${AppConfig.apiBaseUrl}/agreement/$name.html?lang=$language&dark=$dark"
}
