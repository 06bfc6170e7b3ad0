package com.calvora.libs.canvaseditor.dao

import android.content.Context
import com.calvora.libs.canvaseditor.R_2
import com.tencent.mmkv.MMKV

/**
 * Description：地址时间水印模块使用mmkv
 */
class SpAddressUtil private constructor() {

    var addressMMkv: MMKV = MMKV.v("temp_address_value")

    companion object {
        val sInstance: SpAddressUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SpAddressUtil() }
    }

    //地址
    fun putAddress(address: String) {
        addressMMkv.p("address", address)
    }

    fun getAddress(context: Context): String {
        return addressMMkv.g("address", context.getString(R_2.string.my_location))!!
    }

    //经纬度
    fun putLatitute(latitute: String) {
        addressMMkv.p("latitute", latitute)
    }

    fun getLatitute(): String {
        return addressMMkv.g("latitute", "E：116°23′17〃，N：39°54′27〃2")!!
    }


    //时间
    fun putDateTime(dateTime: String) {
        addressMMkv.p("dateTime", dateTime)
    }

    fun putDateTimePosition(index: Int) {
        addressMMkv.n("dateTimePosition", index)
    }

    fun getDateTimePosition(): Int {
        return addressMMkv.e("dateTimePosition", 0)
    }

    fun getDateTime(context: Context): String {
        val index = getDateTimePosition()
        val list = DateTimeDataProvider.getDateTimeSelectData(context)
        return list[index]
    }

    //天气
    fun putWeather(weather: String) {
        addressMMkv.p("weather", weather)
    }

    fun getWeather(context: Context): String {
        return addressMMkv.g("weather", context.getString(R_2.string.weather_clear))!!
    }

    //天气的code
    fun putWeatherCode(code: Int) {
        addressMMkv.n("weathercode", code)
    }

    fun getWeatherCode(context: Context): Int {
        return addressMMkv.e("weathercode", 0)
    }
    //地址时间列表使用最后的下标
    fun putLastUseIndex(index: Int) {
        addressMMkv.n("LastUseIndex", index)
    }

    fun getLastUseIndex(): Int {
        return addressMMkv.e("LastUseIndex", 0)
    }

}
