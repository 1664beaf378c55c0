/*
 * One examination item with an id, a title, a description and a display colour. It is Parcelable
 * so that Check can write it as a typed list. When the item carries no colour, showColor picks one
 * from a fixed palette by list position and stores it. The item therefore keeps that colour on
 * later calls, even with a different position.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

/**
 * @Description 项目记录
 */
public class CheckItem extends BaseModel implements Parcelable {
    public static final String colors[] = {"#5dabe6", "#5de6bb", "#fe8c5e", "#d8d8d8", "#f66767"};
    public String id;
    public String color;
    public String title;
    public String description;

    /**
     * The palette index is position modulo 5, so position 7 gives index 2, "#fe8c5e". A negative
     * position gives a negative remainder in Java, such as -3, and that is reset to index 0.
     */
    public String showColor(int position) {
        if (StringUtils.isEmpty(color)) {
            int index = position % colors.length;
            if (index < 0 || index >= colors.length) {
                index = 0;
            }
            color = colors[index];
        }
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.color);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public CheckItem() {
    }

    /**
     * Reads in the same order that writeToParcel writes: id, color, title, description.
     */
    protected CheckItem(Parcel in) {
        this.id = in.readString();
        this.color = in.readString();
        this.title = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<CheckItem> CREATOR = new Parcelable.Creator<CheckItem>() {
        @Override
        public CheckItem createFromParcel(Parcel source) {
            return new CheckItem(source);
        }

        @Override
        public CheckItem[] newArray(int size) {
            return new CheckItem[size];
        }
    };
}
