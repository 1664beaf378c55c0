/*
 * Talks to a meter that is picked by its advertised name and connected automatically after each
 * scan. Once services are discovered, the device is registered with the server and stored locally,
 * and the characteristic found by UUID text is read and subscribed. Every value read or notified
 * goes through parseCharacteristic, which hex-encodes the bytes. Twelve-byte result frames are
 * acknowledged and turned into a TestData, and shorter commands get fixed replies through
 * writeCommand. A reading is published on SUGAR_EVENT after a 3 second delay that restarts with
 * each new result, so a burst yields one event carrying the last value.
 */
package com.raltania.client.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

import com.android.volley.VolleyError;
import com.raltania.client.App;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Device;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.LiteOrmManager;

import java.util.UUID;

public class BloodSugarBle extends BleBase {

    /**
     * Remembered so that a later discovery can turn its notifications off before reading.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * The last 12-byte frame received, whatever its prefix.
     */
    public byte[] rawData;
    public static final String SUGAR_EVENT = "event.ble.boold.sugar.data";
    /**
     * Built with the no-argument constructor, so the object must be created on a thread with a
     * Looper; the delayed post runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Reads testData when it runs, not when it was scheduled, so it posts the newest reading;
     * removeCallbacks(this) drops any copies still queued.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if(testData != null){
                postEvent(SUGAR_EVENT,testData);
            }
            if(handler != null){
                handler.removeCallbacks(this);
            }
        }
    };

    public BloodSugarBle(Context context) {
        super(context);
    }

    @Override
    public void onBluetoothStateChanged(boolean enable) {
        if(enable){
            if(!isConnecting() && !isConnected()) {
                startScan();
            }
        }
    }

    @Override
    public boolean isTargetDevice(BluetoothDevice scanedDevice) {
        return scanedDevice != null && StringUtils.isEqualNonEmpty(scanedDevice.getName(),"ZH-G");
    }

    @Override
    public boolean shouldConnectAfterScan() {
        return true;
    }

    @Override
    public void onGattServicesDiscovered(BluetoothGatt gatt,int status){
        // Nothing happens when discovery failed.
        if(status == BluetoothGatt.GATT_SUCCESS){
            if(device != null){
                Device deviceRecord = new Device(device);
                deviceRecord.deviceType = Device.DEVICE_TYPE_BLOOD_SUGAR;
                // Cancelling any pending request with the same tag first keeps only the newest
                // registration in flight after repeated discoveries.
                ApiClient.getInstance().cancelRequests("devicePost1");
                ApiClient.getInstance().addDevice(deviceRecord, "devicePost1", new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The Device returned by the server is the one stored locally; errors are
                        // dropped without a retry.
                        onDeviceSaved((Device) data);
                    }

                    public void onDeviceSaved(Device device) {
                        LiteOrmManager.getInstance().save(device);
                    }

                    @Override
                    public void onErrorBusiness() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }

            // UUIDs are matched as substrings of their text form: any service containing "ffe0"
            // and any characteristic containing "ffe4" qualify.
            for(BluetoothGattService service : gatt.getServices()){
                if(service.getUuid().toString().contains("ffe0")){
                    for(BluetoothGattCharacteristic characteristic : service.getCharacteristics()){
                        if(characteristic.getUuid().toString().contains("ffe4")){
                            int properties = characteristic.getProperties();
                            if((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0){
                                // The remembered notifying characteristic is unsubscribed before a
                                // read; if the same characteristic can also notify, the next
                                // branch subscribes it again.
                                if(notifyCharacteristic != null){
                                    gatt.setCharacteristicNotification(notifyCharacteristic,false);
                                    notifyCharacteristic = null;
                                }
                                gatt.readCharacteristic(characteristic);
                            }
                            if((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
                                notifyCharacteristic = characteristic;
                                gatt.setCharacteristicNotification(characteristic,true);
                                // The meter sends only once its client configuration descriptor
                                // asks for notifications.
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
                                if(descriptor != null){
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    gatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGattCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
        // Read results and notifications share one parser; the read status is not checked.
        parseCharacteristic(gatt, characteristic);
    }

    @Override
    public void onGattCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
        parseCharacteristic(gatt, characteristic);
    }

    /**
     * Replies are written to this service and characteristic pair, not to the one read and
     * subscribed in onGattServicesDiscovered.
     */
    private static final String SERVICE_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
    private static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Incoming commands are compared as the uppercase hex strings built in parseCharacteristic, so
     * these constants must be uppercase.
     */
    private static final String HANDSHAKE_CMD = "5D025254";
    private static final byte[] HANDSHAKE_REPLY = new byte[] { (byte) 0x5D, (byte) 0x02, (byte) 0xA2, (byte) 0xA4 };
    private static final String RESULT_PREFIX = "5D0A51";
    private static final byte[] RESULT_ACK = new byte[]{ (byte) 0x5D, (byte) 0x02, (byte) 0xA1, (byte) 0xA3 };
    private static final String QUALITY_CMD1 = "A5121A";
    private static final String QUALITY_CMD2 = "A50D2A";
    private static final byte[] QUALITY_ACK1 = new byte[]{ (byte) 0x5A, (byte) 0x02, (byte) 0x51, (byte) 0x53 };
    private static final byte[] QUALITY_ACK2 = new byte[]{ (byte) 0x5A, (byte) 0x02, (byte) 0x52, (byte) 0x54 };
    /**
     * The latest parsed reading; every result frame replaces it, and saveRunnable reads it later.
     */
    private TestData testData;

