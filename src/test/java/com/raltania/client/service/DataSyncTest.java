/*
 * Follows weight records between the local store and the server in three cases. First, readings
 * saved offline are pushed when the launch queues DataUploadService. Second, a kept login on a
 * wiped store refills the latest reading. Third, a fresh login followed by DataDownloadService
 * brings back the whole list. Services are not run on their own here, so startService takes the
 * intents the app queued and runs the matching one. The server's range rules end up in the
 * preferences under range.
 */
package com.raltania.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.activity.MainActivity;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Main pushes unsent records, a kept login fills the latest ones, a login pulls every one; ranges are kept. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    @Test
    public void recordsSyncBothWays() throws Exception {
        AppHost.signIn("13912000101");
        // 2000 and 1000 minutes ago, so the 56 kg reading is the later one.
        HealthDataManager.saveTestData(weight(55.5f, 2000), TestData.ST_WEIGHT_FAT); // measured offline
        HealthDataManager.saveTestData(weight(56f, 1000), TestData.ST_WEIGHT_FAT);
        AppHost.launch();
        Service upload = startService(DataUploadService.class);
        // Waits until getTestDataListByType(2) is empty while the full list still holds both
        // records.
        AppHost.await(() -> HealthDataManager.getTestDataListByType(2).isEmpty() && HealthDataManager.getTestDataList(false).size() == 2);
        // The latest record no longer carries CACHE_DATA_ID, so it has been replaced by the
        // server's copy.
        assertNotEquals(HealthDataManager.CACHE_DATA_ID, HealthDataManager.getLatestTestData(2).id); // the server's copy
        AppHost.await(() -> shadowOf(upload).isStoppedBySelf());
        // The stored range JSON must include a heart_rate rule.
        assertTrue(App.getInstance().getPreferences().getString("range", "").contains("heart_rate"));

        // Sent records are not pushed again: with nothing unsent the service stops at once.
        assertTrue(shadowOf(Robolectric.buildService(DataUploadService.class).create().startCommand(0, 2).get()).isStoppedBySelf());

        // Only the store is wiped and the user stays signed in, so the launch takes the kept-login
        // path.
        HealthDataManager.deleteAllTestData(); // another phone, logged in before: the latest reading is filled
        AppHost.launch();
        AppHost.await(() -> HealthDataManager.getLatestTestData(2) != null);
        // 56 kg, the later of the two readings, is the one filled in.
        assertEquals(56f, HealthDataManager.getLatestTestData(2).value, 0);

        HealthDataManager.deleteAllTestData(); // a new phone: logging in pulls every reading
        // With no user set, the next launch opens the register screen, from which logIn walks
        // through to MainActivity.
        App.getInstance().setUser(null);
        assertEquals(MainActivity.class, logIn("13912000101").getClass());
        AppHost.await(() -> HealthDataManager.getLatestTestData(2) != null);
        // The download service runs only when it is started here from the app's queued intent.
        startService(DataDownloadService.class);
        AppHost.await(() -> HealthDataManager.getTestDataList(false).size() == 2);
    }

    private static TestData weight(float kg, long minutesAgo) {
        TestData data = new TestData();
        data.value = kg;
        // minutesAgo times 60000 gives milliseconds, so 1000 minutes is 60,000,000 ms before now.
        data.collectionTime = System.currentTimeMillis() - minutesAgo * 60000;
        return data;
    }

    /** Runs the service the app last asked to start, as the system would. */
    private static Service startService(Class<? extends Service> type) {
        Intent intent;
        do {
            // Skips queued intents for other services until one names the wanted class; if none
            // does, getNextStartedService returns null and the loop throws.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Flags 0 and start id 1 run onStartCommand as the system would on a first start.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Logs in on the login screen with the code the server sends, and returns the screen it lands on. */
    private static Activity logIn(String mobile) throws Exception {
        Activity register = AppHost.launch();
        ((TitleView) register.findViewById(R.id.title_view)).getRightTextView().performClick();
        Activity login = AppHost.follow(register);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
        Activity code = submit(login);
        ((EditText) code.findViewById(R.id.edit_code)).setText(AppHost.server().lastCode(mobile));
        return submit(code);
    }

    private static Activity submit(Activity screen) throws Exception {
        // Waits until the submit has started a new screen before following it.
        screen.findViewById(R.id.comm_submit).performClick();
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow(screen);
    }
}
