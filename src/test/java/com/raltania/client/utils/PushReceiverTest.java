/*
 * Tests PushReceiver from broadcast to screen. push() builds the JSON notice, broadcasts it to the
 * receiver and returns the notification posted under the notice type as its id. tap() fires that
 * notification's PendingIntent, checks that the intent targets MainActivity, delivers it to the
 * running Main through onNewIntent and returns the activity AppHost.follow reports. Each test
 * signs in its own user and launches Main first, because taps are delivered to that instance.
 * Depending on its type, a notice opens a screen, switches a Main tab, starts a screen without
 * posting anything, or posts a notification that opens nothing.
 */
package com.raltania.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.activity.BloodSugarConnectActivity;
import com.raltania.client.activity.HeartRateActivity;
import com.raltania.client.activity.HeartRateConnectActivity;
import com.raltania.client.activity.HelpListActivity;
import com.raltania.client.activity.MainActivity;
import com.raltania.client.activity.WebActivity;
import com.raltania.client.activity.WeighInActivity;
import com.raltania.client.module.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A push notice posts a notification whose tap makes Main run the notice's action. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void noticeOfEachKindOpensItsScreen() throws Exception {
        AppHost.signIn("13912000201");
        Activity main = AppHost.launch();
        // Each row holds the notice type, its extra (JSON text or empty) and the screen expected
        // after a tap; types 1 and 41 both carry a url on the test server and both open
        // WebActivity.
        Object[][] kinds = {
                {22, "", WeighInActivity.class},
                {20, "", BloodSugarConnectActivity.class},
                {21, "", HeartRateConnectActivity.class},
                {1, "{\"url\":\"" + AppHost.server().baseUrl() + "info/87\"}", WebActivity.class},
                {34, "", HelpListActivity.class},
                {41, "{\"url\":\"" + AppHost.server().baseUrl() + "info/88\"}", WebActivity.class}};
        Notification first = null;
        for (Object[] kind : kinds) {
            Notification notification = push((Integer) kind[0], (String) kind[1]);
            // The shown text is the notice's msg field, which push() sets to "notice " followed by
            // the type.
            assertEquals("notice " + kind[0], shadowOf(notification).getContentText().toString());
            assertEquals(kind[2], tap(main, notification).getClass());
            // Keeps the first notification; since each type is posted under its own id, later
            // notices do not replace it.
            first = first != null ? first : notification;
        }
        // Checks that posting five more notices left the first notification's intent still leading
        // to WeighInActivity.
        assertEquals(WeighInActivity.class, tap(main, first).getClass()); // still opens after the later notices
    }

    @Test
    public void trendAndListNoticesSwitchMainTabs() throws Exception {
        AppHost.signIn("13912000202");
        Activity main = AppHost.launch();
        ViewPager tabs = main.findViewById(R.id.main_content);
        tap(main, push(13, ""));
        // Type 13 selects tab 1 of the main_content pager.
        assertEquals(1, tabs.getCurrentItem());
        tap(main, push(32, ""));
        // Type 32 selects tab 2.
        assertEquals(2, tabs.getCurrentItem());
    }

    @Test
    public void bloodPressureDataOpensItsScreenAndPlainNoticeOpensNothing() throws Exception {
        AppHost.signIn("13912000203");
        AppHost.launch();
        // Type 50 with a blood pressure reading posts no notification, which is why push returns
        // null, and starts HeartRateActivity at once.
        assertNull(push(50, "{\"systolic\":120,\"diastolic\":80,\"heartRate\":70}"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HeartRateActivity.class.getName(), opened.getComponent().getClassName());
        // The reading arrives as a TestData in the "data" extra; its systolic of 120 matches the
        // JSON.
        assertEquals(120, ((TestData) opened.getParcelableExtra("data")).systolic);

        // Type 30 posts a notification with no content intent, so tapping it opens nothing.
        assertNull(push(30, "").contentIntent);
    }

    /** Delivers the notice as the push service does; returns the notification it posted, if any. */
    private static Notification push(int type, String extra) {
        // The extra is passed through JSON.toJSONString, so it sits in the notice as a quoted,
        // escaped string; for example, type 22 with "" gives {"type":22,"msg":"notice
        // 22","extra":""}.
        String notice = "{\"type\":" + type + ",\"msg\":\"notice " + type + "\",\"extra\":" + JSON.toJSONString(extra) + "}";
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", notice.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "task" + type).putExtra("messageid", "msg" + type));
        AppHost.await(() -> true);
        // The notification id is the notice type; null means nothing was posted for it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type);
    }

    /** Taps the notification: its intent reaches the open Main (single top), which runs the notice. */
    private static Activity tap(Activity main, Notification notification) throws Exception {
        notification.contentIntent.send();
        // Under Robolectric, sending the PendingIntent only records the start, which is read back
        // here instead of launching a new Main.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Delivers the intent to the Main that is already open instead of starting another one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        return AppHost.follow(main);
    }
}
