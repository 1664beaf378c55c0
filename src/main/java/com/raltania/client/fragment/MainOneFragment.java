/*
 * Runs the home tab: a HomeMenuView with a score, recent dynamics and a sortable menu, under a
 * title bar with a message badge. loadIndex fetches the index data, and the cached and live
 * responses both go through showIndex. showIndex keeps the last non-null index, ends sort mode and
 * redraws the menu, score and badge. The index is fetched on the first showing and again when any
 * of several save or count events is posted. Sort mode can be switched by the edit button or by
 * the event bus.
 */
package com.raltania.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseFragment;
import alnolin.lib.onecode.view.CircleTextView;

import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Index;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.view.HomeMenuView;

import org.simple.eventbus.Subscriber;

public class MainOneFragment extends BaseFragment {

    /**
     * Event-bus tag for setEditMode; the value posted with it must be a boolean.
     */
    public static final String EVENT_SET_EDIT_MODE = "event.main.one.set.edit.mode";

    @Bind(R.id.refresh_view)
    HomeMenuView refresh_view;
    @Bind(R.id.title_view)
    RelativeLayout title_view;
    @Bind(R.id.title_text)
    TextView title_text;
    @Bind(R.id.home_edit)
    TextView home_edit;
    @Bind(R.id.home_msg_unread)
    CircleTextView home_msg_unread;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.app_fragment_main_one, null);
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    public void initViews() {
        if (refresh_view != null) {
            refresh_view.setOnHomeMenuAction(menuActionListener);

            // Fetches only when no index is kept from an earlier load; posted so it runs after
            // initViews returns.
            if (index == null) {
                refresh_view.post(new Runnable() {
                    @Override
                    public void run() {
                        loadIndex();
                    }
                });
            }
        }
    }

    @OnClick(R.id.home_msg)
    void home_msg() {

        // Ends sort mode before opening the notice list, so the menu is not left sorting.
        if (isEditMode()) {
            setEditMode(false);
        }

        ActivityNavigator.getInstance().openNoticeList(getActivity());
    }

    @OnClick(R.id.home_edit)
    void home_edit() {
        // Unlike isEditMode, this reads refresh_view without a null check, so it relies on the
        // view being bound.
        setEditMode(!refresh_view.isEditMode());
    }

    public boolean isEditMode() {
        return refresh_view != null && refresh_view.isEditMode();
    }

    @Subscriber(tag = EVENT_SET_EDIT_MODE)
    public void setEditMode(boolean isEditMode) {
        if (refresh_view != null) {
            refresh_view.setEditMode(isEditMode);
            // The button reads 完成 (done) during sort mode and 排序 (sort) otherwise.
            home_edit.setText(isEditMode ? "完成" : "排序");
        }
    }

    public void setRefreshState(boolean isBusy) {
        if (refresh_view != null) {
            refresh_view.setRefreshState(isBusy);
        }
    }

    public void loadIndex() {
        ApiClient.getInstance().getIndex(this, new ApiCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((Index) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Index) o);
            }

            public void handleSuccess(Index data) {
                super.onSuccess(data);

                showIndex(data);
            }

            public void handleCache(Index data) {
                super.onCache(data);

                showIndex(data);
            }
        });
    }

    /**
     * Last non-null index received; a null response keeps the old one, and initViews fetches only
     * while this is null.
     */
    private Index index;

    private void showIndex(Index data) {

        if (data != null) {
            index = data;
        }

        if (refresh_view != null) {

            // Every response, cached or live, ends sort mode before the menu is redrawn.
            setEditMode(false);
            refresh_view.refreshAction(index != null ? index.dynamics : null);
            // With no index yet the progress shows 60.
            refresh_view.showProgress(index != null ? index.score : 60);

            int noticeCount = index != null ? index.messageCount : 0;

            // The count is also stored under "noticeCount" in the App's preferences.
            App.getInstance().getPreferences().edit().putInt("noticeCount", noticeCount).apply();

            home_msg_unread.setText(String.valueOf(noticeCount));
            // A messageCount of 3 shows "3" on the badge; 0 hides the badge.
            setViewShown(home_msg_unread, noticeCount > 0);

            setRefreshState(false);
        }
    }

    @Subscriber(tag = "event.step.update")
    public void stepUpdate(int step) {
        // The menu is not redrawn during sort mode, so an ordering in progress is kept, nor while
        // the view is away on another tab. The step value is not used.
        if (refresh_view != null && !isEditMode()) {
            refresh_view.refreshMenu();
        }
    }


    /**
     * This and the three save handlers below ignore their argument and refetch the index, which
     * redraws the screen through showIndex.
     */
    @Subscriber(tag = "event.action.refresh.count")
    public void noticeCount(String action) {
        loadIndex();
    }

    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String action) {
        loadIndex();
    }

    @Subscriber(tag = "event.save.blood.sugar")
    public void onSubmitBooldSugar(String action) {
        loadIndex();
    }

    @Subscriber(tag = "event.save.weight.fat")
    public void onSubmitWeightFat(String action) {
        loadIndex();
    }

    private HomeMenuView.OnHomeMenuAction menuActionListener = new HomeMenuView.OnHomeMenuAction() {
        @Override
        public void showTitle(String title, int titleColor) {
            // HomeMenuView supplies the title and its colour; this only applies them to the title
            // bar.
            title_view.setBackgroundColor(titleColor);
            title_text.setText(title);
        }

        @Override
        public int getScrollThreshold() {
            // The height is read at call time, so it is 0 before the title bar has been laid out.
            return title_view.getHeight();
        }
    };

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }
}
