/*
 * A paired Bluetooth device stored by LiteOrm in the app_device table, keyed by an id the app
 * assigns. The Bluetooth constructor uses the hardware address as the id, the current user's uid
 * and the current time. It records every device built that way as a blood-sugar meter.
 * isBloodSugar decides whether showName returns the fixed meter label or the device's own name.
 */
package com.raltania.client.module;

import android.bluetooth.BluetoothDevice;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.raltania.client.App;

/**
 * @Description 设备
 */
@Table("app_device")
public class Device extends BaseModel {
    public static final int DEVICE_TYPE_BLOOD_PRESSURE = 0;//血压
    public static final int DEVICE_TYPE_BLOOD_SUGAR = 1;//血糖
    public static final int DEVICE_TYPE_BODY_WEIGHT = 2;//体重

    /**
     * BY_MYSELF means the id is not generated, so it must be set before the object is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;
    @Column("uid")
    public String uid;
    @Column("deviceNo")
    public String deviceNo;
    @Column("deviceName")
    public String deviceName;
    @Column("deviceType")
    public int deviceType;
    @Column("createTime")
    public long createTime;


    public Device() {
    }

    public Device(BluetoothDevice device) {
        // A null BluetoothDevice gives an empty id and name instead of failing; deviceNo is left
        // unset either way.
        this.id = device != null ? device.getAddress() : "";
        this.uid = App.getInstance().getUid();
        this.deviceName = device != null ? device.getName() : "";
        this.deviceType = DEVICE_TYPE_BLOOD_SUGAR;
        this.createTime = System.currentTimeMillis();
    }

    public boolean isME(Device device) {
        // A null argument is never a match; otherwise the ids are compared through
        // isEqualNonEmpty.
        return device != null && StringUtils.isEqualNonEmpty(id, device.id);
    }

    public boolean isBloodSugar() {
        // A device counts as a blood-sugar meter by its type, or by a name starting with "ZH-G" or
        // "zh-g" whatever its type.
        return deviceType == DEVICE_TYPE_BLOOD_SUGAR ||
                StringUtils.startsWithPrefix(deviceName, "ZH-G") ||
                StringUtils.startsWithPrefix(deviceName, "zh-g");
    }

    public String showName() {
        return isBloodSugar() ? "血糖仪" : deviceName;
    }
}
