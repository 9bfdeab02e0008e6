// Stand-in for the app's own backend, which can't be had here: a small HTTP server on loopback that answers
// every endpoint the app calls (appService/, NotificationService/, the list APIs its templates name, and the
// image/PDF/MP3 files) from the data file beside it (data.json) and the request. Run alone:
//   java -cp target/classes:<gson jar> standin.BackendServer [port] [data file]
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final String base;
    /** What the app has sent and the server keeps in memory: feedback, registrations, reports, key reports. */
    public final Map<String, List<Map<String, String>>> kept = Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, String>>>());
    /** Likes (LikeItem) and favourites (Category) per user id, each keyed by what identifies the item. */
    private final Map<String, Map<String, JsonObject>> likes = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> favorites = new LinkedHashMap<>();
    private final JsonArray users;

    public BackendServer(int port, String dataFile) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).replace("{server}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        users = arr(data, "users");
        // The likes and favourites the data starts with are requests that are replayed, as the app would send them.
        for (JsonElement e : arr(data, "seedRequests")) {
            JsonObject req = e.getAsJsonObject();
            change(str(req, "name"), req, str(req, "name").startsWith("Add"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        BackendServer s = new BackendServer(port, dataFile);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        String file = args.length > 1 ? args[1] : System.getProperty("standin.data", DEFAULT_DATA);
        start(port, file);
        System.out.println("Stand-in backend on http://127.0.0.1:" + port + "/ serving " + file);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject req = new JsonObject();
            if (ct.contains("json") && body.length > 0) {
                req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                for (Map.Entry<String, String> e : form(new String(body, StandardCharsets.UTF_8)).entrySet())
                    req.addProperty(e.getKey(), e.getValue());
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/appService/") || path.startsWith("/NotificationService/")) {
                answerService(ex, name, req);
            } else if (path.startsWith("/youtube/")) {
                youtube(ex, path, query);
            } else if (path.startsWith("/dailymotion/")) {
                dailymotion(ex, path, query);
            } else if (path.startsWith("/soundcloud/")) {
                soundcloud(ex, path, query);
            } else if (path.startsWith("/Images/") || path.startsWith("/SourceFiles/") || path.startsWith("/Pages/")) {
                file(ex, path);
            } else {
                send(ex, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- appService/ and NotificationService/ ----

    private void answerService(HttpExchange ex, String name, JsonObject req) throws IOException {
        JsonObject creds = obj(data, "service");
        String user = first(req, "UserNameService", "userNameService", "UserName", "username");
        String pass = first(req, "UserNamePassword", "userNamePassword", "Password", "password");
        if (!str(creds, "username").equals(user) || !str(creds, "password").equals(pass)) {
            send(ex, 401, "text/plain", "Invalid service credentials");
            return;
        }
        switch (name) {
            case "GetAppDataByPackageID1_6": {
                JsonObject app = obj(data, "appData").deepCopy();
                JsonArray groups = arr(app, "panelGroups");
                int size = data.get("pageSize").getAsInt();
                String pageText = first(req, "pageNumber");
                int page = pageText.isEmpty() ? 0 : Integer.parseInt(pageText);
                JsonArray slice = new JsonArray();
                for (int i = page * size; i < Math.min(groups.size(), (page + 1) * size); i++) slice.add(groups.get(i));
                app.add("panelGroups", slice);
                json(ex, app);
                return;
            }
            case "AppSuspendCheck": {
                JsonObject suspend = obj(obj(data, "appSuspend"), first(req, "PackageName"));
                json(ex, suspend.size() > 0 ? suspend : obj(obj(data, "appSuspend"), "default"));
                return;
            }
            case "GetPanelAllCategoriesByPanelID_1_2": {
                // The panel's categories are listed by id in the data and answered in full.
                JsonObject panel = obj(obj(data, "panelCategories"), first(req, "PanelID"));
                JsonObject reply = new JsonObject();
                JsonArray categories = new JsonArray();
                for (JsonElement id : arr(panel, "categories")) {
                    JsonObject c = category(id.getAsString());
                    if (c != null) categories.add(c);
                }
                reply.add("categories", categories);
                reply.add("apps", arr(panel, "apps"));
                json(ex, reply);
                return;
            }
            case "GetCategoryByCategoryID": {
                JsonArray found = new JsonArray();
                JsonObject c = category(first(req, "CategoryID"));
                if (c != null) found.add(c);
                json(ex, found);
                return;
            }
            case "GetCategoryDataByCategoryID": {
                JsonElement items = obj(data, "categoryData").get(first(req, "categoryId"));
                json(ex, items == null ? new JsonArray() : items);
                return;
            }
            case "GetLatestNewsAndRedirections": {
                JsonArray news = new JsonArray();
                for (JsonElement n : arr(data, "news"))
                    if (!str(n.getAsJsonObject(), "id").equals(first(req, "ExistingNewsID"))) news.add(n);
                JsonObject reply = new JsonObject();
                reply.add("newsList", news);
                reply.add("gridList", arr(data, "promotedApps"));
                json(ex, reply);
                return;
            }
            case "UserGetByEmailAndPassword":
                json(ex, user(first(req, "email"), first(req, "userPassword")));
                return;
            case "GetLikesAndFavoritesByUserID": {
                JsonObject reply = new JsonObject();
                synchronized (this) {
                    reply.add("likes", listFor(likes, first(req, "UserID")));
                    reply.add("favorites", listFor(favorites, first(req, "UserID")));
                }
                json(ex, reply);
                return;
            }
            case "AddLikesByUserID":
            case "AddLikesVideoByUserID":
            case "AddLikesDailyMotionVideoByUserID":
            case "AddLikesSoudCloudByUserID":
            case "AddWallpapersLikesByUserID":
            case "AddFavoritesByUserID":
                text(ex, change(name, req, true));
                return;
            case "DeleteLikesByUserID":
            case "DeleteVideoLikesByUserID":
            case "DeleteWallpaperLikesByUserID":
            case "DeleteFavoritesByUserID":
                text(ex, change(name, req, false));
                return;
            case "YoutubeApiLimitExceed": {
                keep(name, req);
                // The next key that is neither the one reported nor known to be spent.
                for (JsonElement k : arr(data, "youtubeKeys"))
                    if (!k.getAsString().equals(first(req, "YoutubeApiKey")) && !arr(data, "exhaustedKeys").contains(k)) {
                        text(ex, k.getAsString());
                        return;
                    }
                text(ex, first(req, "YoutubeApiKey"));
                return;
            }
            case "AddFeedBack":
            case "AddRegistrationWithCountryCode":
            case "ApplicationCategoryException":
                text(ex, name + " kept (" + keep(name, req) + ")");
                return;
            default:
                send(ex, 404, "text/plain", "Unknown service " + name);
        }
    }

    /** Answers a login: the user found by email and password; id 0 and a message when refused. */
    private JsonObject user(String email, String password) {
        JsonObject reply = new JsonObject();
        for (JsonElement u : users) {
            JsonObject found = u.getAsJsonObject();
            if (str(found, "email").equalsIgnoreCase(email) && str(found, "password").equals(password)) {
                reply.addProperty("id", found.get("id").getAsInt());
                reply.addProperty("message", "Welcome " + str(found, "name"));
                return reply;
            }
        }
        reply.addProperty("id", 0);
        reply.addProperty("message", "Invalid email or password");
        return reply;
    }

    /**
     * Adds or removes one like (a LikeItem, built from the item the data holds and the request's fields) or one
     * favourite (the Category) of a user.
     */
    private synchronized String change(String name, JsonObject req, boolean add) {
        boolean favorite = name.contains("Favorites");
        Map<String, JsonObject> list = items(favorite ? favorites : likes, first(req, "UserID", "userId"));
        String id = first(req, "id", "CategoryDataID");
        String key;
        JsonObject entry = new JsonObject();
        if (favorite) {
            key = id;
            JsonObject c = category(id);
            if (c != null) entry = c;
        } else if (name.contains("Video") || name.contains("DailyMotion")) {
            key = "video:" + first(req, "VideoID");
            entry.addProperty("sourceName", first(req, "VideoID"));
            entry.addProperty("typeId", 1);
            entry.addProperty("youtubeData", !name.contains("DailyMotion"));
        } else if (name.contains("SoudCloud")) {
            key = "audio:" + first(req, "AudioID");
            // Kept under the track whose stream URL the AudioID is (less its query), by the track id an unlike sends.
            for (JsonElement track : arr(data, "soundcloudTracks"))
                if (str(track.getAsJsonObject(), "stream_url").equals(first(req, "AudioID").split("\\?")[0])) {
                    key = str(track.getAsJsonObject(), "id");
                    entry.add("id", track.getAsJsonObject().get("id"));
                }
            entry.addProperty("sourceName", first(req, "AudioID"));
            entry.addProperty("typeId", 2);
        } else if (name.contains("Wallpaper")) {
            key = "wallpaper:" + id + "/" + first(req, "ImageName");
            entry.addProperty("id", Integer.parseInt(id));
            entry.addProperty("image", first(req, "ImageName"));
            entry.addProperty("typeId", 3);
            // The folder is the title of the album that holds the image.
            for (JsonElement row : arr(obj(data, "categoryData"), id))
                if (arr(row.getAsJsonObject(), "imageList").contains(new JsonPrimitive(first(req, "ImageName"))))
                    entry.addProperty("sourceName", str(row.getAsJsonObject(), "title"));
        } else {
            key = id;
            entry.addProperty("id", Integer.parseInt(id));
            for (Map.Entry<String, JsonElement> cat : obj(data, "categoryData").entrySet())
                for (JsonElement row : cat.getValue().getAsJsonArray())
                    if (str(row.getAsJsonObject(), "id").equals(id)) {
                        for (String k : new String[]{"title", "description", "image", "sourceName", "categoryId", "directory", "duration", "artist"})
                            if (row.getAsJsonObject().has(k)) entry.add(k, row.getAsJsonObject().get(k));
                        JsonObject c = category(cat.getKey());
                        if (c != null) entry.add("typeId", c.get("type"));
                    }
        }
        if (!add) return list.remove(key) != null ? "Removed" : "Not found";
        if (list.containsKey(key)) return "Already added";
        if (req.has("Title")) entry.addProperty("title", first(req, "Title"));
        if (req.has("ShortDesc")) entry.addProperty("description", first(req, "ShortDesc"));
        if (req.has("Image")) entry.addProperty("image", first(req, "Image"));
        list.put(key, entry);
        return "Added";
    }

    private Map<String, JsonObject> items(Map<String, Map<String, JsonObject>> store, String userId) {
        return store.computeIfAbsent(userId, k -> new LinkedHashMap<String, JsonObject>());
    }

    private JsonArray listFor(Map<String, Map<String, JsonObject>> store, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items(store, userId).values()) list.add(o.deepCopy());
        return list;
    }

    private JsonObject category(String id) {
        for (JsonElement c : arr(data, "categories"))
            if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject().deepCopy();
        return null;
    }

    private int keep(String name, JsonObject req) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet())
            if (!e.getKey().contains("Password") && !e.getKey().equals("password")) entry.put(e.getKey(), e.getValue().getAsString());
        List<Map<String, String>> list = kept.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        list.add(entry);
        return list.size();
    }

    // ---- list APIs named by the templates in the home data ----

    private void youtube(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/youtube/embed/")) {
            // The embed path answers a page holding only a heading, with no player, while
            // YouTube's embed page plays the video.
            send(ex, 200, "text/html; charset=utf-8", page("Video " + path.substring(path.lastIndexOf('/') + 1)));
            return;
        }
        // Only keys listed under exhaustedKeys get the quota error and every other key is
        // answered, while YouTube also refuses keys it does not recognise.
        if (arr(data, "exhaustedKeys").contains(new JsonPrimitive(q.getOrDefault("key", "")))) {
            send(ex, 403, "application/json", "{\"error\":{\"code\":403,\"errors\":[{\"reason\":\"quotaExceeded\"}]}}");
            return;
        }
        // The part, type and order parameters are ignored and each item carries a snippet with
        // title and description only, whereas YouTube requires part and returns further snippet
        // fields such as thumbnails.
        boolean playlist = path.endsWith("playlistItems");
        JsonArray all = playlist ? arr(obj(data, "youtubePlaylists"), q.getOrDefault("playlistId", ""))
                : matching(arr(data, "youtubeVideos"), q.getOrDefault("q", ""));
        // maxResults is taken as given, defaulting to 10 with no upper bound, whereas YouTube
        // defaults to 5 and allows at most 50.
        int max = Integer.parseInt(q.getOrDefault("maxResults", "10"));
        int start = q.containsKey("pageToken") && !q.get("pageToken").isEmpty() ? Integer.parseInt(q.get("pageToken").substring(1)) : 0;
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + max); i++) {
            JsonObject v = all.get(i).getAsJsonObject();
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", str(v, "title"));
            snippet.addProperty("description", str(v, "description"));
            JsonObject id = new JsonObject();
            id.addProperty("videoId", str(v, "id"));
            JsonObject item = new JsonObject();
            if (playlist) snippet.add("resourceId", id); else item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        // The token is "p" followed by the offset of the next item, read back above by dropping
        // the "p": a 25-item list with maxResults 10 gives p10, then p20, then none. YouTube's
        // tokens are opaque and it also sends a prevPageToken, which this reply never has.
        if (start + max < all.size()) reply.addProperty("nextPageToken", "p" + (start + max));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        reply.add("pageInfo", pageInfo);
        reply.add("items", items);
        json(ex, reply);
    }

    private void dailymotion(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        JsonArray all = path.startsWith("/dailymotion/playlist/")
                ? arr(obj(data, "dailymotionPlaylists"), path.split("/")[3])
                : matching(arr(data, "dailymotionVideos"), q.getOrDefault("search", ""));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            JsonObject v = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(v, "id"));
            item.addProperty("title", str(v, "title"));
            // Thumbnails point at this server's solid-colour placeholder images rather than at
            // Dailymotion's image hosts.
            item.addProperty("thumbnail_url", base + "Images/Apps/CategoryData/" + str(v, "id") + ".png");
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("page", page);
        reply.addProperty("limit", limit);
        reply.addProperty("total", all.size());
        reply.addProperty("has_more", page * limit < all.size());
        reply.add("list", list);
        json(ex, reply);
    }

    private void soundcloud(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        if (limit <= 0) limit = Integer.MAX_VALUE;
        if (path.startsWith("/soundcloud/playlists/")) {
            JsonObject reply = new JsonObject();
            reply.add("tracks", first(arr(obj(data, "soundcloudPlaylists"), path.substring(path.lastIndexOf('/') + 1)), limit));
            json(ex, reply);
        } else {
            json(ex, first(matching(arr(data, "soundcloudTracks"), q.getOrDefault("q", "")), limit));
        }
    }

    /**
     * The whole trimmed phrase is tested as a case-insensitive substring of title or keyword, so
     * "cat" matches "Concatenate". The public search APIs do their own matching and ranking
     * instead.
     */
    private JsonArray matching(JsonArray all, String words) {
        JsonArray found = new JsonArray();
        String w = words.toLowerCase().trim();
        for (JsonElement e : all)
            if (w.isEmpty() || str(e.getAsJsonObject(), "title").toLowerCase().contains(w)
                    || str(e.getAsJsonObject(), "keyword").toLowerCase().contains(w)) found.add(e);
        return found;
    }

    private JsonArray first(JsonArray all, int limit) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(limit, all.size()); i++) out.add(all.get(i));
        return out;
    }

    // ---- files ----

    private void file(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase();
        if (lower.endsWith(".pdf")) {
            send(ex, 200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
        } else if (lower.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", page(path.substring(path.lastIndexOf('/') + 1)));
        } else if (path.startsWith("/SourceFiles/Wallpapers/") && !inAlbum(path.split("/"))) {
            send(ex, 404, "text/plain", "Not found: " + path);
        } else if (lower.endsWith(".mp3")) {
            byte[] mp3 = new byte[4096];
            mp3[0] = 'I'; mp3[1] = 'D'; mp3[2] = '3'; mp3[3] = 3;
            send(ex, 200, "audio/mpeg", mp3);
        } else {
            send(ex, 200, "image/png", png(path.hashCode()));
        }
    }

    /** Whether a wallpaper path ("", SourceFiles, Wallpapers, folder, file) names an album, by its title, that holds the file. */
    private boolean inAlbum(String[] parts) {
        for (Map.Entry<String, JsonElement> cat : obj(data, "categoryData").entrySet())
            for (JsonElement row : cat.getValue().getAsJsonArray())
                if (str(row.getAsJsonObject(), "title").equals(parts[3])
                        && arr(row.getAsJsonObject(), "imageList").contains(new JsonPrimitive(parts[parts.length - 1]))) return true;
        return false;
    }

    /** A small solid placeholder image, its colour taken from the path so that different files look different. */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((seed & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String page(String title) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    static String pdf(String title) {
        String stream = "BT /F1 18 Tf 40 760 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString();
    }

    // ---- helpers ----

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String first(JsonObject req, String... keys) {
        for (String k : keys) if (req.has(k) && !req.get(k).isJsonNull()) return req.get(k).getAsString();
        return "";
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, JsonElement reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private void text(HttpExchange ex, String reply) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", reply);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
