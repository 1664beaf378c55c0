/*
 * Keeps one static RangeAll with the normal low and high bounds for each kind of measurement. get
 * fills it from the "range" preference, refresh replaces it from the API through set, and the
 * check methods grade a reading against it. The result is RANGE_NULL, RANGE_LOW, RANGE_OK or
 * RANGE_HIGH, which the Str, Color and Style methods then turn into a label, a colour string or a
 * style resource.
 */
package com.raltania.client.module;

import alnolin.lib.onecode.base.BaseModel;
import alnolin.lib.onecode.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;

import org.simple.eventbus.EventBus;

public class RangeAll extends BaseModel {

    /**
     * JSON keys map onto these fields by name. A key missing from the data leaves its field null,
     * and every check against that field then returns RANGE_NULL.
     */
    public Range blood_pressure_systolic;
    public Range blood_pressure_diastolic;
    public Range bmi;
    /**
     * The seven blood sugar ranges are picked by the period index 0 to 6 in checkBloodSugar.
     */
    public Range blood_sugar_0;  //凌晨
    public Range blood_sugar_1;  //早餐前
    public Range blood_sugar_2;  //早餐后
    public Range blood_sugar_3;  //午餐前
    public Range blood_sugar_4;  //午餐后
    public Range blood_sugar_5;  //晚餐前
    public Range blood_sugar_6;  //晚餐后
    public Range heart_rate;
    public Range body_fat;

    /**
     * Posts result under tag on the default EventBus only when it is non-empty; null or empty
     * results are dropped silently.
     */
    public static void event(String result, String tag) {
        if (StringUtils.isNotEmpty(result)) {
            EventBus.getDefault().post(tag, result);
        }
    }

