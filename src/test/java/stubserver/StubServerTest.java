package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The stub server's own rules, spoken to over HTTP as the app does. */
public class StubServerTest {

    private static StubServer srv;

    @BeforeClass public static void up() { srv = StubServer.start(0); }
    @AfterClass public static void down() { srv.stop(); }
    @After public void realClock() { srv.store.clock = Clock.systemDefaultZone(); }

    // ---- the SMS code ----

    @Test public void smsCodeMustMatchAndServesOnce() throws IOException {
        String tel = "13611110001";
        newUser(tel);
        assertEquals("该手机号未注册", call("P0013", "tel", "13611119999", "type", "0").getString("message"));
        assertEquals("该手机号已注册，请直接登录", call("P0013", "tel", tel, "type", "1").getString("message"));
        assertEquals("请先获取验证码", call("P0014", "tel", tel, "code", "123456").getString("message"));

        assertEquals(0, call("P0013", "tel", tel, "type", "0").getIntValue("code"));
        String code = srv.lastCode(tel, "0");
        assertTrue(code.matches("\\d{6}"));
        JSONObject wrong = call("P0014", "tel", tel, "code", code.equals("000000") ? "111111" : "000000");
        assertEquals(1, wrong.getIntValue("code"));
        assertEquals("验证码错误", wrong.getString("message"));
        JSONObject login = call("P0014", "tel", tel, "code", code);   // a wrong try does not use the code up
        assertEquals(0, login.getIntValue("code"));
        assertEquals(tel, data(login).getJSONObject("user").getString("tel"));
        assertEquals("请先获取验证码", call("P0014", "tel", tel, "code", code).getString("message"));
        // a code is bound to its type: a login code does not register or bind WeChat
        call("P0013", "tel", "13611110009", "type", "3");
        assertEquals("请先获取验证码", register("13611110009", srv.lastCode("13611110009", "3"), "", "").getString("message"));
        JSONObject bound = register("13611110009", srv.lastCode("13611110009", "3"), "union-9", "open-9");
        assertEquals(0, bound.getIntValue("code"));
        assertEquals(0, call("P0015", "unionId", "union-9", "openId", "open-9").getIntValue("code"));
        assertEquals(220001, call("P0015", "unionId", "union-x", "openId", "open-x").getIntValue("code"));
    }

    // ---- withdrawals ----

    @Test public void withdrawChecksCodeMinimumBalanceAndLimitThenMovesMoney() throws IOException {
        String tel = "13611110002", id = newUser(tel);
        JSONObject terms = data(call("P0034", "userId", id)).getJSONObject("user_withdrawVo");
        BigDecimal min = terms.getBigDecimal("min"), charge = terms.getBigDecimal("charge");
        BigDecimal limit = terms.getBigDecimal("limit"), balance = terms.getBigDecimal("amountActivity");
        BigDecimal overLimit = limit.add(BigDecimal.ONE);
        assertTrue("the seed gives a new user enough to test with", balance.compareTo(overLimit.add(min).add(charge).add(charge)) >= 0);

        call("P0013", "tel", tel, "type", "2");
        String code = srv.lastCode(tel, "2");
        assertEquals("请先绑定支付宝账号", withdraw(id, min, code).getString("message"));
        assertEquals(0, call("P0019", "userId", id, "zhifubao", "pay@example.com", "name", "李四").getIntValue("code"));
        assertEquals("验证码错误", withdraw(id, min, code.equals("000000") ? "111111" : "000000").getString("message"));
        assertTrue(withdraw(id, min.subtract(new BigDecimal("0.01")), code).getString("message").startsWith("最低提现"));
        assertTrue(withdraw(id, balance, code).getString("message").startsWith("可用余额不足"));   // the charge does not fit
        assertEquals("请输入正确的提现金额", withdraw(id, new BigDecimal("10.001"), code).getString("message"));
        assertEquals(balance, balance(id));

        JSONObject review = withdraw(id, overLimit, code);
        assertEquals(0, review.getIntValue("code"));
        assertTrue(review.getString("message").contains("人工审核"));
        balance = balance.subtract(overLimit).subtract(charge);
        assertEquals(balance, balance(id));
        assertEquals("请先获取验证码", withdraw(id, min, code).getString("message"));

        call("P0013", "tel", tel, "type", "2");
        assertEquals("提现成功", withdraw(id, min, srv.lastCode(tel, "2")).getString("message"));
        balance = balance.subtract(min).subtract(charge);
        assertEquals(balance, balance(id));

        JSONObject records = data(call("P0032", "userId", id, "type", "4", "pageNo", 1, "pageMax", "10"));
        JSONArray rows = records.getJSONArray("financeDetails");
        assertEquals(2, rows.size());
        assertEquals("提现成功", rows.getJSONObject(0).getString("status"));
        assertEquals("审核中", rows.getJSONObject(1).getString("status"));
        assertEquals(overLimit.add(min), records.getBigDecimal("totalAmount"));
    }

