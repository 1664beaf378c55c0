/*
 * Describes an expert or a patient. It is stored by LiteOrm in the expert table under an id the
 * app assigns, and passed between screens as a Parcelable. The parcel carries only id, imId, name
 * and headUrl. recommend is neither a column nor parcelled, so a copy read back from a parcel has
 * it set to false.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * @Description 专家or就诊人
 */
@Table("expert")
public class Expert extends BaseModel implements Parcelable {
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;
    @Column("imId")
    public String imId;//环信id
    @Column("name")
    public String name;
    @Column("headUrl")
    public String headUrl;

    //专家
    public boolean recommend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imId);
        dest.writeString(this.name);
        dest.writeString(this.headUrl);
    }

    public Expert() {
    }

    /**
     * Reads in the same order that writeToParcel writes: id, imId, name, headUrl.
     */
    protected Expert(Parcel in) {
        this.id = in.readString();
        this.imId = in.readString();
        this.name = in.readString();
        this.headUrl = in.readString();
    }

    public static final Parcelable.Creator<Expert> CREATOR = new Parcelable.Creator<Expert>() {
        @Override
        public Expert createFromParcel(Parcel source) {
            return new Expert(source);
        }

        @Override
        public Expert[] newArray(int size) {
            return new Expert[size];
        }
    };
}
