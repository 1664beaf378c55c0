/*
 * Runs one sign-in screen in three modes, chosen by the "type" intent extra. MODE_NEXT asks for a
 * phone number and branches on whether it is registered; MODE_LOGIN takes an SMS code for the
 * mobile passed in; MODE_REGISTER takes a number and a code before moving on to registration
 * details. onCreate reads the mode and any third-party identity from the intent, then shows or
 * hides views to suit, and comm_submit chains ApiClient calls whose callbacks move on through
 * ActivityNavigator. A Handler countdown in countdownSeconds limits code requests and is also
 * checked by onBackPressed, while QQ, WeChat and Sina sign-in go through ShareHelper.authorize,
 * with authListener turning the result into a loginByThird call.
 */
package com.raltania.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CustomAlertDialog;
import alnolin.lib.onecode.view.FilletBtView;
import alnolin.lib.onecode.view.TitleView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.ShareHelper;
import com.raltania.client.view.GuideDialog;

import java.util.Map;

public class LoginRegisterActivity extends BaseActivity {

    public static final int MODE_NEXT = 0;
    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = 2;

    private int mode;//0手机号填写,1登录,2注册
    /**
     * Comes only from the intent, and it is what MODE_LOGIN submits, not the text in editMobile.
     */
    private String mobile;
    /**
     * Holds the time of the last press that showed the exit toast. Starting at 0 means the first
     * press always falls outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.user_info_head)
    SimpleDraweeView userInfoHead;
    @Bind(R.id.code_status)
    TextView codeStatus;
    @Bind(R.id.edit_mobile)
    EditText editMobile;
    @Bind(R.id.send_code)
    FilletBtView sendCode;
    @Bind(R.id.edit_mobile_layout)
    LinearLayout editMobileLayout;
    @Bind(R.id.edit_mobile_line)
    TextView editMobileLine;
    @Bind(R.id.edit_code)
    EditText editCode;
    @Bind(R.id.edit_code_line)
    TextView editCodeLine;
    @Bind(R.id.comm_submit)
    FilletBtView commSubmit;
    @Bind(R.id.login_other_2)
    ImageView loginOther2;
    @Bind(R.id.login_other_1)
    ImageView loginOther1;
    @Bind(R.id.login_other_3)
    ImageView loginOther3;
    @Bind(R.id.login_other_line)
    RelativeLayout loginOtherLine;
    @Bind(R.id.register_hint)
    TextView registerHint;

    /**
     * A value of 60 means no countdown has started, and 0 or below means it finished or was
     * aborted. Only values strictly between 0 and 60 count as running, which is what send_code and
     * onBackPressed test.
     */
    private int countdownSeconds = 60;
    private Handler handler = new Handler();
    /**
     * Each tick decrements first. Starting from 60, the button reads 59, 58 and so on one second
     * apart, and the tick that reaches 0 restores the button instead. If a failed request sets the
     * value to 0 mid-count, the next tick takes it to -1 and also lands in the reset branch.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                sendCode.setBgColor(Color.parseColor("#d8d8d8"), Color.parseColor("#d8d8d8"));
                codeStatus.setText(String.format("短信验证码正在发送到您手机上（等待%s秒）", countdownSeconds));
                sendCode.setText(String.format("等待%s秒", countdownSeconds));
                handler.postDelayed(this, 1000);
            } else {
                // Drops any other queued copy of this tick, so nothing runs again until a new
                // countdown is posted.
                handler.removeCallbacks(this);
                sendCode.setText("获取验证码");
                codeStatus.setText("长时间未收到验证码？请耐心等待一会儿,或尝试返回重新发送");
                sendCode.setBgColor(ContextCompat.getColor(LoginRegisterActivity.this, R.color.main_show_color), ContextCompat.getColor(LoginRegisterActivity.this, R.color.main_show_color_aa));
            }
        }
    };

    /**
     * Third-party identity, filled from intent extras in onCreate or by authListener, and passed
     * along in navigator calls. thirdPartyType holds one of the User.LOGIN_* values.
     */
    private int thirdPartyType;
    private String thirdPartyOpenId = "";
    private String thirdPartyName = "";
    private String thirdPartyImage = "";
    private ShareHelper thirdPartyHelper;

