/*
 * Seeds the server with records posted over HTTP under the signed-in user's token. It then opens
 * each history screen from the home tiles and checks rows, day headers, paging, pull-to-refresh
 * and the title's action. openTile finds the home menu by walking the view tree, scrolls until the
 * named tile is bound, and taps its centre with raw touch events. texts reads every text in an
 * activity's window, and the assertions filter that list for values and day headers.
 */
package com.raltania.client.activity;

import static com.raltania.client.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.fragment.InformationCatePagerFragmentTest;
import com.raltania.client.module.User;
import com.raltania.client.view.HomeMenuView;

import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/** The history lists of steps, weight and blood pressure, opened from the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class TestDataListActivityTest {

    @Test
    public void historiesShowTheServerRecordsByDay() throws Exception {
        User user = AppHost.signIn("13900019001");
        // Records sent earlier from another phone: 21 weigh-ins, two a day, a day's steps and a blood pressure.
        Calendar time = Calendar.getInstance();
        // The records sit at 20:00 yesterday, so the newest weigh-in and the next one, 12 hours
        // earlier at 08:00, fall on the same day.
        time.add(Calendar.DATE, -1);
        time.set(Calendar.HOUR_OF_DAY, 20);
        time.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 21; i++) {
            // Weigh-in i is 60 + i/10 kg, taken i × 12 hours back. i = 0 is 60.0 at 20:00
            // yesterday, i = 1 is 60.1 at 08:00 yesterday, and i = 20 is 62.0 ten days earlier.
            post(user, "bodyweight/post", "value=" + (60 + i / 10f) + "&fat=25&collectionTime=" + (time.getTimeInMillis() - i * 12 * 3600000L));
        }
        post(user, "step/post", "value=8000&collectionTime=" + time.getTimeInMillis());
        post(user, "bloodpressure/post", "systolic=150&diastolic=95&heartRate=80&collectionTime=" + time.getTimeInMillis());
        Activity main = AppHost.launch();

        Activity weight = openTile(main, "体重");
        AppHost.await(() -> texts(weight).contains("体脂25.0%"));
        List<String> shown = texts(weight);
        // The fourth to sixth texts are the newest row: its weight, its state and its body fat.
        assertEquals(List.of("60.0KG", "体重正常", "体脂25.0%"), shown.subList(3, 6));
        String day = String.format("%1$tY年%1$tm月%1$td日", time);
        assertEquals(1, shown.stream().filter(day::equals).count()); // one day header for the day's two rows
        // Scrolling to the end loads the second page.
        RecyclerView list = ((RefreshBaseActivity<?>) weight).getRefreshView();
        // Scrolls to the last adapter position and lets the main looper lay it out, then reports
        // the idle scroll state directly, since no real fling ends here. The wait ends once the
        // second page brings the held items to all 21 weigh-ins.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.await(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHost.await(() -> ((RefreshBaseActivity<?>) weight).items.size() == 21);
        // Its "measure" action opens the weigh-in.
        ((TitleView) weight.findViewById(R.id.title_view)).getRightTextView().performClick();
        assertEquals(WeighInActivity.class, AppHost.follow(weight).getClass());

        Activity steps = openTile(main, "运动");
        AppHost.await(() -> texts(steps).contains("8000步"));
        // 8000 steps are expected to show as 480.0 calories.
        assertTrue(texts(steps).contains("消耗480.0卡路里"));
        // The steps history has no title action.
        assertEquals(View.GONE, ((TitleView) steps.findViewById(R.id.title_view)).getRightTextView().getVisibility());

        Activity pressure = openTile(main, "血压/心率");
        AppHost.await(() -> texts(pressure).contains("150/95mmHg"));
        assertTrue(texts(pressure).containsAll(List.of("150/95", "心率正常", "80b/min")));
        // Another reading of that day, then a pull to refresh: the day still has one header.
        post(user, "bloodpressure/post", "systolic=120&diastolic=80&heartRate=70&collectionTime=" + (time.getTimeInMillis() - 3600000L));
        InformationCatePagerFragmentTest.pull(pressure.findViewById(R.id.refresh_view_layout));
        AppHost.await(() -> texts(pressure).contains("120/80mmHg"));
        assertEquals(1, texts(pressure).stream().filter(day::equals).count());
        ((TitleView) pressure.findViewById(R.id.title_view)).getRightTextView().performClick();
        assertEquals(HeartRateConnectActivity.class, AppHost.follow(pressure).getClass());
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Taps the home tile with that name. */
    private static Activity openTile(Activity main, String name) throws Exception {
        RecyclerView tiles = (RecyclerView) findMenu(main.getWindow().getDecorView());
        View tile;
        // find returns null until the tile is bound. The list is scrolled by half its height each
        // time, and the looper is run after each step so new rows are laid out.
        while ((tile = find(tiles, name)) == null) { // scrolled into sight
            tiles.scrollBy(0, tiles.getHeight() / 2);
            AppHost.await(() -> true);
        }
        // Climbs to the list's direct child, so getLeft and getTop are in the list's coordinates,
        // where the touch events are sent.
        while (tile.getParent() != tiles) {
            tile = (View) tile.getParent();
        }
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap at the tile's centre.
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return AppHost.follow(main);
    }

    private static View findMenu(View view) {
        if (view instanceof HomeMenuView) {
            return view;
        }
        // Searches the children depth-first; the first HomeMenuView found wins, and null means the
        // tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A record sent to the stand-in server by another of the user's phones. */
    private static void post(User user, String path, String form) throws Exception {
        // Sends the record to the server directly, not through the app, so the app sees it only
        // when it loads its lists.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        // Setting doOutput makes this request a POST; t carries the user's token ahead of the
        // record's fields.
        connection.getOutputStream().write(("t=" + user.token + "&" + form).getBytes(StandardCharsets.UTF_8));
        // Reading the reply waits for the server to finish storing the record; HttpURLConnection
        // throws here on an error status, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
    }
}
