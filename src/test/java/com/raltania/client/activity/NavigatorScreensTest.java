/*
 * Opens screens that only ActivityNavigator's public calls, or the gallery's startGallery, can
 * reach from a launched Main, and checks each screen's content and how it closes. Data is written
 * straight into local storage through HealthDataManager or LiteOrmManager, or fetched through
 * ApiClient, before the screen opens; open then follows the activity that the call started. The
 * editor tests share openEditor, which passes a title, the current value, a hint and length limits
 * of 2 to 8 to editText.
 */
package com.raltania.client.activity;

import static com.raltania.client.fragment.InformationCatePagerFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alnolin.lib.onecode.image.Image;
import alnolin.lib.onecode.image.SimlpBigImageActivity;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Device;
import com.raltania.client.module.Information;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.LiteOrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The screens only ActivityNavigator's public calls (and the gallery's own) open, from Main. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorScreensTest {

    @Test
    public void dataListShowsLocalRecordsAndTogglesToLocalOnly() throws Exception {
        AppHost.signIn("13900002901");
        // One record has a server id and is an hour older; the other has no id. After the toggle
        // only the id-less blood-sugar record remains.
        HealthDataManager.saveTestData(record("5001", 57.5f), TestData.ST_WEIGHT_FAT);
        HealthDataManager.saveTestData(record(null, 6.1f), TestData.ST_BLOOD_SUGAR);
        Activity list = open(main -> ActivityNavigator.getInstance().openDataList(main));
        assertEquals(DataListActivity.class, list.getClass());
        View rows = list.findViewById(R.id.refresh_view);
        AppHost.await(() -> AppHost.texts(rows).containsAll(List.of("bodyweight", "bloodsugar")));
        // "切换" switches the list to records that have no server id.
        click(list.findViewById(R.id.title_view), "切换");
        AppHost.await(() -> AppHost.texts(rows).contains("bloodsugar") && !AppHost.texts(rows).contains("bodyweight"));
    }

    @Test
    public void emptyListShowsTheEmptyStatus() throws Exception {
        AppHost.signIn("13900002902");
        Activity list = open(main -> ActivityNavigator.getInstance().openDataList(main));
        // With no records the status view shows and the list holds no text at all.
        AppHost.await(() -> list.findViewById(R.id.system_status).getVisibility() == View.VISIBLE);
        assertTrue(AppHost.texts(list.findViewById(R.id.refresh_view)).isEmpty());
    }

    @Test
    public void deviceListShowsBoundDevices() throws Exception {
        AppHost.signIn("13900002903");
        Device meter = new Device();
        meter.id = "AA:BB:CC:00:29:03";
        meter.deviceName = "BP-Meter 2903";
        // The bind time is parsed in the default time zone, and the list formats it back in the
        // same pattern after the bound label.
        meter.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 10:00").getTime();
        LiteOrmManager.getInstance().save(meter);
        Activity list = open(main -> ActivityNavigator.getInstance().openDeviceList(main));
        assertEquals(DeviceListActivity.class, list.getClass());
        List<String> texts = AppHost.texts(list.findViewById(R.id.refresh_view));
        int row = texts.indexOf("BP-Meter 2903");
        // The bind text is the text that comes right after the device name in the list's view
        // order.
        assertEquals("已绑定 绑定时间：2024-05-01 10:00", texts.get(row + 1));
    }

    @Test
    public void editTextReturnsItsText() throws Exception {
        Activity edit = openEditor("13900002904");
        // The hint shows the given hint followed by the length limits in full-width parentheses.
        assertEquals("Your name（2-8字）", ((EditText) edit.findViewById(R.id.edit_txt)).getHint().toString());
        assertTrue(AppHost.texts(edit.findViewById(R.id.title_view)).contains("Nickname"));
        ((EditText) edit.findViewById(R.id.edit_txt)).setText("Anna M");
        click(edit.findViewById(R.id.title_view), "保存");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Saving returns the text in the "data" extra with RESULT_OK and finishes the editor.
        assertEquals("Anna M", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void editTextOutsideItsLimitsStaysWithTheHint() throws Exception {
        Activity edit = openEditor("13900002905");
        // "A" has 1 character, below the minimum of 2, and "Anna Maria" has 10, above the maximum
        // of 8. Both are refused with the hint as a toast, and the editor stays open.
        for (String text : new String[]{"A", "Anna Maria"}) {
            ((EditText) edit.findViewById(R.id.edit_txt)).setText(text);
            click(edit.findViewById(R.id.title_view), "保存");
            assertEquals("Your name（2-8字）", ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void informationDetailShowsTheArticleAndShares() throws Exception {
        AppHost.signIn("13900002906");
        AtomicReference<List<Information>> articles = new AtomicReference<>();
        // The list comes from the app's own ApiClient against AppHost's server; only onSuccess is
        // overridden, and the test waits for it to fill the reference.
        ApiClient.getInstance().getInformationList("1", 1, 20, null, new ApiCallback<List<Information>>() {
            @Override
            public void onSuccess(List<Information> list) {
                articles.set(list);
            }
        });
        AppHost.await(() -> articles.get() != null);
        // The second article in the list is opened.
        Activity detail = open(main -> ActivityNavigator.getInstance().openInformationDetail(main, articles.get().get(1)));
        assertEquals(InformationDetailActivity.class, detail.getClass());
        assertEquals("孕中期如何睡个好觉", ((TextView) detail.findViewById(R.id.item_title)).getText().toString());
        // The article body loads after the screen opens, so it is awaited.
        AppHost.await(() -> ((TextView) detail.findViewById(R.id.item_content)).getText().toString()
                .contains("侧卧睡觉，按时就寝"));
        click(detail.findViewById(R.id.title_view), "分享");
        // Choosing a channel in the share dialog ends with the success toast.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        AppHost.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryShowsTheImagesFromTheChosenOneAndATapCloses() throws Exception {
        AppHost.signIn("13900002907");
        ArrayList<Image> images = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Image image = new Image();
            // Each path is a URL under the test server's files/ path.
            image.path = AppHost.server().baseUrl() + "files/" + name;
            images.add(image);
        }
        // Start index 1 selects the second of the two images.
        SimlpBigImageActivity gallery = (SimlpBigImageActivity) open(main -> SimlpBigImageActivity.startGallery(main, images, 1));
        assertEquals(2, gallery.viewPager.getAdapter().getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        // A tap on a page closes the gallery.
        gallery.viewPager.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * Lets each test pass the navigation call as a lambda that takes the launched Main.
     */
    private interface Opener {
        void open(Activity main);
    }

    /** From the landed Main screen, the call opens its screen. */
    private static Activity open(Opener opener) throws Exception {
        Activity main = AppHost.launch();
        opener.open(main);
        return AppHost.follow(main);
    }

    private static Activity openEditor(String mobile) throws Exception {
        AppHost.signIn(mobile);
        Activity edit = open(main -> ActivityNavigator.getInstance().editText(main, "Nickname", "Anna", "Your name", 2, 8));
        assertEquals(EditTxtActivity.class, edit.getClass());
        return edit;
    }

    /**
     * Builds a record whose collection time is now for an id-less record, and 3,600,000 ms (one
     * hour) earlier for a record with an id.
     */
    private static TestData record(String id, float value) {
        TestData data = new TestData();
        data.id = id;
        data.value = value;
        data.collectionTime = System.currentTimeMillis() - (id != null ? 3600000 : 0);
        return data;
    }
}
