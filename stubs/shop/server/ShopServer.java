/*
 * Stand-in for the earlier version's template shop server (the shop_server_url setting, an outside
 * host): a small HTTP server on 127.0.0.1 that holds three templates of its own, in the Shopping,
 * Food and Travel categories. GET /templates answers the shop list as TemplateShopFragment reads
 * it ({"pageCount":1,"dataArray":[{id, name, category, iconUrl, newTp, size, downloadUrl}]}) with
 * Last-Modified, and 304 to an If-Modified-Since that is not older; /icons/ID.png serves a
 * template's icon (one solid shape in its colour); /zips/ID.zip its zip. The server builds each zip
 * at start from files it writes in the layout of the built-in templates (assets/template/basic):
 * des (the template's JSON, with state 1 as the app's downloaded templates carry it), img/bg.png
 * (the backing) and thumb/small.png (the editor's tile); the list's size is the zip's length.
 */
package shop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

    /** One template of the shop: its list entry, the folder name and text of its des, its colour and icon shape. */
    private static class Template {
        final String id, name, folder, text;
        final int category, color, shape;
        final boolean isNew;
        byte[] icon, zip;

        Template(String id, String name, int category, boolean isNew, String folder, String text, int color, int shape) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.isNew = isNew;
            this.folder = folder;
            this.text = text;
            this.color = color;
            this.shape = shape;
        }
    }

    /** The shapes that {@link #png} draws. */
    public static final int CIRCLE = 0, SQUARE = 1, TRIANGLE = 2, FILL = 3;

    private final HttpServer server;
    private final List<Template> templates = new ArrayList<>();
    /** When the list last changed: its start, in whole seconds as HTTP dates carry them. */
    private final long lastModified = System.currentTimeMillis() / 1000 * 1000;

    /** Listens on the given port (0: any free one). */
    public ShopServer(int port) throws IOException {
        templates.add(new Template("101", "Big Sale", 1, true, "sale", "SALE", 0xFFE8641E, CIRCLE));
        templates.add(new Template("201", "Lunch Break", 2, false, "lunch", "LUNCH", 0xFF2E9E4A, SQUARE));
        templates.add(new Template("401", "Road Trip", 4, true, "trip", "ON THE ROAD", 0xFF2F5BC4, TRIANGLE));
        for (Template template : templates) {
            template.icon = png(200, 200, template.color, template.shape);
            template.zip = zip(template);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        if (path.equals("/templates")) {
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(lastModified).atZone(ZoneOffset.UTC)));
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && notOlder(since)) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            send(exchange, 200, "application/json", list(base).getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Template template : templates) {
            if (path.equals("/icons/" + template.id + ".png")) {
                send(exchange, 200, "image/png", template.icon);
                return;
            }
            if (path.equals("/zips/" + template.id + ".zip")) {
                send(exchange, 200, "application/zip", template.zip);
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    private boolean notOlder(String since) {
        try {
            return ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= lastModified;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String list(String base) {
        StringBuilder json = new StringBuilder("{\"pageCount\":1,\"dataArray\":[");
        for (Template template : templates) {
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append(String.format(Locale.US,
                    "{\"id\":\"%s\",\"name\":\"%s\",\"category\":%d,\"iconUrl\":\"%s/icons/%s.png\",\"newTp\":%b,"
                            + "\"size\":%d,\"downloadUrl\":\"%s/zips/%s.zip\"}",
                    template.id, template.name, template.category, base, template.id, template.isNew,
                    template.zip.length, base, template.id));
        }
        return json.append("]}").toString();
    }

    /** The template's files in the built-in templates' layout: des, img/bg.png, thumb/small.png. */
    private static byte[] zip(Template template) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "des", des(template).getBytes(StandardCharsets.UTF_8));
            put(zip, "img/bg.png", png(8, 2, template.color & 0xCCFFFFFF, FILL));
            put(zip, "thumb/small.png", png(40, 40, template.color, template.shape));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** The built-in template's des with this template's name, category (tag) and text; state 1: a downloaded template. */
    private static String des(Template template) {
        return String.format(Locale.US, "{\"name\":\"%s\",\"tag\":%d,\"version\":1,\"language\":0,\"state\":1,\"locked\":false,\n"
                + " \"items\":[{\"type\":0,\"left\":0.05,\"top\":0.65,\"right\":0.35,\"bottom\":0.1,\"aspectRatio\":2.5,\n"
                + "   \"translateable\":true,\"rotateable\":true,\"scaleable\":true,\n"
                + "   \"areaItem\":{\"items\":[\n"
                + "     {\"type\":2,\"left\":0,\"top\":0,\"right\":0,\"bottom\":0,\"imgItem\":{\"path\":\"/img/bg.png\",\"editable\":false}},\n"
                + "     {\"type\":1,\"left\":0.05,\"top\":0.08,\"right\":0.05,\"bottom\":0.5,\"extendAlignType\":32,\n"
                + "      \"textItem\":{\"text\":\"%s\",\"color\":\"#FFFFFF\",\"font\":-1,\"fontheight\":0.5,\"eidtable\":true,\"maxLength\":20}},\n"
                + "     {\"type\":4,\"left\":0.05,\"top\":0.55,\"right\":0.05,\"bottom\":0.08,\"extendAlignType\":32,\n"
                + "      \"geoItem\":{\"color\":\"#FFFFFF\",\"font\":-1,\"geoType\":1,\"fontHeight\":0.5,\"maxLength\":40}}]}}]}\n",
                template.folder, template.category, template.text);
    }

    /** A picture of one solid shape in the colour, on a clear ground. */
    public static byte[] png(int width, int height, int color, int shape) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color, true));
        switch (shape) {
            case CIRCLE:
                g.fillOval(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
                break;
            case SQUARE:
                g.fillRect(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
                break;
            case TRIANGLE:
                g.fillPolygon(new int[] {width / 2, width * 7 / 8, width / 8}, new int[] {height / 8, height * 7 / 8, height * 7 / 8}, 3);
                break;
            default:
                g.fillRect(0, 0, width, height);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
