/*
 * Models one home-feed or push message and turns it into an action. type selects what happens. For
 * measurement, web, check-detail, advisor and mall types, onAction opens a screen. For trend and
 * list types, it posts an EventBus event so that a screen already open can switch its page or
 * list. canNotice and pushOk decide whether a message is shown as a notification; canNotice also
 * opens the heart-rate screen for uploaded blood-pressure data. extra holds a JSON object whose
 * url or id is read lazily through readExtra.
 */
package com.raltania.client.module;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltania.client.App;
import com.raltania.client.utils.ActivityNavigator;

import org.simple.eventbus.EventBus;

/**
 * @Description 首页动态
 */
public class CommAction extends BaseModel implements Parcelable {
    //---------------------首页点击------------------------------
    //测量
    public static final int TYPE_MEASURE_BLOOD_SUGAR = 20;//血糖测量
    public static final int TYPE_MEASURE_BLOOD_PRESSURE = 21;//血压测量
    public static final int TYPE_MEASURE_BODY_WEIGHT = 22;//体重测量

    //数据
    public static final int TYPE_DATA_BLOOD_PRESSURE = 50;//血压数据上传

    //趋势
    public static final int TYPE_TREND_STEP = 10;//步数趋势
    public static final int TYPE_TREND_BLOOD_SUGAR = 11;//血糖趋势
    public static final int TYPE_TREND_BLOOD_PRESSURE = 12;//血压趋势
    public static final int TYPE_TREND_HEART_RATE = 13;//心率趋势
    public static final int TYPE_TREND_BODY_WEIGHT = 14;//体重趋势
    public static final int TYPE_TREND_BODY_FAT = 15;//体脂趋势

    //信息
    public static final int TYPE_INFORMATION = 0;//资讯信息
    public static final int TYPE_INFORMATION_REPORT = 1;//资讯类报告
    public static final int TYPE_INFORMATION_LIST = 2;//资讯列表

    //咨询
    public static final int TYPE_NOTICE = 30;//通知
    public static final int TYPE_NOTICE_EXAMINATION = 31;//检查通知
    public static final int TYPE_NOTICE_EXAMINATION_LIST = 32;//检查汇总
    public static final int TYPE_NOTICE_ADVISOR = 33;//咨询通知
    public static final int TYPE_NOTICE_ADVISOR_LIST = 34;//咨询汇总

    //商城
    public static final int TYPE_MALL_PRODUCT = 40;//商品信息
    public static final int TYPE_MALL_PRODUCT_LIST = 41;//商品列表
    //------------------------------------------------------
    //EVENT
    public static final String EVENT_COUNT = "event.action.refresh.count";//刷新消息数量
    /**
     * onAction posts the page index as a String: 0 steps, 1 weight, 2 body fat, 3 blood pressure,
     * 4 heart rate, 5 blood sugar. This is the same order as the pages in
     * DataTabFragment.createPage.
     */
    public static final String EVENT_TREND = "event.action.select.trend";//切换到制定趋势（事件传递 参数是String->toTab integer）
    /**
     * The payload is either the id taken from extra or the literal "check".
     */
    public static final String EVENT_INFOR = "event.action.select.infor";//切换资讯（事件传递 参数id）
    //趋势图参数
    public static final String EVENT_BLOOD_PRESSURE = "event.action.blood.pressure.data";//更新血压

    public String id;
    public int type;
    public int state;
    public long sendTime;
    public String uid;
    public String description;
    public String msg;//推送提示语
    public String title;
    /**
     * JSON text whose contents depend on type: a url, an id, or a serialized TestData for
     * blood-pressure uploads.
     */
    public String extra;

