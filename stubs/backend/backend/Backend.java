// Stand-in for the app's backend, which cannot be had (see the class comment).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * Stand-in for the app's backend (the real one cannot be had): HTTPS on 127.0.0.1:443 and HTTP
 * on 127.0.0.1:80, one handler keyed by the last path segment whatever the host name, plus the
 * map service's district list and {@code POST /admin/order} for the buyer's staff. The catalogue
 * comes from data.json; users, tokens, SMS codes, orders, comments and bank details live in
 * memory. Every answer is HTTP 200 with {@code {"flag":"<code>","msg":...}}; paths ending in
 * .png/.jpg get the bytes of placeholder.png beside data.json.
 */
public final class Backend implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> PARTS = Arrays.asList("conf", "desc");
    private static final List<String> SHIPPED = Arrays.asList("2", "3", "4", "8");

    /** Phone -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Every order (quotes in status "0" included), oldest first. */
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject data;
    private final byte[] png;
    private final long started = System.currentTimeMillis();
    private final Random random = new SecureRandom();
    private int seq;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService pool;

    private Backend(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        png = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
        for (JsonObject c : list(data, "comments")) {
            Map<String, String> m = new ConcurrentHashMap<>();
            for (String k : c.keySet()) m.put(k, str(c, k));
            comments.add(m);
        }
    }

    public static Backend start() throws Exception {
        Backend b = new Backend(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
        try {
            b.listen();
        } catch (Exception e) {
            b.stop();
            throw e;
        }
        return b;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("backend.tls.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.tls.keystore", "target/tls/server.p12")))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Under Robolectric the JDK's own TLS engine breaks once Conscrypt is installed.
        SSLContext ctx = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : Arrays.asList(https, http)) {
            s.createContext("/", this);
            s.setExecutor(pool);
            s.start();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                body = png;
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, String> p = params(ex);
                Object answer;
                synchronized (this) {
                    answer = route(path, p);
                }
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            }
        } catch (RuntimeException e) {
            // a malformed request or a fault here: still 200 and a flag, with no msg to misparse
            e.printStackTrace();
            body = "{\"flag\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(body, p);
        }
        p.remove("sig");
        p.values().removeIf("null"::equals);
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p) {
        if (path.equals("/admin/order")) return adminOrder(p);
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getSliderImages": return sliderImages(p);
            case "getRealtimeOrder": return realtimeOrder();
            case "getProductClass": return ok(project(list(data, "categories"), "class_id", "brandname", "image_url"));
            case "getOrderStatistics": return ok(map("ordercount", String.valueOf(num(data.getAsJsonObject("statistics"), "ordercount") + placed().size()),
                    "usercount", userCount(), "feedback", String.valueOf(goodPercent())));
            case "getProductBrand": return productBrand(p);
            case "getGoodsList": return goodsList(p);
            case "searchProduct": return searchProduct(p);
            case "getGoodsDescribe": return goodsDescribe(p);
            case "validateProductAttributes": return validate(p);
            case "getGoodsPrice": return goodsPrice(p);
            case "updateTicket": return updateTicket(p);
            case "getCoveredCity": return coveredCity();
            case "getBanks": return ok(project(list(data, "banks"), "id", "name"));
            case "getSMS": return sms(p);
            case "getWechatInfo": return wechatInfo(p);
            case "placeNewOrder": return placeNewOrder(p);
            case "userlogin": return login(p);
            case "getOrderlist": return orderList(p);
            case "cancelOrder": return cancelOrder(p);
            case "getOrderDetail": return orderDetail(p);
            case "getExpressCom": return ok(project(list(data, "couriers"), "id", "name", "code"));
            case "updateExpressInfo": return updateExpress(p);
            case "expressDetail": return expressDetail(p);
            case "orderGetExpressInfo": return orderExpress(p);
            case "comment": return comment(p);
            case "getComments": return commentsPage(p);
            case "getUserBankInfo": return userBank(p);
            case "updateUserInfo": return updateUserInfo(p);
            case "district": return district(p);
            default: return reply("1", "未知接口");
        }
    }

    // ---- catalogue ----

    private Object sliderImages(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list(data, "banners")) {
            if (v(p, "type").isEmpty() || v(p, "type").equals(str(b, "type"))) out.add(b);
        }
        return ok(project(out, "image_url", "action_url"));
    }

    private Object realtimeOrder() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : placed()) {
            if (!o.get("status").equals("9")) {
                out.add(map("user", o.get("usertel"), "product_name", o.get("productname"), "price", o.get("price"), "addtime", o.get("addtime")));
            }
        }
        for (JsonObject s : list(data, "realtime")) {
            out.add(map("user", str(s, "user"), "product_name", str(s, "product_name"), "price", str(s, "price"),
                    "addtime", String.valueOf(started - num(s, "minutes_ago") * 60000L)));
        }
        return ok(out.subList(0, Math.min(20, out.size())));
    }

    private Object productBrand(Map<String, String> p) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : list(data, "goods")) {
            if (str(g, "class_id").equals(v(p, "class_id"))) ids.add(str(g, "brand_id"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list(data, "brands")) {
            if (ids.contains(str(b, "brand_id"))) out.add(b);
        }
        return reply(out.isEmpty() ? "1" : "0", project(out, "brand_id", "brandname"));
    }

    private Object goodsList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : list(data, "goods")) {
            if (str(g, "class_id").equals(v(p, "class_id"))
                    && (v(p, "brand_id").isEmpty() || str(g, "brand_id").equals(v(p, "brand_id")))) found.add(g);
        }
        found.sort(Comparator.comparing((JsonObject g) -> !"1".equals(str(g, "ishot"))));
        return ok(map("count", String.valueOf(found.size()),
                "detail", project(page(found, p, 20), "goods_id", "productname", "productimg", "ishot")));
    }

    private Object searchProduct(Map<String, String> p) {
        String kw = v(p, "kw").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (JsonObject g : list(data, "goods")) {
            if (!kw.isEmpty() && str(g, "productname").toLowerCase().contains(kw)) {
                found.add(map("goods_id", str(g, "goods_id"), "productname", str(g, "productname"),
                        "price", str(g, "price"), "productimg", str(g, "productimg")));
            }
        }
        int size = Math.max(1, intOr(v(p, "size"), 100));
        return reply(kw.isEmpty() ? "1" : "0",
                map("count", String.valueOf(found.size()), "detail", found.subList(0, Math.min(size, found.size()))));
    }

    private Object goodsDescribe(Map<String, String> p) {
        if (v(p, "type").equals("1") && !v(p, "model").isEmpty()) {
            // the self-inspection module: every question in one list, the multi-select one last
            JsonObject g = null;
            for (JsonObject c : list(data, "goods")) {
                for (JsonElement m : c.getAsJsonArray("models")) {
                    if (m.getAsString().equalsIgnoreCase(v(p, "model").trim())) g = c;
                }
            }
            if (g == null) return reply("1", map());
            List<Object> items = new ArrayList<>();
            List<Object> multi = new ArrayList<>();
            for (String part : PARTS) {
                for (JsonObject q : list(questions(g), part)) {
                    List<Object> detail = new ArrayList<>();
                    for (JsonObject i : list(q, "detail")) detail.add(map("id", num(i, "id"), "text", str(i, "text")));
                    (str(q, "type").equals("2") ? multi : items).add(
                            map("id", num(q, "id"), "title", str(q, "title"), "type", num(q, "type"), "detail", detail));
                }
            }
            items.addAll(multi);
            return ok(map("id", str(g, "goods_id"), "name", str(g, "productname"), "desc", items));
        }
        JsonObject g = goods(v(p, "goods_id"));
        if (g == null) return reply("1", map("conf", new ArrayList<>(), "desc", new ArrayList<>()));
        Map<String, Object> msg = map();
        for (String part : PARTS) {
            List<Object> qs = new ArrayList<>();
            for (JsonObject q : list(questions(g), part)) {
                List<Object> detail = new ArrayList<>();
                for (JsonObject i : list(q, "detail")) {
                    detail.add(map("id", str(i, "id"), "text", str(i, "text"), "img", str(i, "img"), "info", str(i, "info")));
                }
                qs.add(map("id", str(q, "id"), "title", str(q, "title"), "type", str(q, "type"), "detail", detail));
            }
            msg.put(part, qs);
        }
        return ok(msg);
    }

    private Object coveredCity() {
        List<Object> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("cities")) out.add(map("name", c.getAsString()));
        return ok(out);
    }

    private Object district(Map<String, String> p) {
        JsonObject root = data.getAsJsonObject("districts");
        if (!v(p, "keywords").isEmpty()) root = findDistrict(root, v(p, "keywords"));
        Map<String, Object> out = map("status", "1", "info", "OK", "infocode", "10000", "count", root == null ? "0" : "1");
        out.put("districts", root == null ? new ArrayList<>() : Collections.singletonList(districtNode(root, intOr(v(p, "subdistrict"), 1))));
        return out;
    }

    private JsonObject findDistrict(JsonObject node, String name) {
        if (str(node, "name").equals(name)) return node;
        for (JsonObject c : list(node, "districts")) {
            JsonObject f = findDistrict(c, name);
            if (f != null) return f;
        }
        return null;
    }

    private Object districtNode(JsonObject node, int depth) {
        List<Object> children = new ArrayList<>();
        if (depth > 0) {
            for (JsonObject c : list(node, "districts")) children.add(districtNode(c, depth - 1));
        }
        // Each node carries only its name and its children, while the map service's district
        // answers also give each area's codes, centre and level.
        return map("name", str(node, "name"), "districts", children);
    }

    // ---- price ----

    /** One answer option of a goods: the question part ("conf"/"desc"), the question and the item. */
    private record Option(String part, JsonObject question, JsonObject item) {
    }

    /**
     * The options named by comma-joined ids. "0" and blanks mean no answer; an unknown id lands in
     * {@code unknown}.
     */
    private List<Option> chosen(JsonObject g, String ids, List<String> unknown) {
        Map<String, Option> all = new HashMap<>();
        for (String part : PARTS) {
            for (JsonObject q : list(questions(g), part)) {
                for (JsonObject i : list(q, "detail")) all.put(str(i, "id"), new Option(part, q, i));
            }
        }
        Set<String> picked = new LinkedHashSet<>();
        for (String t : ids.split(",")) {
            t = t.trim();
            if (t.isEmpty() || t.equals("0")) continue;
            if (all.containsKey(t)) {
                picked.add(t);
            } else {
                unknown.add(t);
            }
        }
        List<Option> out = new ArrayList<>();
        for (String id : picked) out.add(all.get(id));
        return out;
    }

    /**
     * "" when the answers fit the goods, else the refusal flag: "2" for the configuration (a conf
     * question unanswered or answered twice, or an option this model does not come in), "3" for
     * the description (a required desc question unanswered or answered twice).
     */
    private String check(JsonObject g, List<Option> chosen, List<String> parts) {
        for (Option o : chosen) {
            for (JsonElement m : g.getAsJsonArray("missing")) {
                if (o.part.equals("conf") && m.getAsString().equals(str(o.item, "id"))) return "2";
            }
        }
        for (String part : parts) {
            for (JsonObject q : list(questions(g), part)) {
                int n = 0;
                for (Option o : chosen) if (o.question == q) n++;
                String type = str(q, "type");
                if (type.equals("1") && n != 1 || !type.equals("2") && n > 1) return part.equals("conf") ? "2" : "3";
            }
        }
        return "";
    }

    private Object validate(Map<String, String> p) {
        JsonObject g = goods(v(p, "goods_id"));
        if (g == null) return reply("1", new ArrayList<>());
        List<String> unknown = new ArrayList<>();
        List<Option> chosen = chosen(g, v(p, "conf"), unknown);
        boolean onlyConf = chosen.stream().allMatch(o -> o.part.equals("conf"));
        boolean fine = unknown.isEmpty() && onlyConf && check(g, chosen, Collections.singletonList("conf")).isEmpty();
        return reply(fine ? "0" : "1", new ArrayList<>());
    }

    private Object goodsPrice(Map<String, String> p) {
        JsonObject g = goods(v(p, "goods_id"));
        if (g == null || num(g, "price") <= 0) return reply("1", map());
        List<String> unknown = new ArrayList<>();
        List<Option> chosen = chosen(g, v(p, "conf") + "," + v(p, "desc"), unknown);
        if (!unknown.isEmpty()) return reply("2", map());
        String refusal = check(g, chosen, PARTS);
        if (!refusal.isEmpty()) return reply(refusal, map());
        int base = num(g, "price");
        int price = base;
        StringBuilder conf = new StringBuilder();
        StringBuilder desc = new StringBuilder();
        StringBuilder desctext = new StringBuilder();
        for (String part : PARTS) {
            for (JsonObject q : list(questions(g), part)) {
                for (Option o : chosen) {
                    if (o.question != q) continue;
                    price += num(o.item, "delta");
                    StringBuilder ids = part.equals("conf") ? conf : desc;
                    ids.append(ids.length() == 0 ? "" : ",").append(str(o.item, "id"));
                    desctext.append(str(q, "title")).append(':').append(str(o.item, "text")).append('|');
                }
            }
        }
        price = Math.max(price, base / 10);
        long now = System.currentTimeMillis();
        seq++;
        Map<String, String> o = new ConcurrentHashMap<>();
        for (String k : Arrays.asList("method", "usertel", "contact", "city", "address", "atime", "payid", "payname", "payee",
                "account", "recommend", "source", "ticket", "actualprice", "actualdesc", "express_id", "express", "expressno",
                "feetype", "express_fee", "express_time", "received_time")) {
            o.put(k, "");
        }
        o.put("id", String.valueOf(seq));
        o.put("orderid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", seq % 10000));
        o.put("goods_id", str(g, "goods_id"));
        o.put("productname", str(g, "productname"));
        o.put("productimg", str(g, "productimg"));
        o.put("price", String.valueOf(price));
        o.put("status", "0");
        o.put("coupon", "0");
        o.put("evaluate", "0");
        o.put("addtime", String.valueOf(now));
        o.put("conf", conf.toString());
        o.put("desc", desc.toString());
        o.put("desctext", desctext.toString());
        orders.add(o);
        int count = num(g, "recycled");
        for (Map<String, String> x : placed()) if (x.get("goods_id").equals(str(g, "goods_id")) && !x.get("status").equals("9")) count++;
        return ok(map("goods_id", str(g, "goods_id"), "price", String.valueOf(price), "orderid", o.get("orderid"),
                "fall", String.valueOf(price * num(data, "fall_percent") / 100), "count", String.valueOf(count)));
    }

    // ---- orders ----

    private Object updateTicket(Map<String, String> p) {
        Map<String, String> o = order("orderid", v(p, "orderid"));
        if (o == null) o = order("id", v(p, "orderid"));
        if (o == null) return reply("1", "订单不存在");
        if (!o.get("coupon").equals("0")) return reply("1", "已领取过环保券");
        if (!o.get("status").equals("0") && !o.get("status").equals("1")) return reply("1", "环保券已过期");
        o.put("coupon", "1");
        o.put("ticket", v(p, "ticket"));
        return reply("0", "添加成功");
    }

    private Object placeNewOrder(Map<String, String> p) {
        // the legacy order screen sends order_id/bname/bbank/baccount and reads msg as a list
        boolean legacy = !p.containsKey("orderid") && p.containsKey("order_id");
        String key = v(p, legacy ? "order_id" : "orderid");
        Map<String, String> o = order("orderid", key);
        if (o == null) o = order("id", key);
        String phone = v(p, "usertel").trim();
        String refusal = o == null ? "订单号丢失，请重新评估"
                : !o.get("status").equals("0") ? "订单已提交，请勿重复提交"
                : phone.length() < 7 ? "抱歉，您输入的手机号码格式有误"
                : !v(p, "smscode").trim().equals(smsCodes.get(phone)) ? "验证码错误"
                : !v(p, "method").equals("0") && !v(p, "method").equals("1") ? "请选择回收方式" : null;
        if (refusal != null) return reply("1", legacy ? new ArrayList<>() : refusal);
        String payname = v(p, "payid").equals("1") ? "微信" : "";
        for (JsonObject b : list(data, "banks")) if (str(b, "id").equals(v(p, "payid"))) payname = str(b, "name");
        o.put("status", "1");
        o.put("addtime", String.valueOf(System.currentTimeMillis()));
        o.put("usertel", phone);
        o.put("method", v(p, "method"));
        o.put("contact", v(p, legacy ? "username" : "contact"));
        o.put("city", v(p, "city"));
        o.put("address", v(p, "aaddress"));
        o.put("atime", v(p, "atime"));
        o.put("payid", v(p, "payid"));
        o.put("payname", legacy ? v(p, "bbank") : payname);
        o.put("payee", v(p, legacy ? "bname" : "username"));
        o.put("account", v(p, legacy ? "baccount" : "account"));
        o.put("recommend", v(p, "recommend"));
        o.put("source", v(p, "source"));
        if (!v(p, "coupon").isEmpty() && o.get("coupon").equals("0")) {
            o.put("coupon", "1");
            o.put("ticket", v(p, "coupon"));
        }
        user(phone);
        return reply("0", legacy ? new ArrayList<>() : "提交成功");
    }

    private Object orderList(Map<String, String> p) {
        String phone = tokens.get(v(p, "token"));
        if (phone == null) return reply("-1", null);
        List<String> statuses = Arrays.asList(v(p, "status").split(","));
        String id = v(p, "order_id");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> o : snapshot()) {
            if (o.get("usertel").equals(phone)
                    && (v(p, "status").isEmpty() ? !o.get("status").equals("0") : statuses.contains(o.get("status")))
                    && (id.isEmpty() || id.equals(o.get("orderid")) || id.equals(o.get("id")))) found.add(o);
        }
        found.sort(Comparator.comparing((Map<String, String> o) -> Long.parseLong(o.get("addtime")))
                .thenComparing(o -> Integer.parseInt(o.get("id"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : page(found, p, 15)) {
            Map<String, Object> m = pick(o, "id", "orderid", "goods_id", "productname", "productimg", "price", "addtime",
                    "method", "status", "coupon", "evaluate");
            m.put("last_price", o.get("actualprice"));
            out.add(m);
        }
        return ok(out);
    }

    private Object cancelOrder(Map<String, String> p) {
        Map<String, String> o = owned(p, "id", v(p, "id"));
        if (o == null) return reply("1", "订单不存在或未登录");
        if (o.get("status").equals("9")) return reply("1", "订单已取消");
        if (SHIPPED.contains(o.get("status"))) return reply("1", "订单已发货，无法取消");
        o.put("status", "9");
        return reply("0", "取消成功");
    }

    private Object orderDetail(Map<String, String> p) {
        Map<String, String> o = owned(p, "id", v(p, "id"));
        if (o == null) return reply("1", map());
        return ok(pick(o, "id", "orderid", "method", "status", "addtime", "productname", "productimg", "price", "actualprice",
                "coupon", "desctext", "express", "expressno", "actualdesc"));
    }

    private Object updateExpress(Map<String, String> p) {
        Map<String, String> o = owned(p, "orderid", v(p, "orderid"));
        if (o == null) return reply("1", "订单不存在或未登录");
        if (!o.get("method").equals("0") || !o.get("status").equals("1")) return reply("1", "该订单无需发货");
        JsonObject courier = null;
        for (JsonObject c : list(data, "couriers")) if (str(c, "id").equals(v(p, "express_com"))) courier = c;
        if (courier == null) return reply("1", "请选择快递公司");
        if (v(p, "express_num").trim().isEmpty()) return reply("1", "请输入快递单号");
        o.put("express_id", str(courier, "id"));
        o.put("express", str(courier, "name"));
        o.put("expressno", v(p, "express_num").trim());
        o.put("feetype", v(p, "feetype"));
        o.put("express_fee", v(p, "express_fee"));
        o.put("express_time", String.valueOf(System.currentTimeMillis()));
        o.put("status", "2");
        return reply("0", "发货成功");
    }

    /** The parcel's trace, oldest first: steps at fixed hours after shipping that are past, then the receipt. */
    private List<Object> trace(Map<String, String> o) {
        String[] steps = {"您的快件已由" + o.get("express") + "揽收，运单号：" + o.get("expressno"),
                "快件已从" + (o.get("city").isEmpty() ? "寄件地" : o.get("city")) + "发出，正在运往回收中心",
                "快件已到达回收中心所在城市", "快件正在派送中"};
        int[] hours = {0, 4, 20, 26};
        long shipped = Long.parseLong(o.get("express_time"));
        long received = o.get("received_time").isEmpty() ? 0 : Long.parseLong(o.get("received_time"));
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            long t = shipped + hours[i] * 3600000L;
            if (i == 0 || t <= now && (received == 0 || t < received)) out.add(map("time", f.format(new Date(t)), "context", steps[i]));
        }
        if (received > 0) out.add(map("time", f.format(new Date(received)), "context", "快件已签收，签收人：回收中心"));
        return out;
    }

    private Object expressDetail(Map<String, String> p) {
        for (Map<String, String> o : snapshot()) {
            if (!v(p, "exp_order").isEmpty() && o.get("expressno").equals(v(p, "exp_order"))) {
                JsonObject courier = null;
                for (JsonObject c : list(data, "couriers")) if (str(c, "id").equals(o.get("express_id"))) courier = c;
                if (v(p, "exp_com").isEmpty() || v(p, "exp_com").equals(str(courier, "code")) || v(p, "exp_com").equals(str(courier, "name"))) {
                    return ok(trace(o));
                }
            }
        }
        return reply("1", new ArrayList<>());
    }

    private Object orderExpress(Map<String, String> p) {
        Map<String, String> o = owned(p, "orderid", v(p, "orderid"));
        if (o == null) return reply("1", new ArrayList<>());
        return ok(o.get("express_time").isEmpty() ? new ArrayList<>() : trace(o));
    }

    private Object comment(Map<String, String> p) {
        Map<String, String> o = owned(p, "id", v(p, "id"));
        if (o == null) return reply("1", "订单不存在或未登录");
        if (!o.get("status").equals("8")) return reply("1", "订单尚未成交，暂不能评价");
        if (!o.get("evaluate").equals("0")) return reply("1", "该订单已评价");
        if (v(p, "content").trim().isEmpty()) return reply("1", "请填写评价内容");
        Map<String, String> c = new ConcurrentHashMap<>();
        c.put("id", o.get("id"));
        c.put("username", o.get("usertel"));
        c.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        c.put("content", v(p, "content"));
        c.put("imgurl", o.get("productimg"));
        c.put("mark", v(p, "mark"));
        c.put("service_sd", stars(v(p, "mark_service")));
        c.put("express_sd", stars(v(p, "mark_pay")));
        c.put("op_sd", stars(v(p, "mark_op")));
        comments.add(0, c);
        o.put("evaluate", "1");
        return reply("0", "评价成功");
    }

    private Object commentsPage(Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        for (Map<String, String> c : snapshot(comments)) all.add(pick(c, "username", "date", "content", "imgurl", "service_sd", "express_sd"));
        int percent = goodPercent();
        return ok(map("totalusers", userCount(), "goodrate", String.valueOf(goodComments()),
                "goodratepercent", percent >= 100 ? "1.00" : String.format("0.%02d", percent), "comments", page(all, p, 20)));
    }

    private Object adminOrder(Map<String, String> p) {
        Map<String, String> o = order("orderid", v(p, "orderid"));
        if (o == null) return reply("1", "订单不存在");
        String status = v(p, "status");
        if (!status.isEmpty()) {
            if (!Arrays.asList("3", "4", "8").contains(status)) return reply("1", "状态只能是3、4或8");
            if (o.get("status").equals("0") || o.get("status").equals("9")) return reply("1", "订单未提交或已取消");
            o.put("status", status);
            if (o.get("received_time").isEmpty()) o.put("received_time", String.valueOf(System.currentTimeMillis()));
        }
        if (p.containsKey("actualprice")) {
            if (!v(p, "actualprice").matches("\\d+")) return reply("1", "成交价须为整数");
            o.put("actualprice", v(p, "actualprice"));
        }
        if (p.containsKey("actualdesc")) o.put("actualdesc", v(p, "actualdesc"));
        return reply("0", "ok");
    }

    // ---- users ----

    private Object sms(Map<String, String> p) {
        String phone = v(p, "usertel").trim();
        if (phone.length() < 7) return reply("1", "");
        StringBuilder code = new StringBuilder();
        for (int i = 4 + random.nextInt(3); i > 0; i--) code.append(random.nextInt(10));
        smsCodes.put(phone, code.toString());
        System.out.println("SMS to " + phone + ": " + code);   // the text message, here on the console
        return reply("0", "发送成功");   // the code goes to the phone alone
    }

    private Object login(Map<String, String> p) {
        String phone = v(p, "usertel").trim();
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(v(p, "smscode").trim())) return reply("1", "验证码错误");
        user(phone);
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) token.append(Integer.toHexString(random.nextInt(16)));
        tokens.put(token.toString(), phone);
        return reply("0", token.toString());
    }

    private Object wechatInfo(Map<String, String> p) {
        JsonObject bound = data.getAsJsonObject("wechat");
        if (v(p, "usertel").isEmpty()) return reply("1", map());
        return ok(map("nickname", str(bound, v(p, "usertel"))));
    }

    private Object userBank(Map<String, String> p) {
        String phone = tokens.get(v(p, "token"));
        if (phone == null) return reply("1", map());
        Map<String, String> u = user(phone);
        return ok(map("owner", u.getOrDefault("owner", ""), "bankname", u.getOrDefault("bankname", ""), "banknum", u.getOrDefault("banknum", "")));
    }

    private Object updateUserInfo(Map<String, String> p) {
        String phone = tokens.get(v(p, "token"));
        if (phone == null) return reply("1", "请先登录");
        JsonObject info;
        try {
            info = JsonParser.parseString(v(p, "userinfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("1", "资料格式有误");
        }
        JsonObject bank = null;
        for (JsonObject b : list(data, "banks")) if (str(b, "id").equals(str(info, "bank"))) bank = b;
        if (bank == null) return reply("1", "请选择开户银行！");
        if (str(info, "banknum").trim().isEmpty()) return reply("1", "请输入银行账号！");
        if (str(info, "bankuser").trim().isEmpty()) return reply("1", "请输入开户名称！");
        Map<String, String> u = user(phone);
        u.put("bank", str(bank, "id"));
        u.put("bankname", str(bank, "name"));
        u.put("banknum", str(info, "banknum"));
        u.put("owner", str(info, "bankuser"));
        return reply("0", "设置成功");
    }

    private Map<String, String> user(String phone) {
        return users.computeIfAbsent(phone, k -> {
            Map<String, String> u = new ConcurrentHashMap<>();
            u.put("usertel", k);
            return u;
        });
    }

    private String userCount() {
        return String.valueOf(num(data.getAsJsonObject("statistics"), "usercount") + users.size());
    }

    /** Comments rated 非常满意 or 值得推荐 (mark 5 or 3). */
    private int goodComments() {
        int good = 0;
        for (Map<String, String> c : snapshot(comments)) if (intOr(c.get("mark"), 0) >= 3) good++;
        return good;
    }

    private int goodPercent() {
        return comments.isEmpty() ? 100 : goodComments() * 100 / comments.size();
    }

    // ---- helpers ----

    private List<Map<String, String>> snapshot() {
        return snapshot(orders);
    }

    private static List<Map<String, String>> snapshot(List<Map<String, String>> l) {
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    /** Orders past the quote (status not "0"), newest first. */
    private List<Map<String, String>> placed() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : snapshot()) if (!o.get("status").equals("0")) out.add(o);
        out.sort(Comparator.comparing((Map<String, String> o) -> Long.parseLong(o.get("addtime"))).reversed());
        return out;
    }

    private Map<String, String> order(String key, String value) {
        if (value.isEmpty()) return null;
        for (Map<String, String> o : snapshot()) if (value.equals(o.get(key))) return o;
        return null;
    }

    /** The order whose key matches, if it belongs to the phone of the request's token. */
    private Map<String, String> owned(Map<String, String> p, String key, String value) {
        String phone = tokens.get(v(p, "token"));
        Map<String, String> o = order(key, value);
        return phone == null || o == null || !phone.equals(o.get("usertel")) ? null : o;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, int defaultSize) {
        int size = Math.max(1, intOr(v(p, "size"), defaultSize));
        int from = (Math.max(1, intOr(v(p, "page"), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JsonObject goods(String id) {
        for (JsonObject g : list(data, "goods")) if (str(g, "goods_id").equals(id)) return g;
        return null;
    }

    private JsonObject questions(JsonObject g) {
        return data.getAsJsonObject("question_sets").getAsJsonObject(str(g, "questions"));
    }

    private static String stars(String rating) {
        try {
            return String.valueOf(Math.max(0, Math.min(5, Math.round(Float.parseFloat(rating)))));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<Object> project(List<JsonObject> objects, String... keys) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : objects) {
            Map<String, Object> m = map();
            for (String k : keys) m.put(k, str(o, k));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> pick(Map<String, String> o, String... keys) {
        Map<String, Object> m = map();
        for (String k : keys) m.put(k, o.getOrDefault(k, ""));
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return intOr(str(o, key), 0);
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object msg) {
        return reply("0", msg);
    }

    private static Map<String, Object> reply(String flag, Object msg) {
        return map("flag", flag, "msg", msg);
    }
}
