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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** A word in a package's name and the folder id it files the package under; the last takes the rest. */
    private static final String[][] RULES = {{".*(game|play).*", "6"}, {".*(music|video|radio).*", "5"},
            {".*(photo|gallery|camera).*", "4"}, {".*(chat|social|mail|weixin).*", "2"}, {".*", "16"}};

    /**
     * GET /Api/category?apks=pkg1,pkg2,...: files each package under a folder by the RULES and
     * answers those folders as the app's bundled folder list has them, with the packages as "appIDs".
     */
    static void category(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, JSONObject> folders = new LinkedHashMap<>();
        try {
            JSONArray bundled = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/allfolderstypes.json")), StandardCharsets.UTF_8));
            if (query != null && query.startsWith("apks=")) {
                for (String pkg : URLDecoder.decode(query.substring(5), "UTF-8").split(",")) {
                    if (pkg.isEmpty()) {
                        continue;
                    }
                    askedCategories.add(pkg);
                    for (String[] rule : RULES) {
                        if (pkg.matches(rule[0])) {
                            for (int i = 0; i < bundled.length() && !folders.containsKey(rule[1]); i++) {
                                if (rule[1].equals(bundled.getJSONObject(i).getString("id"))) {
                                    folders.put(rule[1], bundled.getJSONObject(i).put("appIDs", new JSONArray()));
                                }
                            }
                            folders.get(rule[1]).getJSONArray("appIDs").put(pkg);
                            break;
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, new JSONArray(folders.values()).toString());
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
