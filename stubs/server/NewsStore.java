// Stand-in for the app's news REST server (not the real one): the in-memory state (content from
// news-data.json, users, tokens, bookmarks, comments) and the JSON shapes the app's models read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Loads a JSON data file once at construction into in-memory maps of posts, videos and category
 * names, with posts and videos ordered newest first. The same object keeps all mutable state:
 * users, sessions indexed by both access and refresh token, device-to-user links, view counts,
 * keyword hit counts, bookmarks and comments. A request first resolves its user with caller(),
 * which takes a Bearer access token or else falls back to the device's linked account or its
 * anonymous user. That user is then passed to the content, bookmark, profile and comment methods,
 * which build their JSON replies with the obj helpers. Rejections are thrown as ApiError, which
 * carries an HTTP status and an error code; a refresh keeps the refresh token and swaps only the
 * access token.
 */
final class NewsStore {
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class User {
        final int id;
        final boolean account;
        String email, password, nickname, avatar;
        final List<Integer> favors = new ArrayList<>();
        final LinkedHashMap<Integer, String> bookmarks = new LinkedHashMap<>();

        User(int id, boolean account, String nickname) {
            this.id = id;
            this.account = account;
            this.nickname = nickname;
        }
    }

    record Session(User user, String access, String refresh, long expires) {}

    record Comment(User by, String message, String createdAt, long seq) {}

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject data;
    final int pageSize, videoCategory;
    final Map<Integer, JsonObject> posts = new LinkedHashMap<>(), videos = new LinkedHashMap<>();
    final Map<Integer, String> names = new HashMap<>();
    final Map<Integer, JsonObject> videoPlaylist = new HashMap<>();
    final Set<Integer> unavailable = new HashSet<>();
    final Map<Integer, Integer> views = new HashMap<>();
    final Map<String, Integer> keywordHits = new LinkedHashMap<>();
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, User> byEmail = new HashMap<>(), bySocial = new HashMap<>();
    final Map<String, User> deviceAnon = new HashMap<>(), deviceAccount = new HashMap<>();
    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<Integer, List<Comment>> comments = new HashMap<>();
    int nextUserId = 1000;
    long seq;

    NewsStore(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        pageSize = data.has("page_size") ? data.get("page_size").getAsInt() : 10;
        videoCategory = data.get("video_category_id").getAsInt();
        for (String k : List.of("favors", "tags", "categories"))
            objects(data.getAsJsonArray(k)).forEach(c -> names.put(id(c), str(c, "name")));
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> str(o, "published_time") + str(o, "upload_date"))
                .thenComparing(o -> id(o)).reversed();
        objects(data.getAsJsonArray("posts")).stream().sorted(newest).forEach(p -> posts.put(id(p), p));
        List<JsonObject> vs = new ArrayList<>();
        for (JsonObject pl : objects(data.getAsJsonArray("playlists")))
            for (JsonObject v : objects(pl.getAsJsonArray("videos"))) {
                vs.add(v);
                videoPlaylist.put(id(v), pl);
            }
        vs.stream().sorted(newest).forEach(v -> videos.put(id(v), v));
        posts.forEach((id, p) -> views.put(id, p.has("views") ? p.get("views").getAsInt() : 0));
        data.getAsJsonArray("unavailable_post_ids").forEach(e -> unavailable.add(e.getAsInt()));
        JsonArray kw = data.getAsJsonArray("popular_keywords");
        for (int i = 0; i < kw.size(); i++) keywordHits.put(kw.get(i).getAsString(), kw.size() - i);
        if (data.has("accounts"))
            for (JsonObject a : objects(data.getAsJsonArray("accounts")))
                newAccount(str(a, "email"), str(a, "password"), str(a, "nickname"));
        if (data.has("comments"))
            for (JsonObject c : objects(data.getAsJsonArray("comments")))
                comments.computeIfAbsent(c.get("post_id").getAsInt(), k -> new ArrayList<>())
                        .add(new Comment(new User(1, false, str(c, "nickname")), str(c, "message"), str(c, "created_at"), seq++));
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject obj(Object... kv) {
        return obj(new JsonObject(), kv);
    }

