/*
 * Tracks the app's registered activities in one shared list and starts every screen change by
 * building an Intent and launching it from the caller. Screens go into the list through
 * addActivity and leave it through removeActivity. The finish helpers walk that list to close all
 * activities or all but one type. login stores the user in App before it starts the download
 * service, push alias, Youzan registration and the move to Main, and logout undoes this. Most open
 * methods first pass the caller through App.checkLogin and do nothing when it returns false.
 */
package com.raltania.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;

import com.igexin.sdk.PushManager;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.raltania.client.App;
import com.raltania.client.api.ApiClient;
import com.raltania.client.activity.AboutActivity;
import com.raltania.client.activity.BloodSugarActivity;
import com.raltania.client.activity.BloodSugarConnectActivity;
import com.raltania.client.activity.BloodSugarConnectBluetoothActivity;
import com.raltania.client.activity.BloodSugarTableActivity;
import com.raltania.client.activity.CheckDetailActivity;
import com.raltania.client.activity.CheckItemsActivity;
import com.raltania.client.activity.DataListActivity;
import com.raltania.client.activity.DeviceListActivity;
import com.raltania.client.activity.EditTxtActivity;
import com.raltania.client.activity.HeartRateActivity;
import com.raltania.client.activity.HeartRateCaptureActivity;
import com.raltania.client.activity.HeartRateConnectActivity;
import com.raltania.client.activity.HeartRateConnectBluetoothActivity;
import com.raltania.client.activity.HeartRateConnectGprsActivity;
import com.raltania.client.activity.HelpListActivity;
import com.raltania.client.activity.InformationDetailActivity;
import com.raltania.client.activity.LoginRegisterActivity;
import com.raltania.client.activity.MainActivity;
import com.raltania.client.activity.NoticeListActivity;
import com.raltania.client.activity.RegisterInfoActivity;
import com.raltania.client.activity.TestDataListActivity;
import com.raltania.client.activity.UserInfoActivity;
import com.raltania.client.activity.WebActivity;
import com.raltania.client.activity.WeighInActivity;
import com.raltania.client.module.Check;
import com.raltania.client.module.Information;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.module.User;
import com.raltania.client.service.DataDownloadService;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ActivityNavigator {

    /**
     * Request code that editText passes to startActivityForResult; the calling activity's
     * onActivityResult must match on it to pick up the edited text.
     */
    public final static int REQUEST_CODE_EDIT = 6;

    /**
     * Registered activities in the order they were added; the last entry is treated as the top
     * screen. Entries leave only through removeActivity or the clear in finishAll, so the other
     * finish helpers leave finished activities in the list.
     */
    private List<Activity> activities = new ArrayList<>();

    private static ActivityNavigator instance;

    /**
     * 获取单例
     */
    public static ActivityNavigator getInstance() {
        // Created lazily on the first call, with no locking; every later call returns the same
        // object.
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    /**
     * 添加到activity栈
     */
    public void addActivity(Activity activity) {
        // Null is ignored, so this method never stores null, but there is no duplicate check:
        // adding the same activity twice stores two entries.
        if (null != activity) {
            activities.add(activity);
        }
    }

    /**
     * 从activity栈移除
     */
    public void removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            // List.remove drops only the first matching entry, and an activity that is not in the
            // list is a no-op.
            activities.remove(activity);
        }
    }

    /**
     * 完全退出App
     */
    public void finishAll() {
        // Activities that are already finishing are skipped so finish is not called on them twice.
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for the activities skipped above, so later removeActivity calls
        // for them find nothing to remove.
        activities.clear();
    }

    /**
     * 完全退出APP
     */
    public void finishAllAndClear() {
        //退出所有Activity
        finishAll();
    }

    /**
     * 获取当前Activity
     */
    public Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            // Only the last entry is checked: if it is finishing, null is returned even when
            // earlier entries are still live.
            Activity activity = activities.get(activities.size() - 1);
            if (activity != null && !activity.isFinishing()) {
                return activities.get(activities.size() - 1);
            }
        }
        return null;
    }

    /**
     * 完全退出App并跳转到登录页面
     */
    public void logout(Activity currentActivity) {
        // Order matters: the IM connection, Youzan session and stored user are cleared first, then
        // the other screens close, and the current activity is finished last so it can still
        // launch the login screen.
        RongConnector.disconnectIm();
        //退出有赞
        YouzanSDK.userLogout(currentActivity);
        //清空User数据
        App.getInstance().setUser(null);
        //退出其他Activity
        for (Activity activity : activities) {
            // Unlike finishAll this does not check isFinishing and does not clear the list.
            if (activity != null && activity != currentActivity) {
                activity.finish();
            }
        }
        //去登陆
        goToLogin(currentActivity);
        // Finished after goToLogin because startActivity is called on this activity.
        currentActivity.finish();
    }

    /**
     * 关闭除了Main的所有页面
     */
    public void finishAllExceptMain() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                // Every MainActivity instance is kept, and finished activities stay in the list.
                if (activity != null && !(activity instanceof MainActivity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭除了LoginRegister的所有页面
     */
    public void finishAllExceptLogin() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity != null && !(activity instanceof LoginRegisterActivity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 登录并跳转到主页
     */
    public void login(Activity activity, User user) {
        //检查登录结果
        if (user == null || !user.isLogin()) {
            // A null user or one whose isLogin is false stops here with a toast, and nothing is
            // stored or started.
            UiUtils.getInstance().showToast(activity, "登录失败,请重试");
            // From here the user is stored before anything else, because registerYouzanUser and
            // goToMain both read App.isLogin. Storing the user later would make registration skip
            // and send goToMain down its finishAllAndClear branch.
            return;
        }
        //设置User数据
        App.getInstance().setUser(user);
        //启动数据下载服务
        activity.startService(new Intent(activity, DataDownloadService.class));
        //开启个推
        PushManager.getInstance().bindAlias(App.getInstance(), user.id);
        //有赞检查登录
        getInstance().registerYouzanUser();
        //跳转到主页
        getInstance().goToMain(activity);
        RongConnector.connectIfLoggedIn();
    }

    /**
     * 刷新数据并注册有赞用户
     */
    public void registerYouzanUser() {
        // The returned manager is not kept; the call runs only for whatever getInstance does on
        // first use.
        LiteOrmManager.getInstance();
        if (App.getInstance().isLogin()) {
            // Only runs for a logged-in user, since it reads the current user's fields below.
            RangeAll.refresh();
            ApiClient.getInstance().getLastProfileData(null, null);
            final User user = App.getInstance().getCurrentUser();
            YouzanUser youzanUser = new YouzanUser();
            youzanUser.setGender(2);
            youzanUser.setUserId(user.id);
            youzanUser.setUserName(user.name);
            youzanUser.setNickName(user.name);
            youzanUser.setAvatar(user.headUrl);
            youzanUser.setTelephone(user.mobile);
            // Registration is asynchronous and this method returns before either callback runs.
            // Both outcomes are only logged, so a failure is not retried or reported to the
            // caller.
            YouzanSDK.asyncRegisterUser(youzanUser, new OnRegister() {
                @Override
                public void onFailed(QueryError queryError) {
                    LogUtils.logInfo("YouzanSDK_onFailed:" + queryError.getCode() + "_" + queryError.getMsg());
                }

                @Override
                public void onSuccess() {
                    LogUtils.logInfo("YouzanSDK_onSuccess");
                }
            });
        }
    }

    /**
     * 跳转到Main
     */
    public void goToMain(Activity activity) {
        if (App.getInstance().isLogin()) {
            // Main is started first and then every non-Main screen is finished. When nobody is
            // logged in, every activity is finished instead and no screen is started.
            activity.startActivity(new Intent(activity, MainActivity.class));
            finishAllExceptMain();
        } else {
            finishAllAndClear();
        }
    }

    /**
     * 跳转到LoginRegister
     */
    public void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        // LoginRegisterActivity tells its entry points apart by this value.
        intent.putExtra("type", LoginRegisterActivity.MODE_NEXT);
        // Started before finishAllExceptLogin so the caller is still alive when startActivity
        // runs.
        activity.startActivity(intent);
        //关闭除了LoginRegister的所有的Activity
        finishAllExceptLogin();
    }

    public void goToLoginWithMobile(Activity activity, String mobile) {
        // An empty mobile number does nothing, with no message.
        if (StringUtils.isNotEmpty(mobile)) {
            Intent intent = new Intent(activity, LoginRegisterActivity.class);
            intent.putExtra("type", LoginRegisterActivity.MODE_LOGIN);
            intent.putExtra("mobile", mobile);
            activity.startActivity(intent);
        }
    }

    public void goToLoginWithOther(Activity activity, String mobile, int otherType, String otherId, String otherName, String otherImage) {
        // Unlike goToLoginWithMobile, nothing is checked here, so an empty mobile or null
        // third-party fields are passed on as they are.
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        intent.putExtra("type", LoginRegisterActivity.MODE_REGISTER);
        intent.putExtra("mobile", mobile);
        intent.putExtra("otherType", otherType);
        intent.putExtra("otherId", otherId);
        intent.putExtra("otherName", otherName);
        intent.putExtra("otherImage", otherImage);
        activity.startActivity(intent);
    }

    public void goToRegisterInfo(Activity activity, String mobile, String vcode, int otherType, String otherId, String otherName, String otherImage) {
        // Both mobile and vcode must be non-empty, or nothing happens; the third-party fields are
        // passed through unchecked.
        if (StringUtils.isNotEmpty(mobile) && StringUtils.isNotEmpty(vcode)) {
            Intent intent = new Intent(activity, RegisterInfoActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("vcode", vcode);
            intent.putExtra("otherType", otherType);
            intent.putExtra("otherId", otherId);
            intent.putExtra("otherName", otherName);
            intent.putExtra("otherImage", otherImage);
            activity.startActivity(intent);
        }
    }

    public void editText(Activity activity, String title, String txt, String txtHint, int min, int max) {
        // The limits and texts go to EditTxtActivity as extras, and the result comes back to the
        // caller under REQUEST_CODE_EDIT.
        Intent intent = new Intent(activity, EditTxtActivity.class);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("title", title);
        intent.putExtra("txt", txt);
        intent.putExtra("txtHint", txtHint);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    public void openWeb(Activity activity, String url, String holdTitle) {
        // A URL that fails StringUtils.isHttpUrl is dropped silently, so no WebActivity opens.
        if (StringUtils.isHttpUrl(url)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("holdTitle", holdTitle);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    public void openMall(Activity activity, String shopUrl) {
        // When nobody is logged in this returns without any prompt, unlike the methods that use
        // checkLogin.
        if (App.getInstance().isLogin()) {
            //打开商城
            if (!StringUtils.isHttpUrl(shopUrl))
                shopUrl = "https://h5.koudaitong.com/v2/showcase/homepage?common%2Furl%2Fcreate=&kdt_id=YOUR_KDT_ID&scan=3&from=kdt";
            // A missing or non-http shopUrl has already been replaced by the fixed homepage URL,
            // so openWeb's URL check passes here.
            openWeb(activity, shopUrl, "商城");
        }
    }

    public void openDeviceList(Activity activity) {
        Intent intent = new Intent(activity, DeviceListActivity.class);
        activity.startActivity(intent);
    }


    public void openUserInfo(Activity activity) {
        // checkLogin decides whether the screen opens; on false nothing is started here.
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openWeighIn(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, WeighInActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openBloodSugarConnect(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, BloodSugarConnectActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openBloodSugarConnectBluetooth(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, BloodSugarConnectBluetoothActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openBloodSugar(Context context, TestData data) {
        // Only an Activity caller goes through checkLogin. Another Context, such as a service,
        // opens the screen without that check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (App.getInstance().checkLogin(activity)) {
                Intent intent = new Intent(activity, BloodSugarActivity.class);
                // The record is optional; without it BloodSugarActivity gets no "data" extra.
                if (data != null) intent.putExtra("data", data);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, BloodSugarActivity.class);
            if (data != null) intent.putExtra("data", data);
            // A Context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openHeartRateCapture(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, HeartRateCaptureActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openHeartRateConnect(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, HeartRateConnectActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openHeartRateConnectBluetooth(Activity activity) {
        // The event is posted before the login check, so subscribers to this tag receive it even
        // when the screen does not open.
        EventBus.getDefault().post("deviceBloodpressure", "event.heart.rate.connect.bluetooth.kill");
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, HeartRateConnectBluetoothActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openHeartRateConnectGprs(Activity activity) {
        // As in openHeartRateConnectBluetooth, this is posted whether or not the login check
        // passes.
        EventBus.getDefault().post("deviceBloodpressure", "event.heart.rate.connect.gprs.kill");
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, HeartRateConnectGprsActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openHeartRate(Context context, TestData data) {
        // Same split as openBloodSugar: a non-Activity caller skips checkLogin and starts a new
        // task.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (App.getInstance().checkLogin(activity)) {
                Intent intent = new Intent(activity, HeartRateActivity.class);
                if (data != null) intent.putExtra("data", data);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, HeartRateActivity.class);
            if (data != null) intent.putExtra("data", data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openHelpList(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, HelpListActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openNoticeList(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, NoticeListActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openInformationDetail(Activity activity, Information information) {
        // A null Information opens nothing.
        if (App.getInstance().checkLogin(activity) && information != null) {
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("information", information);
            activity.startActivity(intent);
        }
    }

    public void openInformationArticle(Activity activity, Information information) {
        if (App.getInstance().checkLogin(activity) && information != null)
            openWeb(activity, information.url, "资讯");
    }

    public void openCheckDetail(Activity activity, Check check, String checkId) {
        // Either a Check object or a non-empty id is enough. Both are put as extras, even when one
        // of them is null.
        if (App.getInstance().checkLogin(activity) && (check != null || StringUtils.isNotEmpty(checkId))) {
            Intent intent = new Intent(activity, CheckDetailActivity.class);
            intent.putExtra("check", check);
            intent.putExtra("id", checkId);
            activity.startActivity(intent);
        }
    }

    public void openCheckItems(Activity activity, Check check) {
        if (App.getInstance().checkLogin(activity) && check != null) {
            Intent intent = new Intent(activity, CheckItemsActivity.class);
            intent.putExtra("check", check);
            activity.startActivity(intent);
        }
    }

    public void openTestDataList(Activity activity, int saveType) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent;
            // Blood sugar records open in the table screen and every other type opens in the
            // generic list. Both screens receive saveType.
            if (saveType == TestData.ST_BLOOD_SUGAR) {
                intent = new Intent(activity, BloodSugarTableActivity.class);
            } else {
                intent = new Intent(activity, TestDataListActivity.class);
            }
            intent.putExtra("saveType", saveType);
            activity.startActivity(intent);
        }
    }

    public void openAbout(Activity activity) {
        // Like openDeviceList, this opens without a login check.
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    public void openDataList(Activity activity) {
        if (App.getInstance().checkLogin(activity)) {
            Intent intent = new Intent(activity, DataListActivity.class);
            activity.startActivity(intent);
        }
    }
}
