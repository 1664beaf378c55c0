/*
 * Checks MainActivity's bottom tabs, its "+" overlay of actions, back handling, the home page's
 * edit mode, and opening from a trend notice. Taps go through click, which runs the main looper
 * for 100 ms after each one; tick advances the looper clock so that closing animations and posted
 * work finish before assertions. TABS and ICONS line up by index: tab j shows its first drawable
 * when selected and its second otherwise, and its text is pink only while selected.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.module.CommAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main screen's tabs, its "+" overlay and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matches the pager's page indices 0 to 3.
     */
    private static final int[] TABS = {R.id.main_menu_one, R.id.main_menu_two, R.id.main_menu_three, R.id.main_menu_four};
    /**
     * Each row holds the selected drawable, then the unselected one, in the same order as TABS.
     */
    private static final int[][] ICONS = {{R.drawable.app_main_one_s, R.drawable.app_main_one_d},
            {R.drawable.app_main_two_s, R.drawable.app_main_two_d}, {R.drawable.app_main_three_s, R.drawable.app_main_three_d},
            {R.drawable.app_main_four_s, R.drawable.app_main_four_d}};

    @Test
    public void tabsSwitchPagesAndOverlayActionsOpenTheirScreens() throws Exception {
        AppHost.signIn("13800000601");
        Activity main = AppHost.launch();
        ViewPager pager = main.findViewById(R.id.main_content);

        // A sideways swipe does not move the pager.
        long t = SystemClock.uptimeMillis();
        // A 280-pixel leftward drag, from x 300 to x 20 at the same height within 60 ms, leaves
        // the pager on page 0, so swiping never changes the page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals(0, pager.getCurrentItem());

        // Walking from the last tab to the first makes every click a change of page, the first
        // click included, since the pager starts on 0.
        for (int i = TABS.length - 1; i >= 0; i--) {
            click(main.findViewById(TABS[i]));
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < TABS.length; j++) {
                TextView tab = main.findViewById(TABS[j]);
                assertEquals(Color.parseColor(i == j ? "#ff225d" : "#999999"), tab.getCurrentTextColor());
                // Index 1 of the compound drawables is the top drawable, the tab's icon.
                assertEquals(ICONS[j][i == j ? 0 : 1], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
            }
        }

        // actions and screens are parallel arrays: action i must open screens[i].
        int[] actions = {R.id.main_shop, R.id.main_expert, R.id.test_weight, R.id.test_heart_rate, R.id.test_blood_sugar};
        Class<?>[] screens = {WebActivity.class, HelpListActivity.class, WeighInActivity.class,
                HeartRateConnectActivity.class, BloodSugarConnectActivity.class};
        View overlay = main.findViewById(R.id.test_layout);
        for (int i = 0; i < actions.length; i++) {
            // The overlay is reopened on each round because choosing an action closes it.
            click(main.findViewById(R.id.main_menu_add));
            assertEquals(View.VISIBLE, overlay.getVisibility());
            click(main.findViewById(actions[i]));
            assertEquals(screens[i], AppHost.follow(main).getClass());
            // 300 ms of looper time lets the overlay finish closing before it is checked as GONE.
            tick(300);
            assertEquals(View.GONE, overlay.getVisibility());
        }

        // While the overlay is open a tab tap only closes it.
        click(main.findViewById(R.id.main_menu_add));
        click(main.findViewById(R.id.main_menu_four));
        tick(300);
        assertEquals(View.GONE, overlay.getVisibility());
        // A tab tapped while the overlay is open does not change the page, which stays 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backClosesTheOverlayFirstThenTwiceExits() throws Exception {
        AppHost.signIn("13800000602");
        Activity main = AppHost.launch();
        View overlay = main.findViewById(R.id.test_layout);

        click(main.findViewById(R.id.main_menu_add));
        // While the overlay is open, back only closes it: no toast appears and the screen stays.
        main.onBackPressed();
        tick(300);
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The second back only warns with a toast. The third, given without advancing the clock
        // and so within any time window, finishes Main.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void editModeEndsOnATabChange() throws Exception {
        AppHost.signIn("13800000603");
        Activity main = AppHost.launch();
        TextView edit = main.findViewById(R.id.home_edit);
        // The index has loaded once its welcome notice shows as unread.
        AppHost.await(() -> main.findViewById(R.id.home_msg_unread).getVisibility() == View.VISIBLE);

        // The tiles shake as long as edit mode lasts; the looper is never idle unless frames wait
        // for the clock.
        ShadowChoreographer.setPaused(true);
        click(edit);
        assertEquals("完成", edit.getText().toString());
        // A tab change leaves edit mode, so the button returns to its sort label and the pager
        // moves to page 1.
        click(main.findViewById(R.id.main_menu_two));
        assertEquals("排序", edit.getText().toString());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_content)).getCurrentItem());
    }

    @Test
    public void aTrendNoticeOpeningMainSelectsItsChart() throws Exception {
        AppHost.signIn("13800000604");
        // Its result is unused; the call comes before the activity is built directly through
        // Robolectric instead of through AppHost.launch.
        AppHost.server();
        CommAction notice = new CommAction();
        // A blood-pressure trend notice selects tab 1 and, inside it, page 3 of the chart pager.
        notice.type = CommAction.TYPE_TREND_BLOOD_PRESSURE;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pushNotice", notice)).setup();
        Activity main = controller.get();
        // 100 ms lets the selection posted while the notice is handled run.
        tick(100);

        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_content)).getCurrentItem());
        assertEquals(Color.parseColor("#ff225d"), ((TextView) main.findViewById(R.id.main_menu_two)).getCurrentTextColor());
        ViewPager charts = ((View) main.findViewById(R.id.main_content)).findViewById(R.id.pager_content);
        assertEquals(3, charts.getCurrentItem());
        // Turned, the screen is made again from its saved state, with the pages it had, and runs
        // its notice again.
        main = controller.recreate().get();
        tick(100);
        charts = ((View) main.findViewById(R.id.main_content)).findViewById(R.id.pager_content);
        assertEquals(3, charts.getCurrentItem());
    }

    /** A tap, then a tenth of a second, as before a person's next tap: ButterKnife takes one tap a frame. */
    private static void click(View view) {
        view.performClick();
        // The 100 ms pause also lets posted UI updates settle before the caller asserts.
        tick(100);
    }

    private static void tick(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
