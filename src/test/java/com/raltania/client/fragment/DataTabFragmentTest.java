/*
 * Seeds today's local records through HealthDataManager: steps, weight with fat, blood pressure
 * with heart rate, and blood sugar. It then opens the data tab and checks that every chart page
 * has data and shows the expected status count. It also switches blood sugar to month view and to
 * a meal filter. Finally it saves a weigh-in with the shared WeighInActivityTest helpers and sees
 * the weight page update. page climbs from a tab title to the tab that takes the tap, then builds
 * the current page from the DataTabFragment.
 */
package com.raltania.client.fragment;

import static com.raltania.client.AppHost.find;
import static com.raltania.client.activity.WeighInActivityTest.click;
import static com.raltania.client.activity.WeighInActivityTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The data tab's six charts over the local records, week and month, refreshed by a save. */
@RunWith(RobolectricTestRunner.class)
public class DataTabFragmentTest {

    @Test
    public void chartsCountTheLocalRecordsAndFollowASave() throws Exception {
        AppHost.signIn("13900018001");
        // Today's records, as the download service or the step counter keeps them.
        HealthDataManager.saveDailyValue(8000);
        TestData weight = record(TestData.ST_WEIGHT_FAT);
        weight.value = 70f;
        weight.fat = 35f;
        // Each value is set so that its page below reports exactly one reading out of range.
        TestData pressure = record(TestData.ST_HEART_BLOOD);
        pressure.systolic = 170;
        pressure.diastolic = 100;
        pressure.heartRate = 110;
        TestData sugar = record(TestData.ST_BLOOD_SUGAR);
        sugar.value = 3.0f;
        for (TestData data : new TestData[]{weight, pressure, sugar}) {
            // saveType selects the kind of record each value is stored as.
            HealthDataManager.saveTestData(data, data.saveType);
        }
        Activity main = AppHost.launch();
        click(main, R.id.main_menu_two);

        // Each entry pairs a tab title with the status text its page must show, or null to skip
        // that check.
        String[][] pages = {{"运动", null}, {"体重", "体重偏高1"}, {"脂肪", "脂肪偏高1"}, {"血压", "血压偏高1"},
                {"心率", "心率偏高1"}, {"血糖", "血糖偏低1"}};
        for (String[] expected : pages) {
            View page = page(main, expected[0]);
            assertTrue(expected[0], ((BaseChartView) page.findViewById(R.id.data_show)).hasData());
            assertTrue(expected[1] == null || AppHost.texts(page).contains(expected[1]));
        }

        // The blood sugar page by month, then for a meal period without readings.
        View sugarPage = page(main, "血糖");
        tap(sugarPage.findViewById(R.id.data_show_month));
        Calendar month = Calendar.getInstance();
        // Month view spans the first to the last day of this month. %1$tm is the two-digit month
        // and getActualMaximum its day count, so a 30-day June gives 06/01-06/30.
        assertEquals(String.format("%1$tm/01-%1$tm/%2$d", month, month.getActualMaximum(Calendar.DATE)),
                ((TextView) sugarPage.findViewById(R.id.data_show_time)).getText().toString());
        assertTrue(AppHost.texts(sugarPage).contains("血糖偏低1"));
        tap(find(sugarPage, "早餐前"));
        // The saved reading is not counted in this meal period, so the low count shown drops to 0.
        assertTrue(AppHost.texts(sugarPage).contains("血糖偏低0"));

        // A new weigh-in reaches the weight chart through its save event.
        click(main, R.id.main_menu_add);
        click(main, R.id.test_weight);
        Activity weighIn = AppHost.follow(main);
        enter(weighIn, R.id.ruler_weigh, "60");
        click(weighIn, R.id.comm_submit);
        AppHost.await(weighIn::isFinishing);
        // The save event updates the weight page, which now reports one normal reading.
        assertTrue(AppHost.texts(page(main, "体重")).contains("体重正常1"));
    }

    private static TestData record(int saveType) {
        TestData data = new TestData();
        data.saveType = saveType;
        data.collectionTime = System.currentTimeMillis();
        // Both times are now, so the record falls inside the current week and month views.
        data.collectionDate = data.collectionTime;
        return data;
    }

    private static void tap(View view) {
        view.performClick();
        // A condition that is already true is awaited only to let the work queued by the tap run.
        AppHost.await(() -> true);
    }

    /** Taps the page's tab title and returns the page shown. */
    private static View page(Activity main, String title) {
        View label = find(main.findViewById(R.id.pager_tab), title);
        // A tab's title sits inside a parent tagged with an Integer, and that tagged view is the
        // one that takes the tap.
        while (!(label.getTag() instanceof Integer)) {
            label = (View) label.getParent();
        }
        tap(label);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DataTabFragment) {
                DataTabFragment tab = (DataTabFragment) fragment;
                // createPage with the pager's current index gives the page being shown, whose view
                // holds the chart.
                return tab.createPage(tab.pagerContent.getCurrentItem()).getView();
            }
        }
        throw new AssertionError("no data tab");
    }
}
