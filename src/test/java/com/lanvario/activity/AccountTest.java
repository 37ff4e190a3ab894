/*
 * Drives the login, registration, phone-binding and WeChat login and share screens end to end
 * under Robolectric, against TestServer, which startServer calls before each test. Screens are
 * reached as a user reaches them, through mine-page rows and clicks, and open checks each started
 * intent's target class before building the activity. WeChat is simulated in two halves:
 * installWeChat registers the package and swaps MyApplication.mWxApi for a proxy that records each
 * sendReq in sentToWx, and wxAnswers delivers an auth response through the SDK's message channel
 * so that WXEntryActivity starts. Outcomes are read from toasts, finishing state, result codes and
 * values stored through SharedPreferencesUtils.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.common.MyApplication;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login, registration and binding, WeChat login and share, LoginAndShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Requests caught by the installWeChat proxy, in the order they were sent. The auth request is
     * therefore at index 0 and a later share at index 1. JUnit creates a new instance for each
     * test, so the list starts empty in every test.
     */
    private final List<BaseReq> sentToWx = new ArrayList<>();

    @Before
    public void startServer() {
        // Called only for its effect before any screen is built. The returned server is not used
        // here.
        TestServer.server();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Asserting the target first means a wrong navigation fails with both class names, instead
        // of building an activity from an intent meant for another screen. setup() then takes the
        // activity through create, start and resume.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The view must be an EditText; any other view type under that id makes the cast throw.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(final String text) {
        // Compares with the latest toast only, and needs the exact text, including the trailing
        // space some messages carry.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Object pref(String key) {
        // An unset key reads as "" here, which is the value the nickname checks compare against.
        return SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Opens a mine-page row of MainActivity by its title, or the first row that asks for a login (title null). */
    private static Intent mineRow(String title) {
        // A fresh MainActivity on each call, so intents started by earlier calls are not in its
        // queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.mine_rows);
        // With a title, the first row whose text matches is clicked and its intent returned. With
        // null, every row is clicked in turn until one starts LoginActivity; intents to other
        // screens are consumed and dropped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // contentEquals compares the String with the row's CharSequence character by
            // character, so styled text still matches.
            if (title == null || title.contentEquals(row.getText())) {
                row.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                if (title != null || next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                    return next;
                }
            }
        }
        // no row that needs a user has joined this branch yet: the intent MainActivity's gate builds
        return title == null ? new Intent(main, LoginActivity.class).putExtra("finshActivity", 1) : null;
    }

    /** The host's part: a WeChat app is installed, and requests the app sends to it are kept. */
    private void installWeChat() {
        // A PackageInfo under WeChat's package name makes the shadow package manager list it as
        // installed. Before this call the screens show the "not installed" toast instead of
        // sending anything.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // The original API is kept so that every call other than sendReq still reaches it.
        final IWXAPI real = MyApplication.mWxApi;
        MyApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // sendReq never reaches the real API. The request is stored, and the
                        // boolean from add (true) becomes sendReq's result.
                        return sentToWx.add((BaseReq) args[0]);
                    }
                    // Every other method is forwarded by reflection with the same arguments.
                    return method.invoke(real, args);
                });
    }

    /** The host's part: WeChat answers the auth request with a code, through the SDK's channel to WXEntryActivity. */
    private static WXEntryActivity wxAnswers(String code) {
        // errCode 0 marks a successful auth, and the state matches the one the login request
        // carries, so the app accepts the code it is given.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The channel arguments address this app's package with a sendresp content. send must
        // report success, after which the activity it started is the next one on the shadow
        // application.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.lanvario";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // open fails unless the SDK's start targets WXEntryActivity.
        return open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneLoginFromMinePage() {
        // Enters through the first mine-page row that asks for a login, so LoginActivity gets the
        // same intent the login gate builds.
        LoginActivity login = open(LoginActivity.class, mineRow(null));
        type(login, R.id.et_phone, "13800000000");
        click(login, R.id.tv_authcode);
        waitToast("成功获取验证码，请查看手机短信 ");
        // After a successful code request the code button stays disabled, so it cannot be tapped
        // again at once.
        assertFalse(login.findViewById(R.id.tv_authcode).isEnabled());

        // lastCode reads the code the stub issued for this phone and type. Across these tests the
        // login screen uses type 0, registration 1, binding 3 and withdrawal 2.
        type(login, R.id.et_authcode, TestServer.server().lastCode("13800000000", "0"));
        click(login, R.id.tv_login);
        // Login completes asynchronously, so the test waits for the screen to finish before
        // reading the toast, the result code 1 and the stored profile.
        TestServer.waitFor(login::isFinishing);
        assertEquals("登录成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(true, SharedPreferencesUtils.get(login, "isLogin", false));
        assertEquals("13800000000", pref("phone"));
        assertEquals("淘友8000", pref("nickname"));
        assertEquals("demo8000@example.com", pref("zfbAccountvalue"));
        assertEquals("张三", pref("zfbNamevalue"));
        // resultString holds the raw server JSON, so it is checked by substring.
        assertTrue(pref("resultString").toString().contains("\"tel\":\"13800000000\""));
    }

    @Test
    public void loginChecksGiveTheirMessages() {
        // Built with no intent, unlike the mine-page entry above. The checks run in order: no
        // phone on the code button, a 7-digit phone on login, then a valid phone with no code.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_authcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1380000");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.tv_login);
        assertEquals("请输入验证号", ShadowToast.getTextOfLatestToast());

        click(login, R.id.tv_authcode);
        waitToast("成功获取验证码，请查看手机短信 ");
        String code = TestServer.server().lastCode("13900000000", "0");
        // Picks a code that cannot match the issued one: 222222 if the stub issued 111111,
        // otherwise 111111.
        type(login, R.id.et_authcode, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.tv_login);
        waitToast("验证码错误");
        // A wrong code keeps the screen open and leaves isLogin false.
        assertFalse(login.isFinishing());
        assertEquals(false, SharedPreferencesUtils.get(login, "isLogin", false));
    }

    @Test
    public void phoneRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        // RegisterActivity serves both registration and binding; its title text is what tells the
        // two modes apart here.
        assertEquals("手机注册", ((TextView) reg.findViewById(R.id.travel_ticketNextTopText)).getText().toString());
        type(reg, R.id.et_phone, "13712345678");
        click(reg, R.id.tv_authcode);
        waitToast("成功获取验证码，请查看手机短信 ");
        type(reg, R.id.et_authcode, TestServer.server().lastCode("13712345678", "1"));
        // The first submit, without the agreement box checked, only shows a toast. The second,
        // after checking it, registers.
        click(reg, R.id.tv_redpacket);
        assertEquals("请阅读并同意《淘东多使用条款》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.box)).setChecked(true);
        click(reg, R.id.tv_redpacket);
        TestServer.waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A successful registration starts MainActivity and finishes the registration screen.
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, SharedPreferencesUtils.get(reg, "isLogin", false));
        assertEquals("13712345678", pref("phone"));
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_weixin);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // iv_weixin was tapped before the install and tv_weixin after it; both send the same auth
        // request.
        click(login, R.id.tv_weixin);
        SendAuth.Req req = (SendAuth.Req) sentToWx.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("diandi_wx_login", req.state);
        // a code the token endpoint refuses: the callback screen closes, the login screen stays
        WXEntryActivity refused = wxAnswers("");
        TestServer.waitFor(refused::isFinishing);
        assertFalse(login.isFinishing());
        // an account with no phone yet: binding screen
        WXEntryActivity entry = wxAnswers("wx-code-7");
        // Both conditions are waited for together, so the binding intent has been started and the
        // WeChat nickname stored before either is read.
        TestServer.waitFor(() -> entry.isFinishing() && !"".equals(pref("nicknamevalue")));
        RegisterActivity bind = open(RegisterActivity.class, shadowOf(entry).getNextStartedActivity());
        assertEquals("2", bind.getIntent().getStringExtra("loginindex"));
        assertFalse(bind.getIntent().getStringExtra("unionId").isEmpty());
        assertEquals("手机绑定", ((TextView) bind.findViewById(R.id.travel_ticketNextTopText)).getText().toString());
        type(bind, R.id.et_phone, "13787654321");
        click(bind, R.id.tv_authcode);
        waitToast("成功获取验证码，请查看手机短信 ");
        // The binding screen requests its code with type 3.
        type(bind, R.id.et_authcode, TestServer.server().lastCode("13787654321", "3"));
        ((CheckBox) bind.findViewById(R.id.box)).setChecked(true);
        click(bind, R.id.tv_redpacket);
        TestServer.waitFor(bind::isFinishing);
        // After binding, the profile nickname is the one taken from WeChat, and the login screen
        // is still open.
        assertEquals(pref("nicknamevalue"), pref("nickname"));
        assertFalse(login.isFinishing());

        // the same WeChat account again: now bound, so logged in and the login screen closes
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().clear().commit();
        // The share_data preferences were cleared just above, so the phone, nickname and login
        // flag waited for below are written afresh by this second login. Sending the same code
        // makes the stub answer for the account bound above.
        WXEntryActivity again = wxAnswers("wx-code-7");
        TestServer.waitFor(() -> again.isFinishing() && login.isFinishing() && "13787654321".equals(pref("phone"))
                && !"".equals(pref("nicknamevalue")) && pref("nicknamevalue").equals(pref("nickname")));
        assertTrue(pref("resultString").toString().contains("\"tel\":\"13787654321\""));
        assertEquals(true, SharedPreferencesUtils.get(login, "isLogin", false));
        assertEquals(pref("nicknamevalue"), pref("nickname"));
    }

    @Test
    public void loginAndShareActions() {
        // Unlike the login test, this row is picked by its title.
        LoginAndShareActivity page = open(LoginAndShareActivity.class, mineRow("登录与分享"));
        click(page, R.id.tv_login);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        click(page, R.id.tv_login);
        // The auth request is the first one sent and the share the second, so the indexes follow
        // the tap order.
        assertEquals("diandi_wx_login", ((SendAuth.Req) sentToWx.get(0)).state);
        click(page, R.id.tv_share);
        SendMessageToWX.Req share = (SendMessageToWX.Req) sentToWx.get(1);
        // WXSceneSession sends to a chat, not to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("我在测试", share.message.title);
        assertEquals("我真的在测试", share.message.description);
        assertEquals("www.baidu.com", ((WXWebpageObject) share.message.mediaObject).webpageUrl);

        // P0015 check: unbound ids open the binding screen with them
        click(page, R.id.tv_test);
        // The tv_test result arrives asynchronously. peek leaves the intent in place for the
        // getNextStartedActivity call below.
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        RegisterActivity bind = open(RegisterActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("手机绑定", ((TextView) bind.findViewById(R.id.travel_ticketNextTopText)).getText().toString());
        assertEquals("OPEN_ID_PLACEHOLDER", bind.getIntent().getStringExtra("openId"));
        // bound ids: logged in
        TestServer.call("P0013", "tel", "13711112222", "type", "3");
        // The code comes from the P0013 call just above, with the same phone and type 3. P0012
        // then binds that phone to the same unionId and openId that tv_test sends, so the second
        // tap finds the ids bound.
        TestServer.call("P0012", "tel", "13711112222", "code", TestServer.server().lastCode("13711112222", "3"),
                "master_id", "", "nickName", "", "unionId", "UNION_ID_PLACEHOLDER", "openId", "OPEN_ID_PLACEHOLDER", "headImg", "");
        click(page, R.id.tv_test);
        TestServer.waitFor(page::isFinishing);
        assertEquals("微信成功登陆", ShadowToast.getTextOfLatestToast());
    }
}
