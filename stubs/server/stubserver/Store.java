/*
 * Stand-in for the app's backend server (which can't be had here): the in-memory store.
 * Everything is seeded from seed.json and then changed only by the app's own calls.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/** All server state. Callers hold the store's lock while they use it. */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** "Today" for sign-in and all time stamps; a test may replace it. */
    Clock clock = Clock.systemDefaultZone();

    final JSONObject seed;
    final List<JSONObject> goods = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** Orders nobody has yet: order number -> template; P00112 moves one to a user. */
    final Map<String, JSONObject> lostOrders = new LinkedHashMap<>();
    /** SMS codes waiting to be used, key tel + "/" + type. */
    final Map<String, String> codes = new HashMap<>();
    /** Last code made per tel + "/" + type (kept after use), for tests. */
    final Map<String, String> lastCodes = new HashMap<>();
    /** Uploaded head images: path under images/ -> bytes. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    /** WeChat stand-in: access token -> the code it was made for. */
    final Map<String, String> wxTokens = new HashMap<>();
    final Random random = new SecureRandom();
    private int nextId = 10000;

    static final class User {
        String id, tel, nickName = "", userPic = "", zhifubao = "", name = "";
        String unionId = "", openId = "", masterId = "", created;
        /** {id, orderId, orderType, myOrderStatus, orderPrice, payPrice, orderDate, skuName, imgUrl} */
        final List<JSONObject> orders = new ArrayList<>();
        /** money records that are not order deposits: income (type 2) and withdrawals (type 4) */
        final List<JSONObject> records = new ArrayList<>();
        final List<JSONObject> sampleFriends = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> claims = new ArrayList<>();
        final TreeSet<LocalDate> signIns = new TreeSet<>();
        /** first days of the 7-day sign-in runs whose gift was claimed */
        final Set<LocalDate> gifts = new HashSet<>();
        final Set<String> readArticles = new HashSet<>();
    }

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found next to " + Store.class.getName());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            seed = JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object g : seed.getJSONArray("goods")) goods.add((JSONObject) g);
        for (Object o : seed.getJSONArray("lostOrders")) lostOrders.put(((JSONObject) o).getString("orderId"), (JSONObject) o);
        for (Object o : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            User u = newUser(s.getString("tel"));
            u.nickName = s.getString("nickName");
            u.zhifubao = str(s, "zhifubao");
            u.name = str(s, "name");
            User master = byTel(str(s, "masterTel"));
            if (master != null) u.masterId = master.id;
        }
    }

    String rule(String key) { return seed.getJSONObject("rules").getString(key); }

    String newId() { return String.valueOf(++nextId); }

    String now() { return LocalDateTime.now(clock).format(TIME); }

    String daysAgo(JSONObject t) {
        return LocalDateTime.now(clock).minusDays(t.getIntValue("daysAgo")).format(TIME);
    }

    LocalDate today() { return LocalDate.now(clock); }

    User byTel(String tel) {
        for (User u : users.values()) if (u.tel.equals(tel)) return u;
        return null;
    }

    JSONObject goodsBySku(String skuId) {
        for (JSONObject g : goods) if (g.getString("skuId").equals(skuId)) return g;
        return null;
    }

    boolean orderExists(String orderId) {
        for (User u : users.values())
            for (JSONObject o : u.orders) if (o.getString("orderId").equals(orderId)) return true;
        return false;
    }

    /** A new user starts with the seed's sample orders, income, friends and messages. */
    User newUser(String tel) {
        User u = new User();
        u.id = newId();
        u.tel = tel;
        u.nickName = "淘友" + tel.substring(tel.length() - 4);
        u.created = now();
        JSONObject t = seed.getJSONObject("newUser");
        int n = 0;
        for (Object o : t.getJSONArray("orders")) {
            JSONObject s = (JSONObject) o;
            String prefix = s.getIntValue("orderType") == 1 ? "JD" : "TB";
            u.orders.add(order(s, prefix + u.id + String.format("%03d", ++n)));
        }
        for (Object o : t.getJSONArray("income")) {
            JSONObject s = (JSONObject) o;
            u.records.add(record(2, s.getString("title"), s.getString("amount"), daysAgo(s), "已到账"));
        }
        for (Object o : t.getJSONArray("friends")) {
            JSONObject s = (JSONObject) o;
            u.sampleFriends.add(obj("id", newId(), "nickName", s.getString("nickName"), "userPic", "",
                    "tel", "", "createTime", daysAgo(s), "amount", s.getString("amount")));
        }
        for (Object o : t.getJSONArray("messages")) {
            JSONObject s = (JSONObject) o;
            u.messages.add(obj("id", newId(), "readFlag", "未读", "title", s.getString("title"),
                    "pushTime", daysAgo(s), "fileUrl", s.getString("fileUrl"), "content", s.getString("content")));
        }
        users.put(u.id, u);
        return u;
    }

    /** An order row made from a template {orderType, skuId, status, deposit, daysAgo}. */
    JSONObject order(JSONObject t, String orderId) {
        JSONObject g = goodsBySku(str(t, "skuId"));
        return obj("id", newId(), "orderId", orderId, "orderType", t.getIntValue("orderType"),
                "myOrderStatus", t.getIntValue("status"),
                "orderPrice", g == null ? t.getString("deposit") : g.getString("payPrice"),
                "payPrice", t.getString("deposit"), "orderDate", daysAgo(t),
                "skuName", g == null ? str(t, "skuName") : g.getString("skuName"),
                "imgUrl", g == null ? "order/redpacket.png" : imgPath(g));
    }

    JSONObject record(int type, String title, String amount, String time, String status) {
        return obj("id", newId(), "type", type, "title", title, "amount", amount,
                "sign", type == 4 ? "-" : "+", "createTime", time, "status", status);
    }

    /** All money rows of a user, newest first: deposits of deposited orders (type 3) and the stored records. */
    List<JSONObject> moneyRows(User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : u.orders)
            if (o.getIntValue("myOrderStatus") == 2)
                rows.add(obj("id", "d" + o.getString("id"), "type", 3, "title", "存入：" + o.getString("skuName"),
                        "amount", o.getString("payPrice"), "sign", "+", "createTime", o.getString("orderDate"),
                        "status", "已存入"));
        for (int i = u.records.size() - 1; i >= 0; i--) rows.add(u.records.get(i));   // same time: newest first
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return rows;
    }

    BigDecimal balance(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : moneyRows(u)) {
            BigDecimal a = money(r.getString("amount"));
            if (r.getIntValue("type") == 4) sum = sum.subtract(a).subtract(money(r.getString("charge")));
            else sum = sum.add(a);
        }
        return sum;
    }

    static String imgPath(JSONObject goods) { return "goods/" + goods.getString("skuId") + ".jpg"; }

    static BigDecimal money(String s) { return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s); }

    static String fmt(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    /** JSONObject from key, value pairs, keeping their order. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray arr(List<?> items) {
        JSONArray a = new JSONArray();
        a.addAll(items);
        return a;
    }
}
