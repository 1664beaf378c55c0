/*
 * Carries one information article (ids, text, author, image, ordering fields and a url) so Android
 * can pass it between components as a Parcelable. writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must always be edited together.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;

public class Information extends BaseModel implements Parcelable {

    public String id;
    public String title;
    public String description;
    public String author;
    public long createTime;
    public int sort;
    public String image;
    public String cateId;  //分类id
    public int  top;
    public String content; //内容
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go into the Parcel by position with no field names, so a type or order mismatch
        // with the constructor would misread every field after it.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.author);
        dest.writeLong(this.createTime);
        dest.writeInt(this.sort);
        dest.writeString(this.image);
        dest.writeString(this.cateId);
        dest.writeInt(this.top);
        dest.writeString(this.content);
        dest.writeString(this.url);
    }
    public Information() {
    }
    /**
     * Mirrors writeToParcel one for one. It is protected, so outside code gets instances from
     * CREATOR or the empty constructor.
     */
    protected Information(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.author = in.readString();
        this.createTime = in.readLong();
        this.sort = in.readInt();
        this.image = in.readString();
        this.cateId = in.readString();
        this.top = in.readInt();
        this.content =  in.readString();
        this.url = in.readString();
    }
    /**
     * Android looks for this static field by name when it rebuilds an Information from a Parcel.
     */
    public static final Parcelable.Creator<Information> CREATOR = new Parcelable.Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel source) {
            return new Information(source);
        }
        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };
}