    /**
     * Handles the result of the third-party authorization started in loginWithThirdParty. The
     * platform user id is sent to loginByThird.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param i 行为序号
         * @param map 用户资讯
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Only the key names are logged, not the user values.
            LogUtils.logWarn(map != null ? JSON.toJSONString(map.keySet()) : "null");
            // Cleared first, so an unknown platform or missing data cannot reuse an identity from
            // the intent or from an earlier attempt.
            thirdPartyType = User.LOGIN_DEFAULT;
            thirdPartyOpenId = "";
            thirdPartyName = "";
            thirdPartyImage = "";
            if (platform != null) {
                if (platform == SHARE_MEDIA.QQ) {
                    thirdPartyType = User.LOGIN_QQ;
                    thirdPartyOpenId = map != null ? map.get("openid") : "";
                    thirdPartyName = map != null ? map.get("screen_name") : "";
                    thirdPartyImage = map != null ? map.get("profile_image_url") : "";
                } else if (platform == SHARE_MEDIA.SINA) {
                    thirdPartyType = User.LOGIN_SINA;
                    JSONObject resultObject = null;
                    String result = map != null ? map.get("result") : "";
                    // Sina data comes as a JSON string under "result". It is parsed only when it
                    // starts with "{", and a parse failure leaves resultObject null, so all three
                    // fields become empty strings.
                    if (StringUtils.startsWithPrefix(result, "{")) {
                        try {
                            resultObject = JSON.parseObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    thirdPartyOpenId = resultObject != null ? resultObject.getString("id") : "";
                    thirdPartyName = resultObject != null ? resultObject.getString("screen_name") : "";
                    thirdPartyImage = resultObject != null ? resultObject.getString("profile_image_url") : "";
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    thirdPartyType = User.LOGIN_WEIXIN;
                    thirdPartyOpenId = map != null ? map.get("unionid") : "";
                    thirdPartyName = map != null ? map.get("nickname") : "";
                    thirdPartyImage = map != null ? map.get("headimgurl") : "";
                }
            }
            // Login is attempted only with a non-empty id from a recognised platform. Otherwise
            // the loading shown by loginWithThirdParty is dismissed and a failure toast appears.
            if (StringUtils.isNotEmpty(thirdPartyOpenId) && (thirdPartyType != User.LOGIN_DEFAULT)) {
                UiUtils.getInstance().showLoading(LoginRegisterActivity.this, true);
                ApiClient.getInstance().loginByThird(thirdPartyType, thirdPartyOpenId, LoginRegisterActivity.this, new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User result) {
                        super.onSuccess(result);
                        // An account the server marks as not complete gets a dialog instead of a
                        // login, with a message that depends on the mode. Only in MODE_NEXT does
                        // confirming move on, carrying the typed mobile and the third-party
                        // identity; in the other modes the button just closes the dialog.
                        if ((result != null) && !result.complete) {
                            new CustomAlertDialog.AlertBuilder(LoginRegisterActivity.this)
                                    .setMessage(mode == MODE_NEXT ? "您尚未注册,请注册" : "请完善手机号")
                                    .setRightButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (mode == MODE_NEXT) {
                                                ActivityNavigator.getInstance().goToLoginWithOther(LoginRegisterActivity.this, editMobile.getText().toString(), thirdPartyType, thirdPartyOpenId, thirdPartyName, thirdPartyImage);
                                            }
                                        }
                                    }).show();
                        } else {
                            ActivityNavigator.getInstance().login(LoginRegisterActivity.this, result);
                        }
                    }
                });
            } else {
                UiUtils.getInstance().dismissLoading();
                UiUtils.getInstance().showToast(LoginRegisterActivity.this, "登录失败");
            }
        }

        /**
         * @desc 授权出错的回调
         * @param platform 平台名称
         * @param i 行为序号
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            UiUtils.getInstance().dismissLoading();
            // The failure toast is skipped when the code equals 404, but the loading indicator is
            // dismissed either way.
            if (i != 404) {
                UiUtils.getInstance().showToast(LoginRegisterActivity.this, "登录失败");
            }
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param i 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            UiUtils.getInstance().dismissLoading();
            if (i != 404) {
                UiUtils.getInstance().showToast(LoginRegisterActivity.this, "登录被取消");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // getStringExtra returns null for a missing extra, so the third-party strings can be null
        // here even though their field defaults are "".
        this.mode = getIntent().getIntExtra("type", MODE_NEXT);
        this.mobile = getIntent().getStringExtra("mobile");
        this.thirdPartyOpenId = getIntent().getStringExtra("otherId");
        this.thirdPartyName = getIntent().getStringExtra("otherName");
        this.thirdPartyImage = getIntent().getStringExtra("otherImage");
        this.thirdPartyType = getIntent().getIntExtra("otherType", User.LOGIN_DEFAULT);

        // In MODE_REGISTER the guide shows once per app version code. The key is "v_" plus
        // versionCode, or "v_0" without package info, so version 12 gives "v_12". Unless
        // "guide_show" already matches, the key is saved before the dialog opens, so that version
        // never shows it again.
        if (mode == MODE_REGISTER) {
            PackageInfo packageInfo = UiUtils.getInstance().getAppPackageInfo();
            String key = "v_" + (packageInfo != null ? packageInfo.versionCode : 0);
            String value = App.getInstance().getPreferences().getString("guide_show", "");
            if (!StringUtils.isEqualNonEmpty(value, key)) {
                App.getInstance().getPreferences().edit().putString("guide_show", key).apply();
                new GuideDialog(this).showGuide();
            }
        }
        // The bound views are first read after this call.
        setContentView(R.layout.app_activity_login_register);
        // Register mode is titled 注册 with a 登录 right button; every other mode is titled 登录 with 注册
        // on the right.
        titleView.setTextIcon(mode == MODE_REGISTER ? "注册" : "登录", "返回", mode == MODE_REGISTER ? "登录" : "注册", 0, 0);
        titleView.setShow(mode == MODE_LOGIN ? 2 : 0, mode == MODE_LOGIN ? 0 : 2);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // 1: back button, 2: right button
                if (action == 1) {
                    LoginRegisterActivity.this.onBackPressed();
                } else if (action == 2) {
                    // The right button does nothing in MODE_LOGIN. In MODE_NEXT it moves on with
                    // an empty mobile; in MODE_REGISTER it opens login and closes this screen.
                    if (mode == MODE_NEXT) {
                        ActivityNavigator.getInstance().goToLoginWithOther(LoginRegisterActivity.this, "", thirdPartyType, thirdPartyOpenId, thirdPartyName, thirdPartyImage);
                    } else if (mode == MODE_REGISTER) {
                        ActivityNavigator.getInstance().goToLogin(LoginRegisterActivity.this);
                        LoginRegisterActivity.this.finish();
                    }
                }
            }
        });
        ImageLoader2.displayResource(userInfoHead, R.drawable.default_head_load);
        registerHint.setText(Html.fromHtml("点击以下注册即同意<font color='#ff5582'>《用户注册使用协议》</font>"));
        commSubmit.setText(mode == MODE_NEXT ? "下一步" : mode == MODE_LOGIN ? "登录" : mode == MODE_REGISTER ? "注册" : "提交");
        // MODE_NEXT shows the mobile field and the third-party icons. MODE_LOGIN shows the status
        // text and code field. MODE_REGISTER shows the mobile field, send button, code field,
        // icons and agreement hint. Each divider, the other two icons and the icon row copy the
        // visibility of an earlier view, so they must stay after the line that sets it.
        setViewVisibility(codeStatus, mode == MODE_LOGIN ? View.VISIBLE : View.INVISIBLE);
        setViewShown(editMobileLayout, (mode == MODE_NEXT) || (mode == MODE_REGISTER));
        setViewVisibility(editMobileLine, editMobileLayout.getVisibility());
        setViewShown(sendCode, (mode == MODE_REGISTER));
        setViewShown(editCode, (mode == MODE_LOGIN) || (mode == MODE_REGISTER));
        setViewVisibility(editCodeLine, editCode.getVisibility());
        setViewShown(loginOther2, (mode == MODE_NEXT) || (mode == MODE_REGISTER));
        setViewVisibility(loginOther1, loginOther2.getVisibility());
        setViewVisibility(loginOther3, loginOther2.getVisibility());
        setViewVisibility(loginOtherLine, loginOther2.getVisibility());
        setViewShown(registerHint, mode == MODE_REGISTER);
        // The intent mobile is filled in even in MODE_LOGIN, where its layout is hidden.
        editMobile.setText(mobile);
        // MODE_LOGIN starts the countdown at once without calling send_code, so the back dialog
        // and status text apply from the first second.
        if (mode == MODE_LOGIN) {
            countdownSeconds = 60;
            handler.post(countdownRunnable);
        }
        thirdPartyHelper = new ShareHelper(this);
        HealthDataManager.requestAppPermissions(this);
    }

    @Override
    public void onBackPressed() {
        // While a countdown runs in MODE_LOGIN or MODE_REGISTER, leaving needs confirmation.
        // Outside that window, MODE_NEXT and MODE_REGISTER use a double-press exit, and MODE_LOGIN
        // just finishes.
        if ((mode == MODE_LOGIN || mode == MODE_REGISTER) && (countdownSeconds < 60 && countdownSeconds > 0)) {
            new CustomAlertDialog.AlertBuilder(this).setMessage("验证码已发送,确定现在要离开吗?").setLeftButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setRightButton("取消", null).show();
        } else if (mode != MODE_LOGIN) {
            // For example, a press at 10,000 ms shows the toast and stores that time. A second
            // press at 11,500 ms is 1,500 ms later, within 2,000, so every activity is closed.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                lastBackPressTime = System.currentTimeMillis();
                UiUtils.getInstance().showToast(this, "再按一次退出" + getString(R.string.app_name));//提示用户
            } else {
                ActivityNavigator.getInstance().finishAllAndClear();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the countdown from updating views after the activity is
        // gone.
        handler.removeCallbacks(countdownRunnable);
    }

    @OnClick(R.id.send_code)
    void send_code() {
        // This check only requires at least 11 characters, while MODE_NEXT uses isPhoneNumber. The
        // field's hint doubles as the error text.
        if (StringUtils.isEmpty(editMobile.getText()) || editMobile.getText().length() < 11) {
            UiUtils.getInstance().showToast(this, editMobile.getHint().toString());
        } else if (countdownSeconds >= 60 || countdownSeconds <= 0) {//没有倒计时才进行操作
            // The countdown starts before the request is sent, so taps while the request is in
            // flight are already blocked.
            countdownSeconds = 60;
            // A tick still queued from a failed send would run a second countdown beside this one.
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
            ApiClient.getInstance().getRegisterVcode(editMobile.getText().toString(), this, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    super.onSuccess(result);
                }

                @Override
                public void onErrorBusiness() {
                    super.onErrorBusiness();
                    // Setting 0 on failure ends the countdown on its next tick, and it lets
                    // send_code run again right away.
                    countdownSeconds = 0;
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    countdownSeconds = 0;
                }
            });
        }
    }

    @OnClick(R.id.register_hint)
    void register_hint() {
        // Opens the agreement page from HelpLinks' base URL, with the agreement name as its title.
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.getBaseUrl() + "info/87", "《用户注册使用协议》");
    }

    @OnClick(R.id.comm_submit)
    void comm_submit() {
        // A registered number gets a login code requested and then goes to the mobile login
        // screen. An unregistered number is offered registration through goToLoginWithOther, with
        // the typed number and the third-party identity.
        if (mode == MODE_NEXT) {
            if (!StringUtils.isPhoneNumber(editMobile.getText())) {
                UiUtils.getInstance().showToast(this, "请输入正确的手机号");
            } else {
                UiUtils.getInstance().showLoading(this, true);
                ApiClient.getInstance().checkMobileRegistered(editMobile.getText().toString(), this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        if (result) {
                            UiUtils.getInstance().showLoading(LoginRegisterActivity.this, true);
                            ApiClient.getInstance().getLoginVcode(editMobile.getText().toString(), LoginRegisterActivity.this, new ApiCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    super.onSuccess(result);
                                    ActivityNavigator.getInstance().goToLoginWithMobile(LoginRegisterActivity.this, editMobile.getText().toString());
                                }
                            });
                        } else {
                            new CustomAlertDialog.AlertBuilder(LoginRegisterActivity.this)
                                    .setMessage("此手机号还未注册，是否立即注册？")
                                    .setLeftButton("否，我有账号", null)
                                    .setRightButton("立即注册", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ActivityNavigator.getInstance().goToLoginWithOther(LoginRegisterActivity.this, editMobile.getText().toString(), thirdPartyType, thirdPartyOpenId, thirdPartyName, thirdPartyImage);
                                        }
                                    }).show();
                        }
                    }
                });
            }
        } else if (mode == MODE_LOGIN) {
            if (StringUtils.isEmpty(editCode.getText())) {
                UiUtils.getInstance().showToast(this, editCode.getHint().toString());
            } else {
                UiUtils.getInstance().showLoading(this, true);
                // Sends the intent's mobile, not editMobile's text, together with the entered
                // code.
                ApiClient.getInstance().loginByMobile(mobile, editCode.getText().toString(), this, new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User result) {
                        super.onSuccess(result);
                        ActivityNavigator.getInstance().login(LoginRegisterActivity.this, result);
                    }
                });
            }
        } else if (mode == MODE_REGISTER) {
            // Checks run in order: number length, a non-empty code, the number not yet registered,
            // and the code accepted by checkRegisterVcode. Only then does goToRegisterInfo receive
            // the number, the code and the third-party identity.
            if (StringUtils.isEmpty(editMobile.getText()) || editMobile.getText().length() < 11) {
                UiUtils.getInstance().showToast(this, editMobile.getHint().toString());
            } else if (StringUtils.isEmpty(editCode.getText())) {
                UiUtils.getInstance().showToast(this, editCode.getHint().toString());
            } else {
                UiUtils.getInstance().showLoading(this, true);
                ApiClient.getInstance().checkMobileRegistered(editMobile.getText().toString(), this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        if (result) {
                            UiUtils.getInstance().showToast(LoginRegisterActivity.this, "此手机号已被注册过");
                        } else {
                            UiUtils.getInstance().showLoading(LoginRegisterActivity.this, true);
                            ApiClient.getInstance().checkRegisterVcode(editMobile.getText().toString(), editCode.getText().toString(), LoginRegisterActivity.this, new ApiCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    super.onSuccess(result);
                                    if (result) {
                                        ActivityNavigator.getInstance().goToRegisterInfo(LoginRegisterActivity.this, editMobile.getText().toString(), editCode.getText().toString(), thirdPartyType, thirdPartyOpenId, thirdPartyName, thirdPartyImage);
                                    } else {
                                        UiUtils.getInstance().showToast(LoginRegisterActivity.this, "验证码错误");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * login_other_2, login_other_1 and login_other_3 map to WEIXIN, QQ and SINA; their results
     * return through authListener.
     */
    @OnClick(R.id.login_other_2)
    void login_other_2() {
        loginWithThirdParty(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.login_other_1)
    void login_other_1() {
        loginWithThirdParty(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.login_other_3)
    void login_other_3() {
        loginWithThirdParty(SHARE_MEDIA.SINA);
    }

    private void loginWithThirdParty(SHARE_MEDIA type) {
        // The helper is normally built in onCreate; it is rebuilt here only if it is null.
        if (thirdPartyHelper == null) {
            thirdPartyHelper = new ShareHelper(this);
        }
        if (type != null) {
            // The loading indicator stays up until authListener dismisses it on an error, a cancel
            // or unusable platform data.
            UiUtils.getInstance().showLoading(this, true);
            thirdPartyHelper.authorize(type, null, authListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the helper, if one exists, so the authorize flow it
        // started can see results coming back to this activity.
        if (thirdPartyHelper != null) {
            thirdPartyHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageName() {
        // getClass() returns the runtime class, so a subclass would report its own simple name.
        return getClass().getSimpleName();
    }
}
