package com.zenrivo.watermark.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.core2.AppConfig;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 天气: fetches the current weather for the last known location from the weather service named
 * named by the setting weather.url (AppConfig; an open-meteo style "current_weather" answer) and hands
 * the icon number (an index into weatherResIds) and the temperature to its listeners.
 */
public class WeatherData {

    /** Icons by weather type: sunny, cloudy, fog, rain, snow, thunder. */
    public static int[] weatherResIds = {R.drawable.weather_sunny, R.drawable.weather_cloudy, R.drawable.weather_fog,
            R.drawable.weather_rain, R.drawable.weather_snow, R.drawable.weather_thunder};

    public ArrayList<WeatherDataCallback> listeners = new ArrayList<WeatherDataCallback>();

    public void enqueueListener(WeatherDataCallback callback) {
        listeners.add(callback);
    }

    public void getCurWeather() {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                Context context = WApplication.wApplication;
                Location location = lastLocation(context);
                if (location == null) {
                    return;
                }
                String url = String.format(Locale.US, "%s?latitude=%f&longitude=%f&current_weather=true", AppConfig.AppConfigValues.getWeatherUrl(),
                        location.getLatitude(), location.getLongitude());
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    JSONObject current = new JSONObject(new String(FileUtil.InputStreamToBytes(in), "UTF-8")).getJSONObject("current_weather");
                    in.close();
                    final int iconNo = weatherType(current.getInt("weathercode"));
                    final int temperature = (int) Math.round(current.getDouble("temperature"));
                    AsynchronousHandler.handlerMainThread().post(new Runnable() {
                        @Override
                        public void run() {
                            for (WeatherDataCallback listener : listeners) {
                                listener.weather(iconNo, temperature);
                            }
                        }
                    });
                } catch (Exception e) {
                    // no weather: the templates keep the default icon and temperature
                }
            }
        });
    }

    public static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    /** WMO weather code to the index into weatherResIds. */
    public static int weatherType(int code) {
        if (code == 0) {
            return 0;
        } else if (code <= 3) {
            return 1;
        } else if (code == 45 || code == 48) {
            return 2;
        } else if (code >= 95) {
            return 5;
        } else if ((code >= 71 && code <= 77) || code == 85 || code == 86) {
            return 4;
        }
        return 3;
    }

    public interface WeatherDataCallback {
        void weather(int iconNo, int temperature);
    }
}
