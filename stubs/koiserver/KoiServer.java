/*
 * Serves the app's HTTP calls from memory on 127.0.0.1. handle merges the query and form body into
 * one map, and route answers the login paths without a token. Every other call's Bearer token is
 * turned into a uid before route passes it to userCall, budgetCall, push, pull or recordCall. Each
 * row write goes through store, which raises the user's version and stamps it on the row as sv, so
 * pull can page out rows newer than a client's last_sv. route runs under the instance lock, as do
 * store and rows, so tests may write rows while requests are served.
 */
package koiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the app's own backend (which can't be had): a small in-memory server on the
 * JDK's com.sun.net.httpserver, serving the paths of app/sync/api/*, feature/sync/KoiSyncApi and
 * api.UserApi with the {code, msg, data} envelope. Users log in by phone and a captcha this server
 * generates (and answers, as SendCaptcha expects), by password, as trial users or by WeChat data;
 * every other call needs "Authorization: Bearer <at>", from which the uid is taken. Books,
 * categories, records, tags, tag maps and budgets are kept per user, each write raising the
 * user's version (sv). Nothing is written to disk.
 * Start: java -cp target/classes:<gson jar> koiserver.KoiServer [port] (default 8321).
 */
public class KoiServer {
    public static final int TOKEN_ERROR = 400001;
    static final int PAGE_SIZE = 500;

    /** Table name as the paths spell it, and the fields that make a row's key. */
    static final Map<String, String[]> KEYS = new LinkedHashMap<>();
    /** The ids that record/{...} paths name, in path order. */
    static final Map<String, String[]> PATH_IDS = new HashMap<>();

    static {
        KEYS.put("book", new String[]{"book_id"});
        KEYS.put("category", new String[]{"book_id", "cid"});
        KEYS.put("detail", new String[]{"record_id"});
        KEYS.put("tag", new String[]{"tag_id"});
        KEYS.put("tag/map", new String[]{"tid", "recordId"});
        KEYS.put("budget", new String[]{"budget_id"});
        PATH_IDS.put("book", new String[]{"book_id"});
        PATH_IDS.put("category", new String[]{"book_id", "cid"});
        PATH_IDS.put("detail", new String[]{"book_id", "record_id"});
        PATH_IDS.put("tag", new String[]{"tag_id"});
    }

    private static final Map<Integer, KoiServer> running = new HashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> versions = new HashMap<>();
    /** uid → table → key → row */
    private final Map<String, Map<String, Map<String, JsonObject>>> rows = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8321;
        new KoiServer(port);
        System.out.println("KoiServer listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * The server on this port, started once per class loader, and the app pointed at it (system
     * property koi.server.url). Port 0 means any: a server this class loader already runs, else one
     * on a free port; a port that another Robolectric sandbox (another class loader) or process
     * already holds also gets a free one, so each sandbox talks to its own.
     */
    public static synchronized KoiServer startOnce(int port) throws IOException {
        // Port 0 reuses whichever server this class loader already holds in running. Otherwise the
        // server is looked up under the requested port. A BindException falls back to a free port,
        // but that server is still recorded under the requested port, so a later call with the
        // same port reuses it.
        KoiServer server = port == 0 && !running.isEmpty() ? running.values().iterator().next() : running.get(port);
        if (server == null) {
            try {
                server = new KoiServer(port);
            } catch (BindException e) {
                server = new KoiServer(0);
            }
            running.put(port, server);
        }
        System.setProperty("koi.server.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        return server;
    }

    public KoiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            // Body fields are added after query fields, so a name sent in both takes the body's
            // value.
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("about/")) {
                type = "text/html; charset=utf-8";
                out = page(path).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = route(exchange.getRequestMethod(), path, params,
                            exchange.getRequestHeaders().getFirst("Authorization"));
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            // out is null only when page knows no such path, which gives a 404 with no body.
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        } catch (RuntimeException e) {
            out = gson.toJson(envelope(500, String.valueOf(e.getMessage()), null)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(500, out.length);
        }
        if (out != null) {
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        }
        exchange.close();
    }

