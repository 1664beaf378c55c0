/*
 * Walks registration through the real screens against the test server. The mobile is typed and a
 * code requested, the code the server recorded is read back and typed, and the profile screen
 * follows. The package-visible helpers sendCode, registerInfo and pick use tap, type, submit and
 * click from the login test, and must be called in the order the screens appear. The avatar is a
 * small PNG written to the cache dir and handed back as the album's result. Its upload is checked
 * by downloading the URL saved on the user.
 */
package com.raltania.client.activity;

import static com.raltania.client.activity.LoginRegisterActivityTest.click;
import static com.raltania.client.activity.LoginRegisterActivityTest.find;
import static com.raltania.client.activity.LoginRegisterActivityTest.submit;
import static com.raltania.client.activity.LoginRegisterActivityTest.tap;
import static com.raltania.client.activity.LoginRegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.NumberPicker;

import alnolin.lib.onecode.image.AlbumListActivity;

import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.module.User;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.OSSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.ApiServer;

/** Register: code sent and checked, the profile picked, the avatar uploaded, then Main. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInfoActivityTest {

    @Test
    public void registerWithProfileAndAvatar() throws Exception {
        Activity info = registerInfo(AppHost.launch(), "13800000301");
        tap(info, R.id.user_info_type2);
        pick(info);
        tap(info, R.id.user_info_head);
        // Tapping the avatar only starts the album screen; the started intent is taken from the
        // application so that the result can be answered to it.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), album.getComponent().getClassName());
        File picture = picture(info);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The result carries the chosen paths under "data", in the shape the album returns them.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
        Activity main = submit(info);

        assertEquals(MainActivity.class, main.getClass());
        User user = App.getInstance().getCurrentUser();
        assertEquals("13800000301", user.mobile);
        // Pregnancy 2 comes from tapping user_info_type2; stature 170 and weight 55 come from the
        // wheel values 50 and 25 set in pick.
        assertEquals(2, user.pregnancy);
        assertEquals(170, user.stature);
        assertEquals(55f, user.weight, 0f);
        assertEquals("1990-10-01", DateHelper.getInstance().formatMillis(user.birthday, "yyyy-MM-dd"));
        assertEquals(2, user.period);
        // The avatar URL is the bucket URL, then "/yba/_", then the file name, so for avatar.png
        // it ends in "/yba/_avatar.png".
        assertEquals(OSSUtil.BUCKET_URL + "/yba/_" + picture.getName(), user.headUrl);
        // Downloading the URL proves that storage holds the same bytes, not just that a URL was
        // saved.
        try (InputStream in = new URL(user.headUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        Activity info = registerInfo(AppHost.launch(), "13800000302");
        tap(info, R.id.comm_submit);
        // With nothing picked, the height message appears first.
        assertEquals("请选择身高", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.user_info_type2);
        for (int id : new int[]{R.id.user_info_height, R.id.user_info_weight, R.id.user_info_both, R.id.user_info_menstruation}) {
            tap(info, id);
            click(ShadowDialog.getLatestDialog(), "确定");
        }
        tap(info, R.id.comm_submit);
        // Every field but the period was confirmed at its offered value, so the refusal moves on
        // to the period message: only the first missing field is reported.
        assertEquals("请选择胎次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsOncePerVersion() throws Exception {
        Activity register = AppHost.launch();
        // The guide dialog has appeared once on the first launch.
        assertEquals(1, guides());
        tap(register, R.id.title_view);
        Activity login = AppHost.follow(register);
        tap(login, R.id.title_view);
        assertEquals(LoginRegisterActivity.MODE_REGISTER, AppHost.follow(login).getIntent().getIntExtra("type", -1));
        // Going to the login screen and back to register mode through the title does not show the
        // guide again.
        assertEquals(1, guides());
    }

    /** On the register screen: types the mobile and sends the code; returns the code the server sent. */
    static String sendCode(Activity register, String mobile) throws Exception {
        ApiServer server = AppHost.server();
        type(register, R.id.edit_mobile, mobile);
        tap(register, R.id.send_code);
        // The code reaches the server only after the request completes, so this polls until the
        // server has recorded one for this mobile.
        AppHost.await(() -> server.lastCode(mobile) != null);
        return server.lastCode(mobile);
    }

    /** On the register screen: sends the code, types it and goes on to the profile. */
    static Activity registerInfo(Activity register, String mobile) throws Exception {
        type(register, R.id.edit_code, sendCode(register, mobile));
        return submit(register);
    }

    /** Picks height 170, weight 55, the offered birthday and last period, and the second child. */
    static void pick(Activity info) {
        // Each pair is a row to tap and the wheel value to set; -1 keeps the dialog's offered
        // value, as for the two dates. Per the assertions, height 50 gives 170, weight 25 gives 55
        // and period 1 gives 2.
        int[][] picks = {{R.id.user_info_height, 50}, {R.id.user_info_weight, 25}, {R.id.user_info_both, -1},
                {R.id.user_info_menstruation, -1}, {R.id.user_info_period, 1}};
        for (int[] pick : picks) {
            tap(info, pick[0]);
            if (pick[1] >= 0) {
                picker().setValue(pick[1]);
            }
            click(ShadowDialog.getLatestDialog(), "确定");
        }
    }

    private static NumberPicker picker() {
        // Takes the first NumberPicker in the newest dialog, so in a dialog with several wheels
        // only the first is set.
        return (NumberPicker) find(ShadowDialog.getLatestDialog(), v -> v instanceof NumberPicker);
    }

    private static File picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG compressed at quality 100 gives a real image file for the upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int guides() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts every dialog shown during the test that holds the guide page, including any
            // that has since been dismissed.
            count += dialog.findViewById(R.id.guide_page) != null ? 1 : 0;
        }
        return count;
    }
}
