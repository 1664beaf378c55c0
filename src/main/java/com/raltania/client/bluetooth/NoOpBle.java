package com.raltania.client.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

/**
 * Matches no device and never connects after a scan, so start only registers the receiver and
 * scans. All GATT hooks do nothing.
 */
public class NoOpBle extends BleBase {
    public NoOpBle(Context context) {
        super(context);
    }

    @Override
    public void onBluetoothStateChanged(boolean enable) {
    }

    @Override
    public boolean isTargetDevice(BluetoothDevice device) {
        return false;
    }

    @Override
    public boolean shouldConnectAfterScan() {
        return false;
    }

    @Override
    public void onGattServicesDiscovered(BluetoothGatt gatt, int status) {

    }

    @Override
    public void onGattCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onGattCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }
}