    static JsonObject obj(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], NewsServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    static String low(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    static ApiError bad(String code, String message) {
        return new ApiError(400, code, message);
    }

    static JsonObject status(String info) {
        return obj("status", true, "info", info);
    }

    User newUser(boolean account, String nickname) {
        User u = new User(++nextUserId, account, nickname);
        users.put(u.id, u);
        return u;
    }

    User newAccount(String email, String password, String nickname) {
        User u = newUser(true, nickname);
        u.email = email;
        u.password = password;
        byEmail.put(low(email), u);
        return u;
    }

    User anon(String device) {
        return deviceAnon.computeIfAbsent(device, k -> newUser(false, "訪客"));
    }

    User caller(String auth, String device) {
        if (auth != null && auth.startsWith("Bearer ") && !auth.substring(7).isBlank()) {
            Session s = byAccess.get(auth.substring(7).trim());
            if (s == null) throw bad("00101009", "登入憑證無效，請重新登入");
            if (s.expires <= now()) throw bad("00101008", "登入憑證已過期");
            return s.user;
        }
        if (device == null || device.isEmpty()) return null;
        User linked = deviceAccount.get(device);
        return linked != null ? linked : anon(device);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonObject issue(User u, String device) {
        return issue(u, device, "rt-" + UUID.randomUUID());
    }

    /** A new access token for the given refresh token, which stays valid across refreshes. */
    JsonObject issue(User u, String device, String refresh) {
        long ttl = Long.parseLong(System.getProperty("newsserver.token_ttl", "3600"));
        Session s = new Session(u, "at-" + UUID.randomUUID(), refresh, now() + ttl);
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        if (device != null && !device.isEmpty()) deviceAccount.put(device, u);
        return obj("access_token", s.access, "refresh_token", s.refresh, "expires_in", s.expires);
    }

    JsonObject signup(String device, String email, String password) {
        if (email == null || !email.contains("@")) throw bad("00101001", "電郵地址格式不正確");
        if (password == null || password.isEmpty()) throw bad("00101001", "請輸入密碼");
        if (byEmail.containsKey(low(email))) throw bad("00101002", "此電郵地址已被註冊");
        return issue(newAccount(email, password, email.substring(0, email.indexOf('@'))), device);
    }

    JsonObject login(String device, String email, String password) {
        User u = byEmail.get(low(email));
        if (u == null || !Objects.equals(u.password, password)) throw bad("00101003", "電郵地址或密碼不正確");
        return issue(u, device);
    }

    JsonObject socialLogin(String device, String type, String token) {
        if (!"facebook".equals(type) && !"google".equals(type)) throw bad("00101001", "不支援的登入方式");
        if (token == null || token.isEmpty()) throw bad("00101001", "缺少 social_token");
        User u = bySocial.computeIfAbsent(type + ":" + token,
                k -> newUser(true, ("facebook".equals(type) ? "Facebook" : "Google") + " 用戶"));
        return issue(u, device);
    }

    JsonObject refresh(String device, String refreshToken) {
        Session s = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (s == null) throw bad("00101007", "refresh_token 無效");
        byAccess.remove(s.access);
        return issue(s.user, device, refreshToken);
    }

    JsonObject logout(String auth, String device, String refreshToken) {
        Session s = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (s != null) byAccess.remove(s.access);
        if (auth != null && auth.startsWith("Bearer ")) {
            Session a = byAccess.remove(auth.substring(7).trim());
            if (a != null) byRefresh.remove(a.refresh);
        }
        if (device != null) deviceAccount.remove(device);
        return status("已登出");
    }

    JsonObject forgetPassword(String email) {
        User u = byEmail.get(low(email));
        if (u == null) throw bad("00101004", "找不到此電郵地址的帳戶");
        return status("重設密碼的電郵已寄出至 " + u.email);
    }

    static User needAccount(User u) {
        if (u == null || !u.account) throw bad("00101006", "請先登入");
        return u;
    }

    JsonObject changePassword(User u, String oldPassword, String newPassword) {
        needAccount(u);
        if (u.password == null || !u.password.equals(oldPassword)) throw bad("00101005", "舊密碼不正確");
        if (newPassword == null || newPassword.isEmpty()) throw bad("00101001", "請輸入新密碼");
        u.password = newPassword;
        return status("密碼已更新");
    }

    JsonObject profile(User u) {
        return obj("user_id", String.valueOf(u.id), "nmg_id", u.account ? String.format("NMG%06d", u.id) : null,
                "nickname", u.nickname, "avatar", avatar(u));
    }

    String avatar(User u) {
        return u.avatar != null ? u.avatar : str(data, "avatar_default");
    }

    JsonObject setNickname(User u, String nickname) {
        needAccount(u);
        if (nickname == null || nickname.isBlank()) throw bad("00101001", "請輸入暱稱");
        u.nickname = nickname.trim();
        return status("暱稱已更新");
    }

    JsonObject setAvatar(User u, String avatar) {
        needAccount(u);
        int comma = avatar == null ? -1 : avatar.indexOf(";base64,");
        try {
            if (!avatar.startsWith("data:image/") || comma < 0) throw new IllegalArgumentException();
            Base64.getMimeDecoder().decode(avatar.substring(comma + 8));
        } catch (RuntimeException e) {
            throw bad("00101001", "頭像格式不正確，需要 data:image/<ext>;base64,...");
        }
        u.avatar = avatar;
        return status("頭像已更新");
    }

    List<JsonObject> favorsOf(User u) {
        return u.favors.stream().filter(names::containsKey).map(this::cat).toList();
    }

    JsonObject setFavors(User u, String ids) {
        List<Integer> list = new ArrayList<>();
        for (String s : (ids == null ? "" : ids).split(","))
            if (!s.isBlank()) list.add(NewsServer.toInt(s.trim(), "favor_ids"));
        u.favors.clear();
        u.favors.addAll(list);
        return status("已儲存");
    }

    JsonObject cat(int id) {
        return obj("id", id, "name", names.getOrDefault(id, ""));
    }

    JsonArray cats(JsonObject o, String key) {
        JsonArray a = new JsonArray();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> a.add(cat(e.getAsInt())));
        return a;
    }

    static boolean has(JsonObject o, String key, int id) {
        return o.has(key) && o.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(id));
    }

