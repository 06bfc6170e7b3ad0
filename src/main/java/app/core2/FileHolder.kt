/*
 * Holds one optional File, which callers can set at construction or later.
 */
package app.core2

import java.io.File

internal class FileHolder {
    var file: File? = null

    constructor()

    constructor(file: File?) {
        this.file = file
    }
}
