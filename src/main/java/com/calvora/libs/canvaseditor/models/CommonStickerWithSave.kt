/*
 * Holds the full saved state of one sticker on the canvas: geometry in floatArray, width and
 * height, text styling, shadow and stroke, drawable and background image settings, tag strings,
 * tile spacing, and optional template and address data. Every property is a mutable constructor
 * parameter with a default, so callers can set only the fields a given sticker needs. It
 * implements Serializable so a whole sticker can be written out and read back through Java
 * serialization. The hand-written equals and hashCode replace the data-class versions so the float
 * array takes part by content, and both visit the same fields in the same order.
 */
package com.calvora.libs.canvaseditor.models

import java.io.Serializable

/**
 * sticker_Type defaults to the value passed as type, so constructing with only type gives equal
 * values in both, but both are plain vars and changing one later leaves the other as it was. Java
 * serialization writes every non-transient field, so a non-null wmTemplate or addressViewData
 * whose class is not Serializable makes writing throw NotSerializableException.
 */
data class CommonStickerWithSave(var type : Int,
                                 var sticker_Type : Int = type,
                                 var floatArray : FloatArray?=null,
                                 var width : Int = 0,
                                 var height : Int = 0,
                                 /* Custom Text of StickerView */
                                 var text: String? ="Here is a sample copy",
                                 var alpha: Int = 255,
                                 var textSize: Float = 0f,
                                 var textColor: Int = -0x1,
                                 var textTypefaceIndex: Int = 0,
                                 var textTypefaceId : String = "",
                                 var isunderLine : Boolean = false,
                                 var isBold : Boolean = false,
                                 var isMitalic : Boolean = false,
                                 var shadowRadius : Float = 0f,
                                 var shadowDx : Float = 0f,
                                 var shadowDy : Float = 0f,
                                 var shadowColor : Int = -1,
                                 var shadowAlpha : Int = 255,
                                 var stokenWidth : Float = 0f,
                                 var stokenColor : Int = -1,
                                 /* Drawable Custom Sticker */
                                 var drawablePath: String = "",
                                 var drawableAssetsPath: String = "",
                                 var dgAlpha: Int = 255,
                                 var drawableisFip: Boolean = false,
                                 var drawableBgColor: Int = -1,
                                 /*  For Custom Tags  */
                                 var stringTextList: List<String> = listOf("Here is a sample copy","Here is a sample copy")
                                 /* Bg Image Data */
                                 ,var bitmapPath: String = "",
                                 var bgAlpha: Int = 255,
                                 var isFip: Boolean= false,
                                 var BgIndex : Int= -1,
                                 var wmTemplate : WMTemplate? = null,
                                 var addressViewData : AddressViewData? = null,
                                 var tileDistance : Float = 30f,
                                 var tileRotate : Float = 0f,
                                 var drawableTileSize: Float = 1.25f) :  Serializable {

    /* floatArray is compared by content, not by reference */
    override fun equals(other: Any?): Boolean {
        // When both references point to the same instance, the result is true without walking the
        // field list.
        if (this === other) return true
        // A null other gives a null javaClass and returns false here; the exact class match also
        // rejects objects of any other type.
        if (javaClass != other?.javaClass) return false

        // Smart cast, so the reads below can use other's properties directly.
        other as CommonStickerWithSave

        if (type != other.type) return false
        if (sticker_Type != other.sticker_Type) return false
        // Two null arrays count as equal, while one null and one non-null do not; two distinct
        // arrays holding the same floats in the same order are equal.
        if (floatArray != null) {
            if (other.floatArray == null) return false
            if (!floatArray.contentEquals(other.floatArray)) return false
        } else if (other.floatArray != null) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (text != other.text) return false
        if (alpha != other.alpha) return false
        if (textSize != other.textSize) return false
        if (textColor != other.textColor) return false
        if (textTypefaceIndex != other.textTypefaceIndex) return false
        if (textTypefaceId != other.textTypefaceId) return false
        if (isunderLine != other.isunderLine) return false
        if (isBold != other.isBold) return false
        if (isMitalic != other.isMitalic) return false
        if (shadowRadius != other.shadowRadius) return false
        if (shadowDx != other.shadowDx) return false
        if (shadowDy != other.shadowDy) return false
        if (shadowColor != other.shadowColor) return false
        if (shadowAlpha != other.shadowAlpha) return false
        if (stokenWidth != other.stokenWidth) return false
        if (stokenColor != other.stokenColor) return false
        if (drawablePath != other.drawablePath) return false
        if (drawableAssetsPath != other.drawableAssetsPath) return false
        if (dgAlpha != other.dgAlpha) return false
        if (drawableisFip != other.drawableisFip) return false
        if (drawableBgColor != other.drawableBgColor) return false
        // Lists compare element by element in order, so a copy with the same strings matches but a
        // reordered one does not.
        if (stringTextList != other.stringTextList) return false
        if (bitmapPath != other.bitmapPath) return false
        if (bgAlpha != other.bgAlpha) return false
        if (isFip != other.isFip) return false
        if (BgIndex != other.BgIndex) return false
        // The template and address objects are compared through their own equals, and null matches
        // only null.
        if (wmTemplate != other.wmTemplate) return false
        if (addressViewData != other.addressViewData) return false
        if (tileDistance != other.tileDistance) return false
        if (tileRotate != other.tileRotate) return false
        if (drawableTileSize != other.drawableTileSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, so field
        // order matters; for example, type 1 and sticker_Type 1 give 1 and then 32, and a null
        // floatArray adds 0 for 992.
        var result = type
        result = 31 * result + sticker_Type
        // contentHashCode keeps the hash consistent with the content comparison in equals, so
        // arrays that equals treats as the same give the same hash; a null array contributes 0.
        result = 31 * result + (floatArray?.contentHashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + alpha
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textTypefaceIndex
        result = 31 * result + textTypefaceId.hashCode()
        result = 31 * result + isunderLine.hashCode()
        result = 31 * result + isBold.hashCode()
        result = 31 * result + isMitalic.hashCode()
        result = 31 * result + shadowRadius.hashCode()
        result = 31 * result + shadowDx.hashCode()
        result = 31 * result + shadowDy.hashCode()
        result = 31 * result + shadowColor
        result = 31 * result + shadowAlpha
        result = 31 * result + stokenWidth.hashCode()
        result = 31 * result + stokenColor
        result = 31 * result + drawablePath.hashCode()
        result = 31 * result + drawableAssetsPath.hashCode()
        result = 31 * result + dgAlpha
        result = 31 * result + drawableisFip.hashCode()
        result = 31 * result + drawableBgColor
        result = 31 * result + stringTextList.hashCode()
        result = 31 * result + bitmapPath.hashCode()
        result = 31 * result + bgAlpha
        result = 31 * result + isFip.hashCode()
        result = 31 * result + BgIndex
        result = 31 * result + (wmTemplate?.hashCode() ?: 0)
        result = 31 * result + (addressViewData?.hashCode() ?: 0)
        result = 31 * result + tileDistance.hashCode()
        result = 31 * result + tileRotate.hashCode()
        result = 31 * result + drawableTileSize.hashCode()
        // Int arithmetic wraps silently on overflow, so large intermediate values still yield a
        // valid hash, and equal objects still produce the same number.
        return result
    }
}
