/*
 * Drives the settings screen end to end in Robolectric against the test server. It logs in and
 * writes a 2048-byte file into the app cache, then opens the settings screen from the mine page
 * through the shared openRow helper. It then checks, in order, the notification switch, the
 * cache-size label and clearing, the agreement and about links, and logout. The two helpers let
 * each step read the url of the page just started, or accept the latest dialog.
 */
package com.lanvario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.common.Config;
import com.lanvario.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.lanvario.activity.UserInformationActivityTest.openRow;
import static com.lanvario.activity.UserInformationActivityTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Takes the intent the given screen started last, asserts that it targets the web page screen,
     * and returns its "url" extra. Each call consumes that intent from the shadow's queue, so it
     * must follow the click that started the page.
     */
    private static String urlOfNext(android.app.Activity from) {
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(LunBoBeanViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    /**
     * Clicks the positive button of the newest dialog, then idles the main looper. The idle runs
     * the confirmed action's posted work (label text, toast, finish) before the asserts that
     * follow.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowSwitchAndCacheOpenPagesAndLogOut() throws Exception {
        TestServer.login("13800000000");
        // The cache-size label is derived from this file: 2048 zero bytes / 1024 = 2.00, shown as
        // "2.00KB" below.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = openRow("设置", SettingActivity.class);
        SwitchButton notify = (SwitchButton) setting.findViewById(R.id.switchButton);
        assertTrue(notify.isChecked());
        // A click on the switch is expected to open the system notification settings, not just
        // flip the switch.
        notify.performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(setting).getNextStartedActivity().getAction());

        TextView size = (TextView) setting.findViewById(R.id.tv_buffer);
        assertEquals("2.00KB", size.getText().toString());
        size.performClick();
        // Confirming the dialog deletes the cache, so the label falls to "0K" and the seeded file
        // disappears.
        confirm();
        assertEquals("0K", size.getText().toString());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        setting.findViewById(R.id.tv_agreemnet).performClick();
        assertEquals(Config.UseRules, urlOfNext(setting));
        setting.findViewById(R.id.tv_about).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        // The about screen is built from the captured intent so its own links can be clicked and
        // checked.
        AboutTddActivity about = Robolectric.buildActivity(AboutTddActivity.class, next).setup().get();
        about.findViewById(R.id.tv_user_rules).performClick();
        assertEquals(Config.UseRules, urlOfNext(about));
        about.findViewById(R.id.tv_user_tdd).performClick();
        assertEquals(Config.MainServerIPnew + "tddIntroduce/tddIntroduction.html", urlOfNext(about));

        // The stored account name is non-empty before logout, so the empty-string checks below
        // prove that logout cleared it.
        assertEquals("张三", pref("zfbNamevalue"));
        setting.findViewById(R.id.tv_out_login).performClick();
        confirm();
        assertTrue(setting.isFinishing());
        // The default of true means this passes only if logout actually wrote false.
        assertEquals(false, SharedPreferencesUtils.get(setting, "isLogin", true));
        for (String key : new String[]{"resultString", "phone", "nickname", "headimage", "zfbAccountvalue", "zfbNamevalue"}) {
            // The key is the assertion message, so a failure names the preference that was not
            // reset.
            assertEquals(key, "", pref(key));
        }
    }
}