    String site(String kind, int id) {
        return str(data, "site_url") + "/" + kind + "/" + id;
    }

    static int flag(User u, int id) {
        return u != null && u.bookmarks.containsKey(id) ? 1 : 0;
    }

    JsonObject newsItem(JsonObject p, User u) {
        int id = id(p);
        JsonObject o = obj("type", "post", "id", id, "post_id", id, "title", str(p, "title"), "website", str(p, "website"),
                "author", str(p, "author"), "cover", str(p, "cover"), "published_time", str(p, "published_time"),
                "category", cats(p, "category"), "tags", cats(p, "tags"), "bookmark", flag(u, id), "thumbnail", str(p, "thumbnail"),
                "targets", targets(p), "width", p.get("width"), "height", p.get("height"), "universal_url", site("article", id),
                "share_title", str(p, "title") + " | NewsApp");
        if (p.has("aol_video")) o.add("aol_video", p.get("aol_video").deepCopy());
        return o;
    }

    JsonArray targets(JsonObject p) {
        JsonArray a = new JsonArray();
        cats(p, "category").forEach(c -> a.add(obj("key", "category", "value", c.getAsJsonObject().get("id").getAsString())));
        return a;
    }

    JsonObject videoItem(JsonObject v, User u) {
        int id = id(v);
        JsonObject pl = videoPlaylist.get(id);
        String date = str(v, "upload_date");
        return obj("type", "video", "item_type", "video", "id", id, "post_id", id, "title", str(v, "title"),
                "video_code", str(v, "video_code"), "thumbnail", str(v, "thumbnail"), "cover", str(v, "thumbnail"),
                "universal_url", site("video", id), "upload_date", date, "published_time", date,
                "playlist_id", pl.get("id"), "playlist_name", str(pl, "name"), "category", cats(v, "category"),
                "tags", cats(v, "tags"), "member_exclusive", 0, "share_title", str(v, "title") + " | NewsApp",
                "width", v.get("width"), "height", v.get("height"), "targets", targets(v), "bookmark", flag(u, id),
                "length", v.get("length"), "totalViews", v.get("totalViews").getAsInt() + views.getOrDefault(id, 0));
    }

    JsonObject mixture(int id, User u) {
        if (videos.containsKey(id)) return videoItem(videos.get(id), u);
        JsonObject o = newsItem(posts.get(id), u);
        o.addProperty("item_type", "post");
        return o;
    }

    JsonObject adItem() {
        JsonObject size = data.getAsJsonObject("ads").getAsJsonObject("list");
        return obj("type", "ad", "item_type", "ad", "id", 0, "post_id", 0, "title", "", "website", "", "author", "",
                "cover", "", "published_time", "", "category", List.of(), "tags", List.of(), "bookmark", 0, "thumbnail", "",
                "targets", List.of(), "width", size.get("width"), "height", size.get("height"), "universal_url", "");
    }

