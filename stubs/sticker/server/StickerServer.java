/*
 * Stand-in for the sticker search server (AppConfig.stickerUrlFormat, the gif.search.url setting,
 * an outside GIF search host): a small HTTP server on 127.0.0.1 that answers the app's Tenor-style
 * search (GET /v2/search?q=&key=&searchfilter=&media_filter=&client_key=&limit=&random=) from a
 * catalogue of its own: a few stickers, each with a name, tags, a colour and a shape. It returns the
 * stickers that carry every word of q among their tags (every sticker has the tag "sticker"), at most
 * limit of them, in the JSON shape that StickerImageBean reads; an unknown q gives an empty results
 * list. The key may be empty. Each sticker's image is drawn at request time at /stickers/ID.png: its
 * shape in its colour on a transparent ground (the shop stand-in's drawing). It is a PNG (ImageIO
 * writes no WebP), served under the webp_transparent format, which the app's image loader decodes all
 * the same. Start it on the port that the setting names.
 */
package sticker.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shop.server.ShopServer;
import weather.server.WeatherServer;

public class StickerServer {
    private static final int SIZE = 128;

    /** One sticker of the catalogue: its id, name, tags, colour and shape. */
    private static final class Sticker {
        final String id;
        final String name;
        final List<String> tags;
        final int argb;
        final int shape;

        Sticker(String id, String name, int argb, int shape, String... tags) {
            this.id = id;
            this.name = name;
            this.argb = argb;
            this.shape = shape;
            this.tags = Arrays.asList(tags);
        }
    }

    private static final List<Sticker> CATALOGUE = Arrays.asList(
            new Sticker("red-heart", "Red heart", 0xFFE53935, ShopServer.CIRCLE, "sticker", "heart", "love", "red"),
            new Sticker("yellow-sun", "Yellow sun", 0xFFFDD835, ShopServer.CIRCLE, "sticker", "sun", "summer", "weather", "yellow"),
            new Sticker("gold-star", "Gold star", 0xFFFF8F00, ShopServer.TRIANGLE, "sticker", "star", "night", "gold"),
            new Sticker("green-leaf", "Green leaf", 0xFF43A047, ShopServer.SQUARE, "sticker", "leaf", "nature", "green"),
            new Sticker("blue-drop", "Blue drop", 0xFF1E88E5, ShopServer.TRIANGLE, "sticker", "rain", "water", "weather", "blue"),
            new Sticker("grey-cloud", "Grey cloud", 0xFF78909C, ShopServer.SQUARE, "sticker", "cloud", "weather", "grey"),
            new Sticker("purple-gift", "Purple gift", 0xFF8E24AA, ShopServer.SQUARE, "sticker", "gift", "birthday", "love", "purple"));

    private final HttpServer server;

    /** Listens on the given port (0: any free one). */
    public StickerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/search", this::search);
        server.createContext("/stickers/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        List<String> words = Arrays.asList(query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        List<Sticker> found = new ArrayList<>();
        for (Sticker sticker : CATALOGUE) {
            if (found.size() < limit && sticker.tags.containsAll(words)) {
                found.add(sticker);
            }
        }
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (Sticker sticker : found) {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/" + sticker.id + ".png";
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "")
                    .append("{\"id\":\"").append(sticker.id)
                    .append("\",\"content_description\":\"").append(sticker.name)
                    .append("\",\"url\":\"").append(url)
                    .append("\",\"tags\":[\"").append(String.join("\",\"", sticker.tags))
                    .append("\"],\"media_formats\":{\"webp_transparent\":{\"url\":\"").append(url)
                    .append("\",\"dims\":[").append(SIZE).append(',').append(SIZE).append("]}}}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Sticker sticker : CATALOGUE) {
            if (path.equals("/stickers/" + sticker.id + ".png")) {
                send(exchange, 200, "image/png", ShopServer.png(SIZE, SIZE, sticker.argb, sticker.shape));
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such sticker".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
