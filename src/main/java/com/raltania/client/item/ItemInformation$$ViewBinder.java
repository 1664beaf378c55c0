/*
 * ButterKnife binder for ItemInformation. bind finds the two image views and the two text views by
 * their ids and casts each one to its field's type, failing with the named field if a view is
 * missing. unbind sets all four fields back to null.
 */
package com.raltania.client.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;

public class ItemInformation$$ViewBinder<T extends ItemInformation> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_head, "field 'head'");
        target.head = (SimpleDraweeView) finder.castView(view, R.id.item_head, "field 'head'");
        view = finder.findRequiredView(source, R.id.item_image, "field 'image'");
        target.image = (SimpleDraweeView) finder.castView(view, R.id.item_image, "field 'image'");
        view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.item_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.item_time, "field 'time'");
        target.time = (TextView) finder.castView(view, R.id.item_time, "field 'time'");
    }

    /**
     * Drops the view references taken in bind.
     */
    @Override public void unbind(T target) {
        target.head = null;
        target.image = null;
        target.title = null;
        target.time = null;
    }
}
