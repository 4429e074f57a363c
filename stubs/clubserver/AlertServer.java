/*
 * Stand-in for the club's WordPress server, which cannot be had here. It serves the one endpoint
 * the app calls, GET /wp-json/wp/v2/alert, from the alerts in a JSON file given when it starts
 * (each with "date", "date_gmt", "title.rendered" and "content.rendered"): those dated after
 * "after", sorted by the "orderby" field in the "order" asked for (descending unless "asc").
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertServer {

    private final JSONArray alerts;
    private final HttpServer server;

    public AlertServer(File alertsFile, int port) throws IOException, JSONException {
        alerts = new JSONArray(new String(Files.readAllBytes(alertsFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app as its club server setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals("/wp-json/wp/v2/alert")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String after = query.getOrDefault("after", "");
        String orderBy = query.getOrDefault("orderby", "date");

        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < alerts.length(); i++) {
            JSONObject alert = alerts.optJSONObject(i);
            // Dates share one ISO form, so text order is time order.
            if (alert != null && alert.optString("date").compareTo(after) > 0) {
                found.add(alert);
            }
        }
        found.sort(Comparator.comparing(alert -> alert.optString(orderBy)));
        if (!"asc".equals(query.get("order"))) {
            Collections.reverse(found);
        }

        byte[] body = new JSONArray(found).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the alerts file and the port (0 picks a free one). Runs until stopped. */
    public static void main(String[] args) throws Exception {
        AlertServer alertServer = new AlertServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Club server stand-in at " + alertServer.getAddress());
    }
}
