/*
 * Stores one health reading (steps, weight and fat, heart rate and blood pressure, or blood sugar)
 * as a row of the local "test_data" table, sends it over the API and passes it as a Parcelable.
 * saveType decides which fields matter: getAPI picks the endpoint name, and initParams builds the
 * request map from only that type's fields plus the shared collection fields. The static helpers
 * map type and period codes to units and labels, and getTimePeriod turns a timestamp into the
 * period index that checkBloodSugar in RangeAll uses.
 */
package com.raltania.client.module;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.raltania.client.api.ApiClient;
import com.raltania.client.utils.DateHelper;

import java.util.Map;

@Table("test_data")
public class TestData extends BaseModel implements Parcelable {
    public static final boolean SRC_DEVICE = false;
    public static final boolean SRC_EDIT = true;
    /*** 步数 */
    public static final int ST_STEP = 1;
    /*** 体重和脂肪率 */
    public static final int ST_WEIGHT_FAT = 2;
    /*** 心率和血压 */
    public static final int ST_HEART_BLOOD = 3;
    /*** 血糖 */
    public static final int ST_BLOOD_SUGAR = 4;

    public static final String EVENT_SAVE_HEART_BLOOD = "event.save.heart.blood";
    public static final String EVENT_SAVE_WEIGHT_FAT = "event.save.weight.fat";
    public static final String EVENT_SAVE_BLOOD_SUGAR = "event.save.blood.sugar";

    /**
     * Returns the endpoint name for a save type, or an empty string for any unknown type.
     */
    public static String getAPI(int saveType) {
        String api = "";
        switch (saveType) {
        case ST_STEP:
            api = "step";
            break;
        case ST_WEIGHT_FAT:
            api = "bodyweight";
            break;
        case ST_HEART_BLOOD:
            api = "bloodpressure";
            break;
        case ST_BLOOD_SUGAR:
            api = "bloodsugar";
            break;
        default:
            break;
        }
        return api;
    }

    /**
     * Returns the unit label shown next to a value of each type: steps, KG, mmHg or mmol/L.
     * Unknown types get an empty string.
     */
    public static String getHint(int saveType) {
        String hint = "";
        switch (saveType) {
        case ST_STEP: hint = "步"; break;
        case ST_WEIGHT_FAT: hint = "KG"; break;
        case ST_HEART_BLOOD: hint = "mmHg"; break;
        case ST_BLOOD_SUGAR: hint = "mmol/L"; break;
        default: break;
        }
        return hint;
    }

    /**
     * Returns the Chinese meal-time label for periods 0 to 6, in the same order as blood_sugar_0
     * to blood_sugar_6 in RangeAll. Other values get an empty string.
     */
    public static String getPeriodName(int period) {
        String s = "";
        switch (period) {
        case 0: s = "凌晨"; break;
        case 1: s = "早餐前"; break;
        case 2: s = "早餐后"; break;
        case 3: s = "午餐前"; break;
        case 4: s = "午餐后"; break;
        case 5: s = "晚餐前"; break;
        case 6: s = "晚餐后"; break;
        }
        return s;
    }

    /**
     * Returns "4.4" for periods 0, 2, 4 and 6 and "3.3" for every other period, including
     * out-of-range ones.
     */
    public static String getPeriodDefault(int period) {
        String s = "3.3";
        switch (period) {
        case 0:
        case 2:
        case 4:
        case 6: s = "4.4"; break;
        default: s = "3.3"; break;
        }
        return s;
    }

    /**
     * Gets the time as an "HHmm" string from DateHelper and parses it to an int, so each upper
     * bound is inclusive. For example, 08:30 becomes 830, which is above 745 and at most 1015,
     * giving period 2, while 04:45 becomes 445 and gives period 0.
     */
    public static int getTimePeriod(long time) {
        int phase = 0;
        int ti = StringUtils.parseInt(DateHelper.getInstance().formatMillis(time, "HHmm"));
        if(ti<=445){
            phase = 0;
        }else if(ti<=745){
            phase = 1;
        }else if(ti<=1015){
            phase = 2;
        }else if(ti<=1245){
            phase = 3;
        }else if(ti<=1545){
            phase = 4;
        }else if(ti<=1745){
            phase = 5;
        }else if(ti<=2359){
            phase = 6;
        }
        return phase;
    }

