// Stand-in for the app's news REST server (not the real one): a JDK HttpServer under /news/v1/ that
// routes the endpoints of app.api.ApiService to NewsStore. Run: java server.NewsServer [port] [data file].
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import server.NewsStore.ApiError;
import server.NewsStore.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;

public final class NewsServer implements HttpHandler {
    static final String BASE = "/news/v1/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final NewsStore store;
    private final byte[] placeholder;

    private NewsServer(NewsStore store, byte[] placeholder) {
        this.store = store;
        this.placeholder = placeholder;
    }

    public static HttpServer start(int port, Path dataFile) {
        try {
            byte[] png = Files.readAllBytes(dataFile.toAbsolutePath().resolveSibling("placeholder.png"));
            NewsServer handler = new NewsServer(new NewsStore(dataFile), png);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext(BASE, handler);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "news-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/news-data.json");
        HttpServer server = start(port, data);
        System.out.println("news server on http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }

    static final class Req {
        final HttpExchange ex;
        final String method, path, base;
        final List<String> seg;
        final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String[] rel = decode(ex.getRequestURI().getRawPath().substring(BASE.length()).replace("+", "%2B")).split("\\?", 2);
            path = cut(rel[0], '#');
            seg = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toList();
            if (rel.length > 1) parse(cut(rel[1], '#'), query, false);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) parse(cut(raw, '#'), query, true);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), form, true);
            base = "http://" + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1:" + ex.getLocalAddress().getPort()) + BASE;
        }

        static String cut(String s, char c) {
            int i = s.indexOf(c);
            return i >= 0 ? s.substring(0, i) : s;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw NewsStore.bad("00101001", "無法解碼：" + s);
            }
        }

        static void parse(String s, Map<String, String> into, boolean encoded) {
            for (String pair : s.split("[&?]")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(encoded ? decode(k) : k, encoded ? decode(v) : v);
            }
        }

        String param(String k) {
            String v = form.get(k);
            return v != null ? v : query.get(k);
        }

        int intParam(String k, int def) {
            String v = param(k);
            return v == null || v.isEmpty() ? def : toInt(v, k);
        }

        int idAt(int n) {
            return toInt(seg.get(n), "id");
        }

        String auth() {
            return ex.getRequestHeaders().getFirst("Authorization");
        }

        boolean is(String methods, String pattern) {
            String[] parts = pattern.split("/");
            if (!Arrays.asList(methods.split("\\|")).contains(method) || parts.length != seg.size()) return false;
            for (int n = 0; n < parts.length; n++) if (!parts[n].equals("*") && !parts[n].equals(seg.get(n))) return false;
            return true;
        }

        String link(int offset) {
            StringBuilder sb = new StringBuilder(base).append(path).append("?offset=").append(offset);
            query.forEach((k, v) -> {
                if (!k.equals("offset") && !k.equals("device_token"))
                    sb.append('&').append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
            });
            return sb.toString();
        }
    }

    static int toInt(String s, String name) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw NewsStore.bad("00101001", name + " 不是整數：" + s);
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                out = route(r);
            }
            if (!(out instanceof byte[])) out = expand(GSON.toJsonTree(out), r.base);
        } catch (ApiError e) {
            status = e.status;
            out = NewsStore.obj("error", NewsStore.obj("code", e.code, "message", e.getMessage()));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = NewsStore.obj("error", NewsStore.obj("code", "00000500", "message", String.valueOf(e)));
        }
        try {
            byte[] body = out instanceof byte[] b ? b : GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static JsonElement expand(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(m -> o.add(m.getKey(), expand(m.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(expand(x, base)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/"))
            return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    private JsonObject page(Req r, List<? extends JsonElement> all, int limit, boolean withAd) {
        int offset = r.intParam("offset", 0);
        if (offset < 0 || limit <= 0) throw NewsStore.bad("00101001", "offset/limit 不正確");
        int end = (int) Math.min((long) offset + limit, all.size());
        JsonArray data = new JsonArray();
        for (int n = Math.min(offset, all.size()); n < end; n++) data.add(all.get(n));
        int adAt = store.data.has("list_ad_position") ? store.data.get("list_ad_position").getAsInt() : 0;
        if (withAd && adAt > 0 && data.size() > adAt) {
            JsonArray withSlot = new JsonArray();
            for (int n = 0; n < data.size(); n++) {
                if (n == adAt) withSlot.add(store.adItem());
                withSlot.add(data.get(n));
            }
            data = withSlot;
        }
        JsonObject meta = NewsStore.obj("total_count", all.size(), "next", end < all.size() ? r.link(end) : "",
                "previous", offset > 0 ? r.link(Math.max(0, offset - limit)) : "");
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta);
        return o;
    }

    private User me(Req r) {
        if (r.user == null) throw NewsStore.bad("00101001", "缺少 device_token");
        return r.user;
    }

    private User target(Req r, String id) {
        if (id.equals("0") || (r.auth() != null && r.auth().startsWith("Bearer "))) return me(r);
        User u = store.users.get(toInt(id, "user_id"));
        return u != null ? u : me(r);
    }

    private Object route(Req r) {
        NewsStore s = store;
        if (r.seg.isEmpty()) throw new ApiError(404, "00000404", "no such endpoint");
        if (r.method.equals("GET") && r.seg.get(0).equals("images")) return placeholder;
        if (!r.seg.get(0).equals("auth")) r.user = s.caller(r.auth(), r.query.get("device_token"));
        String dev = r.param("device_token");
        int size = s.pageSize;

        if (r.is("POST", "auth/signup")) return s.signup(dev, r.param("email"), r.param("password"));
        if (r.is("POST", "auth/login")) return s.login(dev, r.param("email"), r.param("password"));
        if (r.is("POST", "auth/social_login")) return s.socialLogin(dev, r.param("type"), r.param("social_token"));
        if (r.is("POST", "auth/refresh")) return s.refresh(dev, r.param("refresh_token"));
        if (r.is("DELETE|POST", "auth/logout")) return s.logout(r.auth(), dev, r.param("refresh_token"));
        if (r.is("GET", "auth/forget_password")) return s.forgetPassword(r.param("email"));

        if (r.is("GET", "users/device")) {
            if (dev == null || dev.isEmpty()) throw NewsStore.bad("00101001", "缺少 device_token");
            return NewsStore.obj("status", 1, "user_id", s.anon(dev).id);
        }
        if (r.is("GET", "users/*/profile")) {
            if (r.seg.get(1).equals("0")) return s.profile(me(r));
            User u = s.users.get(r.idAt(1));
            if (u == null) throw NewsStore.bad("00101011", "找不到此用戶");
            return s.profile(u);
        }
        if (r.is("PUT|PATCH|POST", "users/*/profile")) return s.setNickname(me(r), r.param("nickname"));
        if (r.is("PUT|PATCH|POST", "users/*/avatar")) return s.setAvatar(me(r), r.param("avatar"));
        if (r.is("PUT|PATCH|POST", "users/*/password")) return s.changePassword(me(r), r.param("old_password"), r.param("new_password"));
        if (r.is("GET", "users/*/favors")) return s.favorsOf(target(r, r.seg.get(1)));
        if (r.is("POST|PUT|PATCH", "users/*/favors")) return s.setFavors(target(r, r.seg.get(1)), r.param("favor_ids"));

        if (r.is("GET", "init")) return s.init();
        if (r.is("POST", "init")) {
            String token = r.param("setup[push_token]");
            if (token == null || token.isEmpty()) throw NewsStore.bad("00101001", "缺少 setup[push_token]");
            return NewsStore.status("推送已登記");
        }
        if (r.is("GET", "ads/bottom_sticky")) return s.adSize(r.param("section"));
        if (r.is("GET", "categories")) {
            List<JsonObject> cats = NewsStore.objects(s.data.getAsJsonArray("categories"));
            return page(r, cats, Math.max(cats.size(), 1), false);
        }
        if (r.is("GET", "favors")) return s.data.getAsJsonArray("favors");
        if (r.is("GET", "favors/background")) return s.data.getAsJsonObject("favor_background");

        if (r.is("GET", "posts")) return page(r, s.postList(r.intParam("filter_id", 0), r.user), size, true);
        if (r.is("GET", "posts/popularity")) return s.popularPosts();
        // search pages hold 20: SearchPage takes a shorter page as the last one
        if (r.is("GET", "posts/search")) return page(r, s.search(r.param("keyword"), r.user), 20, false);
        if (r.is("GET", "keywords/popularity")) return s.popularKeywords();
        if (r.is("GET", "keywords/suggestions")) return s.suggestions(r.param("keyword"));
        if (r.is("GET", "posts/*")) return s.detail(r.idAt(1), r.intParam("referer_cat", 0), r.user);
        if (r.is("GET", "posts/*/near_posts")) return s.nearPosts(r.idAt(1), r.intParam("filter_id", 0));
        if (r.is("GET", "posts/*/comments")) return page(r, s.comments(r.idAt(1)), r.intParam("limit", size), false);
        if (r.is("POST", "posts/*/comments")) return s.addComment(r.user, r.idAt(1), r.param("message"));
        // A shared link's path as the app passes it on (host/category/title-id): the post is the last number.
        if (r.method.equals("GET") && r.seg.size() > 2 && r.seg.get(0).equals("posts"))
            return s.detail(toInt(r.seg.get(r.seg.size() - 1).replaceAll(".*\\D", ""), "id"), 0, r.user);

        if (r.is("GET", "playlist")) return s.playlists(r.user);
        if (r.is("GET", "playlist/videos")) return page(r, s.videoList(r.intParam("playlist_id", 0), r.intParam("filter_id", 0), r.user), r.intParam("limit", size), false);
        if (r.is("GET", "playlist/videos/*")) return s.video(r.idAt(2), r.user);

        if (r.is("GET", "bookmarks/posts")) return page(r, s.bookmarks(r.user), r.intParam("limit", size), false);
        if (r.is("POST", "bookmarks/posts/*")) return s.bookmark(r.user, r.idAt(2), r.param("item_type"), true);
        if (r.is("DELETE", "bookmarks/posts/*")) return s.bookmark(r.user, r.idAt(2), r.param("item_type"), false);

        throw new ApiError(404, "00000404", "no such endpoint: " + r.method + " " + r.path);
    }
}
