/*
 * Stand-in for the iknet blood pressure meter SDK (a Bluetooth device), not the real library: it
 * scans for nothing itself. What a meter would report is fed in by its caller (a test or a host)
 * through the feed* methods, which hand it to the listener registered by startBTAffair.
 */
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

public class BluetoothManager {

    private static BluetoothManager instance;

    private OnBTMeasureListener listener;

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
    }

    /**
     * Starts a session: the listener receives what is fed from now on.
     */
    public void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
    }

    public void stopBTAffair() {
        listener = null;
    }

    public void stopMeasure() {
    }

    public void feedConnected(boolean connected, BluetoothDevice device) {
        if (listener != null) listener.onConnected(connected, device);
    }

    public void feedPower(String millivolts) {
        if (listener != null) listener.onPower(millivolts);
    }

    /**
     * A live pressure value while the cuff is measuring.
     */
    public void feedRunning(String pressure) {
        if (listener != null) listener.onRunning(pressure);
    }

    public void feedResult(MeasurementResult result) {
        if (listener != null) listener.onMeasureResult(result);
    }

    public interface OnBTMeasureListener {
        void onRunning(String s);

        void onPower(String s);

        void onMeasureError();

        void onMeasureResult(MeasurementResult measurementResult);

        void onFoundFinish(List<BluetoothDevice> list);

        void onDisconnected(BluetoothDevice bluetoothDevice);

        void onConnected(boolean b, BluetoothDevice bluetoothDevice);
    }
}