    /**
     * Only codes 1 to 4 (ST_STEP to ST_BLOOD_SUGAR) select anything in getAPI, getHint and
     * initParams.
     */
    @Column("saveType") //type
    public int saveType;  //1步数 2体重和脂肪率 3心率和血压 4血糖
    @Column("saveTime") //time
    public String saveTime;
    @Column("dataId")   //id
    public String id;
    @Column("uid")      //user id
    public String uid;
    /**
     * Holds the step count for ST_STEP, the weight for ST_WEIGHT_FAT and the glucose reading for
     * ST_BLOOD_SUGAR.
     */
    @Column("value")    //weight blood_sugar
    public float value; //体重, 血糖
    @Column("period")
    public int period;
    @Column("systolic")
    public int systolic;      //收缩压
    @Column("diastolic")
    public int diastolic;        //舒张压
    @Column("createTime")
    public long createTime;
    @Column("collectionDate")
    public long collectionDate;  //采集日期
    @Column("collectionTime")
    public long collectionTime;   //采集时间
    @Column("manual")
    public boolean manual;       //是否手工录入
    @Column("deviceNo")
    public String deviceNo;
    @Column("fat")
    public float fat;            //脂肪率
    @Column("heartRate")
    public int heartRate;
    @Column("calorie")
    public float calorie;       //步数:卡路里
    /**
     * The ORM assigns this local row key on insert. It is separate from id, the dataId column.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int saveId; //save id

    /**
     * A calorie value of zero or below is treated as not computed yet, so it is derived from value
     * and stored on first use.
     */
    public float showCalorie() {
        if (calorie <= 0) {
            initCalorie();
        }
        return calorie;
    }
    /**
     * Overwrites calorie with value times 0.06. For example, 5000 steps give 300.
     */
    public float initCalorie() {
        calorie = (float) (value * 0.06);
        return calorie;
    }

    /**
     * Builds the request map for saveType. Steps are cast to int, so 5234.9 is sent as 5234. An
     * unknown type returns null without the shared fields, so callers must handle null.
     */
    public Map<String, Object> initParams() {
        Map<String, Object> map = null;
        switch (saveType) {
        case ST_STEP:
            map = ApiClient.getInstance().buildParams("value", (int)value);
            break;
        case ST_WEIGHT_FAT:
            map = ApiClient.getInstance().buildParams("value", value, "fat", fat);
            break;
        case ST_HEART_BLOOD:
            map = ApiClient.getInstance().buildParams("heartRate", heartRate, "systolic", systolic, "diastolic", diastolic);
            break;
        case ST_BLOOD_SUGAR:
            map = ApiClient.getInstance().buildParams("value", value, "period", period);
            break;
        default:
            break;
        }
        // manual, collectionDate and collectionTime are added to every known type's map.
        if (map != null) {
            map.put("manual", manual);
            map.put("collectionDate", collectionDate);
            map.put("collectionTime", collectionTime);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seventeen fields are written in this exact order, saveId included, and the Parcel
        // constructor must read them in the same order.
        dest.writeInt(this.saveId);
        dest.writeInt(this.saveType);
        dest.writeString(this.saveTime);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeFloat(this.value);
        dest.writeInt(this.period);
        dest.writeInt(this.systolic);
        dest.writeInt(this.diastolic);
        dest.writeLong(this.createTime);
        dest.writeLong(this.collectionDate);
        dest.writeLong(this.collectionTime);
        // Parcel writes the boolean as one byte, 1 or 0. The constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.manual ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceNo);
        dest.writeFloat(this.fat);
        dest.writeInt(this.heartRate);
        dest.writeFloat(this.calorie);
    }
    public TestData() {
    }
    protected TestData(Parcel in) {
        this.saveId = in.readInt();
        this.saveType = in.readInt();
        this.saveTime = in.readString();
        this.id = in.readString();
        this.uid = in.readString();
        this.value = in.readFloat();
        this.period = in.readInt();
        this.systolic = in.readInt();
        this.diastolic = in.readInt();
        this.createTime = in.readLong();
        this.collectionDate = in.readLong();
        this.collectionTime = in.readLong();
        this.manual = in.readByte() != 0;
        this.deviceNo = in.readString();
        this.fat = in.readFloat();
        this.heartRate = in.readInt();
        this.calorie = in.readFloat();
    }
    public static final Creator<TestData> CREATOR = new Creator<TestData>() {
        @Override
        public TestData createFromParcel(Parcel source) {
            return new TestData(source);
        }
        @Override
        public TestData[] newArray(int size) {
            return new TestData[size];
        }
    };
}
