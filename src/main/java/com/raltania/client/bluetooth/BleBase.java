/*
 * Drives one Bluetooth device through scanning, connecting and GATT traffic, and leaves the
 * device-specific choices to subclasses. start registers a broadcast receiver, then either asks
 * the user to turn Bluetooth on or starts classic discovery. Each found device is offered to
 * isTargetDevice, and the first match is stored in device and ends discovery. When discovery
 * finishes, connectDevice may open a GATT client; the callback records connectState, starts
 * service discovery once connected and forwards results to the abstract hooks. Progress goes out
 * as tagged strings on the default EventBus, and stop or closeGatt clear the shared device and
 * state.
 */
package com.raltania.client.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;

import com.raltania.client.App;

import java.lang.reflect.Method;

import org.simple.eventbus.EventBus;

public abstract class BleBase {
    /**
     * Used to register the receiver, start activities, query the package manager and open the GATT
     * client.
     */
    public Context context;
    /**
     * Null when the phone has no Bluetooth adapter; every adapter call here is guarded by
     * isAdapterAvailable, directly or through isBluetoothEnabled.
     */
    public BluetoothAdapter adapter;
    /**
     * The target chosen during discovery. Only a matching ACTION_FOUND sets it, and a matching ACL
     * disconnect or closeGatt clears it. While it is non-null, startScan refuses to scan.
     */
    public BluetoothDevice device;
    /**
     * Client returned by connectGatt; connectDevice closes a previous one before replacing it.
     */
    public BluetoothGatt gatt;
    /**
     * Written from the GATT callback, using the newState it reports, and reset by closeGatt,
     * after which the closed client reports nothing.
     */
    public int connectState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Non-null exactly while registered, so start never registers twice and stop never unregisters
     * twice.
     */
    public BluetoothStateReceiver receiver;

    /**
     * Tag for all UI refresh events; the payload is a string such as "bluetoothState12",
     * "scanDeviceEnd", "remoteDeviceClose" or "connectState2".
     */
    public static final String REFRESH_EVENT = "event.blebaseutil.refresh.ui";
    /**
     * Posts obj with eventName as the EventBus tag; an empty tag posts nothing.
     */
    public void postEvent(String eventName, Object obj){
        if(StringUtils.isNotEmpty(eventName)){
            EventBus.getDefault().post(obj,eventName);
        }
    }