    // ---- sign-in ----

    @Test public void signInOnceADayAndTheGiftAfterSevenDays() throws IOException {
        String id = newUser("13611110003");
        LocalDate first = LocalDate.of(2024, 3, 1);
        for (int i = 0; i < 7; i++) {
            today(first.plusDays(i));
            JSONArray list = form("signIn/list.do", "userId", id).getJSONArray("data");
            assertEquals(1, list.getJSONObject(1).getIntValue("canS"));
            assertEquals(0, list.getJSONObject(2).getIntValue("canR"));
            assertEquals("03-01", list.getJSONObject(0).getJSONArray("signInList").getJSONObject(0).getString("signInTimeStr"));
            assertEquals(1, form("signIn/receive.do", "userId", id, "signInOs", "android").getIntValue("code"));
            assertEquals(0, form("signIn/sign.do", "userId", id, "signInOs", "android").getIntValue("code"));
            assertEquals(1, form("signIn/sign.do", "userId", id, "signInOs", "android").getIntValue("code"));
        }
        JSONArray list = form("signIn/list.do", "userId", id).getJSONArray("data");
        JSONArray days = list.getJSONObject(0).getJSONArray("signInList");
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) assertEquals(1, days.getJSONObject(i).getIntValue("signIn"));
        assertEquals("03-07", days.getJSONObject(6).getString("signInTimeStr"));
        assertEquals(0, list.getJSONObject(1).getIntValue("canS"));
        assertEquals(1, list.getJSONObject(2).getIntValue("canR"));

        BigDecimal before = balance(id);
        assertEquals(0, form("signIn/receive.do", "userId", id, "signInOs", "android").getIntValue("code"));
        assertEquals("大礼包已领取", form("signIn/receive.do", "userId", id, "signInOs", "android").getString("message"));
        assertTrue(balance(id).compareTo(before) > 0);

