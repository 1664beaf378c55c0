/*
 * Holds the id and url that a home-feed action can carry in its extra. It is Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same order, id then url, or the two
 * values swap when read back.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;

/**
 * @Description 首页互动
 */
public class CommActionExtra extends BaseModel implements Parcelable {
    public String id;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public CommActionExtra() {
    }

    protected CommActionExtra(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<CommActionExtra> CREATOR = new Parcelable.Creator<CommActionExtra>() {
        @Override
        public CommActionExtra createFromParcel(Parcel source) {
            return new CommActionExtra(source);
        }

        @Override
        public CommActionExtra[] newArray(int size) {
            return new CommActionExtra[size];
        }
    };
}
