/*
 * Edits each profile field through its dialog and checks that the change reaches the server,
 * updates the app's kept user, and shows on the screen. Every edit waits on a condition over App's
 * current user, so the next dialog opens only after the previous answer has arrived. profile()
 * then asks the server itself through the API client. pick gathers every view of the newest
 * dialog, sets its wheels in tree order and presses its confirm text. The avatar test answers the
 * album by hand and polls the server until its record carries the URL the app saved.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import alnolin.lib.onecode.image.AlbumListActivity;

import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;
import com.raltania.client.utils.DateHelper;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void eachFieldIsSentAndShownFromTheServersAnswer() throws Exception {
        Activity info = openUserInfo("13800002401");

        click(info, R.id.user_info_name_set);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.alert_content)).setText("Anna");
        // The left button confirms; the wait ends when the new name has come back to the kept
        // user.
        edit.findViewById(R.id.alert_bt_left).performClick();
        AppHost.await(() -> "Anna".equals(user().name));
        // Height wheel value 50 is expected to be stored as 170 cm.
        pick(info, R.id.user_info_height_set, () -> user().stature == 170, 50);
        // The birthday's three wheels, found in tree order, take 1992, 3 and 4, stored as
        // 1992-03-04. The wait ends once the birthday differs from 1990-01-01.
        pick(info, R.id.user_info_both_set, () -> user().birthday != parse("1990-01-01"), 1992, 3, 4);
        // Pregnancy wheel value 1 stores 2, which the screen shows as "孕中期".
        pick(info, R.id.user_info_pregnancy_set, () -> user().pregnancy == 2, 1);
        pick(info, R.id.user_info_menses_set, () -> user().menstrual == parse("2025-12-01"), 2025, 12, 1);
        // Count wheel value 1 stores period 2, which the screen shows as "二胎".
        pick(info, R.id.user_info_count_set, () -> user().period == 2, 1);

        User stored = profile();
        assertEquals("Anna", stored.name);
        assertEquals(170, stored.stature);
        assertEquals("1992-03-04", DateHelper.getInstance().formatMillis(stored.birthday, "yyyy-MM-dd"));
        assertEquals(2, stored.pregnancy);
        assertEquals("2025-12-01", DateHelper.getInstance().formatMillis(stored.menstrual, "yyyy-MM-dd"));
        assertEquals(2, stored.period);
        assertEquals("Anna", text(info, R.id.user_info_name));
        assertEquals("170cm", text(info, R.id.user_info_height));
        assertEquals("1992-03-04", text(info, R.id.user_info_both));
        assertEquals("孕中期", text(info, R.id.user_info_pregnancy));
        assertEquals("2025-12-01", text(info, R.id.user_info_menses));
        assertEquals("二胎", text(info, R.id.user_info_count));
        // The stage picked shows the weeks and the days to the due date the server worked out.
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_info_gestationalWeeks_set).getVisibility());
        assertEquals(String.format("距离预产期还有%s天", stored.predicted), text(info, R.id.user_info_predicted));
    }

    @Test
    public void theNameDialogRefusesAnEmptyName() throws Exception {
        Activity info = openUserInfo("13800002402");

        click(info, R.id.user_info_name_set);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.alert_content)).setText("");
        edit.findViewById(R.id.alert_bt_left).performClick();
        // Half a second of main-looper time lets any delayed dismissal or request run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

        assertTrue(edit.isShowing());
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // The server still has the name the account started with.
        assertEquals("Tester", profile().name);
    }

    @Test
    public void theAlbumsPictureIsUploadedAndSavedAsTheAvatar() throws Exception {
        Activity info = openUserInfo("13800002403");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // The bytes need not form a valid JPEG; the test only compares them after the round trip.
        byte[] bytes = "not really a jpeg, but bytes to keep".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }

        click(info, R.id.user_info_head_set);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), album.getComponent().getClassName());
        // The album's listing finds no pictures here; it answers as it would for a chosen one.
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));

        // The app's kept user gets the new URL first and the server's record may follow later, so
        // the server is polled every 100 ms for up to 10 seconds before the assertion.
        AppHost.await(() -> App.getInstance().getCurrentUser().headUrl != null);
        String url = App.getInstance().getCurrentUser().headUrl;
        long end = System.currentTimeMillis() + 10000;
        while (!url.equals(profile().headUrl) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(url, profile().headUrl);
        // Downloading from the saved URL proves the stored bytes match those written to the file.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** From the start, logged in: the profile tab, then its header. */
    private static Activity openUserInfo(String mobile) throws Exception {
        AppHost.signIn(mobile);
        Activity main = AppHost.launch();
        click(main, R.id.main_menu_four);
        click(main, R.id.user_info);
        // Both clicks act on main: the first selects the fourth menu tab and the second opens the
        // profile header. Only then is the started activity followed.
        Activity info = AppHost.follow(main);
        assertEquals(UserInfoActivity.class, info.getClass());
        return info;
    }

    /** Opens a picker, turns its wheels to the values, confirms and waits for the server's answer. */
    private static void pick(Activity info, int row, BooleanSupplier answered, int... values) {
        click(info, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Collects all views of the dialog's window depth-first, so the wheels receive values in
        // the order they appear in the tree.
        collect(picker.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(values[wheel++]);
            }
        }
        for (View view : views) {
            // contentEquals compares the CharSequence directly, so a text that is not a String
            // still matches "确定".
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        // Blocks until the app's kept user shows the change the server sent back.
        AppHost.await(answered);
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The profile the server keeps, asked through the app's client. */
    private static User profile() {
        User[] answer = {null};
        // The callback stores the answer in the array, which the lambda below can read, and the
        // wait returns once onSuccess has run.
        ApiClient.getInstance().getProfile("", null, new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
                super.onSuccess(data);
                answer[0] = data;
            }
        });
        AppHost.await(() -> answer[0] != null);
        return answer[0];
    }

    /** The app's kept user. */
    private static User user() {
        return App.getInstance().getCurrentUser();
    }

    private static long parse(String day) {
        // Millis for the day as DateHelper parses it, compared directly with the stored long
        // fields.
        return DateHelper.getInstance().parseDate(day, "yyyy-MM-dd").getTime();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap, then a tenth of a second, as before a person's next tap: ButterKnife takes one tap a frame. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }
}
