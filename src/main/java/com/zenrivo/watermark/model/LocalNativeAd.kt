/*
 * Exposes a read-only list that starts as an empty ArrayList. NativeAd is an inner class, so each
 * NativeAd needs an enclosing LocalNativeAd instance.
 */
package com.zenrivo.watermark.model

class LocalNativeAd {
    val list: List<NativeAd> = ArrayList()

    inner class NativeAd(
        val id:Int,
        val icon:String,
        val name:String,
        val bg:String,
        val pkg:String,
        val des:String,
        val name_resource:String,
        val des_resource:String
    )

}
