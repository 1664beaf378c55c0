/*
 * Exercises the news tab end to end. An event posted before the categories arrive must still land
 * on the check-up category. The test then covers a category tap, a pull-to-refresh, an article
 * opening WebActivity, and paging past the first 20 daily tips. The public static helpers news,
 * page, click and pull are reused by CheckFragmentTest. page returns the child fragment whose
 * user-visible hint is set, which is the one the pager shows.
 */
package com.raltania.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.activity.WebActivity;
import com.raltania.client.module.CommAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The news tab. */
@RunWith(RobolectricTestRunner.class)
public class InformationCatePagerFragmentTest {

    @Test
    public void newsTabShowsCategoriesPagedArticlesAndCheckUps() throws Exception {
        AppHost.signIn("13900000901");
        Activity main = AppHost.launch();
        // A notice asks for the check-up category before the news tab has its categories.
        EventBus.getDefault().post("check", CommAction.EVENT_INFOR);
        InformationCatePagerFragment news = news(main);
        // The wait succeeds only once the categories have loaded and the check-up category has
        // been selected.
        AppHost.await(() -> page(news) instanceof CheckFragment && AppHost.texts(page(news).getView()).contains("首次产检"));
        // The tab titles in order, as read from the tab strip.
        assertEquals(Arrays.asList("孕期", "营养", "产检", "每日贴士"), AppHost.texts(news.getView().findViewById(R.id.pager_tab)));

        click(news.getView().findViewById(R.id.pager_tab), "孕期");
        AppHost.await(() -> AppHost.texts(page(news).getView()).contains("孕中期如何睡个好觉"));
        View pull = page(news).getView().findViewById(R.id.refresh_view_layout);
        pull(pull);
        // Right after the release the header shows the refreshing text. It must then disappear and
        // the refreshed content appear.
        assertTrue(AppHost.texts(pull).contains("正在刷新..."));
        AppHost.await(() -> !AppHost.texts(pull).contains("正在刷新...") && AppHost.texts(pull).contains("留意你的血压"));

        click(page(news).getView(), "孕中期如何睡个好觉");
        Activity web = AppHost.follow(main);
        assertEquals(WebActivity.class, web.getClass());
        // The article opens in WebActivity with a url extra that ends in its id path.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("info/article/102"));

        click(news.getView().findViewById(R.id.pager_tab), "每日贴士");
        AppHost.await(() -> AppHost.texts(page(news).getView()).contains("午饭后散散步"));
        RecyclerView list = page(news).getView().findViewById(R.id.refresh_view);
        // The end of the first page (20) asks for the second, which holds the 22nd article.
        AppHost.await(() -> {
            // Each try scrolls to the current last item, so once the second page has loaded, a
            // later try reaches it.
            scrollToEnd(list);
            return AppHost.texts(list).contains("坚持温和运动");
        });
    }

    /** Main's news tab. */
    public static InformationCatePagerFragment news(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationCatePagerFragment) {
                return (InformationCatePagerFragment) f;
            }
        }
        // null when main hosts no news tab.
        return null;
    }

    /** The page the news tab shows. */
    public static Fragment page(InformationCatePagerFragment news) {
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            // The pager marks the page it shows with a true user-visible hint.
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the view showing the text (or its clickable parent). */
    public static void click(View root, String text) {
        View view = withText(root, text);
        // Climbs to the nearest ancestor with a click listener, because a row may listen for taps
        // instead of its text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        // The whole text must match exactly; the search is depth-first and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // A press at y=10, a small move, then a drag to 400 and a release there, all at x=100.
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares downTime t and comes 50 ms after the previous one, so together
            // they form one gesture.
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Recycled after dispatch, since obtain takes events from a shared pool.
            event.recycle();
        }
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the smooth scroll finish and let any load it triggers be
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}
