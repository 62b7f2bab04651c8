package fenveto.onefinger.androidfree.device;

import com.sun.net.httpserver.HttpServer;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's servers (not part of the app): one HTTP server on this machine's loopback,
 * which the "onefinger.server" setting points every server of the app at.
 */
public class Servers {
    private static HttpServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/Api/category", Servers::category);
            UpdateServer.register(server);
            AdServer.register(server);
            WeatherServer.register(server);
            server.start();
            System.setProperty("onefinger.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        return System.getProperty("onefinger.server");
    }

    /** Packages the category server has been asked about, in order. */
    public static final List<String> askedCategories = new ArrayList<>();

    /**
     * GET /Api/category?apks=pkg1,pkg2,...: files each package under a folder id by the words in
     * its name (games 6, media 5, photos 4, social 2), the rest under the fallback folder 16.
     */
    static void category(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JSONArray answer = new JSONArray();
        if (query != null && query.startsWith("apks=")) {
            for (String pkg : URLDecoder.decode(query.substring(5), "UTF-8").split(",")) {
                if (pkg.isEmpty()) {
                    continue;
                }
                askedCategories.add(pkg);
                String id = pkg.matches(".*(game|play).*") ? "6" : pkg.matches(".*(music|video|radio).*") ? "5"
                        : pkg.matches(".*(photo|gallery|camera).*") ? "4" : pkg.matches(".*(chat|social|mail).*") ? "2" : "16";
                try {
                    answer.put(new JSONObject().put("apk", pkg).put("id", id));
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        reply(exchange, answer.toString());
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
