package com.lanvario;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.common.Config;
import com.lanvario.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests' access to the stub server: started once per JVM on the port the build reserved (Config points there),
 * a user logged in as LoginActivity stores it, and waiting for background requests while the main looper runs.
 */
public final class TestServer {

    private static StubServer server;
    private static final OkHttpClient client = new OkHttpClient();

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(URI.create(Config.SERVER).getPort());
        }
        return server;
    }

    /** Runs the action with the server stopped, so the app's requests fail as with no network; then a new server starts (fresh store). */
    public static synchronized void offline(Runnable action) {
        server().stop();
        server = null;
        try {
            action.run();
        } finally {
            server();
        }
    }

    /** Calls an envelope method (P....) and returns the parsed reply. */
    public static JSONObject call(String methodName, String... params) {
        Map<String, Object> parameters = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            parameters.put(params[i], params[i + 1]);
        }
        Map<String, Object> json = new HashMap<>();
        json.put("platform", Config.platform);
        json.put("appVersion", Config.appVersion);
        json.put("methodName", methodName);
        json.put("parameters", parameters);
        return post(Config.MainServerIP, "json", JSON.toJSONString(json));
    }

    /** Posts a plain form and returns the parsed reply. */
    public static JSONObject post(String url, String... fields) {
        server();
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        try {
            String text = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute().body().string();
            return JSON.parseObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the phone in (registering it first when the server doesn't know it) and stores the login as LoginActivity does. */
    public static String login(String tel) {
        String reply;
        if (call("P0013", "tel", tel, "type", "0").getIntValue("code") == 0) {
            reply = JSON.toJSONString(call("P0014", "tel", tel, "code", server().lastCode(tel, "0")));
        } else {
            call("P0013", "tel", tel, "type", "1");
            reply = JSON.toJSONString(call("P0012", "tel", tel, "code", server().lastCode(tel, "1"), "master_id", "",
                    "nickName", "", "unionId", "", "openId", "", "headImg", ""));
        }
        JSONObject user = JSON.parseObject(reply).getJSONArray("data").getJSONObject(0).getJSONObject("user");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.put(context, "resultString", reply);
        String[][] keys = {{"phone", "tel"}, {"nickname", "nickName"}, {"headimage", "userPic"},
                {"zfbAccountvalue", "zhifubaoAccount"}, {"zfbNamevalue", "name"}};
        for (String[] key : keys) {
            if (user.getString(key[1]) != null && !user.getString(key[1]).isEmpty()) {
                SharedPreferencesUtils.put(context, key[0], user.getString(key[1]));
            }
        }
        SharedPreferencesUtils.put(context, "isLogin", true);
        return user.getString("id");
    }

    /** Runs the main looper until the condition holds; background requests finish on their own threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
