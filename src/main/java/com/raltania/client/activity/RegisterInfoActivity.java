/*
 * Collects a new user's body and pregnancy data after sign-up and submits it for registration.
 * onCreate reads the phone number, the code and an optional third-party identity from the
 * launching intent. Click handlers open pickers whose callbacks write the chosen values into text
 * views, and those views double as the form state. comm_submit checks the views in a fixed order
 * and uploads a locally picked avatar first if needed; submitInfo then sends everything and logs
 * the returned user in. headImagePath is shared by the album result, the upload and the request,
 * and holds a local path, a remote URL or nothing.
 */
package com.raltania.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.image.AlbumListActivity;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CircleTextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.OSSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class RegisterInfoActivity extends BaseActivity {
    /**
     * Starts as the third-party avatar from the intent. A pick from the album replaces it with a
     * local file path, and the upload replaces that with a URL before submission; comm_submit
     * tells these cases apart with isHttpUrl.
     */
    private String headImagePath;

    private String mobile;
    private String verifyCode;
    /**
     * The current stage, set only through showPregnancy.
     */
    private int pregnancy;
    /**
     * Stays 0 until the period picker runs. Choosing any option past the second sets it to -1,
     * which submitInfo sends as an empty string.
     */
    private int period;

    @Bind(R.id.user_info_head)
    SimpleDraweeView userInfoHead;
    @Bind(R.id.user_info_type1)
    CircleTextView userInfoType1;
    @Bind(R.id.user_info_type2)
    CircleTextView userInfoType2;
    @Bind(R.id.user_info_type3)
    CircleTextView userInfoType3;
    @Bind(R.id.user_info_height_value)
    TextView userInfoHeightValue;
    @Bind(R.id.user_info_weight_value)
    TextView userInfoWeightValue;
    @Bind(R.id.user_info_both_value)
    TextView userInfoBothValue;
    @Bind(R.id.user_info_menstruation_value)
    TextView userInfoMenstruationValue;
    @Bind(R.id.user_info_menstruation_line)
    TextView userInfoMenstruationLine;
    @Bind(R.id.user_info_menstruation)
    LinearLayout userInfoMenstruation;
    @Bind(R.id.user_info_period_value)
    TextView userInfoPeriodValue;
    @Bind(R.id.user_info_period_line)
    TextView userInfoPeriodLine;
    @Bind(R.id.user_info_period)
    LinearLayout userInfoPeriod;

    //如果是第三方
    private String otherId = "";
    private String otherName = "";
    /**
     * Falls back to User.LOGIN_DEFAULT when the intent carries no type.
     */
    private int otherType;

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_register_info);

        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("vcode");

        // getStringExtra returns null for an absent extra, so for a plain phone sign-up these
        // lines replace the "" initial values with null.
        otherId = getIntent().getStringExtra("otherId");
        otherName = getIntent().getStringExtra("otherName");
        headImagePath = getIntent().getStringExtra("otherImage");
        otherType = getIntent().getIntExtra("otherType", User.LOGIN_DEFAULT);

        ImageLoader2.displayResource(userInfoHead, R.drawable.default_head_load);
        // Preselects the first stage so that pregnancy is never 0 when the form is submitted.
        showPregnancy(User.PREGNANCY_ONE);
    }

    /**
     * Records the stage and repaints all three buttons: the matching one gets the highlight colour
     * with white text, the others the background colour with grey text. A value that matches none
     * of the three constants leaves all three unhighlighted.
     */
    private void showPregnancy(int pregnancy) {
        this.pregnancy = pregnancy;
        int colorS = ContextCompat.getColor(this, R.color.main_show_color);
        int colorN = ContextCompat.getColor(this, R.color.main_bg);
        int colorTS = Color.parseColor("#999999");
        userInfoType1.setData(this.pregnancy == User.PREGNANCY_ONE ? colorS : colorN, 0, 0, this.pregnancy == User.PREGNANCY_ONE ? Color.WHITE : colorTS);
        userInfoType2.setData(this.pregnancy == User.PREGNANCY_TWO ? colorS : colorN, 0, 0, this.pregnancy == User.PREGNANCY_TWO ? Color.WHITE : colorTS);
        userInfoType3.setData(this.pregnancy == User.PREGNANCY_THREE ? colorS : colorN, 0, 0, this.pregnancy == User.PREGNANCY_THREE ? Color.WHITE : colorTS);
    }

    @OnClick(R.id.user_info_head)
    void user_info_head() {
        // The picked image comes back through onActivityResult under
        // AlbumListActivity.REQUEST_CODE.
        AlbumListActivity.start(this, true, true);
    }

    @OnClick(R.id.user_info_type1)
    void user_info_type1() {
        showPregnancy(User.PREGNANCY_ONE);
    }

    @OnClick(R.id.user_info_type2)
    void user_info_type2() {
        showPregnancy(User.PREGNANCY_TWO);
    }

    @OnClick(R.id.user_info_type3)
    void user_info_type3() {
        showPregnancy(User.PREGNANCY_THREE);
    }

    @OnClick(R.id.user_info_height)
    void user_info_height() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_HEIGHT, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is a zero-based index, so adding MIN_HEIGHT_CM turns it into the
                // height; index 0 shows the minimum itself.
                userInfoHeightValue.setText(String.valueOf(options1 + HealthDataManager.MIN_HEIGHT_CM));
            }
        });
    }

    @OnClick(R.id.user_info_weight)
    void user_info_weight() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_WEIGHT, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Uses the same offset scheme as height, with MIN_WEIGHT_KG.
                userInfoWeightValue.setText(String.valueOf(options1 + HealthDataManager.MIN_WEIGHT_KG));
            }
        });
    }

    @OnClick(R.id.user_info_both)
    void user_info_both() {
        HealthDataManager.showDatePicker(this, true, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The yyyy-MM-dd text is both what the user sees and what submitInfo sends.
                userInfoBothValue.setText(DateHelper.getInstance().formatDate(date, "yyyy-MM-dd"));
            }
        });
    }

    @OnClick(R.id.user_info_menstruation)
    void user_info_menstruation() {
        HealthDataManager.showDatePicker(this, false, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                userInfoMenstruationValue.setText(DateHelper.getInstance().formatDate(date, "yyyy-MM-dd"));
            }
        });
    }

    @OnClick(R.id.user_info_period)
    void user_info_period() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_CHILD_COUNT, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Index 0 maps to PERIOD_ONE, 1 to PERIOD_TWO and anything else to -1. For
                // example, options1 = 2 gives period -1, the label 无, and an empty period field on
                // submit.
                period = options1 == 0 ? User.PERIOD_ONE : (options1 == 1 ? User.PERIOD_TWO : -1);
                userInfoPeriodValue.setText(period == User.PERIOD_ONE ? "一胎" : (period == User.PERIOD_TWO ? "二胎" : "无"));
            }
        });
    }

    @OnClick(R.id.comm_submit)
    void comm_submit() {
        // The checks run in this order and stop at the first empty field, so only one toast
        // appears per tap.
        if (StringUtils.isEmpty(userInfoHeightValue.getText())) {
            UiUtils.getInstance().showToast(this, "请选择身高");
            return;
        }
        if (StringUtils.isEmpty(userInfoWeightValue.getText())) {
            UiUtils.getInstance().showToast(this, "请选择体重");
            return;
        }
        if (StringUtils.isEmpty(userInfoBothValue.getText())) {
            UiUtils.getInstance().showToast(this, "请选择生日");
            return;
        }
        if (StringUtils.isEmpty(userInfoMenstruationValue.getText())) {
            UiUtils.getInstance().showToast(this, "请选择最后月经时间");
            return;
        }
        // The period is required only for PREGNANCY_TWO. For other stages an unpicked period is
        // still sent, as "0".
        if (pregnancy == User.PREGNANCY_TWO && StringUtils.isEmpty(userInfoPeriodValue.getText())) {
            UiUtils.getInstance().showToast(this, "请选择胎次");
            return;
        }
        // An empty path means no avatar, and an http URL is already remote, so both submit at
        // once. Any other value is treated as a local file and uploaded first.
        if (StringUtils.isEmpty(headImagePath) || StringUtils.isHttpUrl(headImagePath)) {
            submitInfo();
        } else {
            // The loading dialog is shown before the upload starts, and submitInfo shows it again
            // on the same activity.
            UiUtils.getInstance().showLoading(this, true);
            OSSUtil.getInstance().uploadFile(new File(headImagePath), new OSSUtil.OnUploadFileOSS() {
                @Override
                public void onUploaded(final String url) {
                    // The upload answers on its own thread; the loading dialog needs the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headImagePath = url;
                            submitInfo();
                        }
                    });
                }
            });
        }
    }

    private void submitInfo() {
        UiUtils.getInstance().showLoading(this, true);
        // The display name falls back to the mobile number when there is no third-party name.
        // Height, weight and dates go as the text shown in their views, and the period as its
        // number, or an empty string when negative.
        ApiClient.getInstance().registerByMobile(otherType, otherId, mobile, verifyCode, StringUtils.isNotEmpty(otherName) ? otherName : mobile, userInfoHeightValue.getText().toString()
                , userInfoWeightValue.getText().toString(), pregnancy, userInfoBothValue.getText().toString()
                , userInfoMenstruationValue.getText().toString(), (period >= 0 ? ("" + period) : ""), headImagePath, this, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                User user = (User) object;
                // Passes the user to the base callback before navigating, so its success handling
                // runs first.
                super.onSuccess(user);
                // Navigation uses the User returned by the server, not the form values.
                ActivityNavigator.getInstance().login(RegisterInfoActivity.this, user);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current avatar untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == AlbumListActivity.REQUEST_CODE && data != null) {
                ArrayList<String> selectedImages = data.getStringArrayListExtra("data");
                if (selectedImages != null && selectedImages.size() > 0) {
                    // Only the first selected image is used; displayUrlReset with a file URI shows
                    // the local file before any upload.
                    headImagePath = selectedImages.get(0);
                    ImageLoader2.displayUrlReset(userInfoHead, ImageLoader2.fileUri(headImagePath));
                }
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns "RegisterInfoActivity" here, or a subclass's own simple name when called on a
        // subclass.
        return this.getClass().getSimpleName();
    }
}
