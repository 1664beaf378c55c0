/*
 * Holds one information category (id, name, type, sort and image) and makes it a Parcelable.
 * writeToParcel writes the five fields in order, and the Parcel constructor, used by CREATOR,
 * reads them back in that same order.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;

public class InformationCate extends BaseModel implements Parcelable {
    public String id;
    public String name;
    public int type;
    public int sort;
    public String image;


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.sort);
        dest.writeString(this.image);
    }
    public InformationCate() {
    }
    /**
     * Reads strings and ints in exactly the order writeToParcel wrote them. Reordering only one
     * side would swap values between fields.
     */
    protected InformationCate(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.sort = in.readInt();
        this.image = in.readString();
    }
    public static final Parcelable.Creator<InformationCate> CREATOR = new Parcelable.Creator<InformationCate>() {
        @Override
        public InformationCate createFromParcel(Parcel source) {
            return new InformationCate(source);
        }
        @Override
        public InformationCate[] newArray(int size) {
            return new InformationCate[size];
        }
    };
    /**
     * Two int constants with values 0 and 1. Nothing in this class compares type against them.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CHECK = 1;
}