    /**
     * Shared process-wide cache. Once set, get never rereads the preference, so changes must go
     * through set to reach both places.
     */
    public static RangeAll range;
    /*** 获取范围数据，优先读取本地缓存 */
    public static RangeAll get() {
        // Only the first call, or a call after set(null), reads the "range" preference. Unparsable
        // JSON is logged and leaves range null.
        if (range == null) {
            String json = App.getInstance().getPreferences().getString("range", "");
            if (StringUtils.isNotEmpty(json)) {
                try{
                    range = JSON.parseObject(json, RangeAll.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A fresh RangeAll has all Range fields null, so get never returns null and every check on
        // it yields RANGE_NULL.
        if (range == null) {
            range = new RangeAll();
        }
        return range;
    }

    /**
     * Replaces the cache and writes its string form to the "range" preference. A null argument
     * stores an empty string, which get treats as no cache.
     */
    public static void set(RangeAll r, boolean notify) {
        range = r;
        App.getInstance().getPreferences().edit().putString("range", range != null ?range.toString() : "").apply();
    }

    public static final int RANGE_NULL = 0;
    public static final int RANGE_LOW = 1;
    public static final int RANGE_OK = 2;
    public static final int RANGE_HIGH = 3;

    /**
     * Runs asynchronously. Only a successful response replaces the cache; errors and cached
     * replies leave the current ranges untouched.
     */
    public static void refresh() {
        ApiClient.getInstance().getRange("range_refresh", new ApiCallback<RangeAll>() {
            @Override
            public void onSuccess(RangeAll bean) {
                RangeAll.set(bean, false);
            }
            @Override
            public void onErrorBusiness() {
            }
            @Override
            public void onErrorResponse(VolleyError error) {
            }
            @Override
            public void onCache(RangeAll bean) {
            }
        });
    }

    /**
     * Returns RANGE_NULL when the value or low bound is not positive, or when high is not above
     * low. Otherwise both bounds count as in range: with low 3.9 and high 6.1, a value of 6.1 is
     * RANGE_OK, 6.2 is RANGE_HIGH and 3.8 is RANGE_LOW.
     */
    private int check(double value, double low, double high) {
        if(value<=0 || low<=0 || high<=low) {
            return RANGE_NULL;
        }
        if(value<low){
            return RANGE_LOW;
        }else if(value>high){
            return RANGE_HIGH;
        }
        return RANGE_OK;
    }

    private int check(double value, Range range) {
        // A missing Range becomes bounds 0, 0, which check maps to RANGE_NULL. Readings are floats,
        // so the bounds are taken as floats too: a reading of 7.8 equals a high of 7.8.
        double low = range!=null? (float) range.low:0;
        double high = range!=null? (float) range.high:0;
        return check(value, low, high);
    }

    /**
     * Returns a fixed colour string for LOW, HIGH and OK. RANGE_NULL or any other code returns the
     * caller's color unchanged.
     */
    public String checkColor(int range, String color) {
        String s = color;
        if (range == RANGE_LOW) {
            s = "#fdbc81";
        } else if (range == RANGE_HIGH) {
            s = "#f66767";
        } else if (range == RANGE_OK) {
            s = "#37d598";
        }
        return s;
    }
    /**
     * Like checkColor, but an OK reading also keeps the caller's color, so only out-of-range
     * values are highlighted.
     */
    public String checkColorLowHigh(int range, String color) {
        String s = color;
        if (range == RANGE_LOW) {
            s = "#fdbc81";
        } else if (range == RANGE_HIGH) {
            s = "#f66767";
        }
        return s;
    }

    /**
     * The same fallback pattern holds here and in the two style methods below: only LOW and HIGH
     * swap in a style resource; OK and NULL return the given style.
     */
    public int checkStyleList(int range, int style) {
        int s = style;
        if (range == RANGE_LOW) {
            s = R.style.test_data_list_txt_low;
        } else if (range == RANGE_HIGH) {
            s = R.style.test_data_list_txt_high;
        }
        return s;
    }
    public int checkStyleHome(int range, int style) {
        int s = style;
        if (range == RANGE_LOW) {
            s = R.style.home_menu_data_low;
        } else if (range == RANGE_HIGH) {
            s = R.style.home_menu_data_high;
        }
        return s;
    }
    public int checkStyleHomeHint(int range, int style) {
        int s = style;
        if (range == RANGE_LOW) {
            s = R.style.home_menu_data_hint_low;
        } else if (range == RANGE_HIGH) {
            s = R.style.home_menu_data_hint_high;
        }
        return s;
    }

    /**
     * Grades the given value against the bmi bounds, so the caller must pass a value on that
     * scale.
     */
    public int checkWeight(float value) {
        return check(value, bmi);
    }
    /**
     * Returns an empty string for RANGE_NULL, for example when bmi bounds are missing or the value
     * is zero. The other Str methods behave the same way.
     */
    public String checkWeightStr(float value) {
        String s = "";
        int range = checkWeight(value);
        if (range == RANGE_LOW) {
            s = "体重偏低";
        } else if (range == RANGE_HIGH) {
            s = "体重偏胖";
        } else if (range == RANGE_OK) {
            s = "体重正常";
        }
        return s;
    }

    public int checkFat(float value) {
        return check(value, body_fat);
    }
    public String checkFatStr(float value) {
        String s = "";
        int range = checkFat(value);
        if (range == RANGE_LOW) {
            s = "脂肪偏低";
        } else if (range == RANGE_HIGH) {
            s = "脂肪偏高";
        } else if (range == RANGE_OK) {
            s = "脂肪正常";
        }
        return s;
    }

    /**
     * The int reading is widened to double before it is checked against heart_rate.
     */
    public int checkHeart(int value) {
        return check(value, heart_rate);
    }
    public String checkHeartStr(int value) {
        String s = "";
        int range = checkHeart(value);
        if (range == RANGE_LOW) {
            s = "心率偏低";
        } else if (range == RANGE_HIGH) {
            s = "心率偏高";
        } else if (range == RANGE_OK) {
            s = "心率正常";
        }
        return s;
    }

    /**
     * systolic is checked against its own range and diastolic against its own. If one side is
     * OK, the result is the other side's state; otherwise diastolic decides. Systolic HIGH with
     * diastolic OK gives HIGH; systolic HIGH with diastolic LOW gives LOW.
     */
    public int checkPressure(int systolic, int diastolic) {
        int systolicRange = check(systolic, blood_pressure_systolic);
        int diastolicRange = check(diastolic, blood_pressure_diastolic);
        if(systolicRange == RANGE_OK || diastolicRange == RANGE_OK) {
            return systolicRange == RANGE_OK? diastolicRange : systolicRange;
        }
        return diastolicRange;
    }
    public String checkPressureStr(int systolic, int diastolic) {
        String s = "";
        int range = checkPressure(systolic, diastolic);
        if (range == RANGE_LOW) {
            s = "血压偏低";
        } else if (range == RANGE_HIGH) {
            s = "血压偏高";
        } else if (range == RANGE_OK) {
            s = "血压正常";
        }
        return s;
    }

    /**
     * Periods 0 to 5 map to their own range. Every other value, including 6 and negative numbers,
     * uses blood_sugar_6.
     */
    public int checkBloodSugar(float value, int period) {
        int range = RANGE_NULL;
        switch (period) {
        case 0: range = check(value, blood_sugar_0); break;
        case 1: range = check(value, blood_sugar_1); break;
        case 2: range = check(value, blood_sugar_2); break;
        case 3: range = check(value, blood_sugar_3); break;
        case 4: range = check(value, blood_sugar_4); break;
        case 5: range = check(value, blood_sugar_5); break;
        default: range = check(value, blood_sugar_6); break;
        }
        return range;
    }
    public String checkBloodSugarStr(float value, int period) {
        String s = "";
        int range = checkBloodSugar(value, period);
        if (range == RANGE_LOW) {
            s = "血糖偏低";
        } else if (range == RANGE_HIGH) {
            s = "血糖偏高";
        } else if (range == RANGE_OK) {
            s = "血糖正常";
        }
        return s;
    }
}
