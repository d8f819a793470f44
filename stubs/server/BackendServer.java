package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end: http://api.example/ (AppApiClient), http://files.example/
 * (FileApiClient) and http://tracking.example/ (GpsApiClient), all declared in app/network/ApiService.
 * Written from what ApiService declares and what the callers send and read. The app keeps its URLs:
 * the JVM's http.proxyHost/http.proxyPort point at this server ({@link #useAsProxy()}), each request
 * then arrives with its absolute URL and the host tells the three services apart (a direct request,
 * e.g. to 127.0.0.1, may use every path).
 * Every answer is the envelope BaseResult reads: {code, success, msg, data}; code 200 = ok. A refused
 * request answers code 400 with the reason as data (the app's converter turns it into an ApiException
 * whose message is data); a missing or unknown token answers HTTP 401.
 * SMS codes are printed to the server's output instead of being texted.
 */
public class BackendServer {

    /** One account, keyed by phone. auth: 0 new or under review, 1 approved, -1 refused. */
    static class User {
        int id;
        String userId, phone, password, nickname, token, cardId, cardLid, cardRid, invitationCode;
        int userType, auth;
    }

    /** Registration data as sent by the app (CargerData / DriverData / CompanyData) with its review state. */
    public static class Registration {
        public final String type;                 // carger, driver or logistics
        public final Map<String, String> data;    // the body's fields as text
        public int auth;                          // 0 under review, 1 approved, -1 refused
        public String reason = "";
        Registration(String type, Map<String, String> data) { this.type = type; this.data = data; }
    }

    /** One uploaded file. */
    public static class StoredFile {
        public final String id, name, contentType, userId;
        public final byte[] bytes;
        StoredFile(String id, String name, String contentType, String userId, byte[] bytes) {
            this.id = id; this.name = name; this.contentType = contentType; this.userId = userId; this.bytes = bytes;
        }
    }

    static class SmsCode { String value; long expires; int tries; }

    static final int MAX_FILE = 10 * 1024 * 1024;      // larger files answer HTTP 413 ("图片过大")
    static final long CODE_TTL = 5 * 60 * 1000L;
    static final Map<String, Integer> TYPES = Map.of("carger", 1, "driver", 2, "logistics", 3);

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();            // phone -> account
    final Map<String, String> tokens = new HashMap<>();               // token -> phone
    final Map<String, SmsCode> codes = new HashMap<>();               // phone -> pending SMS code
    final Map<String, String> lastCodes = new HashMap<>();            // phone -> last code sent
    final Map<String, String> resetTickets = new HashMap<>();         // phone -> checkCode for passwordByPhone
    final Map<String, Registration> registrations = new HashMap<>();  // phone -> registration
    final Set<String> invitationCodes = new HashSet<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final List<Map<String, String>> gps = new ArrayList<>();
    final Map<String, Integer> trids = new HashMap<>();               // waybillId -> trajectory id
    final Map<String, Set<String>> running = new HashMap<>();         // driverId -> running waybill ids
    final Map<String, Integer> failures = new HashMap<>();            // path -> HTTP status, once
    String h5Url = "file:///android_asset/index.html";
    String h5Version = "2.0";

    HttpServer http;
    ExecutorService executor;

    // ------------------------------------------------------------------ control, for tests and main

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Points the JVM's standard HTTP proxy settings (honoured by OkHttp) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public synchronized String lastSmsCode(String phone) { return lastCodes.get(phone); }

    /** The review outside the app: approves the phone's registration (auth 1). */
    public synchronized void approve(String phone) { review(phone, 1, ""); }

    /** The review outside the app: refuses the phone's registration (auth -1) with a reason. */
    public synchronized void refuse(String phone, String reason) { review(phone, -1, reason); }

    public synchronized void setH5(String url, String version) { h5Url = url; h5Version = version; }

    /** Answers the next request to that path (e.g. "/h5/updateInfo") once with that HTTP status. */
    public synchronized void failNext(String path, int status) { failures.put(normalise(path), status); }

