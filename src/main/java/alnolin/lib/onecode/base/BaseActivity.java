package alnolin.lib.onecode.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.OneCodeLoading;

import com.raltania.client.R;
import com.raltania.client.api.ApiClient;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.AnalyticsHelper;

import org.simple.eventbus.EventBus;

/**
 * Base of every activity: binds views on setContentView, registers with the event bus and the
 * activity list, reports the page, and shows the status overlay (R.id.system_status) as
 * BaseFragment does.
 */
public abstract class BaseActivity extends FragmentActivity {

    public float density;
    public int screenWidth;
    public int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        EventBus.getDefault().registerSticky(this);
        // The list lets ActivityNavigator finish every page (finishAll, logout).
        ActivityNavigator.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    /**
     * 页面名称，用于统计
     */
    public abstract String getPageName();

    public int getEmptyIconRes() {
        return R.drawable.onecode_default_icon_nothing;
    }

    public int getNoNetworkIconRes() {
        return R.drawable.onecode_default_icon_internet;
    }

    public int getErrorIconRes() {
        return R.drawable.onecode_default_icon_internet;
    }

    /**
     * 加载状态: 0 hides the status view, 1 shows the loading view, any other value an icon.
     */
    public final int STATE_HIDDEN = 0x00;
    public final int STATE_LOADING = 0x01;
    public final int STATE_EMPTY = 0x02;
    public final int STATE_NO_NETWORK = 0x03;
    public final int STATE_ERROR = 0x04;
    private LinearLayout statusView;

    public void showStatus(int status) {
        int resId;
        if (STATE_NO_NETWORK == status) {
            resId = getNoNetworkIconRes();
        } else if (STATE_ERROR == status) {
            resId = getErrorIconRes();
        } else {
            resId = getEmptyIconRes();
        }
        showStatus(status, resId);
    }

    public void showStatus(int status, int iconId) {
        // The layout may have no status view; then nothing is shown.
        if (statusView == null && findViewById(R.id.system_status) != null) {
            statusView = (LinearLayout) findViewById(R.id.system_status);
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 拦截点击，不传递到下层
                }
            });
        }
        if (statusView != null) {
            if (statusView.getChildCount() > 0) {
                statusView.removeAllViews();
            }
            if (status == STATE_HIDDEN) {
                setViewVisibility(statusView, View.GONE);
            } else if (status == STATE_LOADING) {
                OneCodeLoading refreshView = new OneCodeLoading(this);
                refreshView.init(R.drawable.app_refresh_loading_full, R.drawable.app_refresh_loading_default, "正在加载...",
                        ContextCompat.getColor(this, R.color.main_show_color));
                statusView.addView(refreshView);
                setViewVisibility(statusView, View.VISIBLE);
            } else {
                ImageView imageView = new ImageView(this);
                imageView.setTag(status);
                imageView.setImageResource(iconId == 0 ? getEmptyIconRes() : iconId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int status = STATE_EMPTY;
                        try {
                            if (StringUtils.isNotEmpty(view.getTag().toString())) {
                                status = Integer.parseInt(view.getTag().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onStatusRetry(status);
                    }
                });
                statusView.addView(imageView);
                setViewVisibility(statusView, View.VISIBLE);
            }
        }
    }

    /**
     * A tap on the status icon, with the status it showed.
     */
    protected abstract void onStatusRetry(int status);

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, getPageName());
        AnalyticsHelper.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(this, getPageName());
        AnalyticsHelper.onPagePause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        ApiClient.getInstance().cancelRequests(this);
        ActivityNavigator.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public <T extends View> T findView(View view, int resId) {
        return view != null ? (T) view.findViewById(resId) : null;
    }

    public void setViewVisibility(View view, int visibility) {
        // A null view is ignored, and an unchanged visibility is not set again.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setViewShown(View view, boolean show) {
        setViewVisibility(view, show ? View.VISIBLE : View.GONE);
    }
}
