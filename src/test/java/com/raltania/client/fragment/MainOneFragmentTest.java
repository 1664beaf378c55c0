/*
 * Drives the home tab through a launched main activity under Robolectric, with a signed-in user
 * who may also have a high weight reading sent to the server and saved locally. It then checks the
 * index text, the unread badge, the tile values and colours, edit-mode dragging and swiping, the
 * carousel, and the screens that taps open. Touches are built by hand as MotionEvents that share
 * one down time per gesture and are dispatched straight to the view. tick advances the main looper
 * in 10 ms steps so animations and long-press timeouts fire. Tiles are read through the
 * RecyclerView's holders by adapter position, from 1 up, and reduced to their HomeMenu ids to
 * compare orders.
 */
package com.raltania.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.activity.BloodSugarTableActivity;
import com.raltania.client.activity.NoticeListActivity;
import com.raltania.client.activity.TestDataListActivity;
import com.raltania.client.activity.WeighInActivity;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.HomeMenu;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.HomeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainOneFragmentTest {

    @Test
    public void homeShowsTheIndexAndEachTilesLatestValueColouredByRange() throws Exception {
        // Returns only once the list shows 65分, so the badge and tiles read below are already
        // drawn.
        Activity main = launchWithAHighWeight("13800000701");
        HomeMenuView menu = main.findViewById(R.id.refresh_view);

        // The server's index: 60 plus 5 for the out-of-range weight, and its welcome message unread.
        assertTrue(AppHost.texts(menu).contains("65分"));
        // The badge count comes from the server's single welcome message.
        TextView unread = main.findViewById(R.id.home_msg_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        // Adapter position 2 holds the weight tile that shows the reading seeded by
        // launchWithAHighWeight; position 0 is never read as a tile here.
        TextView weight = tile(menu, 2).itemView.findViewById(R.id.item_home_menu_data);
        // The seeded 95f and 20f are shown with one decimal, the weight in KG and the fat on a
        // second line.
        assertTrue(weight.getText().toString().startsWith("95.0KG\n脂肪含量20.0%"));
        // The span at offset 0 covers the value's first character, and its colour must be
        // data_high because the reading is above range.
        TextAppearanceSpan value = ((Spanned) weight.getText()).getSpans(0, 1, TextAppearanceSpan.class)[0];
        assertEquals(ContextCompat.getColor(main, R.color.data_high), value.getTextColor().getDefaultColor());
        // No steps today: the steps tile shows its name.
        assertEquals(View.VISIBLE, tile(menu, 1).itemView.findViewById(R.id.item_home_menu_name).getVisibility());
    }

    @Test
    public void editModeDragsAndRemovesTilesAndTheOrderIsKept() throws Exception {
        AppHost.signIn("13800000702");
        Activity main = AppHost.launch();
        HomeMenuView menu = main.findViewById(R.id.refresh_view);
        TextView edit = main.findViewById(R.id.home_edit);
        // The index has loaded once its welcome notice shows as unread.
        AppHost.await(() -> main.findViewById(R.id.home_msg_unread).getVisibility() == View.VISIBLE);

        // The tiles shake as long as edit mode lasts: frames wait for the clock, or the looper
        // would never be idle.
        ShadowChoreographer.setPaused(true);
        // Entering edit mode; the 100 ms tick starts the shaking and lays out the holders before
        // positions are read.
        edit.performClick();
        tick(100);
        View sports = tile(menu, 1).itemView;
        View weight = tile(menu, 2).itemView;
        // Long press on the steps tile, then drag it past the weight tile's middle.
        long down = SystemClock.uptimeMillis();
        // The touch point is the tile's centre in the RecyclerView's coordinates, because getLeft
        // and getTop are relative to the parent that receives the events.
        float x = sports.getLeft() + sports.getWidth() / 2f;
        float y = sports.getTop() + sports.getHeight() / 2f;
        // Moving 1.2 times the gap between the two tiles' left edges carries the centre past the
        // weight tile's middle: a 300 px gap gives 360 px, sent as ten 36 px steps.
        float distance = (weight.getLeft() - sports.getLeft()) * 1.2f;
        touch(menu, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding down for 700 ms passes the long-press timeout, so the drag has begun before the
        // first move.
        tick(700);
        for (int step = 1; step <= 10; step++) {
            touch(menu, down, MotionEvent.ACTION_MOVE, x + distance * step / 10, y);
            tick(20);
        }
        touch(menu, down, MotionEvent.ACTION_UP, x + distance, y);
        // 500 ms lets the drop animation settle before the order is read.
        tick(500);
        // Weight (id 2) now comes before steps (id 1).
        assertEquals(Arrays.asList(2, 1, 3, 4), ids(menu));

        // A sideways swipe removes the blood pressure tile.
        View swiped = tile(menu, 3).itemView;
        // Each gesture takes its own down time when it starts.
        down = SystemClock.uptimeMillis();
        x = swiped.getLeft() + swiped.getWidth() / 2f;
        y = swiped.getTop() + swiped.getHeight() / 2f;
        touch(menu, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten 25 px moves to the left add up to 250 px, and the up event repeats that final
            // point.
            touch(menu, down, MotionEvent.ACTION_MOVE, x - 25 * step, y);
            tick(20);
        }
        touch(menu, down, MotionEvent.ACTION_UP, x - 250, y);
        // 1000 ms covers the swipe-out and the removal of the tile.
        tick(1000);
        assertEquals(Arrays.asList(2, 1, 4), ids(menu));

        // Done: the order is kept and the next start shows it.
        edit.performClick();
        tick(100);
        // Leaving edit mode stores the order as a JSON array of HomeMenu under the home_menu_view
        // preference, which is parsed back here.
        assertEquals(Arrays.asList(2, 1, 4), ids(JSON.parseArray(App.getInstance().getPreferences().getString("home_menu_view", ""), HomeMenu.class)));
        // Frames run freely again so the next launch lays out normally.
        ShadowChoreographer.setPaused(false);
        // A second launch must show the stored order.
        Activity next = AppHost.launch();
        assertEquals(Arrays.asList(2, 1, 4), ids((HomeMenuView) next.findViewById(R.id.refresh_view)));
    }

    @Test
    public void theCarouselPagesAndItsCardsOpenTheirScreens() throws Exception {
        Activity main = launchWithAHighWeight("13800000703");
        // The carousel's pager is the first child of the home_menu_head_ads container.
        ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_menu_head_ads)).getChildAt(0);
        // Blood sugar and blood pressure to measure, the weight out of range, the newest article.
        assertEquals(4, carousel.getAdapter().getCount());

        // Two right-to-left swipes go from page 0 to 1 and then from 1 to 2, so the current item
        // must equal the loop count.
        for (int page = 1; page <= 2; page++) {
            long down = SystemClock.uptimeMillis();
            float y = carousel.getHeight() / 2f;
            // The swipe starts 10 px in from the right edge and ends 10 px in from the left,
            // covering the width minus 20 px in ten equal steps.
            touch(carousel, down, MotionEvent.ACTION_DOWN, carousel.getWidth() - 10, y);
            for (int step = 1; step <= 10; step++) {
                touch(carousel, down, MotionEvent.ACTION_MOVE, carousel.getWidth() - 10 - step * (carousel.getWidth() - 20) / 10f, y);
                tick(10);
            }
            touch(carousel, down, MotionEvent.ACTION_UP, 10, y);
            // 1000 ms lets the page settle before getCurrentItem is read.
            tick(1000);
            assertEquals(page, carousel.getCurrentItem());
        }
        // Only the pages the pager keeps as children are searched; if none of them shows the
        // weight text, card stays null and the click throws a NullPointerException.
        View card = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // The expected text repeats the seeded 95.0 reading together with its high verdict.
            if (AppHost.texts(carousel.getChildAt(i)).contains("上次体重为95.0（偏高），请重新测量")) {
                card = carousel.getChildAt(i);
            }
        }
        card.performClick();
        assertEquals(WeighInActivity.class, AppHost.follow(main).getClass());
    }

    @Test
    public void theBellAndTheTilesOpenTheirScreens() throws Exception {
        AppHost.signIn("13800000704");
        Activity main = AppHost.launch();
        HomeMenuView menu = main.findViewById(R.id.refresh_view);

        main.findViewById(R.id.home_msg).performClick();
        assertEquals(NoticeListActivity.class, AppHost.follow(main).getClass());

        // Expected screens for tile positions 1 to 4, indexed by position minus 1.
        Class<?>[] screens = {TestDataListActivity.class, TestDataListActivity.class, TestDataListActivity.class, BloodSugarTableActivity.class};
        for (int position = 1; position <= 4; position++) {
            // Scrolling first gives the tile a holder, which findViewHolderForAdapterPosition
            // needs, and the 100 ms tick runs the layout.
            menu.scrollToPosition(position);
            tick(100);
            View tile = tile(menu, position).itemView;
            long down = SystemClock.uptimeMillis();
            float x = tile.getLeft() + tile.getWidth() / 2f;
            float y = tile.getTop() + tile.getHeight() / 2f;
            // A down and an up at the same point with no move between them make a tap.
            touch(menu, down, MotionEvent.ACTION_DOWN, x, y);
            touch(menu, down, MotionEvent.ACTION_UP, x, y);
            // getNextStartedActivity also removes the intent it returns, so each pass of the loop
            // sees only its own tile's intent.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[position - 1].getName(), opened.getComponent().getClassName());
            // Each tile passes its own position as saveType, so position 4 opens the blood sugar
            // table with saveType 4.
            assertEquals(position, opened.getIntExtra("saveType", 0));
        }
    }

    /** Sends a weight of 95 kg (high for 165 cm) as the app does, keeps it locally, then starts. */
    private static Activity launchWithAHighWeight(String mobile) throws Exception {
        AppHost.signIn(mobile);
        TestData weight = new TestData();
        // A manual weight-and-fat reading taken now, at 95 kg, which the home screen must mark as
        // high.
        weight.saveType = TestData.ST_WEIGHT_FAT;
        weight.value = 95f;
        weight.fat = 20f;
        weight.collectionTime = System.currentTimeMillis();
        weight.manual = true;
        // A one-element array lets the anonymous callback set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] sent = {false};
        ApiClient.getInstance().saveTestData(weight, null, new ApiCallback<TestData>() {
            @Override
            public void onSuccess(TestData data) {
                super.onSuccess(data);
                sent[0] = true;
            }
        });
        // Waits for the server to confirm the save, so the index it returns counts this reading.
        AppHost.await(() -> sent[0]);
        // The reading is also kept locally under the same type.
        HealthDataManager.saveTestData(weight, TestData.ST_WEIGHT_FAT);
        Activity main = AppHost.launch();
        // The index of 65分 shows that the server has taken this reading into account.
        AppHost.await(() -> AppHost.texts(main.findViewById(R.id.refresh_view)).contains("65分"));
        return main;
    }

    /**
     * Returns null when the position has no laid-out holder, so callers scroll or tick first.
     */
    private static HomeMenuView.HomeMenuHolder tile(RecyclerView menu, int position) {
        return (HomeMenuView.HomeMenuHolder) menu.findViewHolderForAdapterPosition(position);
    }

    private static List<Integer> ids(HomeMenuView menu) {
        List<HomeMenu> menus = new ArrayList<>();
        // Starts at 1 because position 0 is not a tile, and scrolls each position into view with a
        // 50 ms tick so that its holder exists.
        for (int position = 1; position < menu.getAdapter().getItemCount(); position++) {
            menu.scrollToPosition(position);
            tick(50);
            menus.add(tile(menu, position).menu);
        }
        return ids(menus);
    }

    private static List<Integer> ids(List<HomeMenu> menus) {
        List<Integer> ids = new ArrayList<>();
        for (HomeMenu menu : menus) {
            ids.add(menu.id);
        }
        return ids;
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event in a gesture shares the down time, while its event time is now and its
        // metaState is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Once dispatched, the event goes back to MotionEvent's pool.
        event.recycle();
    }

    /** Lets time pass a frame at a time, so animations move on (also while frames wait for the clock). */
    private static void tick(long millis) {
        // Steps are 10 ms each, so a millis value below 10 still runs one step and 25 runs three
        // (at 0, 10 and 20).
        for (long passed = 0; passed < millis; passed += 10) {
            // idleFor moves the clock forward and runs what falls due, including frame callbacks
            // while the choreographer is paused.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }
}
