/*
 * Tests the check-up category of the news tab, which openCheckUps reaches from launch. The first
 * test opens the first check-up and sets its date and reminder through NumberPicker dialogs using
 * pick. It then sees the list and a reopened detail reflect the changes, and opens the check-up's
 * items. The second test points raltania.base.url at an unreachable port to make a load fail, then
 * restores it and taps retry. The third copies a cached answer under the offline URL's cache key,
 * so a detail opened by id alone shows the last copy.
 */
package com.raltania.client.fragment;

import static com.raltania.client.fragment.InformationCatePagerFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import alnolin.lib.onecode.utils.StringUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.activity.CheckDetailActivity;
import com.raltania.client.activity.CheckItemsActivity;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.api.ApiRequest;
import com.raltania.client.module.Check;
import com.raltania.client.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Check-ups on the news tab, their detail with date and reminder pickers, and their items. */
@RunWith(RobolectricTestRunner.class)
public class CheckFragmentTest {

    @Test
    public void checkUpDatesAreSetThroughThePickersAndItemsListed() throws Exception {
        AppHost.signIn("13900002001");
        Activity main = openCheckUps();
        click(main.findViewById(R.id.main_content), "首次产检");
        Activity detail = AppHost.follow(main);
        assertEquals(CheckDetailActivity.class, detail.getClass());
        // Last period 2026-10-01 plus 12 weeks: a Thursday.
        assertTrue(AppHost.texts(detail.findViewById(android.R.id.content)).containsAll(
                List.of("首次产检", "2026-12-24 周四", "血常规", "血型", "B超")));

        // The picked year is computed from the current date, so the expected date and weekday
        // below are computed too.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        detail.findViewById(R.id.check_time_layout).performClick();
        // Wheels in order: year, month, day, with the month given as 3.
        pick(year, 3, 16);
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday. value - 1 indexes the seven
        // characters, which begin with Monday, so a Monday gives index 0.
        String weekday = "一二三四五六日".charAt(LocalDate.of(year, 3, 16).getDayOfWeek().getValue() - 1) + "";
        assertEquals(year + "-03-16 周" + weekday, AppHost.texts(detail.findViewById(R.id.check_time)).get(0));
        // The list on main picks up the detail's change without being reopened, so the test waits
        // for it there.
        AppHost.await(() -> AppHost.texts(main.findViewById(R.id.main_content)).contains(year + "-03-16"));

        detail.findViewById(R.id.check_time_notice_layout).performClick();
        // The reminder dialog has five wheels, date then time, set here to 08:30 on the day before
        // the check-up.
        pick(year, 3, 15, 8, 30);
        // Leaving and reopening checks that the reminder was kept, not only shown.
        detail.onBackPressed();
        click(main.findViewById(R.id.main_content), "首次产检");
        Activity again = AppHost.follow(main);
        AppHost.await(() -> AppHost.texts(again.findViewById(R.id.check_time_notice)).contains(year + "-03-15 08:30"));

        again.findViewById(R.id.check_items_layout).performClick();
        Activity items = AppHost.follow(again);
        assertEquals(CheckItemsActivity.class, items.getClass());
        AppHost.await(() -> AppHost.texts(items.findViewById(R.id.refresh_view)).containsAll(
                List.of("血常规", "检查有无贫血和感染。", "B超", "核对预产期。")));
    }

    @Test
    public void failedLoadShowsRetryThatReloads() throws Exception {
        AppHost.signIn("13900002002");
        Activity main = openCheckUps();
        View page = InformationCatePagerFragmentTest.page(InformationCatePagerFragmentTest.news(main)).getView();
        String base = System.getProperty("raltania.base.url");
        // Port 1 on localhost refuses connections, so the reload triggered by the pull fails.
        System.setProperty("raltania.base.url", "http://127.0.0.1:1/");
        try {
            InformationCatePagerFragmentTest.pull(page.findViewById(R.id.refresh_view_layout));
            AppHost.await(() -> page.findViewById(R.id.system_status).getVisibility() == View.VISIBLE);
        } finally {
            // Restored in finally, before the retry tap, so the retry and later tests reach the
            // usual server.
            System.setProperty("raltania.base.url", base);
        }
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.texts(page).contains("首次产检"));
        ((ViewGroup) page.findViewById(R.id.system_status)).getChildAt(0).performClick();
        AppHost.await(() -> AppHost.texts(page).contains("首次产检"));
        // A successful reload hides the status view again.
        assertEquals(View.GONE, page.findViewById(R.id.system_status).getVisibility());
    }

    @Test
    public void aCheckUpOpenedByItsIdOfflineShowsItsLastCopy() throws Exception {
        AppHost.signIn("13777200501");
        Activity main = AppHost.launch();
        ActivityNavigator.getInstance().openCheckDetail(main, null, "1"); // as a check-up notice does
        Activity online = AppHost.follow(main);
        AppHost.await(() -> AppHost.texts(online.findViewById(R.id.title_view)).contains("首次产检"));
        // Then the server is out of reach: the last answer to the same request stands in.
        String base = System.getProperty("raltania.base.url"), offline = "http://127.0.0.1:1/";
        Cache cache = ApiClient.getInstance().getRequestQueue().getCache();
        // The offline URL yields a different cache key, so the online answer is copied under that
        // key for the fallback to find.
        cache.put(checkUrl(offline), cache.get(checkUrl(base)));
        System.setProperty("raltania.base.url", offline);
        try {
            ActivityNavigator.getInstance().openCheckDetail(main, null, "1");
            Activity detail = AppHost.follow(main);
            // Either outcome ends the wait: a finishing screen means no copy was shown, and the
            // next assertion catches that.
            AppHost.await(() -> detail.isFinishing() || AppHost.texts(detail.findViewById(R.id.title_view)).contains("首次产检"));
            assertFalse(detail.isFinishing());
        } finally {
            System.setProperty("raltania.base.url", base);
        }
    }

    /** The cache key of the app's request for check-up 1 on that server. */
    private static String checkUrl(String base) {
        // The cache key depends on the whole URL, so the common parameters are added here too.
        String url = StringUtils.buildUrl(base + "examination/get", ApiClient.getInstance().buildParams("examinationId", "1"));
        // The request is made only to read its cache key and is never queued.
        return new ApiRequest(Request.Method.GET, url, null, null, new ApiCallback<Check>()).getCacheKey();
    }

    /** From the start to the news tab's check-up category. */
    private static Activity openCheckUps() throws Exception {
        Activity main = AppHost.launch();
        // The third bottom tab holds the news.
        main.findViewById(R.id.main_menu_three).performClick();
        AppHost.await(() -> AppHost.texts(main.findViewById(R.id.main_content)).contains("产检"));
        click(main.findViewById(R.id.main_content), "产检");
        AppHost.await(() -> AppHost.texts(main.findViewById(R.id.main_content)).contains("首次产检"));
        return main;
    }

    /** Turns the open picker's wheels to the values, in order, and confirms. */
    private static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // values must not outnumber the wheels; wheels beyond the values keep their current value.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        click(dialog.getWindow().getDecorView(), "确定");
    }

    /**
     * Unlike the helper in WeighInActivityTest, this gathers only NumberPickers and does not
     * search inside one.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
