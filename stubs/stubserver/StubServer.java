/*
 * Stand-in server for the services the app talks to and that can't be had here:
 * - the app's backend (form POSTs to /api/<name>, JSON {code, msg, obj}): accounts, VIP goods, remote config;
 * - WeChat sign-in (/sns/oauth2/access_token, /sns/userinfo), a plain stand-in;
 * - WeChat Pay unified order (/pay/unifiedorder), billing: answers unpaid unless a test calls setPayAccepting(true);
 * - OSS storage (/oss/?prefix= lists, /oss/<key> serves bytes) over the files in stubs/data/oss.
 * JDK HttpServer on 127.0.0.1 (default port 18765), in-memory state seeded from stubs/data (or -Dstubserver.data).
 * Tests and README's start command (through StartApp) start it in-process with start(port); main() serves
 * README's server-alone command.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** The User the app parses (loginAndVip.model.User). */
    static class User {
        String username, password, nickName, loginType, vipType, vipDay, orderNo;
        int isVip;
    }

    /** One VIP good; vipType and days are the server's own, the app reads the product fields. */
    static class Good {
        String vipType, productName, productPrice, productOriginalPrice;
        int days;
    }

    /** An order the pay stand-in accepted; usedBy is the user it made VIP. */
    static class Order {
        int totalFee;
        String usedBy;
    }

    private static final Gson GSON = new Gson();
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static Map<String, Map<String, String>> config = new HashMap<>();
    private static List<Good> goods = new ArrayList<>();
    private static volatile boolean payAccepting;

    private StubServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s != null) return s;
        if (RUNNING.isEmpty()) reset();
        try {
            s = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't bind 127.0.0.1:" + port, e);
        }
        RUNNING.put(port, s);
        return s;
    }

    public static void setPayAccepting(boolean accepting) {
        payAccepting = accepting;
    }

    /** Sets the value that queryConfigByKey answers for a channel under the key (a test's own call). */
    public static synchronized void setConfig(String key, String channel, String value) {
        config.computeIfAbsent(key, k -> new HashMap<>()).put(channel, value);
    }

    /** Restores the seeded state: no users, orders or tokens, config and goods from the data folder, unpaid. */
    public static synchronized void reset() {
        users.clear();
        orders.clear();
        tokens.clear();
        payAccepting = false;
        config = readJson("config.json", new TypeToken<Map<String, Map<String, String>>>() { });
        goods = readJson("prices.json", new TypeToken<List<Good>>() { });
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/data"));
    }

    private static <T> T readJson(String name, TypeToken<T> type) {
        try (Reader r = Files.newBufferedReader(dataDir().resolve(name), UTF_8)) {
            JsonReader jr = new JsonReader(r);
            jr.setLenient(true); // the seed files start with // comments
            return GSON.fromJson(jr, type.getType());
        } catch (IOException e) {
            throw new IllegalStateException("stub server seed missing: " + dataDir().resolve(name), e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss")) {
                oss(ex, path.length() > 5 ? path.substring(5) : "");
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.contains("form")) p.putAll(params(new String(body, UTF_8)));
            String type = "application/json", reply;
            int status = 200;
            synchronized (StubServer.class) {
                if (path.startsWith("/api/")) reply = GSON.toJson(api(path.substring(5), p));
                else if (path.equals("/sns/oauth2/access_token")) reply = wxToken(p);
                else if (path.equals("/sns/userinfo")) reply = wxUserInfo(p);
                else if (path.equals("/pay/unifiedorder")) {
                    type = "text/xml";
                    reply = pay(new String(body, UTF_8));
                } else {
                    status = 404;
                    type = "text/plain";
                    reply = "no such path: " + path;
                }
            }
            send(ex, status, type, reply);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    // ---- backend ----

    private static Map<String, Object> reply(int code, String msg, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("obj", obj);
        return m;
    }

    private static Map<String, Object> api(String name, Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        User u = users.get(username);
        switch (name) {
            case "queryConfigByKey":
                return reply(200, "成功", config.getOrDefault(p.getOrDefault("key", ""), new HashMap<>()));
            case "queryVipPriceByKey":
                return reply(200, "成功", goods);
            case "doRegister": {
                String pwd = p.getOrDefault("pwd", "");
                if (username.isEmpty() || pwd.isEmpty()) return reply(3, "账号或密码不能为空", null);
                if (u != null) return reply(1, "账号已存在", null);
                u = new User();
                u.username = username;
                u.password = pwd;
                u.loginType = p.getOrDefault("loginType", "1");
                u.nickName = p.getOrDefault("nickName", username);
                u.vipType = "";
                u.vipDay = "";
                users.put(username, u);
                return reply(200, "注册成功", u);
            }
            case "dologin":
                if (u == null) return reply(2, "账号不存在", null);
                if (!u.password.equals(p.get("pwd"))) return reply(2, "账号或密码错误", null);
                return reply(200, "登录成功", u);
            case "delAccount":
                if (u == null) return reply(2, "账号不存在", null);
                if (!u.password.equals(p.get("password"))) return reply(2, "账号或密码错误", null);
                users.remove(username);
                return reply(200, "注销成功", null);
            case "changePassword": {
                if (u == null) return reply(2, "账号不存在", null);
                if (!u.password.equals(p.get("pwd"))) return reply(2, "原密码错误", null);
                String newPwd = p.getOrDefault("newPwd", "");
                if (newPwd.isEmpty()) return reply(3, "新密码不能为空", null);
                u.password = newPwd;
                return reply(200, "修改成功", u);
            }
            case "updateVip":
                return updateVip(u, p);
            default:
                return reply(404, "接口不存在: " + name, null);
        }
    }

    private static Map<String, Object> updateVip(User u, Map<String, String> p) {
        if (u == null) return reply(2, "账号不存在", null);
        if (!u.password.equals(p.get("psw"))) return reply(2, "账号或密码错误", null);
        String orderNo = p.getOrDefault("orderNo", "");
        Order o = orders.get(orderNo);
        if (o == null) return reply(4, "订单未支付", null);
        if (o.usedBy != null && !o.usedBy.equals(u.username)) return reply(5, "订单已被使用", null);
        Good g = null;
        for (Good x : goods) if (x.vipType.equals(p.get("vipType"))) g = x;
        if (g == null) return reply(6, "会员类型错误", null);
        if (o.totalFee != Integer.parseInt(g.productPrice) * 100) return reply(7, "订单金额与会员类型不符", null);
        if (o.usedBy == null) { // a repeated call for the same order changes nothing
            o.usedBy = u.username;
            if (u.isVip == 0 || !"0".equals(u.vipType)) { // a permanent member stays permanent
                int left = u.isVip == 1 && u.vipDay != null && u.vipDay.matches("\\d+") ? Integer.parseInt(u.vipDay) : 0;
                u.vipType = g.vipType;
                u.vipDay = g.days == 0 ? "永久" : String.valueOf(g.days + left);
            }
            u.isVip = 1;
            u.orderNo = orderNo;
        }
        return reply(200, "开通成功", u);
    }

    // ---- WeChat sign-in ----

    private static String wxToken(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        JsonObject o = new JsonObject();
        // Only code and appid are checked, and the same code always yields the same token and
        // openid. WeChat also requires secret and grant_type, accepts each code only once, and
        // answers errcode as a number rather than the string set below.
        if (code.isEmpty() || p.getOrDefault("appid", "").isEmpty()) {
            o.addProperty("errcode", "40029");
            o.addProperty("errmsg", "invalid code");
        } else {
            String token = "tok-" + hash("token:" + code), openid = "oid-" + hash("openid:" + code);
            tokens.put(token, openid);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            // WeChat's answer also carries refresh_token and scope, which this reply lacks.
            o.addProperty("openid", openid);
        }
        return o.toString();
    }

    private static String wxUserInfo(Map<String, String> p) {
        String openid = tokens.get(p.getOrDefault("access_token", ""));
        JsonObject o = new JsonObject();
        if (openid == null || !openid.equals(p.get("openid"))) {
            o.addProperty("errcode", "40001");
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
        } else {
            o.addProperty("openid", openid);
            // WeChat's userinfo also returns fields such as sex, headimgurl and privilege. Here
            // the answer has only openid and a nickname built from the openid's last four
            // characters.
            o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        }
        return o.toString();
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(UTF_8)).toString().replace("-", "").substring(16);
    }

    // ---- WeChat Pay unified order ----

    private static final Pattern XML_FIELD = Pattern.compile("<(?!xml>)(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>", Pattern.DOTALL);

    private static String pay(String xml) {
        Map<String, String> f = new HashMap<>();
        Matcher m = XML_FIELD.matcher(xml);
        while (m.find()) f.put(m.group(1), m.group(2).trim());
        String err = null;
        // Only these six fields are required, and sign is checked only for presence. WeChat Pay
        // also requires body, spbill_create_ip, notify_url and trade_type, and it rejects a sign
        // that doesn't match the request.
        for (String k : new String[]{"appid", "mch_id", "nonce_str", "out_trade_no", "total_fee", "sign"})
            if (f.getOrDefault(k, "").isEmpty() && err == null) err = "缺少参数" + k;
        if (err == null && !f.get("total_fee").matches("[1-9]\\d*")) err = "total_fee无效";
        if (err != null) return payXml("FAIL", err, null);
        String tradeNo = f.get("out_trade_no");
        if (orders.containsKey(tradeNo)) return payXml("FAIL", "订单已支付", null);
        if (!payAccepting) return payXml("FAIL", "未支付", null);
        Order o = new Order();
        o.totalFee = Integer.parseInt(f.get("total_fee"));
        orders.put(tradeNo, o);
        return payXml("SUCCESS", null, "wx" + UUID.randomUUID().toString().replace("-", ""));
    }

    private static String payXml(String result, String err, String prepayId) {
        // A WeChat Pay unified-order answer also carries appid, mch_id, nonce_str and its own
        // sign, and it sends err_code beside err_code_des; this one has none of them.
        return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>" + result + "</result_code>"
                + (err == null ? "" : "<err_code_des>" + err + "</err_code_des>")
                + (prepayId == null ? "" : "<trade_type>APP</trade_type><prepay_id>" + prepayId + "</prepay_id>") + "</xml>";
    }

    // ---- OSS ----

    private void oss(HttpExchange ex, String key) throws IOException {
        Path root = dataDir().resolve("oss").toAbsolutePath().normalize();
        if (key.isEmpty()) {
            String prefix = params(ex.getRequestURI().getRawQuery()).getOrDefault("prefix", "");
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Prefix>")
                    .append(esc(prefix)).append("</Prefix>");
            // Every matching key is listed in one answer. OSS pages its listing (max-keys,
            // IsTruncated) and also gives each entry fields such as LastModified and ETag.
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).sorted().forEach(f -> {
                    String k = root.relativize(f).toString().replace('\\', '/');
                    if (k.startsWith(prefix))
                        b.append("<Contents><Key>").append(esc(k)).append("</Key><Size>").append(f.toFile().length()).append("</Size></Contents>");
                });
            }
            send(ex, 200, "application/xml", b.append("</ListBucketResult>").toString());
            return;
        }
        Path f = root.resolve(key).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code><Key>" + esc(key) + "</Key></Error>");
            return;
        }
        // The whole file always goes out with status 200, any Range header is ignored, and the
        // type comes from the .mp4 ending alone. OSS answers ranges with 206 and serves the
        // Content-Type stored with the object.
        send(ex, 200, key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(f));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
