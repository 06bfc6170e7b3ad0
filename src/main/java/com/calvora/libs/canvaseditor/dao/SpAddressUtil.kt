/*
 * Persists the address-time watermark's inputs in one MMKV store, each under a fixed key, and
 * returns a default when a key was never written. Text values and the chosen date format position
 * are saved separately and read back on demand.
 */
package com.calvora.libs.canvaseditor.dao

import android.content.Context
import com.calvora.libs.canvaseditor.R
import com.tencent.mmkv.MMKV

/**
 * Description：地址时间水印模块使用mmkv
 */
class SpAddressUtil private constructor() {

    var addressMMkv: MMKV = MMKV.mmkvWithID("temp_address_value")

    companion object {
        // SYNCHRONIZED lazy opens the MMKV store once even under concurrent first access; MMKV
        // must already be initialized before this runs.
        val sInstance: SpAddressUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SpAddressUtil() }
    }

    //地址
    fun putAddress(address: String) {
        addressMMkv.encode("address", address)
    }

    fun getAddress(context: Context): String {
        // The non-null default makes decodeString return the localized placeholder when no address
        // is saved, which is what lets the !! hold.
        return addressMMkv.decodeString("address", context.getString(R.string.my_location))!!
    }

    //经纬度
    fun putLatitute(latitute: String) {
        addressMMkv.encode("latitute", latitute)
    }

    val latitute: String
        get() = addressMMkv.decodeString("latitute", "E：116°23′17〃，N：39°54′27〃2")!!


    //时间
    fun putDateTime(dateTime: String) {
        addressMMkv.encode("dateTime", dateTime)
    }

    fun putDateTimePosition(index: Int) {
        addressMMkv.encode("dateTimePosition", index)
    }

    fun getDateTimePosition(): Int {
        return addressMMkv.decodeInt("dateTimePosition", 0)
    }

    /**
     * Only a position is stored, not text, so each call re-formats at the current time; a stored
     * position outside 0 to 25 throws IndexOutOfBoundsException.
     */
    fun getDateTime(context: Context): String {
        val index = getDateTimePosition()
        val list = DateTimeDataProvider.getDateTimeSelectData(context)
        return list[index]
    }

    //天气
    fun putWeather(weather: String) {
        addressMMkv.encode("weather", weather)
    }

    fun getWeather(context: Context): String {
        return addressMMkv.decodeString("weather", context.getString(R.string.weather_clear))!!
    }

    //天气的code
    fun putWeatherCode(code: Int) {
        addressMMkv.encode("weathercode", code)
    }

    fun getWeatherCode(context: Context): Int {
        return addressMMkv.decodeInt("weathercode", 0)
    }
    //地址时间列表使用最后的下标
    fun putLastUseIndex(index: Int) {
        addressMMkv.encode("LastUseIndex", index)
    }

    /**
     * The LastUseIndex key also exists in SpFullStickerUtil, but in a different MMKV store, so the
     * two values never affect each other.
     */
    fun getLastUseIndex(): Int {
        return addressMMkv.decodeInt("LastUseIndex", 0)
    }

}
