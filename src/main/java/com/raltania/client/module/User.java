/*
 * Describes the app user's profile and login session and makes it Parcelable. isLogin decides
 * whether a session exists from id and token alone. The static helpers turn the pregnancy and
 * period codes into Chinese labels, and writeToParcel and the Parcel constructor move the nineteen
 * fields in one shared order.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

public class User extends BaseModel implements Parcelable {
    /*** 备孕期相关 */
    public static final int PREGNANCY_ONE = 1;
    public static final int PREGNANCY_TWO = 2;
    public static final int PREGNANCY_THREE = 3;
    /*** 一胎、二胎 */
    public static final int PERIOD_ONE = 1;
    public static final int PERIOD_TWO = 2;

    /**
     * Login source codes. LOGIN_DEFAULT is -1, so 0 is already LOGIN_QQ.
     */
    public static final int LOGIN_DEFAULT = -1;
    public static final int LOGIN_QQ = 0;
    public static final int LOGIN_WEIXIN = 1;
    public static final int LOGIN_SINA = 2;

    public static final String EVENT_SAVE = "com.raltania.client.user.save";
    /**
     * Returns a label for codes 1 to 3. Any other code, including 0, returns an empty string.
     */
    public static String getPregnancyName(int pregnancy) {
        String s = "";
        switch (pregnancy) {
        case PREGNANCY_ONE: s = "备孕期"; break;
        case PREGNANCY_TWO: s = "孕中期"; break;
        case PREGNANCY_THREE: s = "产后期"; break;
        }
        return s;
    }
    /**
     * Unlike getPregnancyName, any code other than 1 or 2 gets the label "无" instead of an empty
     * string.
     */
    public static String getPeriodName(int period) {
        String s = "";
        switch (period) {
            case PERIOD_ONE: s = "一胎"; break;
            case PERIOD_TWO: s = "二胎"; break;
            default: s = "无"; break;
        }
        return s;
    }

    /**
     * Both id and token must be non-empty. A user with an id but no token counts as logged out.
     */
    public boolean isLogin() {
        return  StringUtils.isNotEmpty(id)&&StringUtils.isNotEmpty(token);
    }

    /**
     * Field order here does not matter for parceling; only the order in writeToParcel and the
     * Parcel constructor does.
     */
    public String id;
    public String name;
    public String mobile;
    public String token;
    public long birthday;
    public long menstrual;
    public long createTime;
    public long loginTime;
    public int period;
    public int pregnancy;
    public int stature; //身高
    public float weight; //体重
    public String deviceId;
    public int device;
    public String imToken;  //IM Token
    public String headUrl;
    public long predicted; //预产期
    public int weeks; //怀孕周数
    public boolean complete;

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order has to match the reads in User(Parcel) field for field, or the values
        // shift into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.token);
        dest.writeLong(this.birthday);
        dest.writeLong(this.menstrual);
        dest.writeLong(this.createTime);
        dest.writeLong(this.loginTime);
        dest.writeInt(this.period);
        dest.writeInt(this.pregnancy);
        dest.writeInt(this.stature);
        dest.writeFloat(this.weight);
        dest.writeString(this.deviceId);
        dest.writeInt(this.device);
        dest.writeString(this.imToken);
        dest.writeString(this.headUrl);
        dest.writeLong(this.predicted);
        dest.writeInt(this.weeks);
        // complete goes out as a byte, and the constructor maps any non-zero byte back to true.
        dest.writeByte(this.complete ? (byte) 1 : (byte) 0);
    }
    public User() {
    }
    protected User(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.token = in.readString();
        this.birthday = in.readLong();
        this.menstrual = in.readLong();
        this.createTime = in.readLong();
        this.loginTime = in.readLong();
        this.period = in.readInt();
        this.pregnancy = in.readInt();
        this.stature = in.readInt();
        this.weight = in.readFloat();
        this.deviceId = in.readString();
        this.device = in.readInt();
        this.imToken = in.readString();
        this.headUrl = in.readString();
        this.predicted = in.readLong();
        this.weeks = in.readInt();
        this.complete = in.readByte() != 0;
    }
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
