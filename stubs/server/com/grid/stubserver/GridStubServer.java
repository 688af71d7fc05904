/*
 * Stand-in for the grid fire-safety backend that the app's GridService
 * (com.grid.client.api.service.GridService) talks to, and for the two Aliyun OSS pieces the app
 * reaches: the STS credential URL (OssConfig.STS_SERVER_URL, a GET carrying ?token=) and the
 * path-style object store (PUT /<bucket>/<key>, GET of stored objects and seeded files). The SMS
 * gateway behind passport/getIdentifyingCode is a plain stand-in: the code it "sends" is printed
 * and kept (lastSmsCode). The real backend can't be had, so this small server keeps state seeded
 * from stubs/server/seed.json (or the file named by -Dgrid.stub.seed) and changes it on every add,
 * edit, delete, check and task completion. Answers use the envelope {"errno","errmsg","data"}; a
 * token this server did not issue answers errno 2009, one whose user has since logged in on another
 * device (loginElsewhere) errno 3003. JDK com.sun.net.httpserver + Gson only.
 * Run: java -cp <classes>:<gson.jar> com.grid.stubserver.GridStubServer [port] (0 = free port);
 * it prints the base URL to pass to the app as -Dgrid.base.url.
 */
package com.grid.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GridStubServer {
    static final String API = "/api/v1/";
    static final String TIME = "yyyy-MM-dd HH:mm:ss", DATE = "yyyy-MM-dd";
    static final long DAY = 24L * 3600 * 1000;
    static final Pattern DATE_TOKEN = Pattern.compile("@(now|date)(?:([+-]\\d+)d)?");
    static final Gson GSON = new Gson();
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "passport/auth", "passport/getIdentifyingCode", "passport/appValidateCode", "passport/updatePassword"));
    static final String[] ROLE_NAMES = {"", "总队", "支队", "大队", "大网格员", "中网格员", "小网格员", "", "", "民警"};
    /** Names of the grid_type codes, as the trail map's filter labels them (0: above the street grids). */
    static final String[] GRID_TYPES = {"", "街道（乡镇）", "社区（村组）", "小网格"};
    /** Last SMS code "sent" to each phone number, for tests. */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();

    interface Api {
        Object call(Req r) throws Exception;
    }

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** One API request: its form fields, uploaded files and the user its token belongs to. */
    static class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        JsonObject user;
        /** Keys an answer puts beside errno and data (appScanCode's type). */
        final JsonObject top = new JsonObject();

        Req(Map<String, String> p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String req(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new ApiError(1, "缺少参数" + k);
            return v;
        }

        int num(String k, int def) {
            try {
                return (int) Double.parseDouble(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return s(user, "id");
        }
    }

    private HttpServer http;
    private final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsIds = new HashMap<>();
    private final Set<String> verifiedTels = new HashSet<>();
    /** Tokens whose user has since logged in on another device: they answer errno 3003. */
    private final Set<String> elsewhere = new HashSet<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 10000;

    GridStubServer() {
        load();
        routes();
    }

    public static GridStubServer start(int port) {
        try {
            GridStubServer s = new GridStubServer();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "grid-stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        GridStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    /** Base URL to give the app as grid.base.url, e.g. http://127.0.0.1:PORT/api/v1/ */
    public String baseUrl() {
        return root() + API.substring(1);
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last "sent" by SMS to this phone number, or null. */
    public static String lastSmsCode(String tel) {
        return SMS.get(tel);
    }

    /** Puts every record back to the seed; issued tokens stay valid. */
    public synchronized void reset() {
        load();
        elsewhere.clear();
    }

    /** The user logs in on another device: every token issued to them so far answers errno 3003. */
    public synchronized void loginElsewhere(String loginName) {
        for (Map.Entry<String, String> e : tokens.entrySet())
            if (loginName.equals(s(find("users", e.getValue()), "login_name"))) elsewhere.add(e.getKey());
    }

    String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        String path = System.getProperty("grid.stub.seed", "stubs/server/seed.json");
        JsonObject seed;
        try {
            seed = dates(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)),
                    clock()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed " + Paths.get(path).toAbsolutePath(), e);
        }
        db.clear();
        objects.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject());
            db.put(e.getKey(), rows);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet())
            objects.put(e.getKey(), bytes(e.getValue().getAsString()));
    }

    /** Replaces "@now+Nd" / "@date-Nd" strings with a date-time / date N days from base. */
    static JsonElement dates(JsonElement e, long base) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(dates(x, base));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), dates(x.getValue(), base));
            return o;
        }
        Matcher m = DATE_TOKEN.matcher(e.isJsonPrimitive() ? e.getAsString() : "");
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && m.matches()) {
            long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
            return new JsonPrimitive(fmt(m.group(1).equals("now") ? TIME : DATE, base + days * DAY));
        }
        return e;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                if (method.equals("PUT")) putObject(ex, path, body);
                else if (method.equals("GET") && query.containsKey("token")) sts(ex, query.get("token"));
                else if (method.equals("POST") && path.startsWith(API)) api(ex, path.substring(API.length()), body);
                else if (method.equals("GET") || method.equals("HEAD")) getObject(ex, path, method.equals("HEAD"));
                else send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (Exception e) {
            System.err.println("[grid-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed:");
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, byte[] body) throws Exception {
        Api a = apis.get(name);
        if (a == null) {
            send(ex, 404, "text/plain", bytes("no such path: " + name));
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) multipart(body, type, p, files);
        else p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Req r = new Req(p, files);
        JsonObject out = new JsonObject();
        try {
            if (!OPEN.contains(name)) {
                String token = p.containsKey("token") ? p.get("token") : p.get("access_token");
                if (elsewhere.contains(token)) throw new ApiError(3003, "您的账号已在其他设备登录");
                r.user = token == null ? null : find("users", tokens.get(token));
                if (r.user == null) throw new ApiError(2009, "登录超时，请重新登录");
            }
            Object data = a.call(r);
            out.addProperty("errno", 0);
            out.addProperty("errmsg", "");
            out.add("data", tree(data));
            for (Map.Entry<String, JsonElement> e : r.top.entrySet()) out.add(e.getKey(), e.getValue());
        } catch (ApiError e) {
            out.addProperty("errno", e.errno);
            out.addProperty("errmsg", e.getMessage());
        }
        send(ex, 200, "application/json;charset=utf-8", bytes(out.toString()));
    }

    /** Temporary credentials in the form the OSS client's OSSAuthCredentialsProvider reads. */
    private void sts(HttpExchange ex, String token) throws IOException {
        JsonObject o = new JsonObject();
        if (!tokens.containsKey(token)) {
            o.addProperty("StatusCode", 500);
            o.addProperty("ErrorCode", "InvalidToken");
            o.addProperty("ErrorMessage", "登录超时，请重新登录");
        } else {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            o.addProperty("StatusCode", 200);
            // These credentials are plain strings built from the user id and the login token, not
            // keys issued by Alibaba Cloud STS; OSS itself would refuse them, while this server's
            // PUT and GET handlers never read them.
            o.addProperty("AccessKeyId", "STS.stub" + tokens.get(token));
            o.addProperty("AccessKeySecret", "stub-secret-" + token);
            o.addProperty("SecurityToken", "stub-security-token-" + token);
            o.addProperty("Expiration", iso.format(new Date(clock() + 3600 * 1000)));
        }
        send(ex, 200, "application/json;charset=utf-8", bytes(o.toString()));
    }

    /** OSS PutObject (path-style): keeps the bytes under bucket/key and under key, answers the ETag. */
    private void putObject(HttpExchange ex, String path, byte[] body) throws Exception {
        // Every PUT is stored as it arrives: OSS itself checks the request's Authorization
        // signature, the bucket and any Content-MD5 header, and this stub reads none of them.
        String key = path.replaceFirst("^/+", "");
        objects.put(key, body);
        // A second copy goes under the key without its first segment, so PUT /bucket/upload/1.jpg
        // can also be read as upload/1.jpg; OSS keeps an object only under its own bucket and key.
        if (key.indexOf('/') > 0) objects.put(key.substring(key.indexOf('/') + 1), body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        // The request id is taken from the same counter as record ids, so each upload moves the
        // ids later records receive; OSS gives request ids that are unrelated to any stored data.
        ex.getResponseHeaders().set("x-oss-request-id", newId());
        send(ex, 200, "application/xml", new byte[0]);
    }

    /** Serves a stored object by its path, or by the path with leading segments dropped. */
    private void getObject(HttpExchange ex, String path, boolean head) throws IOException {
        String key = path.replaceFirst("^/+", "");
        byte[] b = null;
        // Leading segments are dropped until a stored key matches, so /a/b/c.jpg is also served
        // from b/c.jpg or c.jpg; OSS answers only for the exact bucket and key.
        while (b == null && !key.isEmpty()) {
            b = objects.get(key);
            int slash = key.indexOf('/');
            if (b == null) key = slash < 0 ? "" : key.substring(slash + 1);
        }
        if (b == null) {
            // A missing object gets a plain-text 404 here; OSS answers a missing key with a 404
            // and an XML error body whose code is NoSuchKey.
            send(ex, 404, "text/plain", bytes("no such object: " + path));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        if (type == null) type = key.endsWith(".txt") ? "text/plain;charset=utf-8" : "application/octet-stream";
        // Only Content-Type is set on the answer; OSS GetObject and HeadObject also send headers
        // such as ETag, Last-Modified and x-oss-request-id.
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, head ? -1 : b.length == 0 ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to p. */
    static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = bytes("--" + boundary);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, bytes("\r\n\r\n"), start);
            if (next < 0 || headEnd < 0) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename != null) files.put(name, content);
            else if (name != null) p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- json and time helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], tree(kv[i + 1]));
        return r;
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<JsonObject> l, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(view.apply(x));
        return a;
    }

    static JsonArray copies(Collection<JsonObject> l) {
        return arr(l, JsonObject::deepCopy);
    }

    static JsonObject parseObj(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(1, "参数格式错误");
        }
    }

    static Set<String> csv(String v) {
        Set<String> out = new LinkedHashSet<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static List<JsonObject> page(List<JsonObject> l, int skip, int limit) {
        int from = Math.min(Math.max(skip, 0), l.size());
        return new ArrayList<>(l.subList(from, limit <= 0 ? l.size() : Math.min(l.size(), from + limit)));
    }

    /** Page of a skip/limit list call. */
    static List<JsonObject> skip(Req r, List<JsonObject> l, int limit) {
        return page(l, r.num("skip", 0), r.num("limit", limit));
    }

    /** Page of a page(1-based)/limit list call. */
    static List<JsonObject> paged(Req r, List<JsonObject> l, int limit) {
        int size = r.num("limit", limit);
        return page(l, (Math.max(r.num("page", 1), 1) - 1) * size, size);
    }

    /** Newest first (ids grow with creation). */
    static List<JsonObject> desc(List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
        return l;
    }

    /** Wall-clock time; new Date() keeps real time even where test tooling fakes System time. */
    static long clock() {
        return new Date().getTime();
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    static String now() {
        return fmt(TIME, clock());
    }

    static long time(String v) {
        for (String p : new String[]{TIME, "yyyy-MM-dd HH:mm", DATE}) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(v).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- store

    List<JsonObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject find(String table, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject r : t(table)) if (id.equals(s(r, "id"))) return r;
        return null;
    }

    /** A record that exists and is not deleted, else an error naming it. */
    JsonObject live(String table, String id, String what) {
        JsonObject r = find(table, id);
        if (r == null || n(r, "is_delete") == 1) throw new ApiError(1, what + "不存在");
        return r;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : t(table)) if (n(r, "is_delete") == 0 && f.test(r)) l.add(r);
        return l;
    }

    JsonObject lookup(String table, int id, String nameKey) {
        JsonObject r = find(table, String.valueOf(id));
        JsonObject v = r == null ? o("id", 0, nameKey, "") : r.deepCopy();
        v.addProperty("code", s(r, "code"));
        v.addProperty("is_enable", 1);
        v.addProperty("is_delete", 0);
        return v;
    }

    JsonArray pick(String table, String ids) {
        Set<String> set = csv(ids);
        return copies(rows(table, x -> set.contains(s(x, "id"))));
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    JsonObject insert(String table, JsonObject rec) {
        rec.addProperty("id", newId());
        rec.addProperty("is_delete", 0);
        t(table).add(rec);
        return rec;
    }

    /** Copies the listed form fields; keys ending in '#' are stored as numbers. */
    static JsonObject fields(JsonObject into, Req r, String... keys) {
        for (String k : keys) {
            boolean num = k.endsWith("#");
            String key = num ? k.substring(0, k.length() - 1) : k;
            if (!r.p.containsKey(key)) {
                if (!into.has(key)) into.add(key, num ? new JsonPrimitive(0) : new JsonPrimitive(""));
            } else if (num) {
                double d = dbl(r.get(key));
                into.addProperty(key, d == Math.rint(d) ? (Number) (long) d : (Number) d);
            } else into.addProperty(key, r.get(key));
        }
        return into;
    }

    void checkCodeFree(String code, String selfId) {
        if (code.isEmpty()) return;
        for (String table : new String[]{"units", "facilities", "stations"})
            for (JsonObject x : rows(table, x -> code.equals(s(x, table.equals("units") ? "sunit_code" : "code"))))
                if (!s(x, "id").equals(selfId)) throw new ApiError(1, "该二维码已经录入");
    }

    // ---------------------------------------------------------------- grids and users

    JsonObject grid(String id) {
        return find("grids", id);
    }

    List<JsonObject> sons(String id) {
        return rows("grids", g -> s(g, "parent_id").equals(id));
    }

    Set<String> subtree(String id) {
        Set<String> out = new LinkedHashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        if (grid(id) != null) todo.add(id);
        while (!todo.isEmpty()) {
            String g = todo.poll();
            if (out.add(g)) for (JsonObject c : sons(g)) todo.add(s(c, "id"));
        }
        return out;
    }

    /** The user's grid subtree, narrowed to the subtrees named by the first non-empty key. */
    Set<String> scope(Req r, String... keys) {
        Set<String> mine = subtree(s(r.user, "grid_id"));
        for (String k : keys) {
            if (r.get(k).isEmpty()) continue;
            Set<String> out = new HashSet<>();
            for (String id : csv(r.get(k))) out.addAll(subtree(id));
            out.retainAll(mine);
            return out;
        }
        return mine;
    }

    JsonObject ancestor(JsonObject g, int level) {
        while (g != null && n(g, "grid_level") > level) g = grid(s(g, "parent_id"));
        return g != null && n(g, "grid_level") == level ? g : null;
    }

    JsonObject gridView(String id) {
        JsonObject g = grid(id);
        if (g == null) return o("id", "", "grid_name", "", "gps_border", "", "grid_level", 0, "address", "",
                "manager_name", "", "manager_tel", "", "district_name", "", "city_name", "", "full_path_name", "");
        JsonObject v = g.deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonObject x = g; x != null; x = grid(s(x, "parent_id"))) names.add(0, s(x, "grid_name"));
        v.addProperty("full_path_name", String.join("/", names));
        v.addProperty("district_name", s(g, "grid_name"));
        v.addProperty("city_name", s(ancestor(g, 2), "grid_name"));
        for (int l = 3; l <= 5; l++) v.addProperty("parent_grid_level_" + l + "_id", s(ancestor(g, l), "id"));
        return v;
    }

    /** A grid as a tree node (GridNode) and home sub-grid row, with counts of its subtree. */
    JsonObject node(JsonObject g) {
        Set<String> sc = subtree(s(g, "id"));
        String month = fmt("yyyy-MM", clock());
        return o("id", s(g, "id"), "grid_name", s(g, "grid_name"), "grid_level", n(g, "grid_level"),
                "gps_border", s(g, "gps_border"),
                "all_tasks_count", rows("tasks", x -> n(x, "finish_status") == 0 && sc.contains(s(x, "grid_id"))).size(),
                "unit_count", rows("units", x -> sc.contains(s(x, "grid_id"))).size(),
                "facility_count", rows("facilities", x -> sc.contains(s(x, "grid_id"))).size(),
                "month_task_comp_count", rows("tasks", x -> n(x, "finish_status") == 1 && sc.contains(s(x, "grid_id"))
                        && s(x, "finished_time").startsWith(month)).size(),
                "childrens", new JsonArray());
    }

    JsonObject border(JsonObject g) {
        String b = s(g, "gps_border");
        return o("grid_id", s(g, "id"), "grid_name", s(g, "grid_name"), "gps_border", b, "unit_grid_border", b, "facility_grid_border", b);
    }

    JsonObject userView(JsonObject u) {
        return o("id", s(u, "id"), "user_id", s(u, "id"), "user_name", s(u, "login_name"), "login_name", s(u, "login_name"),
                "real_name", s(u, "real_name"), "mobile", s(u, "mobile"), "user_role", n(u, "user_role"),
                "is_grid_leader", n(u, "is_grid_leader"), "grid_id", s(u, "grid_id"), "grid_name", s(grid(s(u, "grid_id")), "grid_name"),
                "finger_sign", s(u, "finger_sign"), "work_score", n(u, "work_score"), "is_enable", 1, "is_delete", 0,
                "created_at", "", "updated_at", "", "deleted_at", "", "create_user_id", "", "delete_user_id", "");
    }

    JsonObject userById(String id) {
        return userView(find("users", id));
    }

    JsonObject loginView(JsonObject u, String token) {
        JsonObject v = userView(u);
        v.addProperty("access_token", token);
        JsonObject station = u.has("police_station") ? u.getAsJsonObject("police_station").deepCopy() : o("id", "", "name", "");
        v.add("auth_info", o("grid_info", gridView(s(u, "grid_id")), "police_station", station));
        return v;
    }

    // ---------------------------------------------------------------- units, facilities, stations

    /** The last row of the table that passes the filter, or null. */
    JsonObject last(String table, Predicate<JsonObject> filter) {
        List<JsonObject> l = rows(table, filter);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    JsonObject lastOf(String table, String key, String id) {
        return last(table, c -> id.equals(s(c, key)));
    }

    /** Open hidden dangers: the fault count of the unit's last check when it asked for a rectification. */
    int score(JsonObject u) {
        return scoreOf(lastOf("unit_checks", "sunit_id", s(u, "id")));
    }

    static int scoreOf(JsonObject lastCheck) {
        return lastCheck != null && n(lastCheck, "patrol_result") == 2 ? n(lastCheck, "fault_count") : 0;
    }

    /** 1 low, 2 mid, 3 high risk, as the app labels scores (0, 1-2, 3+). */
    int risk(JsonObject u) {
        int sc = score(u);
        return sc == 0 ? 1 : sc <= 2 ? 2 : 3;
    }

    static int unitComplete(JsonObject u) {
        for (String k : new String[]{"sunit_name", "address", "unit_man", "unit_man_tel"}) if (s(u, k).isEmpty()) return 0;
        return n(u, "sunit_type_id") > 0 ? 1 : 0;
    }

    static int facilityComplete(JsonObject f) {
        for (String k : new String[]{"code", "name", "location"}) if (s(f, k).isEmpty()) return 0;
        return n(f, "facility_type_id") > 0 ? 1 : 0;
    }

    int facilityStatus(JsonObject f) {
        return n(lastOf("facility_checks", "facility_id", s(f, "id")), "check_result");
    }

    JsonObject pendingCheck(String unitId) {
        return last("unit_checks", c -> unitId.equals(s(c, "sunit_id")) && n(c, "status") == 1);
    }

    JsonObject typeInfo(int id) {
        for (JsonObject top : t("unit_types")) {
            List<JsonObject> l = new ArrayList<>();
            l.add(top);
            if (top.has("sub_levels")) for (JsonElement x : top.getAsJsonArray("sub_levels")) l.add(x.getAsJsonObject());
            for (JsonObject x : l) {
                if (n(x, "id") != id) continue;
                JsonObject v = x.deepCopy();
                if (!v.has("sub_levels")) v.add("sub_levels", new JsonArray());
                v.addProperty("parent_type_name", x == top ? "" : s(top, "sunit_type_name"));
                v.addProperty("is_enable", 1);
                v.addProperty("is_delete", 0);
                return v;
            }
        }
        return o("id", 0, "sunit_type_name", "", "sunit_type_code", "", "parent_type_id", 0, "parent_type_name", "",
                "level", 0, "is_end", 0, "is_enable", 1, "is_delete", 0, "sub_levels", new JsonArray());
    }

    JsonObject unitBrief(JsonObject u) {
        return o("id", s(u, "id"), "sunit_name", s(u, "sunit_name"), "sunit_code", s(u, "sunit_code"), "address", s(u, "address"),
                "gps_lat", s(u, "gps_lat"), "gps_lng", s(u, "gps_lng"), "grid_id", s(u, "grid_id"));
    }

    JsonObject unitView(JsonObject u) {
        JsonObject v = u.deepCopy();
        String id = s(u, "id");
        List<JsonObject> all = rows("unit_checks", c -> id.equals(s(c, "sunit_id")));
        JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
        int checks = all.size();
        long since = time(last == null ? s(u, "created_at") : s(last, "created_at"));
        v.addProperty("score", scoreOf(last));
        v.addProperty("is_completed", unitComplete(u));
        v.addProperty("check_status", n(last, "patrol_result"));
        v.addProperty("last_check_result", n(last, "patrol_result"));
        v.addProperty("last_check_time", s(last, "created_at"));
        v.addProperty("check_count", checks);
        v.addProperty("unit_check_count", checks);
        v.addProperty("uncheck_day_count", since < 0 ? 0 : (int) ((clock() - since) / DAY));
        v.add("grid_info", gridView(s(u, "grid_id")));
        v.add("sunit_type_info", typeInfo(n(u, "sunit_type_id")));
        v.add("sunit_sub_type_info", typeInfo(n(u, "sunit_sub_type_id")));
        v.add("sunit_tag_info", pick("unit_tags", s(u, "sunit_tag_ids")));
        v.add("sunit_system_access_info", pick("unit_systems", s(u, "system_ids")));
        v.add("admin_org_info", lookup("admin_orgs", n(u, "supervise_org_id"), "org_name"));
        v.add("admin_department_info", lookup("admin_depts", n(u, "admin_department_id"), "department"));
        v.add("building_structure_info", lookup("building_structures", n(u, "building_structure_id"), "building_structure"));
        v.add("building_type_info", lookup("building_types", n(u, "building_type_id"), "building_type"));
        v.add("creator_info", userById(s(u, "create_user_id")));
        v.addProperty("small_pic", s(u, "small_pic"));
        v.addProperty("illegal_use", "");
        v.add("illegal_use_info", new JsonArray());
        v.add("region_info", new JsonArray());
        v.add("section_info", o("id", 0, "section_name", ""));
        for (String k : new String[]{"deleted_at", "delete_user_id", "responsible_man_id"}) v.addProperty(k, s(u, k));
        for (String k : new String[]{"grid_app_id", "province_id", "city_id", "district_id"}) v.addProperty(k, n(u, k));
        v.addProperty("gps_type", "bd09ll");
        return v;
    }

    JsonObject facilityView(JsonObject f) {
        JsonObject v = f.deepCopy();
        JsonObject last = lastOf("facility_checks", "facility_id", s(f, "id"));
        v.addProperty("check_status", n(last, "check_result"));
        v.addProperty("is_completed", facilityComplete(f));
        v.addProperty("last_check_time", s(last, "create_time"));
        v.add("facility_type_info", lookup("facility_types", n(f, "facility_type_id"), "facility_type_name"));
        v.add("grid_info", gridView(s(f, "grid_id")));
        v.add("creator_info", userById(s(f, "create_user_id")));
        return v;
    }

    JsonObject stationView(JsonObject st) {
        JsonObject v = st.deepCopy();
        v.addProperty("type_name", s(find("station_types", s(st, "type")), "type_name"));
        v.addProperty("people_count", n(st, "people_count"));
        v.add("grid_info", gridView(s(st, "grid_id")));
        v.add("creator_info", userById(s(st, "create_user_id")));
        return v;
    }

    // ---------------------------------------------------------------- tasks and records

    static JsonObject taskBean(JsonObject t) {
        return o("id", s(t, "id"), "task_name", s(t, "task_name"), "deadline_time", s(t, "deadline_time"), "target_id", s(t, "target_id"));
    }

    List<JsonObject> pendingTasks(JsonObject user, int type) {
        return rows("tasks", t -> n(t, "finish_status") == 0 && n(t, "task_type_id") == type
                && s(t, "grid_id").equals(s(user, "grid_id")) && (s(t, "user_id").isEmpty() || s(t, "user_id").equals(s(user, "id"))));
    }

    /** A pending task of the user for the given target (or, with target null, the code), else null. */
    JsonObject taskFor(JsonObject user, int type, String target, String code) {
        List<JsonObject> l = pendingTasks(user, type);
        for (JsonObject t : l) if (target != null ? target.equals(s(t, "target_id")) : code.equals(s(t, "code"))) return t;
        return target == null && !l.isEmpty() ? l.get(0) : null;
    }

    JsonObject taskView(JsonObject t) {
        JsonObject v = t.deepCopy();
        int type = n(t, "task_type_id");
        JsonObject u = type == 1 || type == 3 ? find("units", s(t, "target_id")) : null;
        JsonObject unit = unitBrief(u);
        if (u == null) {
            unit.addProperty("sunit_name", s(t, "unit_name"));
            unit.addProperty("sunit_code", s(t, "code"));
        }
        JsonObject f = type == 4 || type == 5 ? find("facilities", s(t, "target_id")) : null;
        JsonObject fac = f == null ? o("id", "", "name", s(t, "facility_name"), "code", s(t, "code"), "location", "", "is_completed", 0, "check_status", 0)
                : o("id", s(f, "id"), "name", s(f, "name"), "code", s(f, "code"), "location", s(f, "location"),
                "is_completed", facilityComplete(f), "check_status", facilityStatus(f));
        long deadline = time(s(t, "deadline_time"));
        v.add("unit_info", unit);
        v.addProperty("unit_name", s(unit, "sunit_name"));
        v.add("facility_info", fac);
        v.addProperty("facility_name", s(fac, "name"));
        v.addProperty("overdue", n(t, "finish_status") == 0 && deadline > 0 && deadline < clock() ? 1 : 0);
        v.addProperty("deadline", s(t, "deadline_time"));
        v.add("creator_info", userById(s(t, "create_user_id")));
        v.addProperty("grid_app_id", 0);
        for (String k : new String[]{"finished_time", "finish_user_id", "rational", "gps_lat", "gps_lng", "remark", "memo", "code", "target_id"})
            v.addProperty(k, s(t, k));
        return v;
    }

    /** The pending task named by task_id (null when none is named); any other state is an error. */
    JsonObject openTask(String id) {
        if (id.isEmpty()) return null;
        JsonObject t = find("tasks", id);
        if (t == null) throw new ApiError(1, "任务不存在");
        if (n(t, "finish_status") != 0) throw new ApiError(1, "该任务已处理");
        return t;
    }

    void finish(JsonObject t, Req r, JsonObject rec, int status) {
        if (t == null) return;
        t.addProperty("finish_status", status);
        t.addProperty("finish_user_id", r.uid());
        t.addProperty("finished_time", now());
        if (rec == null) return;
        t.addProperty("record_id", s(rec, "id"));
        t.addProperty("rational", s(rec, "rational"));
        t.addProperty("gps_lat", s(rec, rec.has("gps_lat") ? "gps_lat" : "lat"));
        t.addProperty("gps_lng", s(rec, rec.has("gps_lng") ? "gps_lng" : "lng"));
    }

    /** Pending tasks about a deleted record are closed (finish_status 3). */
    void cancelTasks(String targetId) {
        for (JsonObject t : rows("tasks", t -> n(t, "finish_status") == 0 && targetId.equals(s(t, "target_id")))) {
            t.addProperty("finish_status", 3);
            t.addProperty("finished_time", now());
        }
    }

    /** 1 done on time, 2 done after the deadline of the task it completed. */
    int overdue(JsonObject rec, String timeKey) {
        long deadline = time(s(find("tasks", s(rec, "task_id")), "deadline_time"));
        return deadline > 0 && time(s(rec, timeKey)) > deadline ? 2 : 1;
    }

    /** Done-record list filters: grid_ids, overdue ("1"/"2"), only_me ("0" all, "1" mine). */
    List<JsonObject> done(Req r, String table, String userKey, String timeKey) {
        Set<String> sc = scope(r, "grid_ids", "son_grid_ids"), od = csv(r.get("overdue")), me = csv(r.get("only_me"));
        boolean mine = !me.isEmpty() && !me.contains("0");
        return desc(rows(table, x -> sc.contains(s(x, "grid_id")) && (od.isEmpty() || od.contains(String.valueOf(overdue(x, timeKey))))
                && (!mine || s(x, userKey).equals(r.uid()))));
    }

    static final String[] STATUS_DESC = {"无隐患", "待复查", "已复查"};

    JsonObject checkView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject u = find("units", s(c, "sunit_id")), creator = find("users", s(c, "create_user_id"));
        int status = n(c, "status");
        v.addProperty("from_id", s(c, "sunit_id"));
        v.addProperty("from_type", 1);
        v.addProperty("grid_app_id", 0);
        v.add("unit_info", unitBrief(u));
        v.addProperty("unit_name", s(u, "sunit_name"));
        v.add("creator_info", userView(creator));
        v.addProperty("real_name", s(creator, "real_name"));
        v.add("task_info", taskBean(find("tasks", s(c, "task_id"))));
        v.addProperty("status_desc", status == 0 && n(c, "patrol_result") == 1 ? "隐患已现场整改" : STATUS_DESC[Math.min(status, 2)]);
        v.addProperty("task_status", status == 1 ? 2 : 1);
        v.addProperty("check_result", n(c, "fault_count") > 0 ? 1 : 0);
        v.addProperty("create_time", s(c, "created_at"));
        v.addProperty("recheck_time", s(c, "recheck_time"));
        v.addProperty("deleted_at", "");
        v.addProperty("delete_user_id", "");
        v.addProperty("guide_time", "");
        return v;
    }

    JsonObject emptyCheck() {
        return o("id", "", "unit_info", unitBrief(null), "task_info", taskBean(null), "creator_info", userView(null));
    }

    JsonObject facilityCheckView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject f = find("facilities", s(c, "facility_id"));
        v.addProperty("facility_name", s(f, "name"));
        v.addProperty("facility_code", s(f, "code"));
        v.addProperty("facility_is_delete", n(f, "is_delete"));
        v.add("creator_info", userById(s(c, "create_user_id")));
        v.add("task_info", taskBean(find("tasks", s(c, "task_id"))));
        return v;
    }

    /** Publicity, meeting and work-meeting records. */
    JsonObject recordView(JsonObject x) {
        JsonObject v = x.deepCopy();
        JsonObject task = find("tasks", s(x, "task_id"));
        v.add("creator_info", userById(s(x, "creator_id")));
        v.addProperty("create_user_id", s(x, "creator_id"));
        v.add("task_info", taskBean(task));
        v.addProperty("task_name", task == null ? s(x, "topic") : s(task, "task_name"));
        return v;
    }

    JsonObject guideView(JsonObject g) {
        JsonObject v = g.deepCopy();
        v.addProperty("grid_name", s(grid(s(g, "grid_id")), "grid_name"));
        v.addProperty("real_name", s(find("users", s(g, "user_id")), "real_name"));
        v.addProperty("deleted_at", 0);
        return v;
    }

    JsonObject messageView(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonArray levels = new JsonArray();
        JsonArray roles = m.has("target_roles") ? m.getAsJsonArray("target_roles") : new JsonArray();
        for (JsonElement x : roles) levels.add(o("user_role_name", ROLE_NAMES[x.getAsInt()]));
        if (roles.size() == 0) levels.add(o("user_role_name", "全体人员"));
        v.remove("target_roles");
        v.add("target_levels", levels);
        return v;
    }

    // ---------------------------------------------------------------- statistics

    JsonObject resources(Set<String> sc) {
        int[] risk = new int[4];
        int bad = 0, good = 0;
        for (JsonObject u : rows("units", x -> sc.contains(s(x, "grid_id")))) risk[risk(u)]++;
        for (JsonObject f : rows("facilities", x -> sc.contains(s(x, "grid_id")))) {
            if (facilityStatus(f) == 1) bad++;
            else good++;
        }
        return o("high_risk_unit_count", risk[3], "mid_risk_unit_count", risk[2], "low_risk_unit_count", risk[1],
                "normal_facility_count", good, "abnormal_facility_count", bad, "fault_facilities_count", bad, "normal_facilities_count", good);
    }

    boolean isFault(JsonObject entry) {
        if (entry.has("is_fault")) return n(entry, "is_fault") == 1;
        for (JsonObject group : t("check_items"))
            for (JsonElement item : group.getAsJsonArray("item_list"))
                if (n(item.getAsJsonObject(), "id") == n(entry, "item_id"))
                    for (JsonElement pk : item.getAsJsonObject().getAsJsonArray("pick_item"))
                        if (n(pk.getAsJsonObject(), "pick_value") == n(entry, "item_value")) return n(pk.getAsJsonObject(), "is_fault") == 1;
        return false;
    }

    String checkItemName(int id) {
        for (JsonObject group : t("check_items"))
            for (JsonElement item : group.getAsJsonArray("item_list"))
                if (n(item.getAsJsonObject(), "id") == id) return s(item.getAsJsonObject(), "check_item");
        return "";
    }

    /** Counters of the records in the grids sc, made in the period, by anyone (user null) or one user. */
    JsonObject stats(Set<String> sc, Predicate<String> when, String user) {
        List<JsonObject> units = made("units", sc, when, user, "created_at", "create_user_id");
        List<JsonObject> facilities = made("facilities", sc, when, user, "created_at", "create_user_id");
        List<JsonObject> checks = made("unit_checks", sc, when, user, "created_at", "create_user_id");
        List<JsonObject> fchecks = made("facility_checks", sc, when, user, "create_time", "create_user_id");
        List<JsonObject> tasks = made("tasks", sc, when, null, "create_at", "create_user_id");
        List<JsonObject> doneTasks = rows("tasks", x -> n(x, "finish_status") == 1 && sc.contains(s(x, "grid_id"))
                && when.test(s(x, "finished_time")) && (user == null || user.equals(s(x, "finish_user_id"))));
        int faults = 0, fixed = 0, ffaults = 0, rational = 0;
        for (JsonObject c : checks) {
            faults += n(c, "fault_count");
            if (n(c, "patrol_result") == 1 || n(c, "status") == 2) fixed += n(c, "fault_count");
        }
        for (JsonObject c : fchecks) if (n(c, "check_result") == 1) ffaults++;
        for (JsonObject x : doneTasks) if ("0".equals(s(x, "rational"))) rational++;
        Map<Integer, Set<String>> itemUnits = new LinkedHashMap<>();
        for (JsonObject c : checks) {
            try {
                for (JsonElement e : new JsonParser().parse(s(c, "partol_content")).getAsJsonArray())
                    if (isFault(e.getAsJsonObject()))
                        itemUnits.computeIfAbsent(n(e.getAsJsonObject(), "item_id"), k -> new HashSet<>()).add(s(c, "sunit_id"));
            } catch (RuntimeException ignored) {
                // a check without item answers
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<Integer, Set<String>> e : itemUnits.entrySet())
            items.add(o("check_item_id", e.getKey(), "check_item", checkItemName(e.getKey()), "unit_count", e.getValue().size()));
        return o("unit_input_count", units.size(), "facility_input_count", facilities.size(), "unit_check_count", checks.size(),
                "facility_check_count", fchecks.size(), "publicity_count", made("publicities", sc, when, user, "create_time", "creator_id").size(),
                "meeting_count", made("meetings", sc, when, user, "create_time", "creator_id").size(),
                "work_meeting_count", made("work_meetings", sc, when, user, "create_time", "creator_id").size(),
                "find_unit_fault_count", faults, "fix_unit_fault_count", fixed, "find_facility_fault_count", ffaults,
                "rational_count", rational, "comp_task_count", doneTasks.size(), "comp_task_total", doneTasks.size(),
                "task_total", tasks.size(), "update_time", now(), "check_item_unit_info", items);
    }

    List<JsonObject> made(String table, Set<String> sc, Predicate<String> when, String user, String timeKey, String userKey) {
        return rows(table, x -> sc.contains(s(x, "grid_id")) && when.test(s(x, timeKey)) && (user == null || user.equals(s(x, userKey))));
    }

    /** Period test for year/month ("2019", "3"), or a month given as "2019-3"; empty = all time. */
    static Predicate<String> period(String year, String month) {
        if (month.contains("-")) return period(month.split("-")[0], month.split("-")[1]);
        if (year.isEmpty() && month.isEmpty()) return v -> true;
        String y = year.isEmpty() ? fmt("yyyy", clock()) : year;
        String prefix = month.isEmpty() ? y : y + "-" + String.format("%02d", Integer.parseInt(month));
        return v -> v.startsWith(prefix);
    }

    // ---------------------------------------------------------------- routes

    void on(String path, Api api) {
        apis.put(path, api);
    }

    JsonObject scan(JsonObject user, JsonObject unit, JsonObject facility, JsonObject station, String code) {
        boolean none = unit == null && facility == null && station == null;
        JsonObject recheck = unit == null ? null : pendingCheck(s(unit, "id"));
        return o("unit_id", s(unit, "id"), "unit_name", s(unit, "sunit_name"),
                "facility_id", s(facility, "id"), "facility_name", s(facility, "name"),
                "station_id", s(station, "id"), "station_name", s(station, "name"),
                "unit_add_task", taskBean(none ? taskFor(user, 3, null, code) : null),
                "facility_add_task", taskBean(none ? taskFor(user, 5, null, code) : null),
                "station_add_task", taskBean(null),
                "unit_check_task", taskBean(unit == null ? null : taskFor(user, 1, s(unit, "id"), code)),
                "facility_check_task", taskBean(facility == null ? null : taskFor(user, 4, s(facility, "id"), code)),
                "need_recheck_small_check_info", recheck == null ? emptyCheck() : checkView(recheck));
    }

    JsonObject byCode(String table, String key, String code) {
        List<JsonObject> l = code.isEmpty() ? new ArrayList<>() : rows(table, x -> code.equals(s(x, key)));
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject newCheck(Req r, JsonObject unit, String originalId) {
        JsonObject c = new JsonObject();
        c.addProperty("sunit_id", s(unit, "id"));
        c.addProperty("grid_id", s(unit, "grid_id"));
        c.addProperty("orginal_id", originalId);
        fields(c, r, "task_id", "partol_content", "patrol_result#", "fault_count#", "rectify_deadline", "lat", "lng", "pic", "small_pic",
                "memo", "rational#", "check_item");
        if (s(c, "partol_content").isEmpty()) c.addProperty("partol_content", "[]");
        if (n(c, "patrol_result") != 2) c.addProperty("rectify_deadline", "");
        // The deadline is kept as a date-time, which the recheck screens parse.
        else if (s(c, "rectify_deadline").length() == 10) c.addProperty("rectify_deadline", s(c, "rectify_deadline") + " 00:00:00");
        c.addProperty("status", n(c, "patrol_result") == 2 ? 1 : 0);
        c.addProperty("create_user_id", r.uid());
        c.addProperty("created_at", now());
        c.addProperty("updated_at", now());
        return insert("unit_checks", c);
    }

    JsonObject addRecord(Req r, String table, String... keys) {
        JsonObject task = openTask(r.get("task_id"));
        JsonObject x = fields(new JsonObject(), r, keys);
        x.addProperty("task_id", r.get("task_id"));
        x.addProperty("rational", r.num("rational", 0));
        x.addProperty("creator_id", r.uid());
        x.addProperty("grid_id", s(r.user, "grid_id"));
        x.addProperty("create_time", now());
        insert(table, x);
        finish(task, r, x, 1);
        return o("id", s(x, "id"));
    }

    JsonObject saveStation(Req r, JsonObject st) {
        if (r.get("name").isEmpty()) throw new ApiError(1, "请输入微型消防站名称");
        if (find("station_types", r.req("type")) == null) throw new ApiError(1, "微型消防站类型不存在");
        live("grids", r.req("grid_id"), "网格");
        checkCodeFree(r.get("code"), s(st, "id"));
        if (st == null) {
            st = insert("stations", o("create_user_id", r.uid(), "create_at", now()));
        }
        fields(st, r, "code", "name", "type", "grid_id", "unit_name", "lat", "lng", "address", "manager_name", "manager_tel",
                "equitment", "people_count#", "memo", "photo_id");
        st.addProperty("updated_at", now());
        return o("id", s(st, "id"));
    }

    void routes() {
        // passport
        on("passport/auth", r -> {
            for (JsonObject u : t("users")) {
                if (!s(u, "login_name").equals(r.get("login_name"))) continue;
                if (!s(u, "password").equals(r.get("password"))) break;
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, s(u, "id"));
                return loginView(u, token);
            }
            throw new ApiError(1, "用户名或密码错误");
        });
        on("passport/getIdentifyingCode", r -> {
            String tel = r.get("tel");
            if (!tel.matches("1\\d{10}")) throw new ApiError(1, "手机号格式错误");
            String code = String.format("%06d", random.nextInt(1000000)), id = newId();
            smsIds.put(id, new String[]{tel, code});
            SMS.put(tel, code);
            System.out.println("[grid-stub] SMS to " + tel + ": 验证码 " + code);
            return o("code", id);
        });
        on("passport/appValidateCode", r -> {
            String[] sent = smsIds.get(r.get("code_id"));
            boolean ok = sent != null && sent[1].equals(r.get("code"));
            if (ok) {
                smsIds.remove(r.get("code_id"));
                verifiedTels.add(sent[0]);
            }
            return o("validate_result", ok ? 1 : 0);
        });
        on("passport/bindUserSms", r -> {
            String tel = r.req("new_mobile");
            if (!verifiedTels.remove(tel)) throw new ApiError(1, "请先验证该手机号的短信验证码");
            r.user.addProperty("mobile", tel);
            return 1;
        });
        on("passport/updatePassword", r -> {
            for (JsonObject u : t("users")) {
                if (!s(u, "login_name").equals(r.get("login_name"))) continue;
                if (!s(u, "password").equals(r.get("old_password"))) throw new ApiError(1, "原密码错误");
                if (r.get("new_password").length() < 6) throw new ApiError(1, "新密码不能少于6位");
                u.addProperty("password", r.get("new_password"));
                return 1;
            }
            throw new ApiError(1, "用户不存在");
        });
        on("passport/setUserFingerSign", r -> {
            r.user.addProperty("finger_sign", r.req("finger_sign"));
            return 1;
        });
        on("upload/uploadPic", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) throw new ApiError(1, "没有上传文件");
            String key = "upload/" + newId() + ".jpg";
            objects.put(key, file);
            return key;
        });

        // home, messages, contacts
        on("home/appSmallHome", r -> {
            String gid = s(r.user, "grid_id");
            Set<String> sc = subtree(gid);
            JsonObject d = o("grid_info", resources(sc), "sub_grid_info", arr(sons(gid), this::node), "update_time", now());
            String[] lists = {"unit_check_task_info", "publicity_info", "unit_input_info", "facility_check_task_info",
                    "facility_input_info", "meeting_info", "feedback_info", "work_meeting"};
            for (int i = 0; i < lists.length; i++) d.add(lists[i], arr(page(pendingTasks(r.user, i + 1), 0, 5), this::taskView));
            d.add("smoke_detector_alarm_info", new JsonArray());
            d.add("small_check_info", arr(page(desc(rows("unit_checks", c -> n(c, "status") == 1 && sc.contains(s(c, "grid_id")))), 0, 5),
                    this::checkView));
            return d;
        });
        on("home/appTaskList", r -> {
            int type = r.num("task_type", 0);
            List<JsonObject> all = pendingTasks(r.user, type);
            JsonArray page = arr(skip(r, all, 20), this::taskView);
            List<JsonObject> week = new ArrayList<>();
            for (JsonObject x : all) if (time(s(x, "deadline_time")) < clock() + 7 * DAY) week.add(x);
            return o("skip", r.num("skip", 0), "limit", r.num("limit", 20), "task_type", type, "his_total", all.size(),
                    "this_week_tasks", arr(week, this::taskView), "admin_uncomp_tasks", new JsonArray(),
                    "his_uncomp_tasks", page, "feedback_info", type == 7 ? page : new JsonArray());
        });
        on("message/appMessageList", r -> {
            Set<String> kinds = csv(r.get("fire_message"));
            int role = n(r.user, "user_role"), size = Math.max(r.num("page_size", 10), 1);
            List<JsonObject> l = desc(rows("messages", m -> (kinds.isEmpty() || kinds.contains(s(m, "fire_message")))
                    && (!m.has("target_roles") || m.getAsJsonArray("target_roles").size() == 0
                    || m.getAsJsonArray("target_roles").contains(new JsonPrimitive(role)))));
            return o("data", arr(page(l, (Math.max(r.num("page", 1), 1) - 1) * size, size), this::messageView),
                    "totalPages", (l.size() + size - 1) / size, "total", l.size(), "page", r.num("page", 1), "page_size", size);
        });
        on("home/appContactList", r -> {
            Set<String> near = subtree(s(r.user, "grid_id"));
            for (JsonObject g = grid(s(r.user, "grid_id")); g != null; g = grid(s(g, "parent_id"))) near.add(s(g, "id"));
            return arr(rows("users", u -> near.contains(s(u, "grid_id")) && !s(u, "id").equals(r.uid())), this::userView);
        });
        on("boao/boaoVideoList", r -> o("video_list", copies(t("videos"))));
        on("boao/boaoFindAllSmallGrid", r -> {
            Set<String> sc = subtree(s(r.user, "grid_id"));
            return arr(rows("grids", g -> n(g, "grid_level") == 6 && sc.contains(s(g, "id"))), g -> gridView(s(g, "id")));
        });

        // scan codes
        on("code/appScanCode", r -> {
            String code = r.get("code");
            JsonObject unit = byCode("units", "sunit_code", code), facility = byCode("facilities", "code", code), station = byCode("stations", "code", code);
            JsonObject data = scan(r.user, unit, facility, station, code);
            // For the unit form's rescan: type 1 = a code no facility or station holds; uniqness 1 = a unit
            // holds it already; task = the user's pending unit collection task.
            r.top.addProperty("type", facility == null && station == null ? 1 : 0);
            data.addProperty("uniqness", unit == null ? 0 : 1);
            JsonObject task = taskFor(r.user, 3, null, code);
            data.add("task", task == null ? JsonNull.INSTANCE : taskBean(task));
            return data;
        });
        on("code/appScanById", r -> {
            String id = r.req("id");
            JsonObject u = find("units", id), f = find("facilities", id);
            return scan(r.user, u == null || n(u, "is_delete") == 1 ? null : u, f == null || n(f, "is_delete") == 1 ? null : f, null, "");
        });
        on("code/getGridBorder", r -> {
            JsonObject x = find("units", r.req("id"));
            if (x == null) x = find("facilities", r.get("id"));
            if (x == null) throw new ApiError(1, "单位或设施不存在");
            return border(grid(s(x, "grid_id")));
        });

        // units
        on("unit/appUnitList", r -> {
            Set<String> sc = scope(r, "son_grid_ids", "grid_id"), sections = csv(r.get("section_ids")), status = csv(r.get("status"));
            String completed = r.get("is_completed"), q = r.get("search");
            List<JsonObject> l = desc(rows("units", u -> sc.contains(s(u, "grid_id"))
                    && (sections.isEmpty() || sections.contains(s(u, "ba_section_id")))
                    && (status.isEmpty() || status.contains(String.valueOf(risk(u))))
                    && (completed.isEmpty() || completed.equals(String.valueOf(unitComplete(u))))
                    && (q.isEmpty() || s(u, "sunit_name").contains(q) || s(u, "sunit_code").contains(q) || s(u, "address").contains(q))));
            return o("unit_list", arr(skip(r, l, 15), this::unitView), "total", l.size());
        });
        on("unit/appUnitInfo", r -> {
            JsonObject v = unitView(live("units", r.req("unit_id"), "单位"));
            return o("unit_info", v);
        });
        on("unit/appDelUnit", r -> {
            JsonObject u = live("units", r.req("unit_id"), "单位");
            u.addProperty("is_delete", 1);
            u.addProperty("deleted_at", now());
            u.addProperty("delete_user_id", r.uid());
            cancelTasks(s(u, "id"));
            return 1;
        });
        on("unit/appAddUnit", r -> {
            JsonObject in = parseObj(r.req("unit"));
            JsonObject task = openTask(r.get("task_id"));
            JsonObject u = s(in, "id").isEmpty() ? null : live("units", s(in, "id"), "单位");
            if (s(in, "sunit_name").isEmpty()) throw new ApiError(1, "请输入单位名称");
            checkCodeFree(s(in, "sunit_code"), s(u, "id"));
            if (!r.get("grid_id").isEmpty() && grid(r.get("grid_id")) == null) throw new ApiError(1, "网格不存在");
            if (u == null) u = insert("units", o("create_user_id", r.uid(), "created_at", now(), "system_ids", ""));
            for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getKey().equals("id")) u.add(e.getKey(), e.getValue());
            if (!r.get("grid_id").isEmpty()) u.addProperty("grid_id", r.get("grid_id"));
            if (s(u, "sunit_tag_ids").equals("0")) u.addProperty("sunit_tag_ids", "");
            if (r.p.containsKey("unit_system_type_ids")) u.addProperty("system_ids", r.get("unit_system_type_ids"));
            u.addProperty("rational", r.num("rational", 0));
            u.addProperty("updated_at", now());
            if (task != null) task.addProperty("target_id", s(u, "id"));
            finish(task, r, u, 1);
            return o("id", s(u, "id"));
        });
        on("unit/appUnitTypeList", r -> o("unit_type_list", arr(t("unit_types"), x -> typeInfoTree(x))));
        on("unit/appBuildingStructureList", r -> o("building_structure_list", copies(t("building_structures"))));
        on("unit/appUnitAdminOrgList", r -> o("admin_org_list", copies(t("admin_orgs"))));
        on("unit/appUnitTagList", r -> o("unit_tag_list", copies(t("unit_tags"))));
        on("unit/appBuildingTypeList", r -> o("building_type_list", copies(t("building_types"))));
        on("unit/appAdminDepartmentList", r -> o("admin_department_list", copies(t("admin_depts"))));
        on("unit/midFindSmallUnit", r -> copies(t("unit_systems")));
        on("unit/appIllegalUseList", r -> o("illegal_use_list", copies(t("illegal_uses"))));
        on("unit/findUnitsByLocationRange", r -> {
            double lat = dbl(r.req("lat")), lng = dbl(r.req("lng")), range = r.num("range", 1000);
            List<JsonObject> l = rows("units", u -> meters(lat, lng, dbl(s(u, "gps_lat")), dbl(s(u, "gps_lng"))) <= range);
            l.sort((a, b) -> Double.compare(meters(lat, lng, dbl(s(a, "gps_lat")), dbl(s(a, "gps_lng"))),
                    meters(lat, lng, dbl(s(b, "gps_lat")), dbl(s(b, "gps_lng")))));
            return arr(l, this::unitView);
        });

        // grids
        on("grid/appFindSonGrid", r -> {
            String id = r.req("grid_id");
            return subtree(s(r.user, "grid_id")).contains(id) ? arr(sons(id), this::node) : new JsonArray();
        });
        on("grid/appGridDetail", r -> {
            String id = r.req("grid_id");
            live("grids", id, "网格");
            Set<String> sc = subtree(id);
            String month = fmt("yyyy-MM", clock());
            List<JsonObject> tasks = rows("tasks", x -> sc.contains(s(x, "grid_id")) && n(x, "finish_status") <= 1
                    && s(x, "create_at").startsWith(month));
            int doneCount = 0, late = 0, open = 0;
            for (JsonObject x : tasks) {
                if (n(x, "finish_status") == 0) open++;
                else {
                    doneCount++;
                    if (time(s(x, "finished_time")) > time(s(x, "deadline_time"))) late++;
                }
            }
            JsonObject res = resources(sc);
            int units = n(res, "high_risk_unit_count") + n(res, "mid_risk_unit_count") + n(res, "low_risk_unit_count");
            return o("grid_info", gridView(id), "uncompleted_count", open, "completed_count", doneCount, "overdue_completed_count", late,
                    "score_info", o("work_score", tasks.isEmpty() ? 100 : Math.round(100.0 * doneCount / tasks.size()),
                            "safe_score", units == 0 ? 100 : Math.round(100.0 * n(res, "low_risk_unit_count") / units)),
                    "resource_info", res);
        });
        on("grid/appGridMoreInfo", r -> {
            JsonObject g = live("grids", r.req("grid_id"), "网格");
            return o("grid_address", s(g, "address"), "households_count", n(g, "households_count"), "basic_info", s(g, "basic_info"),
                    "grid_type", GRID_TYPES[n(g, "grid_type")], "parent_grid_name", s(grid(s(g, "parent_id")), "grid_name"),
                    "grid_member", arr(rows("users", u -> s(u, "grid_id").equals(s(g, "id"))),
                            u -> o("grid_member_name", s(u, "real_name"), "grid_member_mobile", s(u, "mobile"))));
        });
        on("grid/sendGridFeedback", r -> {
            live("grids", r.req("grid_id"), "网格");
            JsonObject x = insert("feedbacks", fields(new JsonObject(), r, "grid_id", "grid_name", "memo", "pic"));
            x.addProperty("create_user_id", r.uid());
            x.addProperty("create_time", now());
            return o("id", s(x, "id"));
        });
        on("grid/appGridMapTrail", r -> {
            String root = r.get("grid_id").isEmpty() ? s(r.user, "grid_id") : r.get("grid_id");
            Set<String> sc = subtree(root);
            sc.retainAll(subtree(s(r.user, "grid_id")));
            String type = r.get("grid_type");
            JsonObject d = stats(sc, v -> true, null);
            List<JsonObject> trail = rows("tasks", x -> n(x, "finish_status") == 1 && sc.contains(s(x, "grid_id")) && !s(x, "gps_lat").isEmpty());
            int rational = 0;
            for (JsonObject x : trail) if ("0".equals(s(x, "rational"))) rational++;
            return o("unit_input_count", n(d, "unit_input_count"), "facility_input_count", n(d, "facility_input_count"),
                    "unit_check_count", n(d, "unit_check_count"), "facility_check_count", n(d, "facility_check_count"),
                    "publicity_count", n(d, "publicity_count"),
                    "grid_map_list", arr(rows("grids", g -> sc.contains(s(g, "id")) && !s(g, "id").equals(root)
                                    && (type.isEmpty() || type.equals(s(g, "grid_type")))),
                            g -> o("id", s(g, "id"), "grid_name", s(g, "grid_name"), "gps_border", s(g, "gps_border"), "address", s(g, "address"),
                                    "manager_name", s(g, "manager_name"), "managerTel", s(g, "manager_tel"))),
                    "task_trail_info", o("total", trail.size(), "rational_total", rational, "task_trail_list", arr(trail,
                            x -> o("id", s(x, "id"), "task_name", s(x, "task_name"), "task_type_id", n(x, "task_type_id"),
                                    "gps_lat", s(x, "gps_lat"), "gps_lng", s(x, "gps_lng"), "rational", n(x, "rational")))));
        });
        on("grid/appGridInfo", r -> {
            Set<String> sc = scope(r, "grid_id");
            List<JsonObject> units = desc(rows("units", u -> sc.contains(s(u, "grid_id"))));
            List<JsonObject> facilities = desc(rows("facilities", f -> sc.contains(s(f, "grid_id"))));
            return o("grid_map_list", arr(rows("grids", g -> sc.contains(s(g, "id"))), g -> gridView(s(g, "id"))),
                    "unit_info", o("unit_list", arr(units, this::unitView), "total", units.size()),
                    "facility_info", o("facility_list", arr(facilities, this::facilityView), "total", facilities.size()));
        });
        on("grid/getUserGrid", r -> {
            JsonObject u = find("users", r.req("id"));
            if (u == null) throw new ApiError(1, "用户不存在");
            return border(grid(s(u, "grid_id")));
        });

        // statistics
        on("statistics/appGridStatistics", r -> {
            String gid = s(r.user, "grid_id");
            Predicate<String> when = period(r.get("year"), r.get("month"));
            JsonObject d = stats(subtree(gid), when, null);
            JsonArray subs = new JsonArray();
            for (JsonObject g : sons(gid)) {
                JsonObject x = stats(subtree(s(g, "id")), when, null);
                subs.add(o("grid_id", s(g, "id"), "grid_name", s(g, "grid_name"), "comp_task_count", n(x, "comp_task_count"),
                        "rational_task_count", n(x, "rational_count")));
            }
            d.add("sub_grid_task_info", subs);
            return d;
        });
        on("statistics/appSmallStatistics", r -> stats(subtree(s(r.user, "grid_id")), period("", r.get("month")),
                "1".equals(r.get("type")) ? r.uid() : null));
        on("statistics/dailyReport", r -> {
            Set<String> sc = subtree(s(r.user, "grid_id"));
            String user = "0".equals(r.get("type")) ? r.uid() : null, today = fmt(DATE, clock());
            JsonObject d = stats(sc, v -> v.startsWith(today), user), all = stats(sc, v -> true, user);
            return o("publicity_count_today", n(d, "publicity_count"), "fault_count_today", n(d, "find_unit_fault_count"),
                    "fixed_fault_count_today", n(d, "fix_unit_fault_count"), "unit_today", n(d, "unit_input_count"),
                    "check_today", n(d, "unit_check_count"), "fault_count_total", n(all, "find_unit_fault_count"),
                    "fixed_fault_count_total", n(all, "fix_unit_fault_count"), "unit_total", n(all, "unit_input_count"),
                    "check_total", n(all, "unit_check_count"));
        });

        // checks
        on("check/appFindUnitTypeCheckItemList", r -> {
            JsonObject u = live("units", r.req("unit_id"), "单位");
            JsonArray groups = new JsonArray();
            for (JsonObject g : t("check_items")) {
                int type = n(g, "unit_type_id");
                if (type != 0 && type != n(u, "sunit_type_id") && type != n(u, "sunit_sub_type_id")) continue;
                JsonArray items = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("item_list")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    if (item.get("pick_item").isJsonArray()) item.addProperty("pick_item", item.get("pick_item").toString());
                    items.add(item);
                }
                groups.add(o("type_name", s(g, "type_name"), "item_list", items));
            }
            return o("check_item_list", groups);
        });
        on("check/appAddSmallCheck", r -> {
            JsonObject u = live("units", r.req("unit_id"), "单位");
            JsonObject task = openTask(r.get("task_id"));
            JsonObject c = newCheck(r, u, "");
            finish(task, r, c, 1);
            return o("id", s(c, "id"));
        });
        on("check/appRecheck", r -> {
            JsonObject orig = live("unit_checks", r.req("check_id"), "检查记录");
            if (n(orig, "status") != 1) throw new ApiError(1, "该隐患已复查");
            JsonObject task = openTask(r.get("task_id"));
            JsonObject c = newCheck(r, find("units", s(orig, "sunit_id")), s(orig, "id"));
            orig.addProperty("status", 2);
            orig.addProperty("recheck_time", now());
            orig.addProperty("recheck_id", s(c, "id"));
            orig.addProperty("updated_at", now());
            finish(task, r, c, 1);
            return o("id", s(c, "id"));
        });
        on("check/appSmallRecheck", r -> {
            JsonObject c = live("unit_checks", r.req("check_id"), "检查记录");
            c.addProperty("status", 2);
            c.addProperty("recheck_result", r.num("recheck_result", 0));
            c.addProperty("recheck_pic", r.get("recheck_pic"));
            c.addProperty("recheck_small_pic", r.get("recheck_small_pic"));
            c.addProperty("recheck_time", now());
            c.addProperty("rechecker_id", r.uid());
            return o("id", n(c, "id"), "create_time", s(c, "created_at"), "creator_id", n(c, "create_user_id"), "status", 2,
                    "unit_id", n(c, "sunit_id"), "lat", dbl(r.get("lat")), "lng", dbl(r.get("lng")), "grid_id", n(c, "grid_id"), "type", 1,
                    "pic", s(c, "pic"), "check_result", n(c, "recheck_result"), "valid", 1, "check_item", s(c, "check_item"),
                    "small_pic", s(c, "small_pic"), "rational", n(c, "rational"), "fault_count", n(c, "fault_count"),
                    "recheck_pic", s(c, "recheck_pic"), "recheck_small_pic", s(c, "recheck_small_pic"),
                    "recheck_time", s(c, "recheck_time"), "rechecker_id", n(c, "rechecker_id"));
        });
        on("check/appSmallCheckList", r -> {
            String unitId = r.get("unit_id");
            boolean pending = r.num("type", 2) == 1;
            Set<String> mine = subtree(s(r.user, "grid_id"));
            List<JsonObject> l = !unitId.isEmpty()
                    ? desc(rows("unit_checks", c -> unitId.equals(s(c, "sunit_id")) && (!pending || n(c, "status") == 1)))
                    : pending ? desc(rows("unit_checks", c -> n(c, "status") == 1 && mine.contains(s(c, "grid_id"))))
                    : done(r, "unit_checks", "create_user_id", "created_at");
            return o("small_check_list", arr(skip(r, l, 15), this::checkView), "total", l.size());
        });
        on("check/appSmallCheckListWithLog", r -> {
            Set<String> mine = subtree(s(r.user, "grid_id"));
            List<JsonObject> l = desc(rows("unit_checks", c -> n(c, "status") == 2 && mine.contains(s(c, "grid_id"))));
            return o("small_check_list", arr(skip(r, l, 15), c -> o("id", s(c, "id"), "rational", n(c, "rational"),
                    "small_check_info", checkView(c))), "total", l.size());
        });
        on("check/appAddFacilityCheck", r -> {
            JsonObject f = live("facilities", r.req("facility_id"), "消防设施");
            JsonObject task = openTask(r.get("task_id"));
            JsonObject c = fields(o("facility_id", s(f, "id"), "grid_id", s(f, "grid_id")), r,
                    "task_id", "check_result#", "lat", "lng", "pic", "memo", "rational#");
            c.addProperty("create_user_id", r.uid());
            c.addProperty("create_time", now());
            insert("facility_checks", c);
            finish(task, r, c, 1);
            return o("id", s(c, "id"));
        });
        on("check/appFacilityCheckList", r -> {
            String fid = r.get("facility_id");
            List<JsonObject> l = fid.isEmpty() ? done(r, "facility_checks", "create_user_id", "create_time")
                    : desc(rows("facility_checks", c -> fid.equals(s(c, "facility_id"))));
            return o("facility_check_list", arr(skip(r, l, 15), this::facilityCheckView), "total", l.size());
        });

        // facilities
        on("facility/appFacilityTypeList", r -> o("fire_facility_type_list", copies(t("facility_types"))));
        on("facility/appAddFacility", r -> {
            JsonObject in = parseObj(r.req("facility"));
            JsonObject task = openTask(r.get("task_id"));
            JsonObject f = s(in, "id").isEmpty() ? null : live("facilities", s(in, "id"), "消防设施");
            if (s(in, "name").isEmpty()) throw new ApiError(1, "请输入设施名称");
            checkCodeFree(s(in, "code"), s(f, "id"));
            if (f == null) f = insert("facilities", o("create_user_id", r.uid(), "created_at", now()));
            for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getKey().equals("id")) f.add(e.getKey(), e.getValue());
            if (!r.get("grid_id").isEmpty()) f.addProperty("grid_id", r.get("grid_id"));
            f.addProperty("rational", r.num("rational", 0));
            f.addProperty("updated_at", now());
            if (task != null) task.addProperty("target_id", s(f, "id"));
            finish(task, r, f, 1);
            return o("id", s(f, "id"));
        });
        on("facility/appFacilityList", r -> {
            Set<String> sc = scope(r, "son_grid_ids", "grid_id"), status = csv(r.get("status"));
            String completed = r.get("is_completed"), q = r.get("search");
            List<JsonObject> l = desc(rows("facilities", f -> sc.contains(s(f, "grid_id"))
                    && (status.isEmpty() || status.contains(facilityStatus(f) == 1 ? "1" : "2"))
                    && (completed.isEmpty() || completed.equals(String.valueOf(facilityComplete(f))))
                    && (q.isEmpty() || s(f, "name").contains(q) || s(f, "code").contains(q) || s(f, "location").contains(q))));
            return o("facility_list", arr(skip(r, l, 15), this::facilityView), "total", l.size());
        });
        on("facility/appFacilityInfo", r -> facilityView(live("facilities", r.req("facility_id"), "消防设施")));
        on("facility/appDelFacility", r -> {
            JsonObject f = live("facilities", r.req("facility_id"), "消防设施");
            f.addProperty("is_delete", 1);
            f.addProperty("deleted_at", now());
            cancelTasks(s(f, "id"));
            return 1;
        });

        // tasks, publicity, meetings, guide
        on("task/appRejectTask", r -> {
            JsonObject task = openTask(r.req("task_id"));
            fields(task, r, "reject_reason", "reject_memo", "reject_pic");
            finish(task, r, null, 2);
            return 1;
        });
        on("publicity/appAddPublicity", r -> addRecord(r, "publicities", "lat#", "lng#", "pic", "publicity_item", "name", "memo", "sunit_id",
                "number_of_people#", "give_material_count#"));
        on("publicity/appPublicityList", r -> {
            List<JsonObject> l = done(r, "publicities", "creator_id", "create_time");
            return o("publicity_list", arr(skip(r, l, 15), this::recordView), "total", l.size());
        });
        for (String kind : new String[]{"meeting", "work_meeting"}) {
            String table = kind + "s";
            on(kind + "/appAddMeeting", r -> addRecord(r, table, "lat#", "lng#", "pic", "sunit_id", "topic", "address", "start_time", "end_time",
                    "meeting_person", "memo"));
            on(kind + "/appMeetingList", r -> {
                List<JsonObject> l = done(r, table, "creator_id", "create_time");
                return o("meeting_list", arr(skip(r, l, 15), this::recordView), "total", l.size());
            });
        }
        on("police/getUserGrids", r -> {
            Set<String> sc = subtree(s(r.user, "grid_id"));
            sc.remove(s(r.user, "grid_id"));
            return arr(rows("grids", g -> sc.contains(s(g, "id"))), g -> o("id", s(g, "id"), "grid_name", s(g, "grid_name")));
        });
        on("police/editGuide", r -> {
            JsonObject g = live("guides", r.req("id"), "指导记录");
            live("grids", r.req("grid_id"), "网格");
            fields(g, r, "guide_time", "deal_info", "grid_id", "use_dgms#", "take_examine#", "take_publicity#", "take_meeting#",
                    "full_fire_doc#", "full_dept#", "pic");
            g.addProperty("task_status", 1);
            g.addProperty("update_time", now());
            for (JsonObject task : rows("tasks", x -> n(x, "task_type_id") == 7 && n(x, "finish_status") == 0 && s(x, "target_id").equals(s(g, "id"))))
                finish(task, r, g, 1);
            return o("id", s(g, "id"));
        });
        on("police/getGuideInfo", r -> guideView(live("guides", r.req("id"), "指导记录")));
        on("police/getGuideList", r -> {
            Set<String> sc = subtree(s(r.user, "grid_id")), status = csv(r.get("task_status")), types = csv(r.get("type"));
            String from = r.get("start_time"), to = r.get("end_time");
            List<JsonObject> l = desc(rows("guides", g -> {
                String day = s(g, "guide_time").isEmpty() ? s(g, "create_time") : s(g, "guide_time");
                return sc.contains(s(find("users", s(g, "user_id")), "grid_id"))
                        && (status.isEmpty() || status.contains(s(g, "task_status"))) && (types.isEmpty() || types.contains(s(g, "type")))
                        && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.substring(0, Math.min(10, day.length())).compareTo(to) <= 0);
            }));
            return o("data", arr(paged(r, l, 15), this::guideView), "count", l.size());
        });

        // alarms
        on("alarm/appQuickAlarm", r -> {
            JsonObject a = insert("alarms", fields(new JsonObject(), r, "location", "lng#", "lat#", "memo", "pic", "small_pic"));
            a.addProperty("creator_name", s(r.user, "real_name"));
            a.addProperty("create_user_id", r.uid());
            a.addProperty("grid_id", s(r.user, "grid_id"));
            a.addProperty("alarm_time", now());
            return o("id", s(a, "id"));
        });
        on("alarm/appAlarmList", r -> {
            Set<String> sc = subtree(s(r.user, "grid_id"));
            return o("alarm_list", copies(desc(rows("alarms", a -> "1".equals(r.get("type")) ? s(a, "create_user_id").equals(r.uid())
                    : sc.contains(s(a, "grid_id"))))));
        });

        // fire stations
        on("station/add", r -> saveStation(r, null));
        on("station/edit", r -> saveStation(r, live("stations", r.req("id"), "微型消防站")));
        on("station/getList", r -> {
            Set<String> sc = scope(r, "son_grid_ids", "grid_id");
            String type = r.get("type"), q = r.get("search_name");
            List<JsonObject> l = desc(rows("stations", x -> sc.contains(s(x, "grid_id")) && (type.isEmpty() || csv(type).contains(s(x, "type")))
                    && (q.isEmpty() || s(x, "name").contains(q) || s(x, "address").contains(q))));
            return o("data", arr(paged(r, l, 10), this::stationView), "count", l.size());
        });
        on("station/getInfo", r -> stationView(live("stations", r.req("id"), "微型消防站")));
        on("station/delete", r -> {
            JsonObject st = live("stations", r.req("id"), "微型消防站");
            fields(st, r, "delete_photo_id", "delete_memo");
            st.addProperty("is_delete", 1);
            st.addProperty("delete_user_id", r.uid());
            st.addProperty("deleted_at", now());
            return 1;
        });
    }

    JsonObject typeInfoTree(JsonObject x) {
        JsonObject v = typeInfo(n(x, "id"));
        JsonArray subs = new JsonArray();
        if (x.has("sub_levels")) for (JsonElement e : x.getAsJsonArray("sub_levels")) subs.add(typeInfo(n(e.getAsJsonObject(), "id")));
        v.add("sub_levels", subs);
        return v;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