        today(first.plusDays(9));   // a day missed: a new run starts today
        days = form("signIn/list.do", "userId", id).getJSONArray("data").getJSONObject(0).getJSONArray("signInList");
        assertEquals("03-10", days.getJSONObject(0).getString("signInTimeStr"));
        assertEquals(0, days.getJSONObject(0).getIntValue("signIn"));
    }

    // ---- goods ----

    @Test public void goodsPagesSortAndFilter() throws IOException {
        int total = srv.store.goods.size();
        Set<String> seen = new HashSet<>();
        int pages = 0;
        for (int no = 1; ; no++) {
            JSONArray page = goods("pageNo", String.valueOf(no));
            if (page.isEmpty()) break;
            assertTrue(page.size() <= 10);
            pages++;
            for (int i = 0; i < page.size(); i++) assertTrue(seen.add(page.getJSONObject(i).getString("skuId")));
        }
        assertEquals(total, seen.size());
        assertEquals((total + 9) / 10, pages);

        JSONArray asc = goods("priceSort", "asc", "pageMax", "100");
        for (int i = 1; i < asc.size(); i++) assertTrue(pay(asc, i - 1).compareTo(pay(asc, i)) <= 0);
        JSONArray desc = goods("priceSort", "desc", "pageMax", "100");
        assertEquals(pay(asc, asc.size() - 1), pay(desc, 0));
        JSONArray sales = goods("salesVolume", "1", "pageMax", "100");
        for (int i = 1; i < sales.size(); i++)
            assertTrue(sales.getJSONObject(i - 1).getIntValue("salesVolume") >= sales.getJSONObject(i).getIntValue("salesVolume"));

        JSONArray jd = goods("type", "1", "pageMax", "100"), tb = goods("type", "2", "pageMax", "100");
        assertEquals(total, jd.size() + tb.size());
        assertEquals(total, goods("type", "-1", "pageMax", "100").size());
        for (int i = 0; i < jd.size(); i++) assertTrue(jd.getJSONObject(i).getIntValue("type") < 20);
        for (int i = 0; i < tb.size(); i++) assertTrue(tb.getJSONObject(i).getIntValue("type") >= 20);

        JSONArray nine = goods("pinkage", "9快9商品", "pageMax", "100");
        assertFalse(nine.isEmpty());
        for (int i = 0; i < nine.size(); i++) assertTrue(pay(nine, i).compareTo(new BigDecimal("9.90")) <= 0);
        JSONArray range = goods("minPrice", "10", "maxPrice", "50", "type", "2", "pageMax", "100");
        assertFalse(range.isEmpty());
        for (int i = 0; i < range.size(); i++)
            assertTrue(pay(range, i).compareTo(BigDecimal.TEN) >= 0 && pay(range, i).compareTo(new BigDecimal(50)) <= 0);
        JSONArray cheap = goods("minDiscount", "1", "maxDiscount", "3", "pageMax", "100");
        assertFalse(cheap.isEmpty());
        for (int i = 0; i < cheap.size(); i++) {
            JSONObject g = cheap.getJSONObject(i);
            assertTrue(g.getBigDecimal("payPrice").multiply(BigDecimal.TEN).compareTo(g.getBigDecimal("price").multiply(new BigDecimal(4))) < 0);
        }
        JSONArray kind = goods("categoryId", "3", "pageMax", "100");
        assertFalse(kind.isEmpty());
        for (int i = 0; i < kind.size(); i++) assertEquals("3", kind.getJSONObject(i).getString("categoryId"));

        JSONArray found = data(call("P00115", "skuName", "面", "pageNo", 1, "pageMax", "2")).getJSONArray("goodsList");
        JSONArray next = data(call("P00115", "skuName", "面", "pageNo", 2, "pageMax", "2")).getJSONArray("goodsList");
        assertEquals(2, found.size());
        assertFalse(next.isEmpty());
        assertNotEquals(found.getJSONObject(0).getString("skuId"), next.getJSONObject(0).getString("skuId"));
        for (Object g : found) assertTrue(((JSONObject) g).getString("skuName").contains("面"));
    }

    // ---- helpers ----

    private static void today(LocalDate day) {
        ZoneId zone = ZoneId.systemDefault();
        srv.store.clock = Clock.fixed(day.atTime(12, 0).atZone(zone).toInstant(), zone);
    }

    /** Registers tel by SMS code and returns the new user's id. */
    private static String newUser(String tel) throws IOException {
        assertEquals(0, call("P0013", "tel", tel, "type", 1).getIntValue("code"));
        JSONObject reply = register(tel, srv.lastCode(tel, "1"), "", "");
        assertEquals(0, reply.getIntValue("code"));
        return data(reply).getJSONObject("user").getString("id");
    }

    private static JSONObject register(String tel, String code, String unionId, String openId) throws IOException {
        return call("P0012", "tel", tel, "code", code, "master_id", "", "nickName", "", "unionId", unionId, "openId", openId, "headImg", "");
    }

    private static JSONObject withdraw(String id, BigDecimal amount, String code) throws IOException {
        return call("P0033", "userId", id, "withdrawAmount", amount.toPlainString(), "code", code);
    }

    private static BigDecimal balance(String id) throws IOException {
        return data(call("P0032", "userId", id, "type", "1", "pageNo", 1, "pageMax", "10")).getBigDecimal("totalAmount");
    }

    private static BigDecimal pay(JSONArray rows, int i) { return rows.getJSONObject(i).getBigDecimal("payPrice"); }

    /** The home goods list with the app's full set of fields, some overridden. */
    private static JSONArray goods(String... overrides) throws IOException {
        String[] fields = {"userId", "", "pageNo", "1", "pageMax", "10", "priceSort", "", "minDiscount", "", "maxDiscount", "",
                "minPrice", "", "maxPrice", "", "salesVolume", "", "type", "", "categoryId", "", "pinkage", ""};
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        for (int i = 0; i < overrides.length; i += 2) f.put(overrides[i], overrides[i + 1]);
        JSONObject reply = form("homePage/goods/list.do", f);
        assertEquals(0, reply.getIntValue("code"));
        return data(reply).getJSONArray("homepage_goods");
    }

    private static JSONObject data(JSONObject reply) {
        assertEquals(reply.getString("message"), 0, reply.getIntValue("code"));
        return reply.getJSONArray("data").getJSONObject(0);
    }

    /** The json envelope, as the app posts it. */
    private static JSONObject call(String method, Object... kv) throws IOException {
        JSONObject p = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        JSONObject env = new JSONObject(true);
        env.put("platform", "android");
        env.put("appVersion", "1.1.0");
        env.put("methodName", method);
        env.put("parameters", p);
        return form("app/interface.do", "json", env.toJSONString());
    }

    private static JSONObject form(String path, String... kv) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        return form(path, f);
    }

    /** A form-urlencoded POST, UTF-8, as okhttp's FormBody sends it. */
    private static JSONObject form(String path, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet())
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(srv.base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}
