/*
 * Drives the notice list through the launched app. A check reminder is first set through the API
 * client, so the server holds two unread notices. The home bell badge, the list and the detail
 * screen are then checked in turn. The badge view is taken once from the main screen and polled
 * throughout, so each notice that is read must show up on that same view while other screens are
 * on top of it.
 */
package com.raltania.client.activity;

import static com.raltania.client.fragment.InformationCatePagerFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Check;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The notice list opened from the home bell. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @Test
    public void tapMarksReadRefreshesTheCountAndRunsTheAction() throws Exception {
        AppHost.signIn("13900002101");
        // A check-up reminder set earlier left a notice beside the welcome one.
        AtomicBoolean set = new AtomicBoolean();
        ApiClient.getInstance().setCheckAlarmTime("2", System.currentTimeMillis(), null, new ApiCallback<Check>() {
            @Override
            public void onSuccess(Check check) {
                set.set(true);
            }
        });
        // The reminder must exist on the server before the home screen loads its unread count, so
        // this blocks until the callback has set the flag.
        AppHost.await(set::get);
        Activity main = AppHost.launch();
        View badge = main.findViewById(R.id.home_msg_unread);
        // Two unread notices: the welcome notice and the one the reminder left.
        AppHost.await(() -> AppHost.texts(badge).equals(List.of("2")));

        main.findViewById(R.id.home_msg).performClick();
        Activity notices = AppHost.follow(main);
        assertEquals(NoticeListActivity.class, notices.getClass());
        View list = notices.findViewById(R.id.refresh_view);
        AppHost.await(() -> AppHost.texts(list).containsAll(List.of("产检提醒", "已设置提醒：孕中期B超", "欢迎")));

        click(list, "欢迎");
        // Reading the welcome notice lowers the count to one and leaves the list open rather than
        // moving to another screen.
        AppHost.await(() -> AppHost.texts(badge).equals(List.of("1")));
        assertFalse(notices.isFinishing());

        click(list, "产检提醒");
        Activity detail = AppHost.follow(notices);
        assertEquals(CheckDetailActivity.class, detail.getClass());
        AppHost.await(() -> AppHost.texts(detail.findViewById(R.id.title_view)).contains("孕中期B超"));
        // With the reminder read too, the count reaches zero and the badge is hidden rather than
        // showing 0.
        AppHost.await(() -> badge.getVisibility() == View.GONE);
    }
}
