/*
 * Static helpers for runtime permissions, value and date picker dialogs, and local storage of
 * TestData and Expert rows through LiteOrmManager. Every TestData query is scoped to App's current
 * uid and sorted newest collectionTime first, so single-row getters return the latest match.
 * saveTestData is the shared upsert: it matches an existing row by data id or else by saveId. Rows
 * without a server id are stored under the cache marker so they can be listed and deleted apart.
 * Daily step totals are kept as one row per yyyy-MM-dd saveTime.
 */
package com.raltania.client.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.raltania.client.App;
import com.raltania.client.module.Expert;
import com.raltania.client.module.TestData;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthDataManager {

    /**
     * Marker stored as the id of records that have no server id; the cache queries match it in the
     * dataId column.
     */
    public static final String CACHE_DATA_ID = "cache";

    /**
     * Selects which list showPickerDialog builds.
     */
    public static final int TYPE_HEIGHT = 1;
    public static final int TYPE_WEIGHT = 2;
    public static final int TYPE_CHILD_COUNT = 3;
    public static final int TYPE_PREGNANCY_PERIOD = 4;

    /**
     * First value of the numeric height and weight picker lists.
     */
    public static final int MIN_HEIGHT_CM = 120;
    public static final int MIN_WEIGHT_KG = 30;

    public static void requestAppPermissions(Activity activity) {
        // Every callback only logs, so the caller gets no grant or deny result from this request.
        PermissionUtil.getInstance().request(
                activity,
                new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_PRIVILEGED,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        LogUtils.logInfo("onPermissionGranted_All");
                    }

                    @Override
                    public void onPermissionGranted(String... permission) {
                        LogUtils.logInfo("onPermissionGranted_New");
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {
                        LogUtils.logInfo("onPermissionDenied");
                    }

                    @Override
                    public void onRationalShow(String... permission) {
                        LogUtils.logInfo("onRationalShow");
                    }
                });
    }

    public static void showPickerDialog(Context context, int type, OptionsPickerView.OnOptionsSelectListener listener) {
        //单位
        String tip = "";
        // Only height and weight have a unit label; the other types get an empty label.
        if (type == TYPE_HEIGHT) {
            tip = "cm";
        } else if (type == TYPE_WEIGHT) {
            tip = "kg";
        }
        //最小值
        int minVal = 0;
        if (type == TYPE_HEIGHT) {
            minVal = MIN_HEIGHT_CM;
        } else if (type == TYPE_WEIGHT) {
            minVal = MIN_WEIGHT_KG;
        }
        //默认值
        int currentIndex = 0;
        if (type == TYPE_HEIGHT) {
            // Index into the list built below: with minimum 120, index 40 is 160 cm; with minimum
            // 30, index 20 is 50 kg.
            currentIndex = 40;
        } else if (type == TYPE_WEIGHT) {
            currentIndex = 20;
        }
        //获取数据
        final ArrayList list = new ArrayList();
        // Text option lists keep currentIndex 0, so their first option is preselected.
        if (type == TYPE_CHILD_COUNT) {
            list.add("一胎");
            list.add("二胎");
        } else if (type == TYPE_PREGNANCY_PERIOD) {
            list.add("备孕期");
            list.add("孕中期");
            list.add("产后期");
        } else {
            // Builds 171 entries, from minVal to minVal+170 inclusive: 120–290 for height and
            // 30–200 for weight. Any other type gets 0–170 with no label.
            for (int i = minVal; i <= minVal + 170; i++) {
                list.add(String.valueOf(i));
            }
        }
        OptionsPickerView<String> pickerview;
        pickerview = new OptionsPickerView<>(context);
        pickerview.setPicker(list);
        pickerview.setLabels(tip);
        pickerview.setCyclic(false);
        pickerview.setCancelable(true);
        pickerview.setSelectOptions(currentIndex);
        pickerview.setOnoptionsSelectListener(listener);
        pickerview.show();
    }

    public static void showDatePicker(Context context, boolean isBirthday, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        //设置年份范围
        Calendar calendar = Calendar.getInstance();
        // Birthdays use a fixed 1960–2010 span. Other dates cover the last 50 years up to now, for
        // example 1975–2025 when the current year is 2025.
        pvTime.setRange(isBirthday ? 1960 : calendar.get(Calendar.YEAR) - 50, isBirthday ? 2010 : calendar.get(Calendar.YEAR));
        //设置默认时间
        pvTime.setTime(isBirthday ? DateHelper.getInstance().parseDate("1990-10-01", "yyyy-MM-dd") : new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(listener);
        pvTime.show();
    }

    public static List<TestData> getTestDataList(boolean onlyCache) {
        // With onlyCache, only the current user's rows still marked as cache are returned, newest
        // first.
        if (onlyCache) {
            return LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "uid=? and dataId=?", new String[]{App.getInstance().getUid(), CACHE_DATA_ID}, "collectionTime");
        } else {
            return LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "uid=?", new String[]{App.getInstance().getUid()}, "collectionTime");
        }
    }

    /**
     * 获取缓存数据列表
     */
    public static List<TestData> getTestDataListByType(int saveType) {
        // Cached rows of one type for the current user.
        List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                "saveType=? and dataId=? and uid=?", new String[]{saveType + "", CACHE_DATA_ID, App.getInstance().getUid()}, "collectionTime");
        if (list != null && list.size() > 0) {
            //设置id为空
            for (TestData data : list) {
                // The id is blanked only on the returned objects, so passing them back to
                // saveTestData matches the stored rows by saveId, because an empty id makes
                // getTestDataByDataId return null.
                data.id = "";
            }
        }
        return list;
    }

    /**
     * Removes only this user's cached rows of this type; rows that have a server id stay.
     */
    public static void deleteTestDataByType(int saveType) {
        //删除缓存数据
        LiteOrmManager.getInstance().deleteWhereExact(TestData.class, "saveType=? and dataId=? and uid=?", new String[]{saveType + "", CACHE_DATA_ID, App.getInstance().getUid()});
    }

    /**
     * Removes every TestData row of the current user, of all types, cached or not.
     */
    public static void deleteAllTestData() {
        //删除所有数据
        LiteOrmManager.getInstance().deleteWhereExact(TestData.class, "uid=?", new String[]{App.getInstance().getUid()});
    }

    public static TestData getTestDataBySaveTime(int saveType, String saveTime) {
        if (StringUtils.isNotEmpty(saveTime)) {
            List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "saveType=? and saveTime=? and uid=?", new String[]{saveType + "", saveTime, App.getInstance().getUid()}, "collectionTime");
            if (list != null && list.size() > 0) {
                // When several rows share the same day, the one with the latest collectionTime is
                // returned.
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * 获取该类型的第一条数据
     */
    public static TestData getLatestTestData(int saveType) {
        List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                "saveType=? and uid=?", new String[]{saveType + "", App.getInstance().getUid()}, "collectionTime");
        // Null when the user has no row of this type.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public static TestData getTestDataByDataId(int saveType, String dataId) {
        if (StringUtils.isNotEmpty(dataId)) {
            List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "saveType=? and dataId=? and uid=?", new String[]{saveType + "", dataId, App.getInstance().getUid()}, "collectionTime");
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public static TestData getTestDataBySaveId(int saveId) {
        // A saveId of zero or less is treated as never saved and returns null without querying.
        if (saveId > 0) {
            List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "saveId=? and uid=?", new String[]{saveId + "", App.getInstance().getUid()}, "collectionTime");
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public static void saveTestDataList(final List<TestData> list, final int saveType) {
        if (list != null && list.size() > 0) {
            for (TestData data : list) {
                saveTestData(data, saveType);
            }
        }
    }

    /**
     * Runs on a new thread and returns at once, with no completion callback. The list is read on
     * that thread, so the caller must not change it afterwards.
     */
    public static void saveTestDataListAsync(final List<TestData> list, final int saveType) {
        if (list != null && list.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (TestData data : list) {
                        saveTestData(data, saveType);
                    }
                }
            }).start();
        }
    }

    /**
     * Upsert example: a new reading with empty id and saveId 0 finds no match by either key, gets
     * the cache id and is inserted. A reading with a server id is matched on that id, takes the
     * stored saveId and overwrites the stored row.
     */
    public static void saveTestData(TestData data, int saveType) {
        //设置id和type
        if (data != null) {
            if (StringUtils.isEmpty(data.uid)) {
                data.uid = App.getInstance().getUid();
            }
            // The saveType argument always wins, so the lookups below and the stored row use it.
            if (data.saveType != saveType) {
                data.saveType = saveType;
            }
            if (StringUtils.isEmpty(data.saveTime)) {
                // The per-day key comes from collectionTime. getTestDataBySaveTime and the step
                // helpers look rows up by this string.
                data.saveTime = DateHelper.getInstance().formatMillis(data.collectionTime, "yyyy-MM-dd");
            }
            //ID为cache时清除ID
            if (StringUtils.isEqualNonEmpty(data.id, CACHE_DATA_ID)) {
                // An incoming cache id is cleared before the lookup. Otherwise getTestDataByDataId
                // would match any cached row of this type and overwrite it; with the id blank, the
                // match falls back to saveId.
                data.id = "";
            }
            //保存数据
            TestData oldData = getTestDataByDataId(saveType, data.id);
            if (oldData == null) {
                oldData = getTestDataBySaveId(data.saveId);
            }
            //辅助临时数据存取
            if (StringUtils.isEmpty(data.id)) {
                // Restored after the lookup, so rows without a server id are stored under the
                // cache marker.
                data.id = CACHE_DATA_ID;
            }
            if (oldData != null) {
                // Copying saveId makes update overwrite the existing row instead of adding a
                // duplicate.
                data.saveId = oldData.saveId;
                LiteOrmManager.getInstance().update(data);
            } else {
                LiteOrmManager.getInstance().save(data);
            }
        }
    }

    public static void saveDailyValue(int value) {
        String saveTime = DateHelper.getInstance().formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        TestData data = getTestDataBySaveTime(TestData.ST_STEP, saveTime);
        if (data == null) {
            // If there is no row for today yet, a new one is created; otherwise today's row is
            // reused so its saveId leads saveTestData to update it.
            data = new TestData();
        }
        // A blank id makes saveTestData match today's row by saveId, then store it under the cache
        // marker.
        data.id = "";
        data.saveType = TestData.ST_STEP;
        data.manual = false;
        data.saveTime = saveTime;
        data.collectionTime = System.currentTimeMillis();
        data.collectionDate = data.collectionTime;
        // The given value replaces the stored one, so the caller passes the day's running total
        // and not an increment.
        data.value = value;
        //初始化卡路里
        data.initCalorie();
        saveTestData(data, TestData.ST_STEP);
    }

    public static int getTodayValue() {
        String today = DateHelper.getInstance().formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        TestData data = getTestDataBySaveTime(TestData.ST_STEP, today);
        if (data != null) {
            // The stored value is truncated to an int.
            return (int) data.value;
        }
        return 0;
    }

    public static int getValueByDate(String date) {
        TestData data = getTestDataBySaveTime(TestData.ST_STEP, date);
        if (data != null) {
            return (int) data.value;
        }
        return 0;
    }

    public static float getTodayCalorie() {
        String today = DateHelper.getInstance().formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        TestData data = getTestDataBySaveTime(TestData.ST_STEP, today);
        if (data != null) {
            // The calorie value is cut to an int before being returned as a float, so 12.7 comes
            // back as 12.0.
            return (int) data.showCalorie();
        }
        return 0f;
    }

    public static float getWeightValue(String date) {
        TestData data = getTestDataBySaveTime(TestData.ST_WEIGHT_FAT, date);
        // A missing day returns 0, the same as a stored zero.
        return data != null ? data.value : 0;
    }

    public static float getFatValue(String date) {
        TestData data = getTestDataBySaveTime(TestData.ST_WEIGHT_FAT, date);
        return data != null ? data.fat : 0;
    }

    public static int getHeartRateValue(String date) {
        TestData data = getTestDataBySaveTime(TestData.ST_HEART_BLOOD, date);
        return data != null ? data.heartRate : 0;
    }

    public static TestData getHeartRateData(String date) {
        return getTestDataBySaveTime(TestData.ST_HEART_BLOOD, date);
    }

    /**
     * Like getTestDataBySaveTime but also filtered by period, returning the newest match for that
     * day and period.
     */
    public static TestData getTestDataByPeriod(int period, String date) {
        if (StringUtils.isNotEmpty(date)) {
            List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                    "saveType=? and saveTime=? and uid=? and period=?", new String[]{"4", date, App.getInstance().getUid(), period + ""}, "collectionTime");
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public static float getValueByPeriod(int period, String date) {
        TestData data = getTestDataByPeriod(period, date);
        return data != null ? data.value : 0;
    }

    public static Expert getExpertByImId(String imId) {
        if (StringUtils.isNotEmpty(imId)) {
            // Experts are not scoped by uid, and the first row with this imId is returned.
            List<Expert> list = LiteOrmManager.getInstance().queryWhere(Expert.class, "imId", new String[]{imId});
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public static void saveExpert(Expert expert) {
        // Experts without an imId are ignored and never stored.
        if (expert != null && StringUtils.isNotEmpty(expert.imId)) {
            Expert oldExpert = getExpertByImId(expert.imId);
            if (oldExpert == null) {
                LiteOrmManager.getInstance().save(expert);
            } else {
                // Only name and headUrl are copied onto the stored row; any other changed fields
                // of the incoming expert are not saved.
                oldExpert.name = expert.name;
                oldExpert.headUrl = expert.headUrl;
                LiteOrmManager.getInstance().update(oldExpert);
            }
        }
    }

    public static void saveExpertListAsync(final List<Expert> experts) {
        if (experts != null && experts.size() > 0) {
            // Saves on a new thread and returns at once, with no completion callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Expert expert : experts) {
                        HealthDataManager.saveExpert(expert);
                    }
                }
            }).start();
        }
    }
}
