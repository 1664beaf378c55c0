/*
 * Provides a fragment base that keeps its root view across view rebuilds, binds annotated views to
 * it, and overlays a status panel for loading, empty, no-network and error states. onCreate
 * records screen metrics and registers the fragment on the default event bus as a sticky
 * subscriber, and onDestroy unregisters it, so the two calls pair over the fragment's life.
 * onCreateView asks subclasses for the content view only the first time and reuses it afterwards,
 * running initViews on every call. showStatus fills the view with id system_status, and a tap on a
 * shown icon is reported to onStatusRetry together with the state that was displayed.
 */
package alnolin.lib.onecode.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.OneCodeLoading;

import com.raltania.client.R;
import com.raltania.client.api.ApiClient;
import com.raltania.client.utils.AnalyticsHelper;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Screen density and pixel size, filled in onCreate; they read zero before that call.
     */
    public float density;
    public int screenWidth;
    public int screenHeight;

    /**
     * Root view cached for the fragment's whole life: once set, later onCreateView calls return
     * this same tree instead of building a new one.
     */
    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        EventBus.getDefault().registerSticky(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused root may still hang on the container it was placed in last time, and a view
        // that has a parent cannot be added to another, so it is detached first.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // 初始化
            contentView = createContentView(inflater, container, savedInstanceState);
        }
        // createContentView may return null; binding is skipped then, but initViews still runs and
        // null is returned as the fragment's view.
        if (contentView != null) {
            ButterKnife.bind(this, contentView);
        }
        // Runs on reuse too, so subclass setup must cope with being applied again to the same
        // views.
        initViews();
        return contentView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 为内容view初始化
     */
    public abstract void initViews();

    /**
     * 获取title
     * 
     * @return title
     */
    public abstract String getTitle();

    /**
     * Also used by showStatus(int) for any state it does not recognise, and by showStatus(int,
     * int) when it is given an icon id of 0.
     */
    public int getEmptyIconRes() {
        return R.drawable.onecode_default_icon_nothing;
    }

    public int getNoNetworkIconRes() {
        return R.drawable.onecode_default_icon_internet;
    }

    /**
     * Defaults to the same drawable as the no-network icon; subclasses override it to tell the two
     * states apart.
     */
    public int getErrorIconRes() {
        return R.drawable.onecode_default_icon_internet;
    }

    /**
     * 加载状态
     */
    public final int STATE_HIDDEN = 0x00;
    /**
     * Compared with ==; the chosen value is stored as the icon's tag so a tap can report it back.
     */
    public final int STATE_LOADING = 0x01;
    public final int STATE_EMPTY = 0x02;
    public final int STATE_NO_NETWORK = 0x03;
    public final int STATE_ERROR = 0x04;
    /**
     * Looked up lazily from getView() on the first showStatus call and cached; if the layout has
     * no system_status view it stays null and showStatus changes nothing.
     */
    private LinearLayout statusView;

    /**
     * STATE_HIDDEN and STATE_LOADING also map to the empty icon here, but showStatus(int, int)
     * ignores the icon for those two states.
     */
    public void showStatus(int status) {
        int resId;
        if (STATE_EMPTY == status) {
            resId = getEmptyIconRes();
        } else if (STATE_NO_NETWORK == status) {
            resId = getNoNetworkIconRes();
        } else if (STATE_ERROR == status) {
            resId = getErrorIconRes();
        } else {
            resId = getEmptyIconRes();
        }
        showStatus(status, resId);
    }

    public void showStatus(int status, int iconId) {
        if (statusView == null && getView() != null && getView().findViewById(R.id.system_status) != null) {
            statusView = (LinearLayout) getView().findViewById(R.id.system_status);
            // The empty listener makes the panel consume taps so they do not reach the list
            // underneath.
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 拦截点击，不传递到下层
                }
            });
        }
        if (statusView != null) {
            // Clearing first keeps at most one loading view or icon in the panel between calls.
            if (statusView.getChildCount() > 0) {
                statusView.removeAllViews();
            }
            if (status == STATE_HIDDEN) {
                setViewVisibility(statusView, View.GONE);
            } else if (status == STATE_LOADING) {
                OneCodeLoading refreshView = new OneCodeLoading(getActivity());
                refreshView.init(R.drawable.app_refresh_loading_full, R.drawable.app_refresh_loading_default, "正在加载...", ContextCompat.getColor(getActivity(),
                        R.color.main_show_color));
                statusView.addView(refreshView);
                setViewVisibility(statusView, View.VISIBLE);
            } else {
                ImageView imageView = new ImageView(statusView.getContext());
                // The tag holds the state as an Integer; the tap handler parses its string form
                // back, e.g. tapping the icon shown for STATE_ERROR calls onStatusRetry(4).
                imageView.setTag(status);
                imageView.setImageResource(iconId == 0 ? getEmptyIconRes() : iconId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Falls back to STATE_EMPTY when the tag cannot be parsed; the exception
                        // is printed and the retry still fires.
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
     * Called when the user taps the status icon, with the state that icon stood for.
     */
    protected abstract void onStatusRetry(int status);

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onFragmentPause(this);
    }

    @Override
    public void onDestroyView() {
        // Unbinds the views and cancels requests registered under this fragment when the view
        // goes; onDestroy repeats both steps.
        ButterKnife.unbind(this);
        ApiClient.getInstance().cancelRequests(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        ApiClient.getInstance().cancelRequests(this);
        super.onDestroy();
    }

    /**
     * Returns null when there is no content view or no view with that id; the cast is unchecked,
     * so a wrong target type fails where the caller assigns the result.
     */
    public <T extends View> T findViewInContent(int resId) {
        return contentView != null && contentView.findViewById(resId) != null ? (T) contentView.findViewById(resId) : null;
    }

    public <T extends View> T findViewIn(View view, int resId) {
        return view != null && view.findViewById(resId) != null ? (T) view.findViewById(resId) : null;
    }

    /**
     * Null views are ignored, and setVisibility is only called when the value actually changes.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setViewShown(View view, boolean show) {
        setViewVisibility(view, show ? View.VISIBLE : View.GONE);
    }
}
