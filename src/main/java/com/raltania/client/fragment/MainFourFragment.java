/*
 * Runs the profile tab: it shows the current user, the image cache size and the
 * message-notification switch, and opens other screens from its menu rows. A pull to refresh calls
 * onRefresh, and so does the first showing when no user is held yet. The cached response redraws
 * from the App's stored user. The live response either updates that stored user or draws the
 * fetched one directly. Clearing the cache runs on a worker thread and reports back through the
 * event bus to clearCache, which drops the loading dialog and shows the new size.
 */
package com.raltania.client.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseFragment;
import alnolin.lib.onecode.refresh.PullToRefreshProgressView;
import alnolin.lib.onecode.utils.ImageBlur;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.SlipBtView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.User;
import com.raltania.client.utils.ActivityNavigator;

import java.io.File;
import java.lang.reflect.Field;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainFourFragment extends BaseFragment implements PullToRefreshProgressView.OnRefreshListener {

    /**
     * Set by MainFourFragment$$ViewBinder, which needs these fields package-private and non-final.
     */
    @Bind(R.id.user_info_head)
    SimpleDraweeView userInfoHead;
    @Bind(R.id.user_info_mobile)
    TextView userInfoMobile;
    @Bind(R.id.user_info_name)
    TextView userInfoName;
    @Bind(R.id.user_info_desc)
    TextView userInfoDesc;

    @Bind(R.id.user_msg_status)
    SlipBtView userMsgStatus;
    @Bind(R.id.user_cache_show)
    TextView userCacheShow;
    @Bind(R.id.user_version_show)
    TextView userVersionShow;
    @Bind(R.id.refresh_view_layout)
    PullToRefreshProgressView refreshViewLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.app_fragment_main_four, null);
    }

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // The field is looked up on the support-library Fragment class; if it is absent or
            // cannot be written, detaching throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void initViews() {

        try {
            // A failure to read the size is printed and the label keeps its layout text.
            userCacheShow.setText(ImageBlur.formatSize(ImageBlur.getFolderSize(new File(HelpLinks.getCachePath()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The switch is set before its listener is attached, so this initial state is not written
        // back to App.
        if (App.getInstance().isMsgNotify()) {
            userMsgStatus.open();
        } else {
            userMsgStatus.close();
        }

        userMsgStatus.setSlipChangeListener(slipChangeListener);

        refreshViewLayout.setOnRefreshListener(this);
        // Posted so the first load runs after initViews; skipped when the user field already holds
        // a user drawn earlier.
        refreshViewLayout.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        ApiClient.getInstance().getProfile("", this, new ApiCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((User) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((User) o);
            }

            // The spinner stops even for a null profile, which leaves the screen as it was.
            public void handleSuccess(User data) {
                super.onSuccess(data);

                refreshViewLayout.setRefreshing(false);

                if (data != null) {

                    User user = App.getInstance().getCurrentUser();
                    if (user != null) {
                        // The fetched profile replaces the stored user and carries over its token
                        // and imToken so the stored tokens are kept. This branch does not redraw;
                        // userUpdate does that when the user-save event is posted.
                        data.token = user.token;
                        data.imToken = user.imToken;

                        App.getInstance().setUser(data);
                    } else {
                        // With no stored user, the fetched profile is shown but not stored.
                        showUser(data);
                    }
                }
            }

            // The cached profile itself is not drawn; the screen shows the App's stored user
            // instead, and draws nothing if there is none.
            public void handleCache(User data) {
                super.onCache(data);

                refreshViewLayout.setRefreshing(false);

                showUser(App.getInstance().getCurrentUser());
            }
        });
    }

    /**
     * Last user drawn by showUser; it only ever changes to a non-null value, and initViews uses it
     * to skip the first load.
     */
    private User user;

    @Subscriber(tag = "com.raltania.client.user.save")
    public void userUpdate(String action) {
        showUser(App.getInstance().getCurrentUser());
    }

    /**
     * A null user leaves the screen unchanged.
     */
    private void showUser(User data) {
        if (data != null) {
            user = data;

            ImageLoader2.displayUrlReset(userInfoHead, data.headUrl);
            userInfoMobile.setText(data.mobile);
            userInfoName.setText(data.name);

            // The due-date countdown appears only for a non-negative predicted when pregnancy
            // equals PREGNANCY_TWO, e.g. predicted 12 fills in 12; otherwise the line is blank.
            userInfoDesc.setText(data.predicted >= 0 && data.pregnancy == User.PREGNANCY_TWO ? String.format("距离预产期还有%s天", data.predicted) : "");
        }
    }

    /**
     * Only non-silent changes are saved to App; silent ones move the switch without touching the
     * setting.
     */
    private SlipBtView.SlipChangeListener slipChangeListener = new SlipBtView.SlipChangeListener() {
        @Override
        public void onSlipChanged(boolean isOpen, boolean silent) {

            if (!silent) {
                App.getInstance().setMsgNotify(isOpen);
            }
        }
    };

    @OnClick(R.id.user_info)
    void user_info() {
        ActivityNavigator.getInstance().openUserInfo(getActivity());
    }

    @OnClick(R.id.user_shop)
    void user_shop() {
        ActivityNavigator.getInstance().openMall(getActivity(), "");
    }

    @OnClick(R.id.user_help)
    void user_help() {
        ActivityNavigator.getInstance().openHelpList(getActivity());
    }

    @OnClick(R.id.user_msg_list)
    void user_msg_list() {
        ActivityNavigator.getInstance().openNoticeList(getActivity());
    }

    @OnClick(R.id.user_cache)
    void user_cache() {
        UiUtils.getInstance().showLoading(getActivity(), true);

        // RangeAll.refresh runs on the main thread before the worker starts.
        RangeAll.refresh();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    ImageBlur.deleteFolder(HelpLinks.getCachePath());
                    // The pause keeps the loading dialog up for 1.5 seconds after deletion
                    // finishes.
                    Thread.sleep(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted even when deletion failed, so clearCache always dismisses the loading
                // dialog.
                EventBus.getDefault().post("..", "event.cache.clear");
            }
        }).start();
    }

    @Subscriber(tag = "event.cache.clear")
    public void clearCache(String action) {
        UiUtils.getInstance().dismissLoading();
        UiUtils.getInstance().showToast(getActivity(), "清理完毕");
        try {
            // The size is read again after the clear, so the label shows what is left in the
            // folder.
            userCacheShow.setText(ImageBlur.formatSize(ImageBlur.getFolderSize(new File(HelpLinks.getCachePath()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.user_version)
    void user_version() {
        // A device with no app market has nothing to open the page with; the tap then does nothing.
        try {
            // The market link uses this app's own package name as its id.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                    "market://details?id=%s", getActivity().getPackageName()))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.user_about)
    void user_about() {
        ActivityNavigator.getInstance().openAbout(getActivity());
    }

    @Override
    public void onPullProgress(int state) {

    }

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }

}