    public void parseCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
        // Nothing is done when the client, the characteristic or its value is missing.
        if (gatt != null && characteristic != null && characteristic.getValue() != null) {
            byte[] value = characteristic.getValue();
            // Only 12-byte frames carry a reading; any other non-empty length is treated as a
            // command, and an empty value is ignored.
            if(value.length == 12){
                rawData = value;
                StringBuilder str = new StringBuilder(value.length);
                for(byte b : value) {
                    str.append(String.format("%02X", b));
                }

                // "%02X" formats a byte as unsigned, so parsing it back gives 0 to 255. Bytes 9
                // and 10 form a big-endian number divided by ten: 0x01 and 0x2C give (1*256+44)/10
                // = 30.0.
                int high = Integer.parseInt(String.format("%02X", value[9]), 16);
                int low = Integer.parseInt(String.format("%02X", value[10]), 16);
                float data = (high * 256 + low) / 10f;
                LogUtils.logDebug("收到检测数据：" + data + "_" + value[0]);
                LogUtils.logDebug("收到指令：" + str.toString());

                // The value is computed for every 12-byte frame but kept only when the frame
                // starts with RESULT_PREFIX; the acknowledgement is written before the record is
                // built.
                if(str.toString().startsWith(RESULT_PREFIX)){
                    LogUtils.logDebug("发送检测数据回执指令");
                    writeCommand(gatt,RESULT_ACK);
                    testData = new TestData();
                    testData.collectionDate = System.currentTimeMillis();
                    testData.collectionTime = testData.collectionDate;
                    testData.uid = App.getInstance().getUid();
                    testData.saveType = TestData.ST_BLOOD_SUGAR;
                    testData.manual = false;
                    testData.value = data;
                    // Each result cancels the pending post and schedules a new one 3000 ms later,
                    // so results less than 3 s apart collapse into the last one.
                    if(handler != null && saveRunnable != null) {
                        handler.removeCallbacks(saveRunnable);
                        handler.postDelayed(saveRunnable, 3000);
                    } else {
                        postEvent(SUGAR_EVENT,testData);
                    }
                }
            } else if(value.length > 0) {
                StringBuilder str = new StringBuilder(value.length);
                for(byte b : value) {
                    str.append(String.format("%02X", b));
                }
                LogUtils.logDebug("收到指令：" + str.toString());

                // The handshake must match the whole frame, while the two quality commands only
                // need their prefix.
                if(str.toString().equals(HANDSHAKE_CMD)){
                    LogUtils.logDebug("发送握手指令");
                    writeCommand(gatt,HANDSHAKE_REPLY);
                } else if(str.toString().startsWith(QUALITY_CMD1)){
                    LogUtils.logDebug("发送质控数据1回执指令");
                    writeCommand(gatt,QUALITY_ACK1);
                } else if(str.toString().startsWith(QUALITY_CMD2)){
                    LogUtils.logDebug("发送质控数据2回执指令");
                    writeCommand(gatt,QUALITY_ACK2);
                }
            }
        }
    }

    /**
     * Returns false when the client, the command, the service or the characteristic is missing;
     * otherwise it returns whether the write was started, requested without response.
     */
    private boolean writeCommand(BluetoothGatt gatt, byte[] cmd){
        boolean b = false;
        if(gatt != null && cmd != null){
            BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
            BluetoothGattCharacteristic characteristic = null;
            if (service != null) {
                characteristic = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
            }
            if(characteristic != null){
                characteristic.setValue(cmd);
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);//没有返回
                b = gatt.writeCharacteristic(characteristic);
            }
        }
        return b;
    }
}
