/*
 * Shows a bottom dialog that offers the current weather as six ready-made text variants and
 * reports the chosen one through listener. After the view is created, setupViews starts a location
 * request. A fix leads to loadWeather, which shows any cached list at once and asks the weather
 * endpoint for fresh data; no fix closes the dialog. saveWeather turns responses into text and
 * caches them in MMKV under cacheKey as a JSON list, while the numeric weather code is cached
 * under weatherCodeKey and sent to callback. stateLayout covers the list until cached or network
 * data arrives, and its retry action repeats the location request.
 */
package com.zenrivo.watermark.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenrivo.watermark.model.WeatherData
import com.tencent.mmkv.MMKV
import app.core2.AppConfig
import app.binding.LocationDialogBinding
import app.camera.LocationManager
import app.common.Logger
import app.ads.StringRes
import app.net.DensityUtils
import com.welnedor.common.util.HttpClient
import picker.adapter.AddressAdapter
import widget.LoadingView2

class WeatherSelectFragment : DialogFragment() {

    private val logTag = "WeatherSelectFragment" // 日志标签
    private val cacheKey = "WEATHER_LAST_REQUEST" // 天气数据缓存键
    private val weatherCodeKey = "WEATHER_LAST_REQUEST_WEATHERCODE" // 天气代码缓存键

    private lateinit var binding: LocationDialogBinding
    private lateinit var locationClient: FusedLocationProviderClient // 定位客户端

    /**
     * Created in setupViews with retryLocation as its retry action and null until then, so every
     * use goes through a safe call.
     */
    var stateLayout: LoadingView2? = null
        private set
    /**
     * Handed to each new AddressAdapter in showList, so changing it only affects lists built
     * afterwards.
     */
    var selectedIndex = -1
    var listener: AddressSelectListener? = null
    var callback: OnIndexSelectedListener? = null

    /**
     * Dismisses whether or not listener is set. The index follows the order in which saveWeather
     * writes the variants.
     */
    private fun handleItemSelected(view: View, index: Int, data: String) {
        listener?.onAddressSelected(index, data)
        dismiss()
    }

    // 根据天气代码获取描述
    private fun getWeatherDescription(code: Int): String {
        // Maps the numeric code to a localized label by fixed groups, for example 63 gives the
        // rain text and 65 the heavy rain text. Any code not listed, such as 4 or a negative
        // value, falls back to the clear text.
        return when (code) {
            0 -> getString(StringRes.weather_clear)
            1, 2, 3 -> getString(StringRes.weather_cloudy)
            45, 48 -> getString(StringRes.weather_fog)
            51, 53, 55 -> getString(StringRes.weather_drizzle)
            56, 57 -> getString(StringRes.weather_freezing_drizzle)
            61, 63 -> getString(StringRes.weather_rain)
            65 -> getString(StringRes.weather_heavy_rain)
            66, 67 -> getString(StringRes.weather_freezing_rain)
            71, 73 -> getString(StringRes.weather_snow)
            75 -> getString(StringRes.weather_heavy_snow)
            77 -> getString(StringRes.weather_snow_grains)
            80, 81, 82 -> getString(StringRes.weather_rain_showers)
            85, 86 -> getString(StringRes.weather_snow_showers)
            95 -> getString(StringRes.weather_thunderstorm)
            96, 99 -> getString(StringRes.weather_thunderstorm_hail)
            else -> getString(StringRes.weather_clear)
        }
    }

    // 请求设备定位
    private fun requestLocation() {
        val locationManager = LocationManager.instance
        // Both outcomes arrive through LocationCallback, and a missing location closes the dialog
        // instead of showing an error state.
        locationManager.fetchCurrentLocation(requireActivity(), object : LocationManager.LocationCallback {
            override fun onLocation(location: Location) {
                loadWeather(location)
            }

            override fun onNoLocation() {
                dismiss()
            }
        })
    }

    // 根据经纬度请求实时天气数据
    private fun loadWeather(location: Location) {
        // decodeString is given an empty default, so on a first run cachedWeather is empty and the
        // network-only path below is taken.
        val cachedWeather = MMKV.defaultMMKV().decodeString(cacheKey, "")
        val cachedWeatherCode = MMKV.defaultMMKV().decodeInt(weatherCodeKey, 0)

        // With no cache, the list is built from the response (shouldApply true). With a cache, the
        // stored list is shown now and the request only refreshes the stored values, leaving the
        // visible list as it is.
        if (cachedWeather!!.isEmpty()) {
            fetchWeather(location, true)
        } else {
            stateLayout?.hide(true)
            val type = object : TypeToken<List<String>>() {}.type
            val data : List<String> = Gson().fromJson(cachedWeather,type)
            showList(data.toMutableList())
            fetchWeather(location, false)
        }
        // Fires right away with the cached code, or 0 when none is stored, and fires again with
        // the fresh code if the request succeeds.
        callback?.onIndexSelected(cachedWeatherCode)
    }