    void mustExist(int id) {
        if (unavailable.contains(id)) throw bad("00505003", "此文章已下架");
        if (!posts.containsKey(id) && !videos.containsKey(id)) throw new ApiError(404, "00505004", "找不到此內容");
    }

    List<JsonObject> postsIn(int filter) {
        if (filter == 0) return new ArrayList<>(posts.values());
        if (filter == videoCategory) return new ArrayList<>(videos.values());
        return new ArrayList<>(posts.values().stream().filter(p -> has(p, "category", filter) || has(p, "tags", filter)).toList());
    }

    List<JsonObject> postList(int filter, User u) {
        return postsIn(filter).stream().map(p -> p.has("video_code") ? videoItem(p, u) : newsItem(p, u)).toList();
    }

    JsonObject detail(int id, int refererCat, User u) {
        // The detail of a withdrawn post answers 200 with the error in the body: the app reads it from there.
        if (unavailable.contains(id)) return obj("error", obj("code", "00505003", "message", "此文章已下架"));
        mustExist(id);
        views.merge(id, 1, Integer::sum);
        if (videos.containsKey(id)) {
            JsonObject o = videoItem(videos.get(id), u);
            o.add("content", new JsonArray());
            return o;
        }
        JsonObject p = posts.get(id);
        JsonObject o = newsItem(p, u);
        o.remove("type");
        o.remove("thumbnail");
        o.remove("targets");
        JsonArray content = new JsonArray();
        objects(p.getAsJsonArray("content")).forEach(c -> content.add(c.has("targets") ? c : obj(c.deepCopy(), "targets", List.of())));
        obj(o, "item_type", "post", "post_name", "post-" + id, "author", obj("name", str(p, "author"), "website", str(p, "website")),
                "wp_cats", cats(p, "category"), "content", content, "css", obj("content", str(data, "article_css")),
                "summary", str(p, "summary"), "url", site("article", id), "member_exclusive", 0);
        JsonArray rec = new JsonArray();
        int first = p.getAsJsonArray("category").get(0).getAsInt();
        List<JsonObject> pool = postsIn(first);
        pool.addAll(postsIn(0));
        new LinkedHashSet<>(pool).stream().filter(x -> x != p).limit(4).forEach(x -> rec.add(newsItem(x, u)));
        o.add("recommendation", rec);
        List<JsonObject> list = refererCat > 0 && has(p, "category", refererCat) ? postsIn(refererCat) : postsIn(0);
        int i = list.indexOf(p);
        if (i + 1 < list.size()) o.add("next_post", obj("id", id(list.get(i + 1))));
        o.add("related_articles_ad", data.get("related_articles_ad").deepCopy());
        return o;
    }

    JsonArray nearPosts(int id, int filter) {
        mustExist(id);
        boolean video = videos.containsKey(id);
        List<JsonObject> list = filter != 0 ? postsIn(filter) : new ArrayList<>((video ? videos : posts).values());
        JsonObject self = video ? videos.get(id) : posts.get(id);
        if (!list.contains(self)) list = new ArrayList<>((video ? videos : posts).values());
        int i = list.indexOf(self);
        JsonArray a = new JsonArray();
        if (i > 0) a.add(id(list.get(i - 1)));
        a.add(id);
        if (i + 1 < list.size()) a.add(id(list.get(i + 1)));
        return a;
    }

    List<JsonObject> popularPosts() {
        return posts.values().stream().sorted(Comparator.comparing((JsonObject p) -> views.get(id(p))).reversed()).limit(10)
                .map(p -> obj("id", id(p), "title", str(p, "title"), "published_time", str(p, "published_time"))).toList();
    }

    List<JsonObject> popularKeywords() {
        return keywordHits.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                .map(e -> obj("name", e.getKey())).toList();
    }

    List<JsonObject> suggestions(String keyword) {
        String k = low(keyword);
        List<String> pool = new ArrayList<>(keywordHits.keySet());
        pool.addAll(names.values());
        all().forEach(o -> pool.add(str(o, "title")));
        return pool.stream().filter(s -> !k.isEmpty() && low(s).contains(k)).distinct().limit(10).map(s -> obj("name", s)).toList();
    }

