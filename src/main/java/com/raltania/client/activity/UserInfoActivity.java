/*
 * Shows the signed-in user's profile and lets the user edit it field by field. onCreate loads the
 * cached user into currentUser and fills the labels through showUser, or closes the screen when
 * there is none. Each click handler opens a dialog or picker, writes the choice into currentUser
 * and its label at once, then sends it as a key/value pair through updateUserInfo. A successful
 * server reply goes back through showUser with storage on, which carries over the session tokens,
 * persists the user and redraws every label. A new avatar takes its own path: the album screen
 * returns a file, which onActivityResult shows locally, uploads, then sends as a url to the
 * server.
 */
package com.raltania.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.image.AlbumListActivity;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.AlertEdit;
import alnolin.lib.onecode.view.TitleView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.OSSUtil;
import com.raltania.client.utils.RongConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class UserInfoActivity extends BaseActivity {
    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.user_info_head)
    SimpleDraweeView userInfoHead;
    @Bind(R.id.user_info_name)
    TextView userInfoName;
    @Bind(R.id.user_info_mobile)
    TextView userInfoMobile;
    @Bind(R.id.user_info_height)
    TextView userInfoHeight;
    @Bind(R.id.user_info_both)
    TextView userInfoBoth;
    @Bind(R.id.user_info_pregnancy)
    TextView userInfoPregnancy;
    @Bind(R.id.user_info_menses)
    TextView userInfoMenses;
    @Bind(R.id.user_info_weeks)
    TextView userInfoWeeks;
    @Bind(R.id.user_info_predicted)
    TextView userInfoPredicted;
    @Bind(R.id.user_info_count)
    TextView userInfoCount;
    @Bind(R.id.user_info_gestationalWeeks_set)
    RelativeLayout user_info_gestationalWeeks_set;

    /**
     * Every edit handler writes into this object before its request goes out; it is non-null
     * whenever a handler runs, because onCreate closes the screen when it would be null.
     */
    private User currentUser;

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_info);
        currentUser = App.getInstance().getCurrentUser();
        if (currentUser != null) {
            showUser(currentUser, false);
            // Obtains the OSSUtil singleton up front, ahead of any avatar upload in
            // onActivityResult.
            OSSUtil.getInstance();
        } else {
            // With no user there is nothing to show, and every handler below dereferences
            // currentUser, so the screen closes instead.
            finish();
        }
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    /**
     * storage is true only for server replies: the user is then persisted before any view is
     * touched, so the save still happens when the activity is already finishing.
     */
    private void showUser(User user, boolean storage) {
        if (user == null) return;
        if (storage) {
            if (currentUser == null) currentUser = App.getInstance().getCurrentUser();
            // keep the session tokens of the current user on the updated one
            user.token = currentUser != null ? currentUser.token : "";
            user.imToken = currentUser != null ? currentUser.imToken : "";
            // The user is handed to RongConnector and saved to App only after both tokens are set,
            // so the saved copy keeps the session; with no user held at all, both tokens become
            // empty strings.
            RongConnector.refreshUserCache(user);
            App.getInstance().saveUser(user);
        }
        // Returns after the save but before the views, since a reply may arrive after the screen
        // has begun closing.
        if (isFinishing()) {
            return;
        }
        ImageLoader2.displayUrlReset(userInfoHead, user.headUrl);
        userInfoName.setText(user.name);
        userInfoMobile.setText(user.mobile);
        userInfoHeight.setText(String.format("%scm", user.stature));
        userInfoBoth.setText(DateHelper.getInstance().formatMillis(user.birthday, "yyyy-MM-dd"));
        userInfoPregnancy.setText(User.getPregnancyName(user.pregnancy));
        userInfoMenses.setText(DateHelper.getInstance().formatMillis(user.menstrual, "yyyy-MM-dd"));
        // A weeks value of 0 or less shows the bare label with no count; a value of 12 fills 12
        // into the label text.
        userInfoWeeks.setText(user.weeks > 0 ? String.format("孕周%s周", user.weeks) : "孕周");
        // A negative predicted value blanks the label; 0 still shows, as a count of zero days.
        userInfoPredicted.setText(user.predicted >= 0 ? String.format("距离预产期还有%s天", user.predicted) : "");
        userInfoCount.setText(User.getPeriodName(user.period));
        // The gestational-weeks row is shown only for PREGNANCY_TWO; the pregnancy handler doesn't
        // call showUser, so the row follows a new choice only once the server reply redraws the
        // screen.
        setViewShown(user_info_gestationalWeeks_set, user.pregnancy == User.PREGNANCY_TWO);
    }

    @OnClick(R.id.user_info_head_set)
    void user_info_head_set() {
        // The chosen image comes back through onActivityResult under
        // AlbumListActivity.REQUEST_CODE.
        AlbumListActivity.start(this, true, true);
    }

    @OnClick(R.id.user_info_name_set)
    void user_info_name_set() {
        // Prefills the dialog with the current name; on submit the label changes at once, and the
        // server reply redraws it later.
        new AlertEdit.Builder(this)
                .setInput(currentUser.name, "请输入姓名", true, false)
                .setButtons("确认", "取消", new AlertEdit.OnSubmitListener() {
                    @Override
                    public void onSubmit(String edit) {
                        currentUser.name = edit;
                        userInfoName.setText(currentUser.name);
                        updateUserInfo("name", edit);
                    }
                })
                .show();
    }

    @OnClick(R.id.user_info_mobile_set)
    void user_info_mobile_set() {
    }

    @OnClick(R.id.user_info_height_set)
    void user_info_height_set() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_HEIGHT, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int one, int two, int three) {
                // The picker index is an offset from MIN_HEIGHT_CM: index 0 gives MIN_HEIGHT_CM
                // itself and index 5 gives MIN_HEIGHT_CM + 5.
                currentUser.stature = one + HealthDataManager.MIN_HEIGHT_CM;
                userInfoHeight.setText(String.format("%scm", currentUser.stature));
                updateUserInfo("stature", String.valueOf(currentUser.stature));
            }
        });
    }

    @OnClick(R.id.user_info_both_set)
    void user_info_both_set() {
        HealthDataManager.showDatePicker(this, true, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The field keeps epoch millis, while the request sends the yyyy-MM-dd text read
                // back from the label, so the label must be set before the request is built.
                currentUser.birthday = date.getTime();
                userInfoBoth.setText(DateHelper.getInstance().formatDate(date, "yyyy-MM-dd"));
                updateUserInfo("birthday", userInfoBoth.getText().toString());
            }
        });
    }

    @OnClick(R.id.user_info_pregnancy_set)
    void user_info_pregnancy_set() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_PREGNANCY_PERIOD, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int one, int two, int three) {
                // Index 0 maps to PREGNANCY_ONE, 1 to PREGNANCY_TWO, and any other index to
                // PREGNANCY_THREE.
                currentUser.pregnancy = (one == 0 ? User.PREGNANCY_ONE : (one == 1 ? User.PREGNANCY_TWO : User.PREGNANCY_THREE));
                userInfoPregnancy.setText(User.getPregnancyName(currentUser.pregnancy));
                // The constant goes to the server as its decimal text.
                updateUserInfo("pregnancy", "" + currentUser.pregnancy);
            }
        });
    }

    @OnClick(R.id.user_info_menses_set)
    void user_info_menses_set() {
        HealthDataManager.showDatePicker(this, false, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Same pattern as the birthday: epoch millis in the field, the label's date text
                // in the request.
                currentUser.menstrual = date.getTime();
                userInfoMenses.setText(DateHelper.getInstance().formatDate(date, "yyyy-MM-dd"));
                updateUserInfo("menstrual", userInfoMenses.getText().toString());
            }
        });
    }

    @OnClick(R.id.user_info_gestationalWeeks_set)
    void user_info_gestationalWeeks_set() {

    }

    @OnClick(R.id.user_info_count_set)
    void user_info_count_set() {
        HealthDataManager.showPickerDialog(this, HealthDataManager.TYPE_CHILD_COUNT, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int one, int two, int three) {
                // Index 0 maps to PERIOD_ONE, 1 to PERIOD_TWO, and any other index to -1, which is
                // then both shown through getPeriodName and sent as the text -1.
                currentUser.period = (one == 0 ? User.PERIOD_ONE : (one == 1 ? User.PERIOD_TWO : -1));
                userInfoCount.setText(User.getPeriodName(currentUser.period));
                updateUserInfo("period", "" + currentUser.period);
            }
        });
    }

    /**
     * keyvalues alternate keys and values, as in ("stature", "165"), and pass straight through to
     * updateProfile. On success the reply is cast to User and goes through showUser with storage
     * on, which persists it and redraws all labels.
     */
    private void updateUserInfo(Object... keyvalues) {
        ApiClient.getInstance().updateProfile(null, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUser((User) result);
            }

            public void handleUser(User result) {
                super.onSuccess(result);
                showUser(result, true);
            }
        }, keyvalues);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the album request counts; a cancelled pick or any other request
        // code leaves the avatar as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == AlbumListActivity.REQUEST_CODE) {
            if (data != null) {
                // Only the first selected path is used; a missing or empty list does nothing.
                ArrayList<String> sel = data.getStringArrayListExtra("data");
                if (sel != null && sel.size() > 0) {
                    String path = sel.get(0);
                    // The local file is shown at once, so the avatar changes before the upload
                    // finishes.
                    ImageLoader2.displayUrlReset(userInfoHead, ImageLoader2.fileUri(path));
                    OSSUtil.getInstance().uploadFile(new File(path), new OSSUtil.OnUploadFileOSS() {
                        @Override
                        public void onUploaded(final String url) {
                            // An empty url from the upload stops here: neither the stored user nor
                            // the server sees a change, and the local preview stays.
                            if (StringUtils.isNotEmpty(url)) {
                                // This updates the user held by App, not currentUser, and the
                                // server reply goes to a plain ApiCallback, so showUser doesn't
                                // run for the avatar.
                                User user = App.getInstance().getCurrentUser();
                                if (user != null) {
                                    user.headUrl = url;
                                    App.getInstance().saveUser(user);
                                }
                                ApiClient.getInstance().updateProfile(null, new ApiCallback<User>(), "headUrl", url);
                            }
                        }
                    });
                }
            }
        }
    }
}
