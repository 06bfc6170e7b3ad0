/*
 * Pairs a nullable type string with a nullable Uri, and both start as null.
 */
package com.zenrivo.watermark.model

import android.net.Uri

class FileInfoBeans {
    var type: String? = null
    var uri: Uri? = null
}
