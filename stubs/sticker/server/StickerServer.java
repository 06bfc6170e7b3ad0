/*
 * Stand-in for the sticker search server (AppConfig.stickerUrlFormat, the gif.search.url setting,
 * an outside GIF search host): a small HTTP server on 127.0.0.1 that answers the app's Tenor-style
 * search (GET /v2/search?q=&key=&searchfilter=&media_filter=&client_key=&limit=&random=) from a
 * catalogue of its own: a few stickers, each with a name, tags, a colour and a shape. It returns the
 * stickers that carry every word of q among their tags (every sticker has the tag "sticker"), at most
 * limit of them from pos on, in the JSON shape that StickerImageBean reads; an unknown q gives an
 * empty results list. The key may be empty; random is taken, and the catalogue's order kept. Each
 * sticker's image is drawn at request time at /stickers/ID.png: its shape in its colour on a
 * transparent ground. It is a PNG (ImageIO writes no WebP), served under the webp_transparent
 * format, which the app's image loader decodes all the same. Point the app at it with the setting
 * gif.search.url = getUrlFormat(), or start it on the port that the setting names.
 */
package sticker.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import javax.imageio.ImageIO;

import weather.server.WeatherServer;

public class StickerServer {
    private static final int SIZE = 128;

    /** One sticker of the catalogue: its id, name, tags, colour and shape. */
    private static final class Sticker {
        final String id;
        final String name;
        final List<String> tags;
        final int rgb;
        final String shape;

        Sticker(String id, String name, int rgb, String shape, String... tags) {
            this.id = id;
            this.name = name;
            this.rgb = rgb;
            this.shape = shape;
            this.tags = Arrays.asList(tags);
        }
    }

    private static final List<Sticker> CATALOGUE = Arrays.asList(
            new Sticker("red-heart", "Red heart", 0xE53935, "heart", "sticker", "heart", "love", "red"),
            new Sticker("yellow-sun", "Yellow sun", 0xFDD835, "circle", "sticker", "sun", "summer", "weather", "yellow"),
            new Sticker("gold-star", "Gold star", 0xFF8F00, "star", "sticker", "star", "night", "gold"),
            new Sticker("green-leaf", "Green leaf", 0x43A047, "diamond", "sticker", "leaf", "nature", "green"),
            new Sticker("blue-drop", "Blue drop", 0x1E88E5, "triangle", "sticker", "rain", "water", "weather", "blue"),
            new Sticker("grey-cloud", "Grey cloud", 0x78909C, "cloud", "sticker", "cloud", "weather", "grey"),
            new Sticker("purple-gift", "Purple gift", 0x8E24AA, "square", "sticker", "gift", "birthday", "love", "purple"));

    private final HttpServer server;

    public StickerServer() throws IOException {
        this(0);
    }