    private String page(String path) {
        if (!path.equals("about/remove_account.html")) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注销账号</title></head><body>"
                + "<h1>注销账号</h1><p>注销后，账号下的账本、分类、记录、标签和预算都会从服务器删除，且无法恢复。</p>"
                + "</body></html>";
    }

    private JsonObject route(String method, String path, Map<String, String> p, String auth) {
        switch (path) {
            case "user/captcha/send": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                captchas.put(p.get("phone"), code);
                JsonObject data = new JsonObject();
                data.addProperty("captcha", code);
                return ok(data);
            }
            case "user/captcha/login": {
                if (!takeCaptcha(p.get("phone"), p.get("captcha"))) return fail(1001, "验证码错误");
                JsonObject user = findUser("phone", p.get("phone"));
                if (user == null) {
                    user = newUser();
                    user.addProperty("phone", p.get("phone"));
                }
                return login(user);
            }
            case "user/password/login": {
                JsonObject user = findUser("phone", p.get("phone"));
                if (user == null || p.get("password") == null
                        || !p.get("password").equals(passwords.get(str(user, "uid")))) {
                    return fail(1002, "手机号或密码错误");
                }
                return login(user);
            }
            case "user/login/trial": {
                JsonObject user = newUser();
                user.addProperty("is_trial", "1");
                return login(user);
            }
            case "user/login/third": {
                String unionid = p.getOrDefault("wx_unionid", "");
                String openid = p.getOrDefault("wx_openid", "");
                if (unionid.isEmpty() && openid.isEmpty()) return fail(1003, "微信授权信息缺失");
                JsonObject user = null;
                for (JsonObject u : users.values()) {
                    JsonObject wx = u.getAsJsonObject("wx_profile");
                    if (wx != null && (unionid.isEmpty() ? openid.equals(str(wx, "openid")) : unionid.equals(str(wx, "unionid")))) user = u;
                }
                if (user == null) user = newUser();
                JsonObject wx = new JsonObject();
                for (String f : new String[]{"openid", "nickname", "province", "city", "country", "headimgurl", "privilege", "unionid"}) {
                    wx.addProperty(f, p.getOrDefault("wx_" + f, ""));
                }
                wx.addProperty("sex", p.getOrDefault("wx_gender", ""));
                user.add("wx_profile", wx);
                user.addProperty("has_wechat", true);
                return login(user);
            }
            default:
                break;
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String uid = token == null ? null : tokens.get(token);
        if (uid == null) return fail(TOKEN_ERROR, "登录已过期，请重新登录");
        JsonObject user = users.get(uid);
        if (path.startsWith("user/")) return userCall(path, p, user, token);
        if (path.startsWith("budget/")) return budgetCall(method, path, p, uid);
        // KEYS iterates in insertion order, so "tag" is tried before "tag/map". This check skips
        // "tag/" paths whose rest starts with "map/", so they reach the "tag/map" entry instead.
        // Example: "tag/map/sync/pull" is skipped as table "tag", then matched as table "tag/map"
        // with rest "sync/pull".
        for (String table : KEYS.keySet()) {
            String rest = path.startsWith(table + "/") ? path.substring(table.length() + 1) : null;
            if (rest == null || (table.equals("tag") && rest.startsWith("map/"))) continue;
            if (rest.equals("sync/push")) return push(uid, table, p);
            if (rest.equals("sync/pull")) return pull(uid, table, p);
            return recordCall(method, table, rest, p, uid);
        }
        return fail(404, "未知接口: " + path);
    }

