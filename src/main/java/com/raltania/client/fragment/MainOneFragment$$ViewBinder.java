/*
 * Connects MainOneFragment's fields and click methods to its layout. bind requires each view to
 * exist and stores five of them. It wires home_edit and home_msg to the fragment methods of the
 * same names. unbind nulls the five stored fields and leaves the click listeners in place.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class MainOneFragment$$ViewBinder<T extends com.raltania.client.fragment.MainOneFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
        target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
        view = finder.findRequiredView(source, R.id.title_view, "field 'title_view'");
        target.title_view = finder.castView(view, R.id.title_view, "field 'title_view'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'title_text'");
        target.title_text = finder.castView(view, R.id.title_text, "field 'title_text'");
        // home_edit is both stored and clickable, so one lookup serves the field and the listener.
        view = finder.findRequiredView(source, R.id.home_edit, "field 'home_edit' and method 'home_edit'");
        target.home_edit = finder.castView(view, R.id.home_edit, "field 'home_edit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.home_edit();
            }
        });
        view = finder.findRequiredView(source, R.id.home_msg_unread, "field 'home_msg_unread'");
        target.home_msg_unread = finder.castView(view, R.id.home_msg_unread, "field 'home_msg_unread'");
        // home_msg is click-only and never stored, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.home_msg, "method 'home_msg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.home_msg();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.refresh_view = null;
        target.title_view = null;
        target.title_text = null;
        target.home_edit = null;
        target.home_msg_unread = null;
    }
}
