/*
 * Connects MainFourFragment's annotated fields and click methods to the views of its layout. bind
 * looks up each view by id and requires it to exist. It stores eight of the views in the
 * fragment's fields and attaches listeners to seven others that call the matching fragment
 * methods. unbind clears the stored fields afterwards, but the click listeners stay on their
 * views.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

/**
 * T is bounded by MainFourFragment so the fragment's package-private fields and methods can be
 * reached from this class in the same package.
 */
public class MainFourFragment$$ViewBinder<T extends com.raltania.client.fragment.MainFourFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup in turn.
        View view;
        view = finder.findRequiredView(source, R.id.user_info_head, "field 'userInfoHead'");
        // castView converts the found View to the field's declared type, here a SimpleDraweeView.
        target.userInfoHead = finder.castView(view, R.id.user_info_head, "field 'userInfoHead'");
        view = finder.findRequiredView(source, R.id.user_info_mobile, "field 'userInfoMobile'");
        target.userInfoMobile = finder.castView(view, R.id.user_info_mobile, "field 'userInfoMobile'");
        view = finder.findRequiredView(source, R.id.user_info_name, "field 'userInfoName'");
        target.userInfoName = finder.castView(view, R.id.user_info_name, "field 'userInfoName'");
        view = finder.findRequiredView(source, R.id.user_info_desc, "field 'userInfoDesc'");
        target.userInfoDesc = finder.castView(view, R.id.user_info_desc, "field 'userInfoDesc'");
        view = finder.findRequiredView(source, R.id.user_msg_status, "field 'userMsgStatus'");
        target.userMsgStatus = finder.castView(view, R.id.user_msg_status, "field 'userMsgStatus'");
        view = finder.findRequiredView(source, R.id.user_cache_show, "field 'userCacheShow'");
        target.userCacheShow = finder.castView(view, R.id.user_cache_show, "field 'userCacheShow'");
        view = finder.findRequiredView(source, R.id.user_version_show, "field 'userVersionShow'");
        target.userVersionShow = finder.castView(view, R.id.user_version_show, "field 'userVersionShow'");
        view = finder.findRequiredView(source, R.id.refresh_view_layout, "field 'refreshViewLayout'");
        target.refreshViewLayout = finder.castView(view, R.id.refresh_view_layout, "field 'refreshViewLayout'");
        // Click-only ids from here on: these views are not stored in any field, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.user_info, "method 'user_info'");
        // DebouncingOnClickListener ignores further taps until the main thread has re-enabled it
        // after the first, so a quick double tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_info();
            }
        });
        view = finder.findRequiredView(source, R.id.user_shop, "method 'user_shop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_shop();
            }
        });
        view = finder.findRequiredView(source, R.id.user_help, "method 'user_help'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_help();
            }
        });
        view = finder.findRequiredView(source, R.id.user_msg_list, "method 'user_msg_list'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_msg_list();
            }
        });
        // user_cache starts the cache clear, which finishes on a worker thread.
        view = finder.findRequiredView(source, R.id.user_cache, "method 'user_cache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_cache();
            }
        });
        view = finder.findRequiredView(source, R.id.user_version, "method 'user_version'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_version();
            }
        });
        view = finder.findRequiredView(source, R.id.user_about, "method 'user_about'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.user_about();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.userInfoHead = null;
        target.userInfoMobile = null;
        target.userInfoName = null;
        target.userInfoDesc = null;
        target.userMsgStatus = null;
        target.userCacheShow = null;
        target.userVersionShow = null;
        target.refreshViewLayout = null;
    }
}
