/*
 * Stand-in for the weather server (AppConfig.weatherUrl, an outside host): a small HTTP server on
 * 127.0.0.1 that answers the app's Open-Meteo-style request (GET ?latitude=&longitude=
 * &current_weather=true&windspeed_unit=ms) with a current_weather object worked out from the
 * position and the hour: warmer towards the equator and by day, wind from the longitude, the
 * WMO weather code from the resulting temperature and wind. Point the app at it with the setting
 * weather.url = getUrl(), or start it on the port that the setting names.
 */
package weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private final HttpServer server;

    public WeatherServer() throws IOException {
        this(0);
    }

    /** Listens on the given port (0: any free one). */
    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/forecast", this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/forecast";
    }

    public void stop() {
        server.stop(0);
    }

    /** The request's query parameters, decoded. */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String body;
        int status;
        try {
            double latitude = Double.parseDouble(query.get("latitude"));
            double longitude = Double.parseDouble(query.get("longitude"));
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new IllegalArgumentException();
            }
            body = forecast(latitude, longitude, "true".equals(query.get("current_weather")),
                    "ms".equals(query.get("windspeed_unit")));
            status = 200;
        } catch (RuntimeException e) {
            body = "{\"error\":true,\"reason\":\"latitude and longitude are required\"}";
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String forecast(double latitude, double longitude, boolean current, boolean metresPerSecond) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Local solar hour from the longitude: 15 degrees an hour.
        double solarHour = ((now.getHour() + now.getMinute() / 60.0 + longitude / 15.0) % 24 + 24) % 24;
        double temperature = 30 - 0.55 * Math.abs(latitude) + 5 * Math.sin((solarHour - 9) / 24 * 2 * Math.PI);
        double windspeed = 1 + Math.abs(Math.sin(Math.toRadians(longitude * 7 + latitude * 3))) * 11;
        int winddirection = (int) Math.round(((longitude * 2 + latitude + 360) % 360 + 360) % 360);
        int weathercode;
        if (temperature < 0) {
            weathercode = windspeed > 8 ? 75 : 71;
        } else if (windspeed > 10) {
            weathercode = 95;
        } else if (windspeed > 7) {
            weathercode = 61;
        } else if (windspeed > 4) {
            weathercode = 2;
        } else {
            weathercode = 0;
        }
        double speed = metresPerSecond ? windspeed : windspeed * 3.6;
        StringBuilder json = new StringBuilder();
        json.append(String.format(Locale.US,
                "{\"latitude\":%.4f,\"longitude\":%.4f,\"generationtime_ms\":0.1,\"utc_offset_seconds\":0,"
                        + "\"timezone\":\"GMT\",\"timezone_abbreviation\":\"GMT\",\"elevation\":0",
                latitude, longitude));
        if (current) {
            json.append(String.format(Locale.US,
                    ",\"current_weather\":{\"temperature\":%.1f,\"windspeed\":%.1f,\"winddirection\":%d,"
                            + "\"weathercode\":%d,\"time\":\"%s\"}",
                    temperature, speed, winddirection, weathercode,
                    now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00"))));
        }
        return json.append('}').toString();
    }
}
