/*
 * Stand-in for the app's own backend server (the endpoints of services.auth.AuthClient and
 * services.post.PostClient), which is not at hand. It keeps real state in memory (accounts, tokens,
 * posts and their uploaded files, likes, comments, follows) and answers with the JSON the app's
 * models parse. It runs on the JDK's HttpServer on 127.0.0.1 only.
 *
 * Traveller Trek rule: getTravellerTrekposts lists the posts of the account whose email the system
 * property "trek.email" names (default "trek@prisaria.test"), newest first, paged like getAllposts.
 *
 * Social sign-in rule: a sign-up without a password makes a Google or Facebook account, which a
 * "normal" login never opens; a login with another social_type opens any account by its email alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * In-memory HTTP stand-in for the app's server. Start it with {@link #start(int)}, which also
 * points the app at it through the "app.baseUrl" system property.
 */
public class StubServer {

    /**
     * Serves an in-memory imitation of the app's backend over HTTP. handle reads each request and
     * rejects paths not in ROUTES, or sent with the wrong method. It then gathers parameters from
     * the query string and from a url-encoded or multipart body, and calls dispatch while holding
     * the server's lock. dispatch answers signup and login without a token; every other route
     * first resolves the Accesstoken header through tokens to an Account. All state (accounts,
     * tokens, posts, comments, follows, uploaded files) sits in these maps and lists, and one
     * counter hands out ids and event order. Replies are Gson-built maps; a Fail becomes its
     * status with {"message": ...}, and stored files are served back by GET under files/.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    /** Path to the HTTP method it answers. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        for (String path : new String[]{"getAllposts", "getTravellerTrekposts", "getNotification",
                "getPostById", "getMyPost", "getPosts", "searchUsers"}) {
            ROUTES.put(path, "GET");
        }
        for (String path : new String[]{"signup", "login", "getProfile", "deleteMyPost", "deleteComment",
                "getMyFollowers", "updateFeed", "getIamFollowing", "followUnfollow", "postComment",
                "postLike", "getPostComments", "saveFeed", "updateProfile"}) {
            ROUTES.put(path, "POST");
        }
    }

    private static class Account {
        String id, name, userName, contact, email, password, image, bio = "", deviceToken;
    }

    private static class Post {
        String id, userId, title, location, createdOn;
        final List<String> files = new ArrayList<>();
        final List<Act> likes = new ArrayList<>();
    }

    /**
     * Something a user did at a time: a like (target = post id), a follow (target = followed user
     * id) or a comment (target = post id, with its own id and body).
     */
    private static class Act {
        String id, by, target, body;
        long seq, at;
    }

    /** A multipart part; uploaded files are kept as parts too. */
    private static class Part {
        String name, fileName, type;
        byte[] data;
    }