    private JsonObject userCall(String path, Map<String, String> p, JsonObject user, String token) {
        String uid = str(user, "uid");
        switch (path) {
            case "user/info":
                return ok(withTokens(user, token));
            case "user/token/check":
                return envelope(0, "token valid until " + str(user, "at_exp"), JsonNull.INSTANCE);
            case "user/init":
                user.addProperty("is_init", Integer.parseInt(p.getOrDefault("is_init", "1")));
                return touch(user, token);
            case "user/phone/bind": {
                JsonObject owner = findUser("phone", p.get("phone"));
                if (owner != null && owner != user) return fail(1004, "该手机号已绑定其他账号");
                if (!takeCaptcha(p.get("phone"), p.get("captcha"))) return fail(1001, "验证码错误");
                user.addProperty("phone", p.get("phone"));
                return touch(user, token);
            }
            case "user/password/set":
                if (p.getOrDefault("password", "").isEmpty()) return fail(1005, "密码不能为空");
                passwords.put(uid, p.get("password"));
                user.addProperty("has_pw", "1");
                return touch(user, token);
            case "user/password/modify":
                if (!p.getOrDefault("old_password", "").equals(passwords.get(uid))) return fail(1006, "原密码错误");
                if (p.getOrDefault("password", "").isEmpty()) return fail(1005, "密码不能为空");
                passwords.put(uid, p.get("password"));
                return touch(user, token);
            case "user/profile/sex":
            case "user/profile/nickname":
            case "user/profile/age": {
                String field = path.substring("user/profile/".length());
                user.addProperty(field, p.getOrDefault(field, ""));
                return touch(user, token);
            }
            case "user/logout":
                tokens.remove(token);
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                return ok(data);
            case "user/remove":
                if (!uid.equals(p.get("uid"))) return fail(1007, "账号不一致");
                users.remove(uid);
                passwords.remove(uid);
                versions.remove(uid);
                rows.remove(uid);
                tokens.values().removeIf(uid::equals);
                return ok(JsonNull.INSTANCE);
            default:
                return fail(404, "未知接口: " + path);
        }
    }

