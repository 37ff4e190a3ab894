/*
 * Stand-in for the app's backend server (which can't be had here): the calls the app makes,
 * each doing its work on the in-memory Store. Reply shapes follow what the app's beans read.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.arr;
import static stubserver.Store.fmt;
import static stubserver.Store.money;
import static stubserver.Store.obj;
import static stubserver.Store.str;

final class Api {

    /** A refused call: its code and message go back to the app. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One call's parameters (form fields or the envelope's "parameters") and the server's own address. */
    static final class Req {
        final Map<String, String> p;
        final String base;
        Req(Map<String, String> p, String base) { this.p = p; this.base = base; }
        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
        int i(String key, int dflt) {
            try { return Integer.parseInt(s(key)); } catch (NumberFormatException e) { return dflt; }
        }
    }

    private final Store st;

    Api(Store store) { this.st = store; }

    static void check(boolean ok, String message) {
        if (!ok) throw new Fail(1, message);
    }

    static JSONObject ok(String message, JSONObject data) {
        JSONArray list = new JSONArray();
        list.add(data);
        return obj("code", 0, "message", message, "data", list);
    }

    /** Runs one call by name: an envelope methodName or the name of a form endpoint. */
    JSONObject call(String method, Req r) {
        switch (method) {
            case "P0013": return sendCode(r);
            case "P0014": return login(r);
            case "P0012": return register(r);
            case "P0015": return wechatCheck(r);
            case "P0018": return nickName(r);
            case "P0019": return alipay(r);
            case "P00110": return headImage(r);
            case "P0016": return orders(r);
            case "P0017": return orderDetails(r);
            case "P00112": return claimOrder(r);
            case "P00113": return claims(r);
            case "P00114": return paidOrders(r);
            case "P0023": return friends(r);
            case "P0032": return moneyRecords(r);
            case "P0034": return withdrawTerms(r);
            case "P0033": return withdraw(r);
            case "P0035": return posters(r);
            case "P00911": return tasks(r);
            case "P00912": return readArticle(r);
            case "P00913": return shareGoods(r);
            case "P00914": return articles(r);
            case "P00111": return feedback(r);
            case "P00115": return search(r);
            case "P00117": return jdLink(r);
            case "P00118": return jdStored(r);
            case "HomeGoodsList": return homeGoods(r);
            case "HomeMenu": return ok("成功", st.seed.getJSONObject("menus").clone());
            case "HomeKinds": return ok("成功", obj("category", st.seed.getJSONArray("categories")));
            case "NoReadMessage": return unread(r);
            case "MessageList": return messages(r);
            case "ReadedMessage": return readMessage(r);
            case "RecommendBanner": return ok("成功", st.seed.getJSONObject("banner").clone());
            case "MoneyBanner": return moneyBanner(r);
            case "SearchRot": return hotWords();
            case "SiginList": return signInList(r);
            case "SiginOcleck": return signIn(r);
            case "SiginReceive": return signInGift(r);
            case "isSupport": return isSupport(r);
            default: throw new Fail(1, "未知接口：" + method);
        }
    }

    // ---- account ----

    private Store.User user(Req r) {
        Store.User u = st.users.get(r.s("userId"));
        check(u != null, "用户不存在，请重新登录");
        return u;
    }

    private static JSONObject userTree(Store.User u) {
        return obj("user", obj("id", u.id, "tel", u.tel, "nickName", u.nickName, "userPic", u.userPic,
                "zhifubaoAccount", u.zhifubao, "name", u.name));
    }

    private static String tel(Req r) {
        String tel = r.s("tel");
        check(tel.matches("1\\d{10}"), "请输入正确的手机号码");
        return tel;
    }

    /** SMS code types: 0 login and 2 withdraw need a user; 1 registration needs none; 3 binds WeChat. */
    private JSONObject sendCode(Req r) {
        String tel = tel(r), type = r.s("type");
        boolean known = st.byTel(tel) != null;
        if (type.equals("0") || type.equals("2")) check(known, "该手机号未注册");
        else if (type.equals("1")) check(!known, "该手机号已注册，请直接登录");
        else check(type.equals("3"), "验证码类型错误");
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.codes.put(tel + "/" + type, code);
        st.lastCodes.put(tel + "/" + type, code);
        System.out.println("SMS code for " + tel + " (type " + type + "): " + code);
        return ok("验证码已发送", obj());
    }

    /** Checks a code without using it up; useCode then removes it. */
    private void checkCode(String tel, String type, String code) {
        String want = st.codes.get(tel + "/" + type);
        check(!code.isEmpty(), "请输入验证码");
        check(want != null, "请先获取验证码");
        check(want.equals(code), "验证码错误");
    }

    private void useCode(String tel, String type, String code) {
        checkCode(tel, type, code);
        st.codes.remove(tel + "/" + type);
    }

    private JSONObject login(Req r) {
        String tel = tel(r);
        Store.User u = st.byTel(tel);
        check(u != null, "该手机号未注册");
        useCode(tel, "0", r.s("code"));
        return ok("登录成功", userTree(u));
    }

    /** Phone registration (code type 1), or with unionId/openId: bind that WeChat account to the phone (type 3). */
    private JSONObject register(Req r) {
        String tel = tel(r), unionId = r.s("unionId"), openId = r.s("openId");
        boolean wx = !unionId.isEmpty() || !openId.isEmpty();
        Store.User u = st.byTel(tel);
        if (wx) {
            check(byWechat(unionId, openId) == null, "该微信已绑定手机号");
            check(u == null || u.unionId.isEmpty() && u.openId.isEmpty(), "该手机号已绑定其他微信");
        } else {
            check(u == null, "该手机号已注册，请直接登录");
        }
        useCode(tel, wx ? "3" : "1", r.s("code"));
        if (u == null) {
            u = st.newUser(tel);
            Store.User master = st.users.get(r.s("master_id"));
            if (master != null && master != u) u.masterId = master.id;
            if (!r.s("nickName").isEmpty()) u.nickName = r.s("nickName");
        }
        if (wx) {
            u.unionId = unionId;
            u.openId = openId;
            String head = r.s("headImg");
            int own = head.indexOf("/images/");   // our own image address: keep the relative path
            if (u.userPic.isEmpty() && !head.isEmpty()) u.userPic = own >= 0 ? head.substring(own + 8) : head;
        }
        return ok(wx ? "绑定成功" : "注册成功", userTree(u));
    }

    private Store.User byWechat(String unionId, String openId) {
        for (Store.User u : st.users.values())
            if (!unionId.isEmpty() && unionId.equals(u.unionId) || !openId.isEmpty() && openId.equals(u.openId)) return u;
        return null;
    }

    private JSONObject wechatCheck(Req r) {
        check(!r.s("unionId").isEmpty() || !r.s("openId").isEmpty(), "缺少微信账号信息");
        Store.User u = byWechat(r.s("unionId"), r.s("openId"));
        if (u == null) throw new Fail(220001, "该微信未绑定手机号");
        return ok("登录成功", userTree(u));
    }

    private JSONObject nickName(Req r) {
        Store.User u = user(r);
        String name = r.s("nickName");
        check(!name.isEmpty(), "请输入昵称");
        check(name.length() <= 16, "昵称最多16个字");
        u.nickName = name;
        return ok("修改成功", obj("nickName", name));
    }

    private JSONObject alipay(Req r) {
        Store.User u = user(r);
        check(!r.s("zhifubao").isEmpty(), "请输入支付宝账号");
        check(!r.s("name").isEmpty(), "请输入您的真实姓名");
        u.zhifubao = r.s("zhifubao");
        u.name = r.s("name");
        return ok("支付宝账号绑定成功", obj("zhifubao", u.zhifubao, "name", u.name));
    }

    private JSONObject headImage(Req r) {
        Store.User u = user(r);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.s("imageFile"));
            check(bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null, "图片格式错误");
        } catch (IllegalArgumentException | java.io.IOException e) {
            throw new Fail(1, "图片格式错误");
        }
        String path = "head/" + u.id + "_" + st.newId() + ".png";
        st.uploads.put(path, bytes);
        u.userPic = path;
        return ok("头像上传成功", obj("file_url", path));
    }

    // ---- orders ----

    /** A copy of an order-like row whose imgUrl is made absolute (the app uses these as they are). */
    private JSONObject absImg(JSONObject row, Req r) {
        JSONObject c = row.clone();
        c.put("imgUrl", r.base + "images/" + row.getString("imgUrl"));
        return c;
    }

    /** type "" all, "1" ongoing, "2" deposited, "3" invalid, "4" pending (the value is myOrderStatus). */
    private JSONObject orders(Req r) {
        Store.User u = user(r);
        String type = r.s("type");
        check(type.matches("[1-4]?"), "订单类型错误");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {   // same time: newest first
            JSONObject o = u.orders.get(i);
            if (type.isEmpty() || o.getString("myOrderStatus").equals(type)) rows.add(absImg(o, r));
        }
        rows.sort((a, b) -> b.getString("orderDate").compareTo(a.getString("orderDate")));
        return ok("成功", obj("orderList", arr(page(rows, r))));
    }

    private JSONObject orderDetails(Req r) {
        Store.User u = user(r);
        for (JSONObject o : u.orders)
            if (o.getString("id").equals(r.s("orderId"))) return ok("成功", obj("user_order", absImg(o, r)));
        throw new Fail(1, "订单不存在");
    }

    private JSONObject claimOrder(Req r) {
        Store.User u = user(r);
        String orderId = r.s("orderId");
        check(!orderId.isEmpty(), "请输入订单编号");
        check(!st.orderExists(orderId), "该订单已被找回");
        JSONObject lost = st.lostOrders.get(orderId);
        check(lost != null, "未查询到该订单，请核对订单编号");
        JSONObject order = st.order(lost, orderId);
        u.orders.add(order);
        u.claims.add(obj("id", st.newId(), "orderId", orderId, "orderType", order.get("orderType"),
                "skuName", order.get("skuName"), "imgUrl", order.get("imgUrl"), "payPrice", order.get("payPrice"),
                "claimTime", st.now(), "status", "找回成功"));
        return ok("订单找回成功", obj());
    }

    private JSONObject claims(Req r) {
        Store.User u = user(r);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = u.claims.size() - 1; i >= 0; i--) rows.add(absImg(u.claims.get(i), r));
        return ok("成功", obj("backOrdersHis", arr(rows)));
    }

    /** Paid Taobao orders reported by the app: kept as pending orders (status 4) until settled. */
    private JSONObject paidOrders(Req r) {
        Store.User u = user(r);
        List<String> ids = new ArrayList<>();
        for (String id : r.s("orderId").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        check(!ids.isEmpty(), "订单号为空");
        int added = 0;
        for (String id : ids) {
            if (st.orderExists(id)) continue;
            u.orders.add(obj("id", st.newId(), "orderId", id, "orderType", 2, "myOrderStatus", 4,
                    "orderPrice", "0.00", "payPrice", "0.00", "orderDate", st.now(),
                    "skuName", "淘宝订单 " + id, "imgUrl", "order/taobao.png"));
            added++;
        }
        return ok("已记录" + added + "个订单", obj());
    }

    // ---- friends, money ----

    private JSONObject friends(Req r) {
        Store.User u = user(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User f : st.users.values())
            if (f.masterId.equals(u.id)) {
                String t = f.tel;
                rows.add(obj("id", f.id, "nickName", f.nickName, "userPic", f.userPic,
                        "tel", t.substring(0, 3) + "****" + t.substring(7), "createTime", f.created, "amount", "0.00"));
            }
        rows.addAll(u.sampleFriends);
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject f : rows) sum = sum.add(money(f.getString("amount")));
        return ok("成功", obj("friend", obj("friendNum", String.valueOf(rows.size()), "sumAmount", fmt(sum)),
                "friendList", arr(page(rows, r))));
    }

    /** type "1" everything that moves the balance, "2" income, "3" deposits, "4" withdrawals. */
    private JSONObject moneyRecords(Req r) {
        Store.User u = user(r);
        String type = r.s("type");
        check(type.matches("[1-4]"), "记录类型错误");
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject row : st.moneyRows(u))
            if (type.equals("1") || row.getString("type").equals(type)) {
                rows.add(row);
                total = total.add(money(row.getString("amount")));
            }
        if (type.equals("1")) total = st.balance(u);
        return ok("成功", obj("totalAmount", fmt(total), "financeDetails", arr(page(rows, r))));
    }

    private JSONObject withdrawTerms(Req r) {
        Store.User u = user(r);
        return ok("成功", obj("user_withdrawVo", obj("min", st.rule("withdrawMin"), "charge", st.rule("withdrawCharge"),
                "amountActivity", fmt(st.balance(u)), "limit", st.rule("withdrawLimit"))));
    }

    /** Amount at least the minimum, amount + charge within the balance; above the limit it waits for review. */
    private JSONObject withdraw(Req r) {
        Store.User u = user(r);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.s("withdrawAmount"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "请输入正确的提现金额");
        }
        check(amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2, "请输入正确的提现金额");
        checkCode(u.tel, "2", r.s("code"));
        check(!u.zhifubao.isEmpty(), "请先绑定支付宝账号");
        BigDecimal min = money(st.rule("withdrawMin")), charge = money(st.rule("withdrawCharge"));
        check(amount.compareTo(min) >= 0, "最低提现" + st.rule("withdrawMin") + "元");
        check(amount.add(charge).compareTo(st.balance(u)) <= 0, "可用余额不足（单笔手续费" + st.rule("withdrawCharge") + "元）");
        useCode(u.tel, "2", r.s("code"));
        boolean review = amount.compareTo(money(st.rule("withdrawLimit"))) > 0;
        JSONObject rec = st.record(4, "提现到支付宝 " + u.zhifubao, fmt(amount), st.now(), review ? "审核中" : "提现成功");
        rec.put("charge", fmt(charge));
        u.records.add(rec);
        return ok(review ? "提现申请已提交，超过" + st.rule("withdrawLimit") + "元需人工审核" : "提现成功", obj());
    }

    // ---- share, tasks, articles, feedback ----

    /** The activity banner: data[0].activitys [{activityUrl}], pages this server serves. */
    private JSONObject moneyBanner(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object page : st.seed.getJSONArray("activitys")) rows.add(obj("activityUrl", r.base + page));
        return ok("成功", obj("activitys", arr(rows)));
    }

    private JSONObject posters(Req r) {
        user(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Object p : st.seed.getJSONArray("posters")) rows.add(obj("fileUrl", p, "codeUrl", r.base + "invite.html"));
        // the app drops the last two characters of rates_year
        return ok("成功", obj("posterList", arr(rows), "rates_year", st.rule("ratesYear") + "00"));
    }

    private JSONObject tasks(Req r) {
        Store.User u = user(r);
        List<JSONObject> rows = new ArrayList<>();
        int done = 0;
        for (Object o : st.seed.getJSONArray("tasks")) {
            JSONObject t = ((JSONObject) o).clone();
            int type = t.getIntValue("activityType");
            boolean finished = type == 2 ? u.signIns.contains(st.today()) : type == 3 && hasInvitee(u);
            t.put("finishStatus", finished ? 1 : 0);
            if (finished) done++;
            rows.add(t);
        }
        return ok("成功", obj("activityList", arr(rows), "ratesYear", st.rule("ratesYear"),
                "vitality", rows.isEmpty() ? 0 : done * 100 / rows.size()));
    }

    private boolean hasInvitee(Store.User u) {
        for (Store.User f : st.users.values()) if (f.masterId.equals(u.id)) return true;
        return false;
    }

    private JSONObject readArticle(Req r) {
        Store.User u = user(r);
        check(article(r.s("articleId")) != null, "文章不存在");
        u.readArticles.add(r.s("articleId"));
        return ok("已读", obj());
    }

    private JSONObject article(String id) {
        for (Object o : st.seed.getJSONArray("articles")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    private JSONObject articles(Req r) {
        Store.User u = st.users.get(r.s("userId"));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : st.seed.getJSONArray("articles")) {
            JSONObject a = ((JSONObject) o).clone();
            if (!a.getString("articleType").equals(r.s("articleType"))) continue;
            a.put("readFlag", u != null && u.readArticles.contains(a.getString("id")) ? "已读" : "未读");
            rows.add(a);
        }
        return ok("成功", obj("articleList", arr(rows)));
    }

    private JSONObject feedback(Req r) {
        Store.User u = user(r);
        String text = r.s("suggest");
        check(!text.isEmpty(), "请输入反馈内容");
        check(text.length() <= 500, "反馈内容最多500字");
        st.feedback.add(obj("userId", u.id, "suggest", text, "time", st.now()));
        return ok("感谢您的反馈", obj());
    }

    // ---- goods ----

    /** A goods row as the app reads it: coupon amount, fold discount and links made from the stored item. */
    private static JSONObject goodsRow(JSONObject g) {
        BigDecimal price = money(g.getString("price")), pay = money(g.getString("payPrice"));
        String sku = g.getString("skuId");
        boolean jd = g.getIntValue("type") < 20;
        return obj("type", g.getIntValue("type"), "skuId", sku, "skuName", g.getString("skuName"),
                "goodsUrl", jd ? "https://item.m.jd.com/product/" + sku + ".html?from=tdd" : "https://item.taobao.com/item.htm?id=" + sku,
                "couponUrl", jd ? "https://coupon.m.jd.com/coupons/show.action?sku=" + sku
                        : "https://uland.taobao.com/coupon/edetail?itemId=" + sku + "&src=tdd",
                "discount", price.subtract(pay).stripTrailingZeros().toPlainString(),
                "discountPercent", zhe(g).setScale(1, RoundingMode.HALF_UP).toPlainString(),
                "imgUrl", Store.imgPath(g), "price", g.getString("price"),
                "salesVolume", g.getIntValue("salesVolume"), "payPrice", g.getString("payPrice"),
                "categoryId", g.getString("categoryId"));
    }

    /** The discount in 折 (tenths of the price): payPrice / price * 10. */
    private static BigDecimal zhe(JSONObject g) {
        return money(g.getString("payPrice")).multiply(BigDecimal.TEN).divide(money(g.getString("price")), 2, RoundingMode.HALF_UP);
    }

    private static boolean inRange(BigDecimal v, String min, String max) {
        try {
            return (min.isEmpty() || v.compareTo(new BigDecimal(min)) >= 0) && (max.isEmpty() || v.compareTo(new BigDecimal(max)) <= 0);
        } catch (NumberFormatException e) {
            throw new Fail(1, "筛选条件格式错误");
        }
    }

    private JSONObject homeGoods(Req r) {
        String type = r.s("type"), cat = r.s("categoryId"), sort = r.s("priceSort");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : st.goods) {
            int t = g.getIntValue("type");
            BigDecimal pay = money(g.getString("payPrice"));
            if (type.equals("1") && t >= 20 || type.equals("2") && (t < 20 || t >= 40)) continue;
            if (!cat.isEmpty() && !cat.equals(g.getString("categoryId"))) continue;
            if (!r.s("pinkage").isEmpty() && pay.compareTo(new BigDecimal("9.90")) > 0) continue;
            if (!inRange(pay, r.s("minPrice"), r.s("maxPrice"))) continue;
            // the discount filter picks whole 折 levels: 1..3 takes 1.0 up to 3.99
            BigDecimal level = zhe(g).setScale(0, RoundingMode.DOWN);
            if (!inRange(level, r.s("minDiscount"), r.s("maxDiscount"))) continue;
            rows.add(goodsRow(g));
        }
        Comparator<JSONObject> byPay = Comparator.comparing(o -> money(o.getString("payPrice")));
        if (sort.equals("asc")) rows.sort(byPay);
        else if (sort.equals("desc")) rows.sort(byPay.reversed());
        else if (r.s("salesVolume").equals("1")) rows.sort((a, b) -> b.getIntValue("salesVolume") - a.getIntValue("salesVolume"));
        return ok("成功", obj("homepage_goods", arr(page(rows, r))));
    }

    private JSONObject search(Req r) {
        String word = r.s("skuName").toLowerCase();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : st.goods) if (g.getString("skuName").toLowerCase().contains(word)) rows.add(goodsRow(g));
        return ok("成功", obj("goodsList", arr(page(rows, r))));
    }

    private JSONObject hotWords() {
        List<JSONObject> rows = new ArrayList<>();
        for (Object w : st.seed.getJSONArray("hotWords")) rows.add(obj("tddCategory", w));
        return ok("成功", obj("categoryList", arr(rows)));
    }

    /** goodsType "1" JD, "2" Taobao/Tmall. */
    private JSONObject stored(String skuId, String goodsType) {
        JSONObject g = st.goodsBySku(skuId);
        if (g == null) return null;
        boolean jd = g.getIntValue("type") < 20;
        return goodsType.equals("1") == jd && (jd || goodsType.equals("2")) ? g : null;
    }

    private JSONObject shareGoods(Req r) {
        JSONObject g = stored(r.s("skuId"), r.s("goodsType"));
        check(g != null, "商品不存在");
        JSONArray list = new JSONArray();
        // the app shares imgUrl + "&isRegist=0" as a link, so the address carries a query already
        list.add(obj("skuId", g.getString("skuId"), "skuName", g.getString("skuName"),
                "imgUrl", r.base + "images/" + Store.imgPath(g) + "?skuId=" + g.getString("skuId") + "&master_id=" + r.s("userId")));
        return obj("code", 0, "message", "成功", "goods", list);
    }

    private static final Pattern SKU = Pattern.compile("(?:/(\\d{4,})\\.html|[?&](?:sku|wareId)=(\\d+))");

    private JSONObject jdLink(Req r) {
        String url;
        try {
            url = URLDecoder.decode(r.s("urls"), "UTF-8");   // the app URL-encodes the address itself
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            url = r.s("urls");
        }
        Matcher m = SKU.matcher(url);
        check(m.find(), "无法识别的京东商品链接");
        String sku = m.group(1) != null ? m.group(1) : m.group(2);
        return ok("成功", obj("cpsUrl", "https://union-click.jd.com/jdc?e=&p=tdd&d=" + sku, "skuId", sku));
    }

    private JSONObject jdStored(Req r) {
        check(stored(r.s("skuId"), r.s("goodsType")) != null, "该商品不可存入");
        return ok("该商品可存入", obj());
    }

    private JSONObject isSupport(Req r) {
        boolean yes = stored(r.s("skuId"), r.s("goodsType")) != null;
        JSONArray list = new JSONArray();
        list.add(obj("skuId", r.s("skuId"), "isSupport", yes));
        return ok("成功", obj("supportGoodsList", list));
    }

    // ---- messages ----

    private JSONObject unread(Req r) {
        int n = 0;
        for (JSONObject m : user(r).messages) if (m.getString("readFlag").equals("未读")) n++;
        return ok("成功", obj("unreadNum", n));
    }

    private JSONObject messages(Req r) {
        List<JSONObject> rows = new ArrayList<>(user(r).messages);
        rows.sort((a, b) -> b.getString("pushTime").compareTo(a.getString("pushTime")));
        return ok("成功", obj("messageList", arr(page(rows, r))));
    }

    private JSONObject readMessage(Req r) {
        for (JSONObject m : user(r).messages)
            if (m.getString("id").equals(r.s("messageId"))) {
                m.put("readFlag", "已读");
                return ok("已读", obj());
            }
        throw new Fail(1, "消息不存在");
    }

    // ---- sign-in ----

    /** First day of the 7-day cycle shown: the run of consecutive sign-ins up to today (or yesterday), in blocks of 7. */
    private LocalDate cycleStart(Store.User u) {
        LocalDate today = st.today(), d = u.signIns.contains(today) ? today : today.minusDays(1);
        if (!u.signIns.contains(d)) return today;
        while (u.signIns.contains(d.minusDays(1))) d = d.minusDays(1);
        long days = ChronoUnit.DAYS.between(d, today);
        return d.plusDays(days / 7 * 7);
    }

    private boolean cycleComplete(Store.User u, LocalDate start) {
        for (int i = 0; i < 7; i++) if (!u.signIns.contains(start.plusDays(i))) return false;
        return true;
    }

    private JSONObject signInList(Req r) {
        Store.User u = user(r);
        LocalDate start = cycleStart(u);
        List<JSONObject> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = start.plusDays(i);
            days.add(obj("signIn", u.signIns.contains(d) ? 1 : 0, "signInTimeStr", d.format(DateTimeFormatter.ofPattern("MM-dd"))));
        }
        boolean canR = cycleComplete(u, start) && !u.gifts.contains(start);
        JSONArray data = new JSONArray();
        data.add(obj("signInList", arr(days)));
        data.add(obj("canS", u.signIns.contains(st.today()) ? 0 : 1));
        data.add(obj("canR", canR ? 1 : 0));
        return obj("code", 0, "message", "成功", "data", data);
    }

    private JSONObject signIn(Req r) {
        Store.User u = user(r);
        check(u.signIns.add(st.today()), "今天已经签到过了，明天再来吧");
        return ok("签到成功", obj());
    }

    private JSONObject signInGift(Req r) {
        Store.User u = user(r);
        LocalDate start = cycleStart(u);
        check(cycleComplete(u, start), "连续签到七天才能领取大礼包");
        check(u.gifts.add(start), "大礼包已领取");
        u.records.add(st.record(2, "签到大礼包", st.rule("signInGift"), st.now(), "已到账"));
        return ok("领取成功，" + st.rule("signInGift") + "元已存入余额", obj());
    }

    // ---- WeChat sign-in stand-in (its own reply shapes, not the envelope) ----

    JSONObject wxAccessToken(Req r) {
        String code = r.s("code");
        // This stub accepts any non-empty code with grant_type authorization_code, any number of
        // times, and checks no appid or secret. The real WeChat OAuth token call checks the app's
        // credentials and accepts each code only once.
        if (code.isEmpty() || !r.s("grant_type").equals("authorization_code"))
            return obj("errcode", 40029, "errmsg", "invalid code");
        String token = "AT" + UUID.randomUUID().toString().replace("-", "");
        st.wxTokens.put(token, code);
        // expires_in says 7200 seconds, but wxUserInfo in this stub accepts a stored token without
        // checking its age. A real WeChat token stops working once it expires.
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "RT" + token.substring(2),
                "openid", wxId("o", code), "scope", "snsapi_userinfo", "unionid", wxId("u", code));
    }

    JSONObject wxUserInfo(Req r) {
        String code = st.wxTokens.get(r.s("access_token"));
        if (code == null || !wxId("o", code).equals(r.s("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
        String openid = wxId("o", code);
        // Sex, province, city and country are fixed, and the nickname is built from the openid.
        // The real WeChat userinfo call returns the user's own profile.
        return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1,
                "province", "广东", "city", "深圳", "country", "中国",
                "headimgurl", r.base + "images/wx/" + openid + ".png", "unionid", wxId("u", code));
    }

    /** The same code always gives the same ids. */
    private static String wxId(String prefix, String code) {
        // Each distinct code gives a new pair of ids here, so every new code acts as a new user.
        // Real WeChat gives one user the same openid and unionid for the same app whatever code
        // the user signs in with.
        return prefix + UUID.nameUUIDFromBytes((prefix + code).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 27);
    }

    // ---- paging ----

    /** pageNo counts from 1; pageMax rows a page (default 10). */
    static <T> List<T> page(List<T> rows, Req r) {
        int no = Math.max(1, r.i("pageNo", 1)), max = Math.min(500, Math.max(1, r.i("pageMax", 10)));
        long from = (long) (no - 1) * max;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + max)));
    }
}