    /**
     * 需要实现的方法
     */
    public abstract void onBluetoothStateChanged(boolean enable);
    /**
     * Decides whether a device found by discovery becomes the target; the first match stops the
     * scan.
     */
    public abstract boolean isTargetDevice(BluetoothDevice device);
    /**
     * Read when discovery finishes; true makes connectDevice run with whatever device holds at
     * that moment.
     */
    public abstract boolean shouldConnectAfterScan();
    /**
     * Called from the GATT callback after discoverServices, which runs once the link reports
     * STATE_CONNECTED.
     */
    public abstract void onGattServicesDiscovered(BluetoothGatt gatt, int status);
    /**
     * This hook and the next receive every read result and every notification, unfiltered.
     */
    public abstract void onGattCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    public abstract void onGattCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Only records the context and the default adapter; nothing is registered until start.
     */
    public BleBase(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Turns the four actions registered in start into hook calls, scan control and refresh events.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if(StringUtils.isEqualNonEmpty(action, BluetoothAdapter.ACTION_STATE_CHANGED)){
                // ERROR is the fallback when the extra is missing; such an intent matches neither
                // branch but still posts an event.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    LogUtils.logDebug("蓝牙关闭了");
                    onBluetoothStateChanged(false);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    LogUtils.logDebug("蓝牙打开了");
                    onBluetoothStateChanged(true);
                }
                // Posted for every state, including the transitional ones, with the number
                // appended: STATE_ON, which is 12, gives "bluetoothState12".
                postEvent(REFRESH_EVENT, "bluetoothState" + state);//监听蓝牙打开关闭
            } else if(StringUtils.isEqualNonEmpty(action, BluetoothDevice.ACTION_FOUND)){
                final BluetoothDevice scanedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(scanedDevice != null){

                    LogUtils.logDebug("发现设备：" + scanedDevice.getName() + scanedDevice.getAddress());
                    boolean match = isTargetDevice(scanedDevice);
                    if(match){
                        // Only the device is remembered here; the connection starts when the
                        // discovery-finished broadcast arrives.
                        device = scanedDevice;
                        cancelScan();
                    }
                }
            } else if(StringUtils.isEqualNonEmpty(action,BluetoothAdapter.ACTION_DISCOVERY_FINISHED)){
                LogUtils.logDebug("扫描结束：" + (device != null ? device.getName() : "null"));
                // Runs even when nothing matched; connectDevice then does nothing because device
                // is null.
                if(shouldConnectAfterScan()){
                    connectDevice();
                }
                // The end-of-scan event is posted 800 ms later from a new background thread, after
                // connectDevice was called, so subscribers cannot assume the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        try { Thread.sleep(800);} catch (Exception e){e.printStackTrace();}
                        postEvent(REFRESH_EVENT, "scanDeviceEnd");
                    }
                }).start();
            } else if(StringUtils.isEqualNonEmpty(action,BluetoothDevice.ACTION_ACL_DISCONNECTED)){
                BluetoothDevice disconnDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(disconnDev != null){
                    LogUtils.logDebug("断开连接：" + disconnDev.getName() + disconnDev.getAddress());
                    if(device != null){
                        LogUtils.logDebug("当前设备：" + device.getName() + device.getAddress());
                        // Only a disconnect of the current target clears it; disconnects of other
                        // devices are just logged. Clearing device lets startScan run again, while
                        // connectState is left to the GATT callback.
                        if (StringUtils.isEqualNonEmpty(device.getAddress(), disconnDev.getAddress())) {
                            postEvent(REFRESH_EVENT, "remoteDeviceClose");//远程设备关闭了
                            device = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * May be called again: the receiver is registered only once, but each call asks to enable
     * Bluetooth or starts a fresh scan.
     */
    public void start(){
        if(receiver == null){
            receiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(receiver, filter);
        }
        requestEnableOrScan();
    }

    /**
     * The connection is closed first, and the receiver is removed before cancelScan, so the end of
     * discovery can no longer reach connectDevice.
     */
    public void stop(){
        closeGatt();
        if(receiver != null){
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        cancelScan();
    }

    public boolean isAdapterAvailable(){
        return adapter != null;
    }

    public boolean supportsBle(){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 是否支持并且已打开
     */
    public boolean isBluetoothEnabled(){
        // False when there is no adapter, so callers need no separate null check.
        return isAdapterAvailable() && adapter.isEnabled();
    }


    /**
     * 如果打开了蓝牙就自动扫描，没有打开就提示打开
     */
    public void requestEnableOrScan(){
        // Three outcomes: adapter present but off opens the system enable dialog, adapter on
        // starts a scan, and no adapter does nothing. NEW_TASK is needed because context need not
        // be an Activity. Once the user turns Bluetooth on, the STATE_ON broadcast reaches
        // onBluetoothStateChanged(true).
        if(isAdapterAvailable() && !isBluetoothEnabled()){
            Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intentOpenBluetooth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentOpenBluetooth);
        } else if(isBluetoothEnabled()){
            startScan();
        }
    }

    public void startScan(){
        if(isBluetoothEnabled()){
            if(device == null){
                // Any discovery still running is cancelled first, so startDiscovery begins a new
                // run.
                cancelScan();
                adapter.startDiscovery();
            } else {
                UiUtils.getInstance().showToast(App.getInstance(), "请先断开当前连接");
            }
        } else {
            // The message tells apart Bluetooth switched off and no adapter at all.
            UiUtils.getInstance().showToast(App.getInstance(), isAdapterAvailable()?"请打开蓝牙":"本机没有找到蓝牙硬件或驱动");
        }
    }

    /**
     * 取消扫描
     */
    public void cancelScan(){
        // Acts only while discovery runs; when idle it does nothing.
        if(isAdapterAvailable() && adapter.isDiscovering()){
            adapter.cancelDiscovery();
        }
    }

    /**
     * 连接扫描到的设备
     */
    private void connectDevice(){
        // Requires Bluetooth on, a target set and no connection pending or up, so repeated finish
        // broadcasts do not open a second client.
        if(isBluetoothEnabled() && device != null && !isConnecting() && !isConnected()){
            // autoConnect is true, so the system connects whenever the device becomes available
            // instead of making a single direct attempt. A client left from a lost link is closed
            // first, so it stops reconnecting and frees its slot.
            if (gatt != null) {
                gatt.close();
            }
            gatt = device.connectGatt(context, true, gattCallback);
        }
    }

    /**
     * This check and isConnected read connectState, which only the GATT callback and closeGatt
     * write.
     */
    public boolean isConnecting(){
        return connectState == BluetoothProfile.STATE_CONNECTING;
    }

    public boolean isConnected() {
        return connectState == BluetoothProfile.STATE_CONNECTED;
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
            super.onConnectionStateChange(gatt, status, newState);
            // Stored before the branches, so other values such as STATE_DISCONNECTING are recorded
            // as well.
            connectState = newState;
            if(connectState == BluetoothProfile.STATE_CONNECTING){
                LogUtils.logDebug("连接中");
            } else if(connectState == BluetoothProfile.STATE_CONNECTED){
                LogUtils.logDebug("已连接");
                // Service discovery starts on every transition to connected; its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if(connectState == BluetoothProfile.STATE_DISCONNECTED){
                LogUtils.logDebug("连接被断开");
            }
            // A completed connection, for example, posts "connectState2".
            postEvent(REFRESH_EVENT,"connectState" + connectState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status){
            super.onServicesDiscovered(gatt, status);
            LogUtils.logDebug("onServicesDiscovered");
            onGattServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            LogUtils.logDebug("onCharacteristicRead");
            onGattCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtils.logDebug("onCharacteristicChanged");
            onGattCharacteristicChanged(gatt, characteristic);
        }
    };

    /**
     * 断开并关闭连接
     */
    public void closeGatt(){
        if (gatt != null) {
            gatt.disconnect();
            try {
                // refresh is looked up by name through reflection; a missing method or a failed
                // call is only printed, and close still runs.
                Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
                if (refreshMethod != null) {
                    refreshMethod.invoke(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gatt.close();
        }
        // Cleared even when there was no connection, which lets startScan run again; the closed
        // client sends no state callback, so the state is reset here for connectDevice.
        device = null;
        connectState = BluetoothProfile.STATE_DISCONNECTED;
    }
}