    private fun fetchWeather(location: Location, shouldApply: Boolean) {
        val params = mapOf(
            "latitude" to location.latitude.toString(),
            "longitude" to location.longitude.toString(),
            "current_weather" to "true",
            "windspeed_unit" to "ms"
        )

        HttpClient.getInstance().get(AppConfig.AppConfigValues.weatherUrl, params, object : HttpClient.HttpCallBack {
            override fun onSuccess(code: Int, result: String?) {
                // Callbacks can land after the dialog is dismissed, and returning early keeps them
                // from touching views or the cache then.
                if (dialog == null || !dialog!!.isShowing) return
                Logger.debug(logTag, "onSuccess id = $code  result = $result")
                // Gson yields null for a null or empty body, which the let below skips.
                val weatherData = Gson().fromJson(result, WeatherData::class.java)
                weatherData?.let {
                    stateLayout?.hide(true)
                    // saveWeather runs first, so the cache holds the new strings before callback
                    // hears the new code.
                    saveWeather(it, shouldApply)
                    callback?.onIndexSelected(it.current_weather.weathercode)
                    MMKV.defaultMMKV().encode(weatherCodeKey, it.current_weather.weathercode)
                }
            }

            override fun onFail(code: Int, result: String?) {
                Logger.debug(logTag, "request onFail: $result")
                // The failure is logged even when the dialog is gone. The state view is only
                // touched while the dialog is showing, with false where the success path passes
                // true.
                if (dialog == null || !dialog!!.isShowing) return
                stateLayout?.hide(false)
            }
        })
    }

    // 根据风速获取风力等级
    private fun getWindLevel(windSpeed: Double): String {
        // Buckets a speed in metres per second (the request sets windspeed_unit to ms) into a
        // level string, for example 4.2 falls in 3.4..5.49 and gives 3. A value outside every
        // listed range, such as a negative number or 60.0, gives 0.
        return when (windSpeed) {
            in 0.0..0.29 -> "0"
            in 0.3..1.59 -> "1"
            in 1.6..3.39 -> "2"
            in 3.4..5.49 -> "3"
            in 5.5..7.99 -> "4"
            in 8.0..10.79 -> "5"
            in 10.8..13.89 -> "6"
            in 13.9..17.19 -> "7"
            in 17.2..20.79 -> "8"
            in 20.8..24.49 -> "9"
            in 24.5..28.49 -> "10"
            in 28.5..32.69 -> "11"
            in 32.7..56.19 -> "12"
            else -> "0"
        }
    }

    // 根据风向获取方位描述
    private fun getWindDirection(windDirection: Int): String {
        val normalizedDirection = windDirection
        // Exact compass points are tested before the ranges because the ranges overlap at their
        // ends; 90 would otherwise match 0..90 and give northeast. A value such as 200 gives
        // southwest, while 300, any negative angle or one above 360 gives northwest.
        return when {
            // 特殊处理0度或360度（正北）
            normalizedDirection == 0 || normalizedDirection == 360 -> getString(StringRes.wind_north)
            // 精确匹配特殊角度
            normalizedDirection == 90 -> getString(StringRes.wind_east)
            normalizedDirection == 180 -> getString(StringRes.wind_south)
            normalizedDirection == 270 -> getString(StringRes.wind_west)
            // 方位角范围判断
            normalizedDirection in 0..90 -> getString(StringRes.wind_northeast)
            normalizedDirection in 90..180 -> getString(StringRes.wind_southeast)
            normalizedDirection in 180..270 -> getString(StringRes.wind_southwest)
            else -> getString(StringRes.wind_northwest) // 默认西北
        }
    }


    private fun setupViews() {
        binding.title.text = getString(StringRes.weather_title)
        binding.icon.setOnClickListener { dismissDialog(it) }

        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // Built before requestLocation, so the loading view exists by the time the location and
        // weather callbacks reach it.
        stateLayout = LoadingView2(binding.includedToolbar.root, { retryLocation() })
        requestLocation()
        stateLayout?.show()
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }

    private fun retryLocation() {
        requestLocation() // 重新获取位置
    }

    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attrs = window.attributes
        attrs?.width = DensityUtils.getScreenWidth(requireActivity())
        attrs?.gravity = Gravity.BOTTOM
        window.attributes = attrs
    }

    private fun saveWeather(weatherData: WeatherData, shouldApply: Boolean) {
        // For example, code 61, 18.5 degrees, 4.2 m/s and direction 200 give the rain text,
        // 18.5°C, the southwest text, and level 3 followed by the unit text.
        val temperatureText = "${weatherData.current_weather.temperature}°C"
        val windLevel = "${getWindLevel(weatherData.current_weather.windspeed)}${getString(StringRes.wind_level_unit)}"
        val windDirection = getWindDirection(weatherData.current_weather.winddirection)
        val weatherDescription = getWeatherDescription(weatherData.current_weather.weathercode)

        val weatherText1 = "$weatherDescription,$temperatureText"
        val weatherText2 = "$weatherDescription,$temperatureText,$windDirection($windLevel)"
        val weatherText3 = "$weatherDescription,$windDirection($windLevel)"
        val weatherText4 = "$weatherDescription,$windDirection"
        val weatherText5 = weatherDescription
        val weatherText6 = temperatureText

        // This order fixes each row's index as reported to listener: description alone,
        // description and temperature, all four parts, description with direction and level,
        // description with direction, then temperature alone.
        val results = arrayOf(weatherText5,weatherText1,weatherText2, weatherText3, weatherText4,weatherText6)

        val data = results.asList()
        if (shouldApply) showList(data)

        // Stored even when not shown, so the next opening of the dialog can display these strings
        // before its own request returns.
        MMKV.defaultMMKV().encode(cacheKey,Gson().toJson(data))
    }

    private fun showList(data: List<String>) {
        // Rebuilds the adapter on each call, so a later showList replaces the list and its click
        // handler entirely.
        binding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val adapter = AddressAdapter(selectedIndex)
        binding.list.adapter = adapter

        adapter.submitList(data.toMutableList())
        adapter.setOnItemClickListener { view, index, data ->
            handleItemSelected(view, index, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LocationDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val attrs = window.attributes
        // Applied in onStart, after configureWindow has set width and gravity during
        // onViewCreated.
        attrs?.dimAmount = 0.1f
        dialog?.window?.attributes = attrs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        setupViews()
    }
}