    List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>(posts.values());
        all.addAll(videos.values());
        all.sort(Comparator.comparing((JsonObject o) -> str(o, "published_time") + str(o, "upload_date")).reversed());
        return all;
    }

    List<JsonObject> search(String keyword, User u) {
        String k = low(keyword);
        List<JsonObject> out = new ArrayList<>();
        if (k.isEmpty()) return out;
        keywordHits.merge(keyword.trim(), 1, Integer::sum);
        for (JsonObject o : all()) {
            StringBuilder text = new StringBuilder(str(o, "title") + "\n" + str(o, "summary"));
            for (String key : List.of("category", "tags")) cats(o, key).forEach(c -> text.append('\n').append(str(c.getAsJsonObject(), "name")));
            if (o.has("content"))
                for (JsonObject c : objects(o.getAsJsonArray("content")))
                    if (c.has("properties")) text.append('\n').append(str(c.getAsJsonObject("properties"), "content"));
            if (low(text.toString()).contains(k)) out.add(mixture(id(o), u));
        }
        return out;
    }

    JsonObject playlists(User u) {
        JsonArray lists = new JsonArray();
        for (JsonObject pl : objects(data.getAsJsonArray("playlists"))) {
            // An unlisted playlist's videos show only in the video category's list.
            if (pl.has("listed") && !pl.get("listed").getAsBoolean()) continue;
            JsonArray vs = new JsonArray();
            for (JsonObject v : objects(pl.getAsJsonArray("videos"))) vs.add(videoItem(v, u));
            lists.add(obj("id", pl.get("id"), "name", str(pl, "name"), "playlist_code", str(pl, "playlist_code"), "videos", vs));
        }
        JsonObject featured = videos.get(data.get("featured_video_id").getAsInt());
        return obj("featured_video", featured == null ? null : videoItem(featured, u), "playlist", lists);
    }

    List<JsonObject> videoList(int playlistId, int filter, User u) {
        return videos.values().stream().filter(v -> playlistId > 0 ? id(videoPlaylist.get(id(v))) == playlistId
                : filter == 0 || filter == videoCategory || has(v, "category", filter) || has(v, "tags", filter))
                .map(v -> videoItem(v, u)).toList();
    }

    JsonObject video(int id, User u) {
        JsonObject v = videos.get(id);
        if (v == null) throw new ApiError(404, "00505004", "找不到此影片");
        return videoItem(v, u);
    }

    JsonObject bookmark(User u, int id, String itemType, boolean add) {
        if (u == null) throw bad("00101001", "缺少 device_token");
        if (add) {
            mustExist(id);
            u.bookmarks.remove(id);
            u.bookmarks.put(id, itemType != null ? itemType : videos.containsKey(id) ? "video" : "post");
            return status("已加入收藏");
        }
        u.bookmarks.remove(id);
        return status("已移除收藏");
    }

    List<JsonObject> bookmarks(User u) {
        List<JsonObject> out = new ArrayList<>();
        if (u != null) u.bookmarks.keySet().forEach(id -> out.add(0, mixture(id, u)));
        return out;
    }

    List<JsonObject> comments(int id) {
        mustExist(id);
        List<Comment> list = new ArrayList<>(comments.getOrDefault(id, List.of()));
        list.sort(Comparator.comparing(Comment::createdAt).thenComparing(Comment::seq).reversed());
        return list.stream().map(c -> obj("message", c.message, "created_at", c.createdAt, "post_by",
                obj("userId", c.by.id, "nickname", c.by.nickname, "profile_picture", avatar(c.by)))).toList();
    }

    JsonObject addComment(User u, int id, String message) {
        needAccount(u);
        mustExist(id);
        if (message == null || message.isBlank()) throw bad("00101001", "留言不可為空");
        comments.computeIfAbsent(id, k -> new ArrayList<>())
                .add(new Comment(u, message.trim(), LocalDateTime.now().format(TIME), seq++));
        return status("留言已發佈");
    }

    JsonObject init() {
        JsonObject o = data.getAsJsonObject("init").deepCopy();
        String min = System.getProperty("newsserver.min_version"), rec = System.getProperty("newsserver.recommended_version");
        if (min != null) android(o, "force_upgrade").addProperty("min_version", min);
        if (rec != null) android(o, "recommended_version").addProperty("version", rec);
        return o;
    }

    static JsonObject android(JsonObject init, String key) {
        if (!init.has(key)) init.add(key, new JsonObject());
        JsonObject o = init.getAsJsonObject(key);
        if (!o.has("android")) o.add("android", new JsonObject());
        return o.getAsJsonObject("android");
    }

    JsonObject adSize(String section) {
        JsonObject ads = data.getAsJsonObject("ads");
        if (section == null || !ads.has(section)) throw bad("00101001", "未知的 section：" + section);
        return ads.getAsJsonObject(section).deepCopy();
    }
}
