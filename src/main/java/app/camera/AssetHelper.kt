/*
 * Reads bundled assets: a color list from colors.txt and watermark templates from two asset
 * folders. The encoding of colors.txt is sniffed from its first two bytes, and each template is
 * parsed by Gson from a des.json in each subfolder. detectCharset closes the stream it reads, so
 * readColors opens the file a second time for the actual read.
 */
package app.camera

import app.common.Logger
import android.content.res.AssetManager
import com.google.gson.Gson
import com.calvora.libs.canvaseditor.models.WMTemplate
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class AssetHelper private constructor() {
    companion object {
        /**
         * Lazily created shared instance; the private constructor keeps it the only one.
         */
        val instance: AssetHelper by kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AssetHelper() }
    }

    /**
     * Combines the first two bytes into one value: bytes 0xFE, 0xFF give (0xFE shl 8) + 0xFF =
     * 0xfeff, which maps to UTF-16BE. Past the end of the stream, read returns -1, giving an
     * unmatched code that falls to GBK, as does any file without a recognised mark. Returns null
     * only on IOException.
     */
    fun detectCharset(inputstrem: InputStream): String? {
        try {
            val `in` = BufferedInputStream(inputstrem)
            // Guess the encoding from the first two bytes (byte order mark).
            var code: Int = (`in`!!.read() shl 8) + `in`!!.read()
            val charset: String = when (code) {
                0xefbb -> "UTF-8"
                0xfffe -> "Unicode"
                0xfeff -> "UTF-16BE"
                else -> "GBK"
            }
            inputstrem.close()
            return charset
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(IOException::class)
    fun readColors(asset: AssetManager): List<String> {
        val inputStream = asset.open("colors.txt")
        val code = detectCharset(inputStream)
        val inputStream2 = asset.open("colors.txt")
        val buffreader = BufferedReader(InputStreamReader(inputStream2, code!!))
        val colors: MutableList<String> = mutableListOf<String>()
        buffreader.use {
            var line = buffreader.readLine()
            while (line != null) {
                Logger.debug("AssetHelper", "getColors line == " + line)
                colors!!.add(line)
                line = buffreader.readLine()
            }
        }
        return colors
    }

    /**
     * Lists the entries of tilewatermark and parses each one's des.json. A null asset list yields
     * an empty result, while an entry without des.json makes open throw IOException.
     */
    fun loadTileWatermarks(asset: AssetManager): List<WMTemplate> {
        val tileWmList: MutableList<WMTemplate> = mutableListOf<WMTemplate>()
        val folders = asset.list("tilewatermark")
        if (folders != null) {
            for (folderIndex in folders.indices) {
                val inputStream = asset.open("tilewatermark/" + folders[folderIndex] + "/des.json")
                val wmTemplate =
                    InputStreamReader(inputStream, Charsets.UTF_8).use { Gson().fromJson(it, WMTemplate::class.java) }
                // The !! throws if Gson returns null, as it does for an empty des.json.
                tileWmList!!.add(wmTemplate!!)
            }
        }
        return tileWmList
    }

    /**
     * Works like loadTileWatermarks but over watermarkmodel; results follow the order asset.list
     * returns.
     */
    fun loadWatermarkModels(asset: AssetManager): List<WMTemplate> {
        var wmModels: MutableList<WMTemplate> = mutableListOf<WMTemplate>()
        val folders = asset.list("watermarkmodel")
        if (folders != null) {
            for (folderIndex in folders.indices) {
                val inputStream = asset.open("watermarkmodel/" + folders[folderIndex] + "/des.json")
                var wmTemplate =
                    InputStreamReader(inputStream, Charsets.UTF_8).use { Gson().fromJson(it, WMTemplate::class.java) }
                wmModels!!.add(wmTemplate!!)
            }
        }
        return wmModels
    }
}