    /** GPS points (GpsData fields as text, plus "time") whose userId or waybillId is the given id. */
    public synchronized List<Map<String, String>> gpsPoints(String userIdOrWaybillId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : gps) {
            if (userIdOrWaybillId.equals(p.get("userId")) || userIdOrWaybillId.equals(p.get("waybillId"))) out.add(p);
        }
        return out;
    }

    public synchronized List<StoredFile> uploadedFiles() { return new ArrayList<>(files.values()); }

    public synchronized Registration registration(String phone) { return registrations.get(phone); }

    public synchronized void addRunningWaybill(String driverId, String waybillId) {
        running.computeIfAbsent(driverId, k -> new LinkedHashSet<>()).add(waybillId);
    }

    /** Adds an invitation code the server accepts (another account's phone is accepted too). */
    public synchronized void addInvitationCode(String code) { invitationCodes.add(code); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = start(port);
        System.out.println("[server] listening on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy for api.example, files.example, tracking.example)");
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP

    /** A reply: HTTP status plus envelope. */
    static class Reply {
        final int status; final Map<String, Object> body = new LinkedHashMap<>();
        Reply(int status, int code, String msg, Object data) {
            this.status = status;
            body.put("code", code); body.put("success", code == 200); body.put("msg", msg); body.put("data", data);
        }
    }

    static Reply ok(Object data) { return new Reply(200, 200, "成功", data); }
    static Reply refused(String reason) { return new Reply(200, 400, reason, reason); }

    /** Thrown to answer at once (401, 404, 413...). */
    static class Answer extends RuntimeException {
        final Reply reply;
        Answer(int status, String reason) { super(reason); reply = new Reply(status, status, reason, reason); }
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String host = "", path = "";
        try {
            URI uri = ex.getRequestURI();      // absolute-form through a proxy: has scheme and host
            host = uri.getHost() != null ? uri.getHost() : hostHeader(ex);
            path = normalise(uri.getRawPath());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            reply = dispatch(ex.getRequestMethod(), host, path, query(uri.getRawQuery()),
                    ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (Answer a) {
            reply = a.reply;
        } catch (RuntimeException e) {
            reply = new Reply(400, 400, "请求有误: " + e, "请求有误: " + e);
        }
        byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        System.out.println("[server] " + ex.getRequestMethod() + " " + host + path + " -> " + reply.status + "/" + reply.body.get("code"));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String hostHeader(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h.replaceFirst(":\\d+$", "");
    }

    /** "/user/password/rest/code//138" and "h5/updateInfo" become "/user/password/rest/code/138", "/h5/updateInfo". */
    static String normalise(String path) {
        String p = ("/" + (path == null ? "" : path)).replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Which service a path belongs to; requests to another host get 404. */
    static boolean servedBy(String host, String path) {
        switch (host) {
            case "files.example": return path.startsWith("/file/");
            case "tracking.example": return path.startsWith("/gps/");
            case "api.example": return !path.startsWith("/file/") && !path.startsWith("/gps/");
            default: return !host.endsWith(".example");  // direct use (127.0.0.1, localhost)
        }
    }

    synchronized Reply dispatch(String method, String host, String path, Map<String, String> q,
                                String authorization, String contentType, byte[] body) {
        if (!servedBy(host, path)) throw new Answer(404, "未找到: " + host + path);
        Integer fail = failures.remove(path);
        if (fail != null) throw new Answer(fail, "服务暂不可用");
        String route = method + " " + path;
        if (route.startsWith("GET /user/password/rest/code/")) return sendResetCode(path.substring("/user/password/rest/code/".length()));
        if (method.equals("POST") && path.matches("/[a-z]+/personalInfo/register/info")) {
            return submitRegisterInfo(user(authorization), path.split("/")[1], json(body));
        }
        switch (route) {
            case "GET /h5/updateInfo": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("version", h5Version); d.put("h5Url", h5Url); d.put("time", now());  // a "version=" inside the url cannot shadow the key
                return ok(d);
            }
            case "POST /user/register/account": return registerAccount(json(body));
            case "POST /user/password/login": return passwordLogin(json(body));
            case "GET /user/password/rest/checkCode": return checkCode(q.get("phone"), q.get("code"));
            case "POST /user/password/set": {
                User u = user(authorization);
                JsonObject b = json(body);
                return setPassword(u, str(b, "password"), str(b, "confirmPassword"));
            }
            case "POST /user/password/rest/passwordByOldPwd": {
                User u = user(authorization);
                JsonObject b = json(body);
                if (u.password == null) return refused("尚未设置密码");
                if (!u.password.equals(str(b, "oldPassword"))) return refused("原密码错误");
                return setPassword(u, str(b, "newPassword"), str(b, "confirmPassword"));
            }
            case "POST /user/password/rest/passwordByPhone": {
                JsonObject b = json(body);
                String phone = str(b, "phone"), ticket = str(b, "checkCode");
                User u = users.get(phone);
                if (u == null) return refused("该手机号未注册");
                if (ticket == null || !ticket.equals(resetTickets.get(phone))) return refused("验证已失效，请重新获取验证码");
                Reply r = setPassword(u, str(b, "password"), str(b, "confirmPassword"));
                if (Boolean.TRUE.equals(r.body.get("success"))) resetTickets.remove(phone);
                return r;
            }
            case "GET /driver/order/listRunningWaybillByDriverId": {
                user(authorization);
                List<Map<String, Object>> list = new ArrayList<>();
                for (String w : running.getOrDefault(q.getOrDefault("driverId", ""), Set.of())) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("waybillId", w); c.put("status", 1);
                    list.add(c);
                }
                return ok(list);
            }
            case "GET /driver/personalInfo/invitationCode": return invitationCode(user(authorization), q.get("invitationCode"));
            case "GET /carger/personalInfo/cargerCompanyInfo": return profileInfo(user(authorization), "carger", "companyName", "companyNature");
            case "GET /driver/personalInfo/truckInfo": return profileInfo(user(authorization), "driver", "cargoLength", "truckType");
            case "GET /logistics/personalInfo/logisticsCompanyInfo": return profileInfo(user(authorization), "logistics", "companyName", "subCompanyName");
            case "POST /file/upload": return upload(user(authorization), contentType, body, "file", false);
            case "POST /file/mulUpload": return upload(user(authorization), contentType, body, "fileList", true);
            case "POST /gps/single": return gpsSingle(user(authorization), json(body));
            case "GET /gps/trajectory": {
                user(authorization);
                String waybill = q.getOrDefault("trname", "");
                if (waybill.isEmpty()) return refused("缺少运单号");
                int trid = trids.computeIfAbsent(waybill, k -> trids.size() + 1);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", trid); t.put("tid", q.get("tid")); t.put("trname", waybill);
                t.put("trajectory", "{\"data\":{\"trid\":" + trid + "}}");
                return ok(t);
            }
            default: throw new Answer(404, "未找到: " + route);
        }
    }

    // ------------------------------------------------------------------ accounts, codes, passwords

    /** The account behind the Authorization header; HTTP 401 without a valid token. */
    User user(String authorization) {
        String t = authorization == null ? "" : authorization.replaceFirst("^Bearer\\s+", "").trim();
        String phone = tokens.get(t);
        if (phone == null) throw new Answer(401, "身份信息已过期，请重新登录");
        return users.get(phone);
    }

    static boolean validPhone(String phone) { return phone != null && phone.matches("1\\d{10}"); }

    void sendSms(String phone) {
        SmsCode c = new SmsCode();
        c.value = String.format("%06d", random.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + CODE_TTL;
        codes.put(phone, c);
        lastCodes.put(phone, c.value);
        System.out.println("[server] SMS to " + phone + ": 验证码 " + c.value);
    }

    /** Checks a code once: a right code is used up; five wrong tries or 5 minutes void it. */
    boolean useCode(String phone, String code) {
        SmsCode c = codes.get(phone);
        if (c == null || System.currentTimeMillis() > c.expires) { codes.remove(phone); return false; }
        if (!c.value.equals(code)) {
            if (++c.tries >= 5) codes.remove(phone);
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Account{code:"",phone} asks for an SMS code; Account{code,phone} logs in, opening the account on first use. */
    Reply registerAccount(JsonObject b) {
        String phone = str(b, "phone"), code = str(b, "code");
        if (!validPhone(phone)) return refused("请输入正确的手机号");
        if (code == null || code.isEmpty()) {
            sendSms(phone);
            return new Reply(200, 200, "验证码已发送", null);
        }
        if (!useCode(phone, code)) return refused("验证码错误或已失效");
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            u.userId = String.valueOf(u.id);
            u.phone = phone;
            users.put(phone, u);
        }
        return ok(userInfo(login(u)));
    }

    Reply passwordLogin(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null) return refused("账号不存在，请使用验证码登录");
        if (u.password == null) return refused("尚未设置密码，请使用验证码登录");
        if (!u.password.equals(str(b, "password"))) return refused("密码错误");
        return ok(userInfo(login(u)));
    }

    /** Issues a new token; the user's previous token stops working. */
    User login(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = hex(16);
        tokens.put(u.token, u.phone);
        return u;
    }

    /** The code request of the forgot-password screen: only for a registered phone. */
    Reply sendResetCode(String phone) {
        if (!validPhone(phone)) return refused("请输入正确的手机号");
        if (!users.containsKey(phone)) return refused("该手机号未注册");
        sendSms(phone);
        return new Reply(200, 200, "验证码已发送", null);
    }

    /** CommonData: isCorrect 1 plus a one-time checkCode for passwordByPhone, or isCorrect 0. */
    Reply checkCode(String phone, String code) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (phone != null && users.containsKey(phone) && code != null && useCode(phone, code)) {
            String ticket = hex(8);
            resetTickets.put(phone, ticket);
            d.put("isCorrect", 1); d.put("checkCode", ticket);
        } else {
            d.put("isCorrect", 0);
        }
        return ok(d);
    }

    /**
     * Password rules: 6 to 20 characters, no spaces, confirmation equal. A new password ends the
     * session (the app logs out after a change), so the token is withdrawn.
     */
    Reply setPassword(User u, String password, String confirm) {
        if (password == null || password.length() < 6 || password.length() > 20) return refused("密码长度应为6-20位");
        if (password.matches(".*\\s.*")) return refused("密码不能包含空格");
        if (!password.equals(confirm)) return refused("两次密码输入不一致");
        u.password = password;
        if (u.token != null) { tokens.remove(u.token); u.token = null; }
        return ok(null);
    }

    /** UserInfo as com.pelnotra.app.bean.UserInfo declares it. */
    Map<String, Object> userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("userId", u.userId); m.put("nickname", u.nickname);
        m.put("userType", u.userType); m.put("auth", u.auth); m.put("phone", u.phone); m.put("rePhone", null);
        m.put("cardRid", u.cardRid); m.put("cardLid", u.cardLid); m.put("cardId", u.cardId);
        m.put("cardName", u.nickname); m.put("authorization", u.token);
        m.put("isSetPassword", u.password == null ? 0 : 1);
        return m;
    }

    // ------------------------------------------------------------------ registration and profile

    /** Keeps the data under review (auth 0); missing required fields answer auth -1 with a reason. */
    Reply submitRegisterInfo(User u, String type, JsonObject b) {
        Integer userType = TYPES.get(type);
        if (userType == null) throw new Answer(404, "未知的用户类型: " + type);
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            data.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        String reason = null;
        if (blank(data.get("nickname"))) reason = "请填写姓名";
        else if (blank(data.get("cardId"))) reason = "请填写身份证号";
        else if (!type.equals("driver") && blank(data.get("companyName"))) reason = "请填写公司名称";
        else if (type.equals("driver") && blank(data.get("licensePlateNumber"))) reason = "请填写车牌号";
        Map<String, Object> d = new LinkedHashMap<>();
        if (reason != null) {
            d.put("auth", -1); d.put("reason", reason); d.put("time", now());
            return ok(d);
        }
        registrations.put(u.phone, new Registration(type, data));
        u.userType = userType; u.auth = 0; u.nickname = data.get("nickname");
        u.cardId = data.get("cardId"); u.cardLid = data.get("cardLid"); u.cardRid = data.get("cardRid");
        d.put("auth", 0); d.put("reason", "资料已提交，等待审核"); d.put("time", now());
        return ok(d);
    }

    void review(String phone, int auth, String reason) {
        User u = users.get(phone);
        Registration r = registrations.get(phone);
        if (u == null || r == null) throw new IllegalStateException("no registration for " + phone);
        r.auth = auth; r.reason = reason; u.auth = auth;
    }

    /**
     * Two fields of the user's registration, then "time": the app reads each value up to the next
     * comma of the printed map. Truck types arrive as "a,b," and are sent as "a/b". Data null when
     * the user has no registration of that type.
     */
    Reply profileInfo(User u, String type, String first, String second) {
        Registration r = registrations.get(u.phone);
        if (r == null || !r.type.equals(type)) return ok(null);
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{first, second}) {
            String v = r.data.get(k);
            if (v != null && k.equals("truckType")) v = String.join("/", Arrays.stream(v.split(",")).filter(s -> !s.isBlank()).toArray(String[]::new));
            d.put(k, v == null ? "" : v.replace(",", "，"));
        }
        d.put("time", now());
        return ok(d);
    }

    /** Accepts a code added by {@link #addInvitationCode} or another account's phone, once per user. */
    Reply invitationCode(User u, String code) {
        if (blank(code)) return refused("请输入邀请码");
        if (u.invitationCode != null) return refused("已填写过邀请码");
        boolean known = invitationCodes.contains(code) || (users.containsKey(code) && !code.equals(u.phone));
        if (!known) return refused("邀请码无效");
        u.invitationCode = code;
        return ok(null);
    }

    // ------------------------------------------------------------------ files and GPS

    /** multipart/form-data: keeps each part named partName; answers the id, or the list of ids. */
    Reply upload(User u, String contentType, byte[] body, String partName, boolean many) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null) return refused("不是multipart请求");
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, for indexOf
        String delim = "--" + boundary;
        List<StoredFile> got = new ArrayList<>();
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = "file", type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) { name = param(line, "name"); filename = param(line, "filename"); }
                if (lower.startsWith("content-type:")) type = line.substring(13).trim();
            }
            byte[] bytes = Arrays.copyOfRange(body, headEnd + 4, next);
            if (bytes.length > MAX_FILE) throw new Answer(413, "文件过大");
            if (partName.equals(name)) got.add(new StoredFile(hex(16), filename, type, u.userId, bytes));
            pos = next + 2;
        }
        if (got.isEmpty() || (!many && got.size() > 1)) return refused("未收到文件");
        List<String> ids = new ArrayList<>();
        for (StoredFile f : got) { files.put(f.id, f); ids.add(f.id); }
        return ok(many ? ids : ids.get(0));
    }

    /** A GpsData fix; its waybill becomes one of the sending driver's running waybills. */
    Reply gpsSingle(User u, JsonObject b) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "waybillId", "waybillCreateTime", "latitude", "longitude", "angleX", "angleY", "angleZ"}) {
            p.put(k, str(b, k));
        }
        try {
            Double.parseDouble(p.get("latitude"));
            Double.parseDouble(p.get("longitude"));
        } catch (RuntimeException e) {
            return refused("经纬度有误");
        }
        if (p.get("userId") == null) p.put("userId", u.userId);
        p.put("time", now());
        gps.add(p);
        if (!blank(p.get("waybillId"))) addRunningWaybill(u.userId, p.get("waybillId"));
        return ok(null);
    }

    // ------------------------------------------------------------------ helpers

    JsonObject json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        if (!e.isJsonObject()) throw new Answer(400, "请求体不是JSON对象");
        return e.getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A header parameter such as boundary=... or filename="..." (quotes removed). */
    static String param(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
                String v = p.substring(key.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }

    static String now() { return String.valueOf(System.currentTimeMillis()); }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
