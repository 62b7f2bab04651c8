package fenveto.onefinger.androidfree.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's update and feedback server (not part of the app). It offers the version
 * named by {@link #version} to any client reporting an older one, with the screenshots in
 * {@link #screenshots}, serves that version's apk file, and keeps every feedback posted to it.
 */
public class UpdateServer {

    /** Name of the newest version; tests set it. The app itself is version 1.0. */
    public static volatile String version = "1.0";

    /** PNG bytes of the new version's screenshots, served at /Api/screenshot/INDEX.png. */
    public static final List<byte[]> screenshots = new CopyOnWriteArrayList<>();

    /** Version names clients asked about, in order. */
    public static final List<String> askedVersions = new CopyOnWriteArrayList<>();

    /** Feedback posted, each {"feedbackType": ..., "feedbackText": ...}, in order. */
    public static final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/Api/vesion_json", UpdateServer::versionJson);
        server.createContext("/Api/feedback", UpdateServer::feedback);
        server.createContext("/Api/apk/", UpdateServer::apk);
        server.createContext("/Api/screenshot/", UpdateServer::screenshot);
    }

    /** The bytes served as the apk file of version name. */
    public static byte[] apkBytes(String name) {
        return ("onefinger apk version " + name).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * GET /Api/vesion_json?name=CLIENT_VERSION: {"new": false} when the client has {@link #version}
     * or a later one; otherwise {"new": true, "message": {name, title, content, apkfile, pics:[{img}]}}.
     */
    static void versionJson(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String client = query != null && query.startsWith("name=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        askedVersions.add(client);
        String current = version;
        try {
            JSONObject answer = new JSONObject();
            boolean isNew = compare(current, client) > 0;
            answer.put("new", isNew);
            if (isNew) {
                String base = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
                JSONArray pics = new JSONArray();
                for (int i = 0; i < screenshots.size(); i++) {
                    pics.put(new JSONObject().put("img", base + "/Api/screenshot/" + i + ".png"));
                }
                answer.put("message", new JSONObject()
                        .put("name", current)
                        .put("title", "Version " + current + " is out")
                        .put("content", "What's new in version " + current)
                        .put("apkfile", base + "/Api/apk/onefinger-" + current + ".apk")
                        .put("pics", pics));
            }
            Servers.reply(exchange, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * POST /Api/feedback with {"feedbackType", "feedbackText"}: keeps it and answers
     * {"result": "success"}, or {"result": "fail"} when the text is missing or blank.
     */
    static void feedback(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String result;
        try {
            JSONObject feedback = new JSONObject(body);
            if ("POST".equals(exchange.getRequestMethod()) && !feedback.optString("feedbackText").trim().isEmpty()) {
                feedbacks.add(feedback);
                result = "success";
            } else {
                result = "fail";
            }
        } catch (JSONException e) {
            result = "fail";
        }
        Servers.reply(exchange, "{\"result\":\"" + result + "\"}");
    }

    /** GET /Api/apk/onefinger-NAME.apk: {@link #apkBytes} of NAME. */
    static void apk(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/Api/apk/".length());
        if (!file.startsWith("onefinger-") || !file.endsWith(".apk")) {
            send(exchange, 404, "application/octet-stream", new byte[0]);
            return;
        }
        String name = file.substring("onefinger-".length(), file.length() - ".apk".length());
        send(exchange, 200, "application/vnd.android.package-archive", apkBytes(name));
    }

    /** GET /Api/screenshot/INDEX.png: that entry of {@link #screenshots}. */
    static void screenshot(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/Api/screenshot/".length());
        int index;
        try {
            index = Integer.parseInt(file.replace(".png", ""));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= screenshots.size()) {
            send(exchange, 404, "image/png", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", screenshots.get(index));
    }

    /** Compares dotted version names part by part as numbers; a missing or non-numeric part counts 0. */
    static int compare(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int d = Integer.compare(part(pa, i), part(pb, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
