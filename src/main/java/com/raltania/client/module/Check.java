/*
 * Holds one scheduled check: its title, date, pregnancy week, notice, alarm time and the items to
 * examine. The items arrive either as full CheckItem objects or as plain titles in itemList, and
 * showItems turns the titles into objects when needed. It is Parcelable so it can be passed
 * between screens. writeToParcel and the Parcel constructor use the same field order.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 项目记录
 */
public class Check extends BaseModel implements Parcelable {
    public String id;//	id
    public long alarmTime;//	闹钟时间
    public ArrayList<CheckItem> examinationItemList;//    		检查项
    public String title;//	标题
    public long examinationDate;//	检查时间
    public String notice;//	注意事项
    public int weeks;//  孕周
    /**
     * Plain item titles; showItems uses them only when examinationItemList is null or empty.
     */
    public ArrayList<String> itemList;

    /**
     * With an empty examinationItemList and an itemList of ["A", "B"], it builds two CheckItems
     * titled A and B and stores them in the field. It never returns null; when both lists are
     * empty it returns an empty list. The result is the field itself, so changing it changes this
     * Check.
     */
    public List<CheckItem> showItems() {
        if (examinationItemList == null || examinationItemList.size() <= 0) {
            examinationItemList = new ArrayList<>();

            if (itemList != null && itemList.size() > 0) {
                for (int i = 0; i < itemList.size(); i++) {
                    CheckItem item = new CheckItem();
                    item.title = itemList.get(i);
                    examinationItemList.add(item);
                }
            }
        }
        return examinationItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.weeks);
        dest.writeString(this.notice);
        dest.writeLong(this.examinationDate);
        dest.writeLong(this.alarmTime);
        dest.writeTypedList(this.examinationItemList);
        dest.writeStringList(this.itemList);
    }

    public Check() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected Check(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.weeks = in.readInt();
        this.notice = in.readString();
        this.examinationDate = in.readLong();
        this.alarmTime = in.readLong();
        this.examinationItemList = in.createTypedArrayList(CheckItem.CREATOR);
        this.itemList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Check> CREATOR = new Parcelable.Creator<Check>() {
        @Override
        public Check createFromParcel(Parcel source) {
            return new Check(source);
        }

        @Override
        public Check[] newArray(int size) {
            return new Check[size];
        }
    };
}
