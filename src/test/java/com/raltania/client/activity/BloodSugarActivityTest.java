/*
 * Runs the blood-sugar flow from Main. openConnect signs in, launches and opens the connect screen
 * from the add menu; from there one test enters a reading by hand and the other takes one from a
 * "ZH-G" meter simulated through Robolectric's Bluetooth shadows. Each then checks where the
 * reading appears: a coloured table cell under the right day, or the entry screen and the device
 * list. A third test checks TestData.getTimePeriod at every boundary minute, and small helpers
 * build GATT objects from short ids and byte arrays from hex text.
 */
package com.raltania.client.activity;

import static com.raltania.client.AppHost.find;
import static com.raltania.client.activity.WeighInActivityTest.click;
import static com.raltania.client.activity.WeighInActivityTest.enter;
import static com.raltania.client.activity.WeighInActivityTest.pickTime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.module.Device;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.LiteOrmManager;
import com.raltania.client.view.SelectTypeView;

import alnolin.lib.onecode.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Blood sugar by hand and from the "ZH-G" meter, then the table. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarActivityTest {

    private static Activity openConnect(String mobile) throws Exception {
        AppHost.signIn(mobile);
        Activity main = AppHost.launch();
        click(main, R.id.main_menu_add);
        click(main, R.id.test_blood_sugar);
        // Both clicks only ask for a screen; follow is what builds it and returns it.
        Activity connect = AppHost.follow(main);
        assertEquals(BloodSugarConnectActivity.class, connect.getClass());
        return connect;
    }

    @Test
    public void readingByHandIsSavedAndShownInTheTable() throws Exception {
        Activity connect = openConnect("13900015001");
        ((TitleView) connect.findViewById(R.id.title_view)).getRightTextView().performClick();
        Activity entry = AppHost.follow(connect);
        assertEquals(BloodSugarActivity.class, entry.getClass());
        // Yesterday keeps the reading in the past; Calendar.add carries across month and year
        // ends.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        click(entry, R.id.select_time);
        // Calendar.MONTH counts from 0, so the +1 gives the month as people count it.
        pickTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DATE), 12, 30);
        SelectTypeView period = (SelectTypeView) entry.findViewById(R.id.select_type);
        // 12:30 lies in 10:16–12:45, which readingTimeGivesTheMealPeriod maps to period 3.
        assertEquals(3, period.getSelectIndex()); // the time picks "before lunch"
        find(period, "早餐后").performClick(); // the person says it was after breakfast
        enter(entry, R.id.ruler_blood_sugar, "8.5");
        click(entry, R.id.comm_submit);
        // Submitting finishes the entry screen only after its work is done, and the connect screen
        // must close with it.
        AppHost.await(entry::isFinishing);
        assertTrue(connect.isFinishing());

        Activity table = AppHost.follow(entry);
        assertEquals(BloodSugarTableActivity.class, table.getClass());
        // The table reads a year of days on a worker thread: on a busy host that outlasts AppHost.await.
        for (long end = System.currentTimeMillis() + 60000; find(table.getWindow().getDecorView(), "8.5") == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // await with a condition that already holds is a single idle of the main looper, done
            // on each pass of this longer loop.
            AppHost.await(() -> true);
        }
        TextView cell = (TextView) find(table.getWindow().getDecorView(), "8.5");
        // Besides being shown, the reading must sit in this exact cell of its row.
        assertEquals(R.id.blood_sugar_table_item_3_2, cell.getId());
        assertEquals(Color.parseColor("#f66767"), cell.getCurrentTextColor()); // above 7.8 after a meal
        // Two-digit day, a newline, two-digit month and then the month character: 5 March gives
        // "05\n03月".
        String day = String.format("%1$td\n%1$tm月", yesterday);
        // The day label is looked for among the texts of the cell's parent, so it must share the
        // reading's row.
        assertTrue(AppHost.texts((View) cell.getParent()).contains(day));
    }

    @Test
    public void meterReadingOpensTheEntryScreenAndTheMeterIsKept() throws Exception {
        // BLE support is declared before the screen opens, so the screen takes the Bluetooth path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity connect = openConnect("13900015002");
        click(connect, R.id.connect_device_bluetooth);
        Activity meter = AppHost.follow(connect);
        assertEquals(BloodSugarConnectBluetoothActivity.class, meter.getClass());
        assertTrue(AppHost.texts(meter.getWindow().getDecorView()).contains("请打开手机蓝牙。"));

        // The person turns Bluetooth on: the app scans.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before the broadcast, so any receiver that reads the adapter
        // finds it on.
        shadowOf(adapter).setEnabled(true);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(adapter.isDiscovering());

        // The meter: notifies readings on ffe0/ffe4, takes acknowledgements on ffe5/ffe9.
        BluetoothDevice device = adapter.getRemoteDevice("C0:26:DA:00:11:22");
        shadowOf(device).setName("ZH-G");
        BluetoothGattCharacteristic notify = characteristic("ffe4", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattService readings = service("ffe0", notify);
        BluetoothGattService acks = service("ffe5", characteristic("ffe9", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        // The interceptor runs when the app connects, adding both services so the app's service
        // discovery finds them.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(readings);
            shadowOf(gatt).addDiscoverableService(acks);
        });
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // get(0) throws unless the app has connected to the device after discovery finished.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The connection change is delivered on the main looper, so the idle must come before the
        // status text is read.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(meter.getWindow().getDecorView()).contains("血糖仪已连接，请插入试纸开始测量。"));

        // A short frame and a 12-byte frame that is no reading are ignored; a reading of 6.8 is taken.
        for (String frame : new String[]{"5D0A51", "5D0A52000000000000004400", "5D0A51000000000000004400"}) {
            assertEquals(meter, AppHost.follow(meter));
            notify.setValue(hex(frame));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        // Only the last bytes written to the device are compared.
        assertArrayEquals(hex("5D02A1A3"), shadowOf(gatt).getLatestWrittenBytes());
        Activity entry = AppHost.follow(meter);
        assertEquals(BloodSugarActivity.class, entry.getClass());
        assertTrue(AppHost.texts(entry.getWindow().getDecorView()).contains("6.8"));

        // The meter was posted to the server and is kept among the bound devices.
        AppHost.await(() -> LiteOrmManager.getInstance().queryAll(Device.class).stream().anyMatch(Device::isBloodSugar));
        ActivityNavigator.getInstance().openDeviceList(entry);
        assertTrue(AppHost.texts(AppHost.follow(entry).getWindow().getDecorView()).contains("血糖仪"));
    }

    @Test
    public void readingTimeGivesTheMealPeriod() {
        // Each period's first and last minute in pairs, e.g. 04:45 gives 0 and 04:46 gives 1, so
        // every boundary is checked from both sides.
        String[] limits = {"00:00", "04:45", "04:46", "07:45", "07:46", "10:15", "10:16", "12:45", "12:46", "15:45", "15:46", "17:45", "17:46", "23:59"};
        int[] periods = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
        for (int i = 0; i < limits.length; i++) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(limits[i].substring(0, 2)));
            time.set(Calendar.MINUTE, Integer.parseInt(limits[i].substring(3)));
            // The time string is the failure message, naming the boundary that broke.
            assertEquals(limits[i], periods[i], TestData.getTimePeriod(time.getTimeInMillis()));
        }
    }

    private static void broadcast(Intent intent) {
        // sendBroadcast only queues the intent; the idle delivers it to the app's receivers before
        // the test goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BluetoothGattCharacteristic characteristic(String id, int properties) {
        // Permissions are 0; the shadows here need none to deliver values.
        return new BluetoothGattCharacteristic(uuid(id), properties, 0);
    }

    private static BluetoothGattService service(String id, BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        return service;
    }

    private static UUID uuid(String id) {
        // Expands a 16-bit id into the Bluetooth base UUID: "ffe4" becomes
        // 0000ffe4-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte; an odd last character is dropped.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps values above 127: "FF" parses to 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
