/*
 * Runs BloodSugarBle against Robolectric's Bluetooth shadows. scanAndFind starts a scan and then
 * broadcasts a found device and the end of discovery, after which the class opens a GATT client to
 * the meter. The first test offers a service with a notify characteristic and its configuration
 * descriptor, and checks that connecting writes the enable-notification value. An ACL disconnect
 * followed by a new scan must then close the old client and open a second. The second test checks
 * that the next scan connects again after closeGatt.
 */
package com.raltania.client.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.raltania.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/** The "ZH-G" meter is found by a scan, connected over GATT and asked for its notifications. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarBleTest {

    @Test
    public void meterIsAskedToNotifyAndReconnectsAfterItsLinkDrops() throws Exception {
        AppHost.signIn("13922220011");
        BloodSugarBle ble = new BloodSugarBle(RuntimeEnvironment.getApplication());
        BluetoothDevice meter = meter();
        scanAndFind(ble, meter);
        // Each connection attempt adds a client to the shadow device's list, so the list's size
        // counts attempts.
        BluetoothGatt first = shadowOf(meter).getBluetoothGatts().get(0);
        // The ids are short 16-bit forms expanded by uuid. 2902 is the standard client
        // characteristic configuration descriptor.
        BluetoothGattService service = new BluetoothGattService(uuid("ffe0"), 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("ffe4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        service.addCharacteristic(notify);
        shadowOf(first).addDiscoverableService(service);
        // The service must be offered before the connection is reported, since the descriptor
        // write asserted next comes from it.
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The meter sends its frames only once its client configuration descriptor enables them.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(first).getLatestWrittenBytes());

        // The meter goes out of range, then a new scan finds it again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // Runs the broadcast receivers and the GATT callbacks queued on the main looper before the
        // next scan starts.
        shadowOf(Looper.getMainLooper()).idle();
        scanAndFind(ble, meter);
        assertEquals(2, shadowOf(meter).getBluetoothGatts().size());
        assertTrue(shadowOf(first).isClosed()); // the old auto-connecting client is let go
    }

    @Test
    public void closedConnectionConnectsAgainOnTheNextScan() throws Exception {
        BloodSugarBle ble = new BloodSugarBle(RuntimeEnvironment.getApplication());
        BluetoothDevice meter = meter();
        scanAndFind(ble, meter);
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ble.closeGatt(); // a closed client reports no state change
        scanAndFind(ble, meter);
        // Even with no disconnect reported, the next scan opens a new client, the second in the
        // list.
        assertEquals(2, shadowOf(meter).getBluetoothGatts().size());
    }

    private static UUID uuid(String id) {
        // Places a 16-bit id inside the Bluetooth base UUID; for example, "2902" gives
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothDevice meter() {
        // Enables the default adapter first, so the scans the tests start run against an enabled
        // adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The name is what identifies the found device as the meter.
        shadowOf(meter).setName("ZH-G");
        return meter;
    }

    /** Scans, as the screen does, and lets the system report the meter and the end of discovery. */
    private static void scanAndFind(BloodSugarBle ble, BluetoothDevice meter) {
        ble.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling delivers the queued broadcasts to their receivers before the test inspects the
        // device.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
