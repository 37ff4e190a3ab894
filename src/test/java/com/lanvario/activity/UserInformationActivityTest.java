/*
 * Robolectric tests for the profile screen that is reached from the mine tab of MainActivity. Both
 * tests go through openRow, which finds a row of the mine tab by its title and then builds the
 * activity that the row started, and through pref, which reads the app's shared preferences. The
 * first test checks the header details, the camera path across a recreation of the screen, the
 * gallery path and the upload of a clipped image. The second test checks the nickname editor, both
 * its refusals and a save. TestServer.login is called before each screen opens, so the screens
 * read a logged-in user.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

    /** Opens the mine page row with this title and returns the screen it starts. */
    static <T extends Activity> T openRow(String title, Class<T> type) {
        // A fresh MainActivity is built each time, so every call starts with a new back stack and
        // its own started-activity queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.mine_rows);
        // Every child of mine_rows is cast to TextView, so a row of any other view type fails with
        // a ClassCastException; the loop clicks each row whose text matches and keeps going after
        // the first match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
            }
        }
        // If no row matched, no activity was started, next is null and the next line fails the
        // test with a NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Object pref(String key) {
        return SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void profileShowsUserAndUploadsClippedHeadImage() throws Exception {
        // Calling login again after P0018 means whatever the login keeps is read after the
        // nickname became 小明, which the name assertion below relies on.
        String id = TestServer.login("13700001101");
        TestServer.call("P0018", "userId", id, "nickName", "小明");
        TestServer.login("13700001101");
        UserInformationActivity profile = openRow("个人资料", UserInformationActivity.class);
        // The phone number is masked by keeping the first three and last four digits: 13700001101
        // gives 137****1101.
        assertEquals("137****1101", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("小明", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_head).getVisibility());

        // camera: the photo goes to a file shared through the FileProvider; the system recreates the screen
        // while the camera is in front, and the photo taken still goes to the crop screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // openRow hands back only the activity and not its controller, so a second controller is
        // built from the same intent; recreate needs it, and profile stays untouched for the
        // gallery half.
        ActivityController<UserInformationActivity> shown = Robolectric.buildActivity(UserInformationActivity.class, profile.getIntent()).setup();
        shown.get().findViewById(R.id.linear_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanvario.fileProvider", photo.getAuthority());
        // This rebuilds the activity while the camera intent is pending, so the result below
        // arrives at a new instance that must still know where the photo went.
        shown.recreate();
        shadowOf(shown.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clipPhoto = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clipPhoto.getComponent().getClassName());
        // Only the file name is compared, so the crop intent may carry the Uri in another form as
        // long as it points at the same file.
        assertEquals(photo.getLastPathSegment(), clipPhoto.getData().getLastPathSegment());

        // gallery: the popup's photo entry asks for the picker
        profile.findViewById(R.id.linear_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File picked = new File(profile.getFilesDir(), "picked.png");
        // 80 by 60 pixels, so the picked image is not square before the crop screen works on it.
        Bitmap image = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen returns a square image's Uri, which is shown and uploaded
        Intent clipIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clipIntent.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        clip.findViewById(R.id.tv_clip_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The crop screen's own result intent is passed back under the clip request, the same way
        // the system would deliver it.
        shadowOf(profile).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        TestServer.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored key has the form head/<userId>_…; for example, with an id of 42 it must start
        // with head/42_.
        assertTrue(((String) pref("headimage")).startsWith("head/" + id + "_"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_head).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_headsd).getVisibility());
        profile = openRow("个人资料", UserInformationActivity.class);
        // After reopening, the screen shows the stored image in iv_headsd, whereas the screen that
        // did the upload hides that view.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_headsd).getVisibility());
    }

    @Test
    public void nicknameIsCheckedThenStoredAndShown() {
        TestServer.login("13700001102");
        UserInformationActivity profile = openRow("个人资料", UserInformationActivity.class);
        profile.findViewById(R.id.linear_name).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        RepairNameActivity repair = Robolectric.buildActivity(RepairNameActivity.class, next).setup().get();
        EditText name = (EditText) repair.findViewById(R.id.et_name);
        // The default nickname is 淘友 followed by the last four digits of the phone: 13700001102
        // gives 淘友1102.
        assertEquals("淘友1102", name.getText().toString());
        // Each pair is an input and the toast it must produce: a blank, one character and seven
        // characters, against the 2 to 6 character rule the last toast states.
        String[][] refused = {{" ", "输入昵称"}, {"张", "太短了！再想想？"}, {"一二三四五六七", "长度2-6位"}};
        for (String[] c : refused) {
            name.setText(c[0]);
            repair.findViewById(R.id.tv_save).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        name.setText("新名字");
        repair.findViewById(R.id.tv_save).performClick();
        // The editor finishes only after a save is accepted, so the success toast and the stored
        // nickname are checked after that point.
        TestServer.waitFor(repair::isFinishing);
        assertEquals("成功修改昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", pref("nickname"));
        profile = openRow("个人资料", UserInformationActivity.class);
        assertEquals("新名字", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
    }
}