    /** Listens on the given port (0: any free one). */
    public StickerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/search", this::search);
        server.createContext("/stickers/", this::image);
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The search URL in the form the app fills in (q, key, searchfilter, media_filter, client_key, limit). */
    public String getUrlFormat() {
        return base() + "/v2/search?q=%s&key=%s&searchfilter=%s&media_filter=%s&client_key=%s&limit=%d&random=true";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = WeatherServer.query(exchange);
        String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String body;
        int status;
        try {
            if (q.isEmpty()) {
                throw new IllegalArgumentException("q is required");
            }
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            int pos = Integer.parseInt(query.getOrDefault("pos", "0"));
            if (limit < 1 || limit > 50 || pos < 0) {
                throw new IllegalArgumentException("limit is 1 to 50, pos 0 or more");
            }
            String filter = query.getOrDefault("media_filter", "");
            boolean webp = filter.isEmpty() || Arrays.asList(filter.split(",")).contains("webp_transparent");
            List<Sticker> found = new ArrayList<>();
            for (Sticker sticker : CATALOGUE) {
                if (sticker.tags.containsAll(Arrays.asList(q.split("\\s+")))) {
                    found.add(sticker);
                }
            }
            StringBuilder json = new StringBuilder("{\"results\":[");
            int end = Math.min(found.size(), pos + limit);
            for (int i = pos; i < end; i++) {
                Sticker sticker = found.get(i);
                String url = base() + "/stickers/" + sticker.id + ".png";
                json.append(i > pos ? "," : "")
                        .append("{\"id\":\"").append(sticker.id)
                        .append("\",\"title\":\"").append(sticker.name)
                        .append("\",\"content_description\":\"").append(sticker.name).append(" sticker")
                        .append("\",\"created\":").append(1700000000 + i)
                        .append(",\"itemurl\":\"").append(url)
                        .append("\",\"url\":\"").append(url)
                        .append("\",\"hasaudio\":false,\"flags\":[\"sticker\",\"static\"],\"tags\":[\"")
                        .append(String.join("\",\"", sticker.tags)).append("\"],\"media_formats\":{");
                if (webp) {
                    json.append("\"webp_transparent\":{\"url\":\"").append(url)
                            .append("\",\"duration\":0,\"preview\":\"\",\"dims\":[").append(SIZE).append(',').append(SIZE)
                            .append("],\"size\":").append(draw(sticker).length).append('}');
                }
                json.append("}}");
            }
            json.append("],\"next\":\"").append(end < found.size() ? String.valueOf(end) : "").append("\"}");
            body = json.toString();
            status = 200;
        } catch (IllegalArgumentException e) {
            body = "{\"error\":{\"code\":400,\"message\":\"" + (e instanceof NumberFormatException ? "limit and pos are numbers" : e.getMessage()) + "\"}}";
            status = 400;
        }
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Sticker sticker : CATALOGUE) {
            if (path.equals("/stickers/" + sticker.id + ".png")) {
                send(exchange, 200, "image/png", draw(sticker));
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

    /** The sticker's picture: its one shape, filled with its colour, on a transparent ground. */
    private static byte[] draw(Sticker sticker) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(sticker.rgb));
        g.fill(shape(sticker.shape));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Shape shape(String name) {
        double m = 8, s = SIZE - 2 * m;
        Path2D path = new Path2D.Double();
        switch (name) {
            case "circle":
                return new Ellipse2D.Double(m, m, s, s);
            case "square":
                return new Rectangle2D.Double(m + 8, m + 8, s - 16, s - 16);
            case "cloud":
                return new RoundRectangle2D.Double(m, m + s / 4, s, s / 2, s / 2, s / 2);
            case "heart":
                Area heart = new Area(new Ellipse2D.Double(m, m + 8, s / 2 + 4, s / 2 + 4));
                heart.add(new Area(new Ellipse2D.Double(m + s / 2 - 4, m + 8, s / 2 + 4, s / 2 + 4)));
                path.moveTo(m, m + 8 + s / 4 + 2); // across the circles' centres
                path.lineTo(m + s, m + 8 + s / 4 + 2);
                path.lineTo(m + s / 2, m + s);
                path.closePath();
                heart.add(new Area(path));
                return heart;
            case "star":
                for (int i = 0; i < 10; i++) {
                    double r = i % 2 == 0 ? s / 2 : s / 5;
                    double a = Math.PI / 5 * i - Math.PI / 2;
                    double x = SIZE / 2.0 + r * Math.cos(a), y = SIZE / 2.0 + r * Math.sin(a);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                break;
            case "diamond":
                path.moveTo(SIZE / 2.0, m);
                path.lineTo(m + s, SIZE / 2.0);
                path.lineTo(SIZE / 2.0, m + s);
                path.lineTo(m, SIZE / 2.0);
                break;
            default: // triangle
                path.moveTo(SIZE / 2.0, m);
                path.lineTo(m + s, m + s);
                path.lineTo(m, m + s);
                break;
        }
        path.closePath();
        return path;
    }
}