    /**
     * 作用条件，特殊处理
     */
    public boolean canNotice(Context context) {
        // For blood-pressure uploads, extra is parsed as TestData and the heart-rate screen opens
        // with it, marked as an automatic ST_HEART_BLOOD save. An empty extra, a parse failure or
        // a null context skips the screen without an error.
        if (type == TYPE_DATA_BLOOD_PRESSURE) {
            TestData data = null;
            if (StringUtils.isNotEmpty(extra)) {
                try {
                    data = JSON.parseObject(extra, TestData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data != null && context != null) {
                data.saveType = TestData.ST_HEART_BLOOD;
                data.manual = false;
                ActivityNavigator.getInstance().openHeartRate(context, data);
            }
        }
        // Blood-pressure uploads never produce a notification; every other type does when the
        // app's message setting is on.
        return App.getInstance().isMsgNotify() && type != TYPE_DATA_BLOOD_PRESSURE;
    }

    /**
     * 是否需要提示
     */
    public boolean pushOk() {
        return type != TYPE_NOTICE;
    }

    /**
     * A null or empty msg falls back to the generic new-message text.
     */
    public String getShowMsg() {
        return StringUtils.isNotEmpty(msg) ? msg : "你有一条新消息";
    }

    public boolean onAction() {
        // Uses whichever activity the navigator reports as on top; when there is none, the
        // overload does nothing and returns false.
        return onAction(ActivityNavigator.getInstance().getTopActivity());
    }

    /**
     * Returns true only for the types that post an EventBus event (trend types, the information
     * list and the check list). Types that open a screen, unknown types and a null activity all
     * return false.
     */
    public boolean onAction(Activity activity) {
        boolean handled = false;
        if (activity != null) {
            switch (type) {
                case TYPE_MEASURE_BLOOD_SUGAR://血糖测量
                    ActivityNavigator.getInstance().openBloodSugarConnect(activity);
                    break;
                case TYPE_MEASURE_BLOOD_PRESSURE://血压测量
                    ActivityNavigator.getInstance().openHeartRateConnect(activity);
                    break;
                case TYPE_MEASURE_BODY_WEIGHT://体重测量
                    ActivityNavigator.getInstance().openWeighIn(activity);
                    break;

                // readExtra returns "" when url is absent, so openWeb receives an empty string
                // rather than null.
                case TYPE_INFORMATION://资讯信息
                case TYPE_INFORMATION_REPORT://资讯类报告
                    // WEB:  {"url": "<内容URL>"}
                    ActivityNavigator.getInstance().openWeb(activity, readExtra("url"), "资讯");
                    break;
                // Posts the id from extra; when the key is missing, an empty string is posted.
                case TYPE_INFORMATION_LIST://资讯列表
                    // 设置资讯汇总列表切换到指定改成 {"id": "<id>"}
                    EventBus.getDefault().post(readExtra("id"), EVENT_INFOR);
                    handled = true;
                    break;

                case TYPE_TREND_STEP://步数趋势
                    EventBus.getDefault().post(String.valueOf(0), EVENT_TREND);
                    handled = true;
                    break;
                case TYPE_TREND_BLOOD_SUGAR://血糖趋势
                    EventBus.getDefault().post(String.valueOf(5), EVENT_TREND);
                    handled = true;
                    break;
                case TYPE_TREND_BLOOD_PRESSURE://血压趋势
                    EventBus.getDefault().post(String.valueOf(3), EVENT_TREND);
                    handled = true;
                    break;
                case TYPE_TREND_HEART_RATE://心率趋势
                    EventBus.getDefault().post(String.valueOf(4), EVENT_TREND);
                    handled = true;
                    break;
                case TYPE_TREND_BODY_WEIGHT://体重趋势
                    EventBus.getDefault().post(String.valueOf(1), EVENT_TREND);
                    handled = true;
                    break;
                case TYPE_TREND_BODY_FAT://体脂趋势
                    EventBus.getDefault().post(String.valueOf(2), EVENT_TREND);
                    handled = true;
                    break;

                // No Check object is available here, so the detail screen gets null with only the
                // id read from extra.
                case TYPE_NOTICE_EXAMINATION://检查通知
                    //CHECK_DETAIL: {"id": "<id>"}
                    ActivityNavigator.getInstance().openCheckDetail(activity, null, readExtra("id"));
                    break;
                // Posts the fixed string "check" on the same event used for information ids.
                case TYPE_NOTICE_EXAMINATION_LIST://检查汇总
                    //切换到检查资讯
                    EventBus.getDefault().post("check", EVENT_INFOR);
                    handled = true;
                    break;
                case TYPE_NOTICE_ADVISOR://咨询通知
                // Both advisor types open the same help list.
                case TYPE_NOTICE_ADVISOR_LIST:
                    ActivityNavigator.getInstance().openHelpList(activity);
                    break;

                // Both mall types open the mall with the url from extra, or "" when it is absent.
                case TYPE_MALL_PRODUCT://商品信息
                case TYPE_MALL_PRODUCT_LIST://商品列表
                    // WEB:  {"url": "<内容URL>"}
                    ActivityNavigator.getInstance().openMall(activity, readExtra("url"));
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    //-----------------------------Extra处理-------------------------
    private JSONObject parsedExtra;

    /**
     * parsedExtra caches extra parsed as JSON. After the first successful parse, later changes to
     * extra are not seen. After a failed parse the cache stays null and the parse is tried again
     * on the next call. The cache is not written to the parcel, so it is rebuilt after
     * unparcelling. An empty key, a missing key or an unparsable extra returns "". For example,
     * extra {"id": 7} with key "id" returns "7".
     */
    private String readExtra(String key) {
        if (StringUtils.isNotEmpty(extra) && parsedExtra == null) {
            try {
                parsedExtra = JSON.parseObject(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedExtra != null && StringUtils.isNotEmpty(key) && parsedExtra.get(key) != null ? parsedExtra.getString(key) : "";
    }
    //-----------------------------Extra处理-------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.extra);
        dest.writeLong(this.sendTime);
        dest.writeString(this.msg);
    }

    public CommAction() {
    }

    /**
     * Reads in the same order that writeToParcel writes: id, uid, title, description, type, state,
     * extra, sendTime, msg.
     */
    protected CommAction(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.extra = in.readString();
        this.sendTime = in.readLong();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<CommAction> CREATOR = new Parcelable.Creator<CommAction>() {
        @Override
        public CommAction createFromParcel(Parcel source) {
            return new CommAction(source);
        }

        @Override
        public CommAction[] newArray(int size) {
            return new CommAction[size];
        }
    };
}
