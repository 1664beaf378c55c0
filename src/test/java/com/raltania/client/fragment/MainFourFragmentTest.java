/*
 * Checks the profile tab: the header comes from the server and a pull refreshes it, the message
 * switch toggles, and the cache size is shown and cleared. It also checks that the tab's entries
 * open their screens and that the rate entry sends a store intent. profileTab taps the fourth
 * bottom tab and returns MainFourFragment's view. click advances the looper 100 ms after each tap
 * so that taps in a row are each accepted. touch builds events that share one down time, so a
 * sequence of them forms one gesture.
 */
package com.raltania.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.activity.AboutActivity;
import com.raltania.client.activity.HelpListActivity;
import com.raltania.client.activity.NoticeListActivity;
import com.raltania.client.activity.WebActivity;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The profile tab and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MainFourFragmentTest {

    @Test
    public void theHeaderComesFromTheServerAndPullingRefreshesIt() throws Exception {
        User user = AppHost.signIn("13800001001");
        View profile = profileTab(AppHost.launch());
        TextView name = profile.findViewById(R.id.user_info_name);
        // The name arrives asynchronously from the server.
        AppHost.await(() -> "Tester".contentEquals(name.getText()));
        assertEquals("13800001001", ((TextView) profile.findViewById(R.id.user_info_mobile)).getText().toString());

        // The name changes on the server (as from another phone); a pull shows it.
        boolean[] changed = {false};
        // Changes the name through the API alone, without the screen, so the header stays stale
        // until it is refreshed.
        ApiClient.getInstance().updateProfile(null, new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
                super.onSuccess(data);
                changed[0] = true;
            }
        }, "name", "Renamed");
        AppHost.await(() -> changed[0]);
        // Shows that the change by itself does not update the header.
        assertEquals("Tester", name.getText().toString());
        View pull = profile.findViewById(R.id.refresh_view_layout);
        long down = SystemClock.uptimeMillis();
        // A press at y=50, then moves down to 220, a 170-pixel drag at x=100.
        for (int y : new int[]{50, 70, 120, 170, 220}) {
            touch(pull, down, y == 50 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, down, MotionEvent.ACTION_UP, 220);
        AppHost.await(() -> "Renamed".contentEquals(name.getText()));
        // The refresh also replaces the App's current user, and the token from sign-in is kept.
        assertEquals("Renamed", App.getInstance().getCurrentUser().name);
        assertEquals(user.token, App.getInstance().getCurrentUser().token);
    }

    @Test
    public void theMessageSwitchIsKeptInTheApp() throws Exception {
        AppHost.signIn("13800001002");
        View profile = profileTab(AppHost.launch());
        assertTrue(App.getInstance().isMsgNotify());
        profile.findViewById(R.id.user_msg_status).performClick();
        assertFalse(App.getInstance().isMsgNotify());
        profile.findViewById(R.id.user_msg_status).performClick();
        assertTrue(App.getInstance().isMsgNotify());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        AppHost.signIn("13800001003");
        // Writes 2048 bytes into the image cache directory before launch, so the tab shows
        // 2048/1024 = 2.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(HelpLinks.getImageCachePath(), "picture.jpg"))) {
            out.write(new byte[2048]);
        }
        View profile = profileTab(AppHost.launch());
        TextView size = profile.findViewById(R.id.user_cache_show);
        assertEquals("2.00KB", size.getText().toString());

        click(profile.findViewById(R.id.user_cache));
        // Clearing finishes later, and the label reads 0B once it is done.
        AppHost.await(() -> "0B".contentEquals(size.getText()));
        assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itsEntriesOpenTheirScreensAndAboutShowsTheVersion() throws Exception {
        AppHost.signIn("13800001004");
        Activity main = AppHost.launch();
        View profile = profileTab(main);

        // Parallel arrays: each entry id must open the screen at the same index.
        int[] entries = {R.id.user_shop, R.id.user_help, R.id.user_msg_list, R.id.user_about};
        Class<?>[] screens = {WebActivity.class, HelpListActivity.class, NoticeListActivity.class, AboutActivity.class};
        Activity shown = null;
        for (int i = 0; i < entries.length; i++) {
            click(profile.findViewById(entries[i]));
            shown = AppHost.follow(main);
            assertEquals(screens[i], shown.getClass());
        }
        // shown is the last screen opened, AboutActivity, which displays the version.
        assertEquals("V1.0", ((TextView) shown.findViewById(R.id.about_ver)).getText().toString());

        // Rate: the store's page for this app.
        click(profile.findViewById(R.id.user_version));
        // The rating link is an ACTION_VIEW intent with a market URI for this package.
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.raltania.client", rate.getDataString());
        // A device with no app market: the tap leaves the app as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(profile.findViewById(R.id.user_version));
        // That exception is handled inside the tap, and Main keeps running.
        assertFalse(main.isFinishing());
    }

    /** Taps the fourth tab and returns the profile page. */
    private static View profileTab(Activity main) {
        click(main.findViewById(R.id.main_menu_four));
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFourFragment) {
                return fragment.getView();
            }
        }
        // Reached only when main holds no MainFourFragment.
        throw new AssertionError("no profile tab");
    }

    /** A tap, then a tenth of a second, as before a person's next tap: ButterKnife takes one tap a frame. */
    private static void click(View view) {
        view.performClick();
        // idleFor also advances the clock, so callbacks due within those 100 ms run before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, long down, int action, float y) {
        // The event time is now, while downTime stays at the start of the gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
