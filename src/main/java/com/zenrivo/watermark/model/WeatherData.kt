/*
 * Carries one weather reading for a location with its timezone and elevation. Every constructor
 * parameter is non-null, so a parser must supply all of them.
 */
package com.zenrivo.watermark.model

class WeatherData(var latitude: Float, var longitude: Float, var generationtime_ms: Float, var utc_offset_seconds: Int, var timezone: String, var timezone_abbreviation: String, var elevation: Int, var current_weather: CurrentWeather) {
    /**
     * The current conditions, with the time kept as an unparsed String.
     */
    class CurrentWeather(
        var temperature: Double,
        var windspeed: Double,
        var winddirection: Int,
        var weathercode: Int,
        var time: String
    )
}
