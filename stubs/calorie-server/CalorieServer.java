/*
 * Stand-in for the calorie API (get-details-API.php) that com.zenrarel's ApiHelper calls.
 * It answers from the JSON files in stubs/calorie-server/data/:
 *   GET .../get-details-API.php?categories=list          -> data/categories.json
 *   GET .../get-details-API.php?foods=all&category=NAME  -> data/foods/NAME.json, or [] if none
 * Start it from the project root:  java stubs/calorie-server/CalorieServer.java 8089
 * and point the app at it with the system property calorie.api.base=http://127.0.0.1:8089/
 * Tests may call CalorieServer.start(port) (port 0 picks a free one) and stop the returned server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class CalorieServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Calorie API stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/calorie-server/data"));
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String category = query.get("category");
        int status = 200;
        String body;
        if (!exchange.getRequestURI().getPath().endsWith("get-details-API.php")) {
            status = 404;
            body = "[]";
        } else if ("list".equals(query.get("categories"))) {
            body = Files.readString(data.resolve("categories.json"));
        } else if ("all".equals(query.get("foods")) && category != null) {
            Path file = data.resolve("foods").resolve(category + ".json");
            body = category.matches("[\\w&-]+") && Files.exists(file) ? Files.readString(file) : "[]";
        } else {
            status = 400;
            body = "[]";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
