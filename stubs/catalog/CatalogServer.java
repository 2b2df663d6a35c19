/*
 * Stand-in for the music catalog server: serves each path of the app's rest/API.java from
 * catalog.json beside it. Sign-in is a plain stand-in: a key made at start, a new token per request.
 * Start from the project folder: java -cp <gson jar> stubs/catalog/CatalogServer.java [port]
 */
package catalog;

import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.util.*;
import java.util.function.Predicate;

public class CatalogServer {

    /** Paths that give lists of the data file, filtered by the query parameter and field named second (null: all). */
    private static final String[][] LISTS = {
            {"/song-detail.json", "id", "songs"}, {"/album-songs.json", "albumid", "songs"},
            {"/artist-songs.json", "artistid", "songs"}, {"/albums.json", "artistid", "albums"},
            {"/genre-artists-songs.json", "genreid", "artists", "songs"}, {"/artists.json", null, "artists"},
            {"/genres.json", null, "genres"}, {"/playlist.json", null, "playlists"},
            {"/wdg-ads-list.json", null, "ads"}, {"/ad-list.json", null, "apps"}};

    private final JsonObject data;
    private final String publicKey;

    CatalogServer() throws Exception {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/catalog/catalog.json")), "UTF-8")).getAsJsonObject();
        publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static HttpServer start(int port) throws Exception {
        CatalogServer catalog = new CatalogServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), "UTF-8") : exchange.getRequestURI().getRawQuery();
            JsonObject answer = catalog.answer(exchange.getRequestURI().getPath(), parse(form));
            byte[] body = String.valueOf(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    JsonObject answer(String path, Map<String, String> query) {
        JsonObject out = new JsonObject();
        int top = Integer.parseInt(query.getOrDefault("top", "1000"));
        for (String[] list : LISTS)
            if (list[0].equals(path)) {
                for (int i = 2; i < list.length; i++)
                    out.add(list[i], select(list[i], item -> list[1] == null || text(item, list[1]).equals(query.get(list[1])), top));
                return out;
            }
        switch (path) {
            case "/get-public-key.secure":
                out.addProperty("key", publicKey);
                return out;
            case "/get-token.secure":
                if (!query.containsKey("e"))
                    return null;
                out.addProperty("token", UUID.randomUUID().toString());
                return out;
            case "/full-search.json":
            case "/music-search.json":
                String q = query.getOrDefault("q", "").toLowerCase();
                for (String list : new String[]{"songs", "artists", "albums"})
                    out.add(list, select(list, item -> text(item, list.equals("songs") ? "song" : "name").toLowerCase().contains(q), top));
                return out;
            case "/top.json":
                List<JsonElement> songs = new ArrayList<>();
                data.getAsJsonArray("songs").forEach(songs::add);
                songs.sort(Comparator.comparingInt(song -> -song.getAsJsonObject().get("plays").getAsInt()));
                out.add("songs", new Gson().toJsonTree(songs));
                return out;
            case "/playlist-songs.json":
                JsonArray ids = new JsonArray();
                select("playlists", item -> text(item, "id").equals(query.get("playlistid")), 1)
                        .forEach(playlist -> ids.addAll(playlist.getAsJsonObject().getAsJsonArray("songs")));
                out.add("songs", select("songs", item -> ids.contains(item.get("id")), top));
                return out;
            case "/artist.json":
                JsonArray artist = select("artists", item -> text(item, "id").equals(query.get("id")), 1);
                out.add("artist", artist.size() == 0 ? null : artist.get(0));
                return out;
            case "/upgrade.admin":
                out.add("upgrade", data.get("upgrade"));
                return out;
        }
        return null;
    }

    private JsonArray select(String list, Predicate<JsonObject> filter, int top) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list))
            if (selected.size() < top && filter.test(item.getAsJsonObject()))
                selected.add(item);
        return selected;
    }

    private static String text(JsonObject item, String field) {
        return item.has(field) ? item.get(field).getAsString() : "";
    }

    private static Map<String, String> parse(String form) throws java.io.IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null)
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        return values;
    }
}
