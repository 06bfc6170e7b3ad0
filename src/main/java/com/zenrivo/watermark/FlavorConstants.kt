package com.zenrivo.watermark

/** The server of this flavor's web pages: this machine. */
const val PAGES_HOST = "http://127.0.0.1:8080"

/** The privacy policy page in the given language; [dark] asks for the page's dark style. */
fun getPrivacyPolicyUrl(language: String, dark: Boolean): String =
    "$PAGES_HOST/privacy/gp_index.html?lang=$language&dark=$dark"
