/*
 * Stand-in for the recipe server that GCMIntentService reaches through BaseValues.get_syncObj().
 * It answers by the query alone (the path is ignored), from the JSON files in its data folder:
 *   ?type=home                 -> data/home.json ("version", "home", "category", "recipelist")
 *   ?type=recipes&page=ID,ID   -> {"recipes": [...]} of those ids' data/recipes/ID.json files
 *   ?type=adcheck              -> data/adcheck.json ("ads" flags, "popinAd", "festivalSplash")
 * A missing home or adcheck file answers 404 (recipes not on file are left out), other types 400.
 * The images that adcheck.json names are files in data/images, as file:// paths from the project
 * root, where the app runs under Robolectric.
 * How to start, from the project root:  java stubs/recipe-server/RecipeServer.java 8090 [data folder]
 * then run the app (or tests) with the system property sync.server=127.0.0.1:8090, which makes
 * get_syncObj() send each request's own path and query there over plain HTTP.
 * (PrefetchTest starts its own copy this way, on a free port: port 0.)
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeServer {

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/recipe-server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("Recipe server stand-in on port " + server.getAddress().getPort());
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
        String type = String.valueOf(query.get("type"));
        Path file = data.resolve(type + ".json");
        int status = 200;
        String body = "{}";
        if (type.equals("recipes")) {
            List<String> recipes = new ArrayList<>();
            for (String id : String.valueOf(query.get("page")).split(",")) {
                Path recipe = data.resolve("recipes").resolve(id + ".json");
                if (id.matches("[\\w-]+") && Files.exists(recipe)) {
                    recipes.add(Files.readString(recipe).trim());
                }
            }
            body = "{\"recipes\": [" + String.join(",\n", recipes) + "]}";
        } else if (!type.matches("home|adcheck")) {
            status = 400;
        } else if (Files.exists(file)) {
            body = Files.readString(file);
        } else {
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