    /** An error reply: a status and {"message": ...}. */
    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private final Map<String, Account> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Act> comments = new LinkedHashMap<>();
    private final List<Act> follows = new ArrayList<>();
    private final Map<String, Part> files = new HashMap<>();
    /** Source of ids and of the order of events. */
    private long counter;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The picture every new account starts with: a 1x1 grey PNG.
        Part avatar = new Part();
        avatar.type = "image/png";
        avatar.data = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
        files.put("avatar.png", avatar);
    }

    /** Starts a server on the port (0 = any free one) and sets "app.baseUrl" to its URL. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            System.setProperty("app.baseUrl", stub.baseUrl);
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, ending with "/". */
    public String url() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening at " + stub.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                Part upload;
                synchronized (this) {
                    upload = found(files.get(path.substring("files/".length())), "File");
                }
                send(ex, 200, upload.type, upload.data);
                return;
            }
            String method = ROUTES.get(path);
            if (method == null) {
                throw new Fail(404, "Not found: /" + path);
            }
            if (!method.equals(ex.getRequestMethod())) {
                throw new Fail(405, "Use " + method + " for /" + path);
            }
            Map<String, String> params = new HashMap<>();
            List<Part> uploads = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, uploads);
            }
            String token = ex.getRequestHeaders().getFirst("Accesstoken");
            Object reply;
            synchronized (this) {
                reply = dispatch(path, token, params, uploads);
            }
            sendJson(ex, 200, reply);
        } catch (Fail f) {
            sendJson(ex, f.status, Collections.singletonMap("message", f.getMessage()));
        } catch (RuntimeException e) {
            sendJson(ex, 500, Collections.singletonMap("message", "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String path, String token, Map<String, String> p, List<Part> uploads) throws Fail {
        if (path.equals("signup")) {
            return signup(p);
        } else if (path.equals("login")) {
            return login(p);
        }
        // Tokens are never removed, so each login adds one more working token and earlier ones
        // stay valid until the server stops.
        Account me = users.get(token == null ? null : tokens.get(token));
        if (me == null) {
            throw new Fail(401, "Invalid or missing access token");
        }
        switch (path) {
            case "getAllposts":
                return page(new ArrayList<>(posts.values()), p, me);
            case "getTravellerTrekposts":
                return page(postsOf(byEmail(System.getProperty("trek.email", "trek@prisaria.test"))), p, me);
            case "getMyPost":
            case "getPosts":
                return page(postsOf(user(p, "user_id")), p, me);
            case "getPostById":
                return Collections.singletonList(postJson(post(p), me));
            case "saveFeed":
                return saveFeed(me, p, uploads);
            case "updateFeed": {
                Post post = own(post(p), me);
                post.title = need(p, "post_title");
                return postJson(post, me);
            }
            case "deleteMyPost": {
                Post post = own(post(p), me);
                posts.remove(post.id);
                comments.values().removeIf(c -> c.target.equals(post.id));
                return Collections.singletonMap("message", "Post deleted");
            }
            case "postLike":
                return postLike(post(p), me);
            case "postComment":
                return postComment(me, p);
            case "deleteComment": {
                comments.remove(ownComment(p, me).id);
                return Collections.singletonMap("message", "Comment deleted");
            }
            case "getPostComments": {
                String postId = post(p).id;
                return comments.values().stream().filter(c -> c.target.equals(postId))
                        .map(this::commentJson).collect(Collectors.toList());
            }
            case "followUnfollow":
                return followUnfollow(me, user(p, "following_id"));
            case "getMyFollowers":
            case "getIamFollowing": {
                String id = user(p, "user_id").id;
                boolean followers = path.equals("getMyFollowers");
                return follows.stream().filter(f -> (followers ? f.target : f.by).equals(id))
                        .map(f -> searchJson(users.get(followers ? f.by : f.target), me)).collect(Collectors.toList());
            }
            case "searchUsers": {
                String q = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                return users.values().stream().filter(a -> a != me && (a.name.toLowerCase(Locale.ROOT).contains(q)
                        || a.userName.toLowerCase(Locale.ROOT).contains(q)))
                        .map(a -> searchJson(a, me)).collect(Collectors.toList());
            }
            case "getProfile":
                return profileJson(user(p, "user_id"), me);
            case "updateProfile":
                return updateProfile(me, token, p, uploads);
            case "getNotification":
                return notifications(me);
            default:
                throw new Fail(404, "Not found: /" + path);
        }
    }

    private Object signup(Map<String, String> p) throws Fail {
        String email = need(p, "email").trim();
        String password = p.getOrDefault("password", "");
        if (byEmail(email) != null) {
            throw new Fail(409, "An account with this email already exists");
        }
        Account a = new Account();
        a.id = String.valueOf(++counter);
        a.name = p.getOrDefault("name", "").trim();
        a.userName = (a.name.isEmpty() ? "user" : a.name.split("\\s+")[0].toLowerCase(Locale.ROOT)) + a.id;
        a.contact = p.get("phone");
        a.email = email;
        a.password = password;
        a.deviceToken = p.get("device_id");
        a.image = baseUrl + "files/avatar.png";
        users.put(a.id, a);
        return userJson(a, null);
    }

    private Object login(Map<String, String> p) throws Fail {
        Account a = byEmail(need(p, "email").trim());
        boolean social = !p.getOrDefault("social_type", "normal").equals("normal");
        if (a == null || !social && (a.password.isEmpty() || !a.password.equals(p.get("password")))) {
            throw new Fail(401, "Invalid email or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        a.deviceToken = p.get("device_id");
        return userJson(a, token);
    }

    private Object saveFeed(Account me, Map<String, String> p, List<Part> uploads) {
        Post post = new Post();
        post.id = String.valueOf(++counter);
        post.userId = me.id;
        post.title = p.getOrDefault("post_title", "");
        post.location = p.getOrDefault("location", "");
        post.createdOn = p.getOrDefault("created_on", "");
        for (Part part : uploads) {
            if (part.name.equals("file[]")) {
                post.files.add(store(part));
            }
        }
        posts.put(post.id, post);
        return postJson(post, me);
    }

    private Object postLike(Post post, Account me) {
        if (!post.likes.removeIf(l -> l.by.equals(me.id))) {
            post.likes.add(act(me.id, post.id));
        }
        return postJson(post, me);
    }

    private Object postComment(Account me, Map<String, String> p) throws Fail {
        String body = need(p, "body");
        Act c = p.get("comment_id") != null ? ownComment(p, me) : act(me.id, post(p).id);
        c.body = body;
        // A new comment takes its seq as its id, so comment ids come from the same counter as
        // account and post ids; an edited comment keeps its id and stays at its place in the
        // LinkedHashMap.
        c.id = c.id != null ? c.id : String.valueOf(c.seq);
        comments.put(c.id, c);
        return commentJson(c);
    }

    /** Toggles the viewer's follow of the target; replies with the new state. */
    private Object followUnfollow(Account me, Account target) throws Fail {
        if (target == me) {
            throw new Fail(400, "You cannot follow yourself");
        }
        if (!follows.removeIf(f -> f.by.equals(me.id) && f.target.equals(target.id))) {
            follows.add(act(me.id, target.id));
            return obj("isFollowing", 1);
        }
        return obj("isFollowing", 0);
    }

    private Object updateProfile(Account me, String token, Map<String, String> p, List<Part> uploads) {
        me.name = p.getOrDefault("name", me.name).trim();
        me.bio = p.getOrDefault("bio", me.bio);
        me.contact = p.getOrDefault("phone", me.contact);
        for (Part part : uploads) {
            if (part.name.equals("image")) {
                me.image = store(part);
            }
        }
        return userJson(me, token);
    }

    /** Likes, comments and follows that other users made on the viewer's posts and account, newest first. */
    private Object notifications(Account me) {
        // Keys are the counter values from act(), which never repeat, so no notification
        // overwrites another; the reversed order puts the latest event first.
        TreeMap<Long, Object> notes = new TreeMap<>(Collections.reverseOrder());
        for (Post post : posts.values()) {
            for (Act like : post.likes) {
                if (post.userId.equals(me.id) && !like.by.equals(me.id)) {
                    Account s = users.get(like.by);
                    notes.put(like.seq, note(s, s.name + " liked your post", like.at, "post", post.id));
                }
            }
        }
        for (Act c : comments.values()) {
            if (!c.by.equals(me.id) && posts.get(c.target).userId.equals(me.id)) {
                Account s = users.get(c.by);
                notes.put(c.seq, note(s, s.name + " commented: " + c.body, c.at, "post", c.target));
            }
        }
        for (Act f : follows) {
            if (f.target.equals(me.id)) {
                Account s = users.get(f.by);
                notes.put(f.seq, note(s, s.name + " started following you", f.at, "user", s.id));
            }
        }
        return new ArrayList<>(notes.values());
    }

    private Act act(String by, String target) {
        Act a = new Act();
        a.by = by;
        a.target = target;
        a.seq = ++counter;
        a.at = System.currentTimeMillis();
        return a;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    private String store(Part part) {
        String original = part.fileName.isEmpty() ? "upload" : part.fileName;
        String name = "f" + (++counter) + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        if (part.type == null || part.type.contains("*")) {
            String guess = URLConnection.guessContentTypeFromName(original);
            part.type = guess != null ? guess : "application/octet-stream";
        }
        files.put(name, part);
        return baseUrl + "files/" + name;
    }

    // Look-ups

    private Account byEmail(String email) {
        return users.values().stream().filter(a -> a.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static <T> T found(T value, String what) throws Fail {
        if (value == null) {
            throw new Fail(404, what + " not found");
        }
        return value;
    }

    private Account user(Map<String, String> p, String key) throws Fail {
        return found(users.get(need(p, key)), "User");
    }

    private Post post(Map<String, String> p) throws Fail {
        return found(posts.get(need(p, "post_id")), "Post");
    }

    private static Post own(Post post, Account me) throws Fail {
        if (!post.userId.equals(me.id)) {
            throw new Fail(403, "You can only change your own posts");
        }
        return post;
    }

    private Act ownComment(Map<String, String> p, Account me) throws Fail {
        Act c = found(comments.get(need(p, "comment_id")), "Comment");
        if (!c.by.equals(me.id)) {
            throw new Fail(403, "You can only change your own comments");
        }
        return c;
    }

    private List<Post> postsOf(Account a) {
        return posts.values().stream().filter(post -> a != null && post.userId.equals(a.id)).collect(Collectors.toList());
    }

    /** One 1-based page of the posts, newest first. */
    private List<Object> page(List<Post> oldestFirst, Map<String, String> p, Account me) throws Fail {
        // For example, page=2 and limit=10 over 15 posts give indexes 10 to 14 of the reversed
        // list, the five oldest posts; page=3 gives an empty list. Values below 1 are raised to 1.
        int page = Math.max(1, number(p, "page", 1));
        int limit = Math.max(1, number(p, "limit", 10));
        List<Post> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            out.add(postJson(list.get(i), me));
        }
        return out;
    }

    private boolean isFollowing(Account a, Account b) {
        return follows.stream().anyMatch(f -> f.by.equals(a.id) && f.target.equals(b.id));
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, key + " is required");
        }
        return value;
    }

    private static int number(Map<String, String> p, String key, int fallback) throws Fail {
        try {
            return p.get(key) == null ? fallback : Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " must be a number");
        }
    }

    // JSON shapes (the app's model field names)

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Object userJson(Account a, String token) {
        return obj("userId", a.id, "name", a.name, "userName", a.userName, "contact", a.contact,
                "email", a.email, "profileImage", a.image, "bio", a.bio, "enabled", true, "findable", true,
                "socialLogin", a.password.isEmpty(), "token", token, "deviceToken", a.deviceToken);
    }

    private Object postJson(Post post, Account viewer) {
        Account author = users.get(post.userId);
        List<Object> attachments = post.files.stream().map(file -> Collections.singletonMap("file", file))
                .collect(Collectors.toList());
        long commentCount = comments.values().stream().filter(c -> c.target.equals(post.id)).count();
        boolean liked = post.likes.stream().anyMatch(l -> l.by.equals(viewer.id));
        return obj("postId", post.id, "userId", post.userId, "userName", author.name, "userImage", author.image,
                "postTitle", post.title, "mylocation", post.location, "type", "Travel", "createdOn", post.createdOn,
                "commnentCount", commentCount, "likeCount", String.valueOf(post.likes.size()),
                "isLiked", liked ? 1 : 0, "attachments", attachments);
    }

    private Object commentJson(Act c) {
        Account author = users.get(c.by);
        return obj("commentId", c.id, "postId", c.target, "userId", c.by, "userName", author.name,
                "userImage", author.image, "commentBody", c.body);
    }

    private Object searchJson(Account a, Account viewer) {
        return obj("userId", a.id, "name", a.name, "bio", a.bio, "image", a.image,
                "isFollowing", isFollowing(viewer, a) ? 1 : 0);
    }

    private Object profileJson(Account a, Account viewer) {
        long followers = follows.stream().filter(f -> f.target.equals(a.id)).count();
        long following = follows.stream().filter(f -> f.by.equals(a.id)).count();
        return obj("userId", a.id, "name", a.name, "bio", a.bio, "image", a.image, "followerCount", followers,
                "followingCount", following, "postCount", postsOf(a).size(),
                "isFollowing", isFollowing(viewer, a) ? 1 : 0);
    }

    private static Object note(Account sender, String body, long at, String resourceType, String resourceId) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(at));
        return obj("senderId", sender.id, "senderName", sender.name, "senderImage", sender.image, "body", body,
                "time", time, "resourceId", resourceId, "resourceType", resourceType);
    }

    // HTTP plumbing

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a query string or an application/x-www-form-urlencoded body into params. */
    private static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String boundary(String contentType) throws Fail {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                return piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        throw new Fail(400, "Multipart body without a boundary");
    }

    /** Splits a multipart/form-data body: parts with a file name go to uploads, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> uploads)
            throws Fail {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            // A delimiter followed by "--" is the closing one, so the body ends normally. A body
            // that ends right after a delimiter also ends here.
            if (pos + 1 >= body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
                return;
            }
            int headStop = indexOf(body, headEnd, pos);
            int end = headStop < 0 ? -1 : indexOf(body, next, headStop + 4);
            if (end < 0) {
                break;
            }
            Part part = new Part();
            // The header block starts after the "\r\n" that follows the delimiter, hence the
            // offset of 2.
            for (String line : new String(body, pos + 2, headStop - pos - 2, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher name = NAME.matcher(line.substring(line.indexOf(':') + 1).trim());
                    Matcher fileName = FILE_NAME.matcher(line);
                    part.name = name.find() ? name.group(1) : "";
                    part.fileName = fileName.find() ? fileName.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headStop + 4, end);
            if (part.name == null) {
                throw new Fail(400, "Multipart part without a name");
            } else if (part.fileName == null) {
                params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else {
                uploads.add(part);
            }
            // Skips the "\r\n" before the next delimiter, so the next pass starts exactly on "--"
            // plus the boundary.
            pos = end + 2;
        }
        throw new Fail(400, "Malformed multipart body");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
