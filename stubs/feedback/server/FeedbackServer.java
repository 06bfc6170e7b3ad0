/*
 * Stand-in for the outside feedback server: a small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that keeps conversations and their messages in memory. It answers the
 * feedback helpers' four requests (create_feed, history, detail, append_feed under
 * /v1.0/feedback/, app code last) in the envelope {"code":0,"msg":"","data":{...}}; times are in
 * seconds, uploaded pictures are kept and served back under /files/. Run it with
 * `java feedback.server.FeedbackServer <port>` or start(port) in-process; the app reaches it through
 * the feedback_server_url setting.
 */
package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {

    static class Feed {
        String id, userId, lastReply;
        int category;
        long updateTime;
        JSONArray messages = new JSONArray();
    }

    private final HttpServer server;
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static FeedbackServer start(int port) throws IOException {
        return new FeedbackServer(port);
    }

    private FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, List<byte[]>> uploads = new HashMap<>();
                parseQuery(exchange.getRequestURI().getRawQuery(), params);
                if ("POST".equals(exchange.getRequestMethod())) {
                    parseMultipart(exchange, params, uploads);
                }
                JSONObject envelope = new JSONObject();
                try {
                    envelope.put("code", 0).put("msg", "").put("data", answer(path, params, uploads));
                } catch (Exception e) {
                    envelope.put("code", 1).put("msg", String.valueOf(e.getMessage()));
                }
                body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params,
                                           Map<String, List<byte[]>> uploads) throws Exception {
        String userId = params.get("user_id");
        if (path.startsWith("/v1.0/feedback/create_feed/")) {
            Feed feed = new Feed();
            feed.id = String.valueOf(feeds.size() + 1);
            feed.userId = userId;
            feed.category = Integer.parseInt(params.get("category"));
            feeds.put(feed.id, feed);
            addMessage(feed, params.get("content"), 1, saveImages(uploads));
            return new JSONObject().put("id", feed.id).put("update_time", feed.updateTime);
        } else if (path.startsWith("/v1.0/feedback/history/")) {
            JSONArray list = new JSONArray();
            for (Feed feed : feeds.values()) {
                if (feed.userId != null && feed.userId.equals(userId)) {
                    list.put(new JSONObject().put("id", feed.id).put("last_reply", feed.lastReply)
                            .put("update_time", feed.updateTime).put("category", feed.category));
                }
            }
            return new JSONObject().put("list", list);
        } else if (path.startsWith("/v1.0/feedback/detail/")) {
            return new JSONObject().put("list", ownFeed(params).messages);
        } else if (path.startsWith("/v1.0/feedback/append_feed/")) {
            Feed feed = ownFeed(params);
            addMessage(feed, params.get("content"), 1, saveImages(uploads));
            return new JSONObject().put("time", feed.updateTime);
        }
        throw new IllegalArgumentException("unknown path " + path);
    }

    private Feed ownFeed(Map<String, String> params) {
        Feed feed = feeds.get(params.get("feed_id"));
        if (feed == null || !feed.userId.equals(params.get("user_id"))) {
            throw new IllegalArgumentException("no such feed");
        }
        return feed;
    }

    private void addMessage(Feed feed, String content, int type, JSONArray images) {
        feed.updateTime = System.currentTimeMillis() / 1000L;
        feed.lastReply = images.length() > 0 && (content == null || content.isEmpty()) ? "[img]" : content;
        try {
            feed.messages.put(new JSONObject().put("content", content == null ? "" : content)
                    .put("time", feed.updateTime).put("type", type).put("image", images));
        } catch (Exception ignored) {
        }
    }

    private JSONArray saveImages(Map<String, List<byte[]>> uploads) {
        JSONArray urls = new JSONArray();
        List<byte[]> images = uploads.get("image");
        if (images != null) {
            for (byte[] image : images) {
                String name = (files.size() + 1) + ".jpg";
                files.put(name, image);
                urls.put(getUrl() + "/files/" + name);
            }
        }
        return urls;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: text parts become params, parts with a file name become uploads. */
    private static void parseMultipart(HttpExchange exchange, Map<String, String> params,
                                       Map<String, List<byte[]>> uploads) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        byte[] data = readAll(exchange.getRequestBody());
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(data, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int next = indexOf(data, boundary, headerStart);
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(data, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (headerValue(headers, "filename") != null) {
                uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