    /** create / {key...} update (PUT or POST) / {key...} DELETE, and the bulk calls. */
    private JsonObject recordCall(String method, String table, String rest, Map<String, String> p, String uid) {
        if (rest.equals("create/bulk") || rest.equals("update/bulk")) {
            long sv = 0;
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("list", "[]")).getAsJsonArray()) {
                sv = store(uid, table, e.getAsJsonObject());
            }
            // An empty list stores nothing, so sv stays 0 and the user's current version is
            // answered instead.
            return common(null, sv == 0 ? version(uid) : sv);
        }
        if (!rest.startsWith("record/")) return fail(404, "未知接口: " + table + "/" + rest);
        String[] ids = rest.substring("record/".length()).split("/");
        JsonObject row = new JsonObject();
        if (!ids[0].equals("create")) {
            String[] names = PATH_IDS.get(table);
            // Example: a DELETE of "detail/record/b1/r9" gives ids ["b1","r9"], so the row gets
            // book_id b1 and record_id r9. Only record_id makes the detail key.
            for (int i = 0; i < names.length && i < ids.length; i++) row.addProperty(names[i], ids[i]);
        }
        if (method.equals("DELETE")) {
            String key = key(table, row);
            row = key == null ? null : table(uid, table).get(key);
            if (row == null) return fail(1007, "记录不存在");
            row.addProperty("is_del", 1);
        } else {
            if (p.get(table) == null) return fail(1008, "缺少参数 " + table);
            JsonObject sent = JsonParser.parseString(p.get(table)).getAsJsonObject();
            for (String name : row.keySet()) sent.add(name, row.get(name));
            row = sent;
        }
        long sv = store(uid, table, row);
        String[] names = KEYS.get(table);
        String id = str(row, names[names.length - 1]);
        if (table.equals("book")) {
            JsonObject data = new JsonObject();
            data.addProperty("book_id", id);
            data.addProperty("last_sv", sv);
            return ok(data);
        }
        return common(id, sv);
    }

    private JsonObject budgetCall(String method, String path, Map<String, String> p, String uid) {
        Map<String, JsonObject> budgets = table(uid, "budget");
        String bookId = p.get("book_id");
        if (path.equals("budget/total/get")) {
            JsonObject total = null;
            for (JsonObject b : budgets.values()) {
                if (bookId != null && bookId.equals(str(b, "book_id")) && num(b, "is_total") == 1 && num(b, "is_del") != 1
                        && (total == null || num(b, "sv") > num(total, "sv"))) {
                    total = b;
                }
            }
            return total == null ? envelope(0, "未设置预算", JsonNull.INSTANCE) : ok(total);
        }
        if (path.equals("budget/category/list")) {
            long lastSv = p.get("last_sv") == null ? 0 : Long.parseLong(p.get("last_sv"));
            JsonArray list = new JsonArray();
            for (JsonObject b : budgets.values()) {
                if (bookId != null && bookId.equals(str(b, "book_id")) && num(b, "is_total") != 1 && num(b, "sv") > lastSv) list.add(b);
            }
            return ok(list);
        }
        if (path.startsWith("budget/record/clear/") && method.equals("DELETE")) {
            String book = path.substring("budget/record/clear/".length());
            long sv = version(uid);
            for (JsonObject b : new ArrayList<>(budgets.values())) {
                if (book.equals(str(b, "book_id")) && num(b, "is_del") != 1) {
                    b.addProperty("is_del", 1);
                    sv = store(uid, "budget", b);
                }
            }
            return common(book, sv);
        }
        if (!path.startsWith("budget/record/")) return fail(404, "未知接口: " + path);
        String[] ids = path.substring("budget/record/".length()).split("/");
        if (method.equals("DELETE")) {
            JsonObject b = ids.length == 2 ? budgets.get(ids[1]) : null;
            if (b == null || !ids[0].equals(str(b, "book_id"))) return fail(1007, "记录不存在");
            b.addProperty("is_del", 1);
            return common(ids[1], store(uid, "budget", b));
        }
        if (p.get("budget") == null) return fail(1008, "缺少参数 budget");
        JsonObject budget = JsonParser.parseString(p.get("budget")).getAsJsonObject();
        if (ids.length == 2) {
            budget.addProperty("book_id", ids[0]);
            budget.addProperty("budget_id", ids[1]);
        }
        long sv = store(uid, "budget", budget);
        if (p.get("budget_total") != null) sv = store(uid, "budget", JsonParser.parseString(p.get("budget_total")).getAsJsonObject());
        return common(str(budget, "budget_id"), sv);
    }

    /**
     * Stores every row sent (keyed as the table says) and answers the version after them; the
     * offset sent (1 after a full page) comes back, so the client pushes its next page at once.
     */
    private JsonObject push(String uid, String table, Map<String, String> p) {
        long sv = version(uid);
        for (JsonElement e : JsonParser.parseString(p.getOrDefault("list", "[]")).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (key(table, row) != null) sv = store(uid, table, row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("offset", Integer.parseInt(p.getOrDefault("offset", "0")));
        data.addProperty("last_sv", sv);
        data.add("list", JsonNull.INSTANCE);
        return ok(data);
    }

    /** Rows above last_sv in version order, PAGE_SIZE from offset; offset 0 answers the last page. */
    private JsonObject pull(String uid, String table, Map<String, String> p) {
        long lastSv = Long.parseLong(p.getOrDefault("last_sv", "0"));
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        List<JsonObject> newer = new ArrayList<>();
        long maxSv = lastSv;
        for (JsonObject row : table(uid, table).values()) {
            long sv = num(row, "sv");
            if (sv > lastSv) {
                newer.add(row);
                maxSv = Math.max(maxSv, sv);
            }
        }
        newer.sort((a, b) -> Long.compare(num(a, "sv"), num(b, "sv")));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(newer.size(), offset + PAGE_SIZE); i++) list.add(newer.get(i));
        JsonObject data = new JsonObject();
        // Example with 1200 newer rows: offset 0 returns rows 0–499 and offset 500, while offset
        // 1000 returns rows 1000–1199 and offset 0, which marks the last page. last_sv is the
        // highest sv among all newer rows, not only those on this page.
        data.addProperty("offset", offset + PAGE_SIZE < newer.size() ? offset + PAGE_SIZE : 0);
        data.addProperty("last_sv", maxSv);
        data.add("list", list);
        return ok(data);
    }

    /**
     * Upserts one row for the user under its key (fields not sent keep their stored values) and
     * gives it the user's next version; the row's uid is the caller's and the device's local id is
     * dropped. Tests call it to play another
     * device.
     */
    public synchronized long store(String uid, String table, JsonObject row) {
        long sv = version(uid) + 1;
        versions.put(uid, sv);
        JsonObject copy = row.deepCopy();
        // Fields the caller leaves out are copied from the stored row, so a partial update keeps
        // them.
        JsonObject stored = key(table, copy) == null ? null : table(uid, table).get(key(table, copy));
        if (stored != null) {
            for (String f : stored.keySet()) if (!copy.has(f)) copy.add(f, stored.get(f));
        }
        copy.remove("id");
        copy.addProperty("uid", uid);
        copy.addProperty("sv", sv);
        if (!copy.has("is_del")) copy.addProperty("is_del", 0);
        String key = key(table, copy);
        if (key == null) throw new IllegalArgumentException("缺少主键 " + String.join(", ", KEYS.get(table)));
        table(uid, table).put(key, copy);
        return sv;
    }

    /** The rows of one table this server holds for a user (a test reads them as another device would). */
    public synchronized List<JsonObject> rows(String uid, String table) {
        return new ArrayList<>(table(uid, table).values());
    }

    private Map<String, JsonObject> table(String uid, String table) {
        return rows.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    private long version(String uid) {
        return versions.getOrDefault(uid, 0L);
    }

    private static String key(String table, JsonObject row) {
        List<String> parts = new ArrayList<>();
        for (String f : KEYS.get(table)) {
            String v = str(row, f);
            if (v == null || v.isEmpty()) return null;
            parts.add(v);
        }
        return String.join("/", parts);
    }

    private boolean takeCaptcha(String phone, String captcha) {
        if (phone == null || captcha == null || !captcha.equals(captchas.get(phone))) return false;
        captchas.remove(phone);
        return true;
    }

    private JsonObject findUser(String field, String value) {
        if (value == null) return null;
        for (JsonObject u : users.values()) {
            if (value.equals(str(u, field))) return u;
        }
        return null;
    }

    private JsonObject newUser() {
        String uid = "koi_u_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("has_pw", "0");
        user.addProperty("has_wechat", false);
        user.addProperty("is_init", 0);
        user.addProperty("create_time", now());
        user.addProperty("update_time", now());
        users.put(uid, user);
        return user;
    }

    /** A fresh token pair for the user; the access token lasts seven days. */
    private JsonObject login(JsonObject user) {
        String at = UUID.randomUUID().toString().replace("-", "");
        tokens.put(at, str(user, "uid"));
        user.addProperty("rt", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("at_exp", (double) (System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        return ok(withTokens(user, at));
    }

    private JsonObject touch(JsonObject user, String token) {
        user.addProperty("update_time", now());
        return ok(withTokens(user, token));
    }

    private static JsonObject withTokens(JsonObject user, String token) {
        JsonObject copy = user.deepCopy();
        copy.addProperty("at", token);
        return copy;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date());
    }

    private static String str(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonObject common(String id, long sv) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("last_sv", sv);
        return ok(data);
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "success", data);
    }

    private static JsonObject fail(int code, String msg) {
        return envelope(code, msg, JsonNull.INSTANCE);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
