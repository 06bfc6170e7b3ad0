/*
 * Rebuilds canvas-editor stickers and address/time views from saved CommonStickerWithSave records.
 * restoreSticker switches on the record's sticker_Type and builds the matching sticker. It loads
 * images from local files through FileProvider URIs or from the app assets, and fonts from the
 * assets. Each branch then copies the saved size, transform matrix, alpha and style fields onto
 * the sticker. The type 6 branch asks restoreAddressTimeView for its embedded view, and
 * restoreShowSticker passes a whole MineWaterMark, with this instance, to a coroutine closure. A
 * null result means the record could not be rebuilt from what it references.
 */
package com.calvora.libs.canvaseditor

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.zenrivo.watermark.model.MTypFace
import com.calvora.libs.canvaseditor.models.CommonStickerWithSave
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.BaseAddressTimeView
import com.calvora.libs.canvaseditor.stickers.BitmapSticker
import com.calvora.libs.canvaseditor.stickers.DrawableSticker
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker

import java.io.File

/**
 * Has no fields, so each method works only from its arguments; restoreShowSticker hands this same
 * instance to its closure.
 */
class StickerSaveRecover {
    /**
     * Returns a content URI for an existing file, or null when nothing exists at the path. For a
     * missing "/x/a.png" it gives null, and restoreSticker then drops a type 3 record.
     */
    fun getFileUri(path: String, context: Context): Uri? {
        val f = File(path)
        if (f.exists()) {
            // The authority is the package name plus ".fileprovider", so a matching provider must
            // be declared. FileProvider throws IllegalArgumentException if the file lies outside
            // that provider's configured paths.
            return FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                f
            )
        }
        return null
    }

    /**
     * Returns at once; the restore runs later in a coroutine. MainScope uses the main dispatcher,
     * so the closure's work runs on the UI thread. A new scope is created on every call.
     */
    fun restoreShowSticker(
        context: Context,
        mineWaterMark: MineWaterMark,
        mCanvasEditorView: CanvasEditorView?,
        showInView: FrameLayout?,
        applyToAllCanvas: List<CanvasEditorView> = emptyList()
    ) {
        // restore the saved stickers in a coroutine
        MainScope().launch(
            block = StickerSaveRecoverRestoreShowStickerClosure(
                mineWaterMark,
                this,
                context,
                mCanvasEditorView,
                showInView,
                applyToAllCanvas
            )
        )
    }

    /**
     * Builds the view for an address/time sticker from the record's addressViewData. Type 1 gives
     * an AddressTimeView and type 2 a PicAddressTimeView; a null data object or any other type
     * gives null.
     */
    fun restoreAddressTimeView(
        context: Context,
        commonStickerWithSave: CommonStickerWithSave
    ): BaseAddressTimeView? {
        val data = commonStickerWithSave.addressViewData
        // The let block always returns from inside its when, so the final return null is reached
        // only when addressViewData is null.
        data?.let { addressViewData ->
            when (data.type) {
                1 -> {
                    val view = AddressTimeView(addressViewData.resource, context)
                    // The safe calls mean that if the new view has no layoutParams yet, the saved
                    // width and height are silently not applied.
                    view.layoutParams?.width = commonStickerWithSave.width
                    view.layoutParams?.height = commonStickerWithSave.height
                    view.addressViewData = addressViewData
                    return view
                }

                2 -> {
                    val view = PicAddressTimeView(addressViewData.resource, context)
                    view.layoutParams?.width = commonStickerWithSave.width
                    view.layoutParams?.height = commonStickerWithSave.height
                    view.addressViewData = addressViewData
                    return view
                }

                else -> return null
            }
        }
        return null
    }

    /**
     * Maps one saved record to a sticker, or null when the type is unknown or its image or
     * template can't be loaded. Note that it may write 255 back into the record's alpha fields
     * before building.
     */
    fun restoreSticker(context: Context, commonStickerWithSave: CommonStickerWithSave): Sticker? {
        var typeFaceSticker: MTypFace?
        var tileDrawable: Drawable? = null
        var bitmap: Bitmap? = null
        // A dgAlpha or bgAlpha equal to the R.color.transparentStatus value is replaced with 255
        // in the record itself. The change stays after the call and is seen by later readers of
        // the same object.
        if (commonStickerWithSave.dgAlpha == R.color.transparentStatus) {
            commonStickerWithSave.dgAlpha = 255
        }
        if (commonStickerWithSave.bgAlpha == R.color.transparentStatus) {
            commonStickerWithSave.bgAlpha = 255
        }
        // Every branch that builds a sticker sets width and height before the matrix. Branches 5,
        // 6 and 8 fall through to the final return null when their inputs are missing.
        when (commonStickerWithSave.sticker_Type) {
            3 -> {
                val picPath = commonStickerWithSave.bitmapPath
                // The bitmap comes only from a file path that still exists. If the path is empty,
                // the file is gone, or compression yields null, the sticker is skipped.
                if (picPath != null && picPath.isNotEmpty()) {
                    bitmap = getFileUri(picPath, context)?.let {
                        BitmapUtils.compressBitmapWithUri(context, it)
                    }
                }
                if (bitmap == null) return null
                val drawable: Drawable = BitmapDrawable(context.resources, bitmap)
                val _Sticker = BitmapSticker(context, drawable)
                _Sticker.width = commonStickerWithSave.width
                _Sticker.height = commonStickerWithSave.height
                if (commonStickerWithSave.bitmapPath.isNotEmpty()) {
                    // Keeps the source path on the sticker so that a later save can write it into
                    // a record again.
                    _Sticker.setSourcePath(commonStickerWithSave.bitmapPath)
                }
                val matrix = Matrix()
                // Matrix.setValues reads the first nine floats, so floatArray must hold at least
                // nine values or it throws.
                matrix.setValues(commonStickerWithSave.floatArray)
                _Sticker.matrix = matrix
                _Sticker.setAlpha(commonStickerWithSave.alpha)
                return _Sticker
            }
            2 -> {
                // The image is looked up in order: a local file first, then the assets. An asset
                // folder "abc" is read as "abc/pic.webp" only when the file path gave no drawable.
                if (commonStickerWithSave.drawablePath != null && commonStickerWithSave.drawablePath!!.isNotEmpty()) {
                    val picPath = commonStickerWithSave.drawablePath
                    val uri = getFileUri(picPath, context)
                    if (uri != null) {
                        bitmap = BitmapUtils.compressBitmapWithUri(context, uri)
                        tileDrawable = BitmapDrawable(context.resources, bitmap)
                    }
                }
                if (tileDrawable == null && commonStickerWithSave.drawableAssetsPath != null && commonStickerWithSave.drawableAssetsPath!!.isNotEmpty()) {
                    tileDrawable = context.assets.open(commonStickerWithSave.drawableAssetsPath + "/pic.webp").use {
                        Drawable.createFromStream(it, null)
                    }!!
                }
                // Null only when neither source gave a drawable; an asset that fails to decode
                // throws at the non-null assertion instead.
                if (tileDrawable == null) return null
                val _Sticker = DrawableSticker(context, tileDrawable)
                _Sticker.width = commonStickerWithSave.width
                _Sticker.height = commonStickerWithSave.height
                if (commonStickerWithSave.drawablePath.isNotEmpty()) {
                    // Both paths are stored on the sticker when present, even if only one of them
                    // supplied the drawable.
                    _Sticker.setDrawablePath(commonStickerWithSave.drawablePath)
                }
                if (commonStickerWithSave.drawableAssetsPath.isNotEmpty()) {
                    _Sticker.setDrawableAssetsPath(commonStickerWithSave.drawableAssetsPath)
                }
                val matrix = Matrix()
                matrix.setValues(commonStickerWithSave.floatArray)
                _Sticker.matrix = matrix
                // -1 marks "no tint", so a saved color of -1 leaves the drawable with its own
                // colors.
                if (commonStickerWithSave.drawableBgColor != -1) {
                    _Sticker.setTintColor(commonStickerWithSave.drawableBgColor)
                }
                _Sticker.setAlpha(commonStickerWithSave.alpha)
                return _Sticker
            }
            1 -> {
                // Builds a text sticker; text must be non-null in the record or the assertion
                // throws.
                val _Sticker = TextSticker(context, null)
                _Sticker.width = commonStickerWithSave.width
                _Sticker.height = commonStickerWithSave.height
                val matrix = Matrix()
                matrix.setValues(commonStickerWithSave.floatArray)
                _Sticker.matrix = matrix
                _Sticker.setText(commonStickerWithSave.text!!)
                _Sticker.setTextColor(commonStickerWithSave.textColor)
                // Divides the stored size by the screen's scaledDensity. For example, 48 with a
                // scaledDensity of 3 passes 16.
                _Sticker.setTextSize(commonStickerWithSave.textSize / context.resources.displayMetrics.scaledDensity)
                val indexTypeFace = commonStickerWithSave.textTypefaceIndex
                val fontPath = commonStickerWithSave.textTypefaceId
                var typefaceName: String = "system"
                // Starts from a "system" default at index 0, so text stickers always get a
                // typeface even without a saved font.
                typeFaceSticker = MTypFace(0, typefaceName, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
                // Any font id other than empty or "system" is loaded from the assets. The id "abc"
                // reads "font/abc/font.ttf", and createFromAsset throws if that file is absent.
                if (fontPath?.isNotEmpty() == true && !fontPath.equals("system")) {
                    val typeface = Typeface.createFromAsset(
                        context.assets,
                        "font/" + fontPath + "/font.ttf"
                    )
                    typeFaceSticker = MTypFace(indexTypeFace, fontPath, typeface)
                }

                val typeface: Typeface
                // Both flags give BOLD_ITALIC, and one flag alone gives BOLD or ITALIC. Neither
                // flag gives NORMAL, which is applied to the base typeface from the previous step.
                if (commonStickerWithSave.isBold && commonStickerWithSave.isMitalic) {
                    typeface = Typeface.create(typeFaceSticker.typeface, Typeface.BOLD_ITALIC)
                } else if (commonStickerWithSave.isBold) {
                    typeface = Typeface.create(typeFaceSticker.typeface, Typeface.BOLD)
                } else if (commonStickerWithSave.isMitalic) {
                    typeface = Typeface.create(typeFaceSticker.typeface, Typeface.ITALIC)
                } else {
                    typeface = Typeface.create(typeFaceSticker.typeface, Typeface.NORMAL)
                }
                // Replaces the base typeface in the MTypFace with the styled one, so the sticker
                // gets name, index and style together.
                typeFaceSticker.typeface = typeface
                _Sticker.setTypeface(typeFaceSticker)
                _Sticker.setAlpha(commonStickerWithSave.alpha)
                _Sticker.isUnderLine = commonStickerWithSave.isunderLine
                // A stroke is turned on only for a positive width. The shadow is always applied,
                // even when its values are zero.
                if (commonStickerWithSave.stokenWidth > 0f) {
                    _Sticker.setTextStoken(true, commonStickerWithSave.stokenWidth, commonStickerWithSave.stokenColor)
                }

                _Sticker.setTextShadowlayer(
                    commonStickerWithSave.shadowRadius,
                    commonStickerWithSave.shadowDx,
                    commonStickerWithSave.shadowDy,
                    commonStickerWithSave.shadowColor
                )
                // Called last, after text, size, typeface, stroke and shadow are all set, so it
                // works with the final values.
                _Sticker.resizeText()
                return _Sticker
            }
            5 -> {
                // Builds a template sticker from an asset folder. With no template or an empty
                // path, nothing is built and the method returns null at its end.
                val templates = commonStickerWithSave.wmTemplate
                var template: Drawable? = null
                if (templates != null && templates.path.isNotEmpty()) {
                    template = context.assets.open(templates.path + "/pic.webp").use {
                        Drawable.createFromStream(it, null)
                    }!!
                }

                if (template != null && commonStickerWithSave.wmTemplate != null) {
                    val _Sticker = ModelDrawableTextSticker(
                        context,
                        template,
                        commonStickerWithSave.wmTemplate!!
                    )
                    _Sticker.width = commonStickerWithSave.width
                    _Sticker.height = commonStickerWithSave.height
                    val matrix = Matrix()
                    matrix.setValues(commonStickerWithSave.floatArray)
                    _Sticker.matrix = matrix
                    _Sticker.setAlpha(commonStickerWithSave.alpha)
                    // Replaces the template's text lines only when a saved list exists.
                    if (commonStickerWithSave.stringTextList != null) {
                        _Sticker.setStringTextList(commonStickerWithSave.stringTextList!!)
                    }
                    _Sticker.setTextColor(commonStickerWithSave.textColor)
                    // Same -1 "no tint" convention as the drawable branch, here applied to the
                    // template's background.
                    if (commonStickerWithSave.drawableBgColor != -1) {
                        _Sticker.setBGTintColor(commonStickerWithSave.drawableBgColor)
                    }
                    _Sticker.setStokenColor(commonStickerWithSave.stokenColor)
                    _Sticker.setStokenWidth(commonStickerWithSave.stokenWidth)
                    _Sticker.setShadowRadius(commonStickerWithSave.shadowRadius)
                    _Sticker.setShadowDx(commonStickerWithSave.shadowDx)
                    _Sticker.setShadowDy(commonStickerWithSave.shadowDy)
                    _Sticker.setShadowColor(commonStickerWithSave.shadowColor)
                    _Sticker.setShadowAlpha(commonStickerWithSave.shadowAlpha)

                    val indexTypeFace = commonStickerWithSave.textTypefaceIndex
                    val fontPath = commonStickerWithSave.textTypefaceId
                    // Unlike the text branch, no default typeface is set here; with an empty or
                    // "system" id the sticker keeps whatever it has from its template.
                    if (fontPath?.isNotEmpty() == true && !fontPath.equals("system")) {
                        val typeface = Typeface.createFromAsset(
                            context.assets,
                            "font/" + fontPath + "/font.ttf"
                        )
                        typeFaceSticker = MTypFace(indexTypeFace, fontPath, typeface)
                        _Sticker.setTypeface(typeFaceSticker)
                    }
                    // Here resizeText runs before underline is set, while the text branch never
                    // sets underline after resizing.
                    _Sticker.resizeText()
                    _Sticker.isUnderLine = commonStickerWithSave.isunderLine
                    return _Sticker
                }
            }
            6 -> {
                // The sticker pairs the restored view with a transparent background drawable. If
                // either is missing, nothing is built and the method returns null at its end.
                val view = restoreAddressTimeView(context, commonStickerWithSave)
                var drawable: Drawable? =
                    ContextCompat.getDrawable(context, R.drawable.shape_transfarent_background)
                // Sizes the drawable to the saved sticker size, so the background matches the
                // view's bounds.
                drawable?.setBounds(0, 0, commonStickerWithSave.width, commonStickerWithSave.height)

                if (view != null && drawable != null) {
                    val _Sticker = AddressTimeSticker(context, drawable, view)
                    _Sticker.width = commonStickerWithSave.width
                    _Sticker.height = commonStickerWithSave.height
                    val matrix = Matrix()
                    matrix.setValues(commonStickerWithSave.floatArray)
                    _Sticker.matrix = matrix
                    return _Sticker
                }
            }
            8 -> {
                // Builds a tiled text-and-template sticker, loading the template asset as in
                // branch 5; missing templates fall through to null.
                val templates = commonStickerWithSave.wmTemplate
                val template: Drawable? = if (templates != null && templates.path.isNotEmpty()) {
                    context.assets.open(templates.path + "/pic.webp").use { Drawable.createFromStream(it, null) }!!
                } else {
                    null
                }

                if (template != null && commonStickerWithSave.wmTemplate != null) {
                    val _Sticker = DrawableTextTileSticker(
                        context, template, commonStickerWithSave.wmTemplate!!
                    )
                    _Sticker.width = commonStickerWithSave.width
                    _Sticker.height = commonStickerWithSave.height
                    val matrix = Matrix()
                    matrix.setValues(commonStickerWithSave.floatArray)
                    _Sticker.matrix = matrix
                    // dgAlpha was normalized at the top of the method, so a stored
                    // R.color.transparentStatus value arrives here as 255.
                    _Sticker.setAlpha(commonStickerWithSave.dgAlpha)
                    if (commonStickerWithSave.stringTextList != null) {
                        _Sticker.setStringTextList(commonStickerWithSave.stringTextList!!)
                    }
                    _Sticker.setTextColor(commonStickerWithSave.textColor)
                    _Sticker.setStokenColor(commonStickerWithSave.stokenColor)
                    _Sticker.setStokenWidth(commonStickerWithSave.stokenWidth)

                    _Sticker.setShadowRadius(commonStickerWithSave.shadowRadius)
                    _Sticker.setShadowDx(commonStickerWithSave.shadowDx)
                    _Sticker.setShadowDy(commonStickerWithSave.shadowDy)
                    _Sticker.setShadowColor(commonStickerWithSave.shadowColor)
                    _Sticker.setShadowAlpha(commonStickerWithSave.shadowAlpha)
                    if (commonStickerWithSave.drawableBgColor != -1) {
                        _Sticker.setBGTintColor(commonStickerWithSave.drawableBgColor)
                    }
                    val indexTypeFace = commonStickerWithSave.textTypefaceIndex
                    val fontPath = commonStickerWithSave.textTypefaceId
                    // Same font rule as branch 5: only a non-empty, non-"system" id loads
                    // "font/<id>/font.ttf".
                    if (fontPath?.isNotEmpty() == true && !fontPath.equals("system")) {
                        val typeface = Typeface.createFromAsset(
                            context.assets,
                            "font/" + fontPath + "/font.ttf"
                        )
                        typeFaceSticker = MTypFace(indexTypeFace, fontPath, typeface)
                        _Sticker.setTypeface(typeFaceSticker)
                    }
                    _Sticker.setAlpha(commonStickerWithSave.alpha)
                    // Tile rotation, distance and size come straight from the record with no range
                    // checks here.
                    _Sticker.setTileRotate(commonStickerWithSave.tileRotate)
                    _Sticker.setTileDistance(commonStickerWithSave.tileDistance)
                    _Sticker.setTileSize(commonStickerWithSave.drawableTileSize)
                    _Sticker.setUnderLine(commonStickerWithSave.isunderLine)
                    return _Sticker
                }
            }

            else -> {
                // Unknown types give null, and callers must treat null as "skip this record".
                return null
            }
        }
        // Reached only by branches 5, 6 and 8 when their template or view could not be built.
        return null
    }
}
