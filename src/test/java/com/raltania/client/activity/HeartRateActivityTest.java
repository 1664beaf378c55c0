/*
 * Drives the blood-pressure flow under Robolectric by navigating from Main: each test signs in its
 * own mobile, taps the "+" menu's heart-rate action, and follows the started activities one screen
 * at a time through AppHost. A reading arrives in one of three ways: typed into the entry screen's
 * rulers, fed to the meter SDK's BluetoothManager as connection, battery, cuff-pressure and result
 * events, or decoded from a generated QR frame on the capture screen. Checks read the visible
 * texts of each window, and AppHost.await covers updates that come after a save or server answer.
 * The last test builds both Bluetooth connect screens directly on a phone without Bluetooth
 * hardware.
 */
package com.raltania.client.activity;

import static com.raltania.client.activity.WeighInActivityTest.click;
import static com.raltania.client.activity.WeighInActivityTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.capture.CaptureActivity;
import com.raltania.client.utils.ActivityNavigator;

import alnolin.lib.onecode.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Blood pressure by hand, from the Bluetooth meter, and the GPRS meter bound by its code. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {

    /**
     * Shared start of the navigating tests; each caller passes a different mobile so that its
     * user's records and bound devices never mix with another test's. It returns the connect
     * screen only after checking that the heart-rate action opened it.
     */
    private static Activity openConnect(String mobile) throws Exception {
        AppHost.signIn(mobile);
        Activity main = AppHost.launch();
        click(main, R.id.main_menu_add);
        click(main, R.id.test_heart_rate);
        Activity connect = AppHost.follow(main);
        assertEquals(HeartRateConnectActivity.class, connect.getClass());
        return connect;
    }

    @Test
    public void bloodPressureByHandIsSavedAndTheHistoryOpens() throws Exception {
        Activity connect = openConnect("13900012001");
        ((TitleView) connect.findViewById(R.id.title_view)).getRightTextView().performClick();
        // The title bar's right text leads to manual entry; follow returns the activity that the
        // click started.
        Activity entry = AppHost.follow(connect);
        assertEquals(HeartRateActivity.class, entry.getClass());
        // The history later shows these three values as "125/82", "125/82mmHg" and "70b/min", so
        // the rulers hold systolic, diastolic and pulse in that order.
        enter(entry, R.id.ruler_heart_rate_one, "125");
        enter(entry, R.id.ruler_heart_rate_two, "82");
        enter(entry, R.id.ruler_heart_rate_three, "70");
        click(entry, R.id.comm_submit);
        // The entry screen finishes only once the save completes, so the test waits for it instead
        // of checking at once.
        AppHost.await(entry::isFinishing);
        assertTrue(connect.isFinishing()); // closed by the save event
        // The entry screen starts the history, so the history is followed from the entry screen
        // and not from the connect screen.
        Activity history = AppHost.follow(entry);
        assertEquals(TestDataListActivity.class, history.getClass());
        AppHost.await(() -> AppHost.texts(history.getWindow().getDecorView()).containsAll(List.of("125/82", "125/82mmHg", "70b/min")));
    }

    @Test
    public void bluetoothMeterReadingOpensTheEntryScreen() throws Exception {
        // The BLE feature is declared, but the adapter is still off, which is why the meter screen
        // first asks for Bluetooth to be turned on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity connect = openConnect("13900012002");
        click(connect, R.id.connect_device_bluetooth);
        Activity meter = AppHost.follow(connect);
        assertEquals(HeartRateConnectBluetoothActivity.class, meter.getClass());
        assertTrue(texts(meter).contains("请打开手机蓝牙。"));
        // The person turns Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The screen learns of the change from the ACTION_STATE_CHANGED broadcast with STATE_ON.
        // The test sends that broadcast itself after enabling the shadow adapter.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.await(() -> texts(meter).contains("请打开血压计开关并放在手机旁，正在搜索..."));

        // What the meter reports through its SDK: connected, battery, the cuff pressure, the reading.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BP-METER");
        // The feed calls on this instance reach the meter screen at once, since the assertions
        // after them do not wait.
        BluetoothManager sdk = BluetoothManager.getInstance(meter);
        sdk.feedConnected(true, device);
        // A connected meter hides the hint that asks the person to switch it on.
        assertEquals(View.GONE, meter.findViewById(R.id.connect_device_user_hint).getVisibility());
        sdk.feedPower("3900");
        sdk.feedRunning("85");
        assertTrue(texts(meter).containsAll(List.of("85", "血压计电量：3900mV", "正在测量，请保持不动。")));
        // 3900 mV shows the plain battery text and 3500 mV shows the low-charge warning, so the
        // screen's threshold lies between those two values.
        sdk.feedPower("3500");
        assertTrue(texts(meter).contains("血压计电量不足,请及时充电"));
        // The result's 128, 84 and 72 make the meter screen open the entry screen. That screen
        // shows "128/84" and "72b/min" together with its normal-pressure verdict.
        sdk.feedResult(new MeasurementResult(128, 84, 72));
        Activity entry = AppHost.follow(meter);
        assertEquals(HeartRateActivity.class, entry.getClass());
        assertTrue(texts(entry).containsAll(List.of("128/84", "72b/min", "血压正常")));

        // The connected meter is kept among the bound devices.
        ActivityNavigator.getInstance().openDeviceList(entry);
        // The name set on the shadow device appears in the device list, which is opened from the
        // entry screen.
        assertTrue(texts(AppHost.follow(entry)).contains("BP-METER"));
    }

    @Test
    public void gprsMeterIsBoundByItsCode() throws Exception {
        Activity connect = openConnect("13900012003");
        click(connect, R.id.connect_device_gprs);
        Activity gprs = AppHost.follow(connect);
        // The GPRS screen first reports that no device has been connected yet; its status action
        // opens the code scanner.
        AppHost.await(() -> texts(gprs).contains("未连接过设备"));
        click(gprs, R.id.connect_status_action);
        Activity capture = AppHost.follow(gprs);
        assertEquals(HeartRateCaptureActivity.class, capture.getClass());
        // A camera frame (its luminance plane) showing the meter's QR code.
        BitMatrix code = new QRCodeWriter().encode("BP-20001", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (code.get(i % 200, i / 200) ? 0 : 255);
        }
        ((CaptureActivity) capture).decodeFrame(frame, 200, 200);
        // Binding finishes the capture screen and also the GPRS screen that started it. Capture
        // then opens a new GPRS screen, which shows the bound meter.
        AppHost.await(capture::isFinishing);
        assertTrue(gprs.isFinishing());
        Activity bound = AppHost.follow(capture);
        assertEquals(HeartRateConnectGprsActivity.class, bound.getClass());
        // The status text puts the connected state and the meter's model on two lines.
        AppHost.await(() -> texts(bound).contains("已连接设备\nGPRS版血压计1214型号"));
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void bluetoothScreensCloseWhenThePhoneHasNoBluetooth() {
        // The adapter is marked unsupported for both screens. Each screen must finish during setup
        // and leave the no-hardware toast, and each controller is destroyed before the next screen
        // is built.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        for (Class<? extends Activity> screen : List.of(HeartRateConnectBluetoothActivity.class, BloodSugarConnectBluetoothActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertTrue(controller.get().isFinishing());
            assertEquals("本机没有找到蓝牙硬件或驱动", ShadowToast.getTextOfLatestToast());
            controller.destroy();
        }
    }
}
