/*
 * ButterKnife binder for ItemCheck. bind looks up each of the six annotated views by its id in the
 * inflated row and casts it to the field's type. The string passed with each id names the field in
 * the error raised when that view is missing or has the wrong type. unbind clears the same six
 * fields again.
 */
package com.raltania.client.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltania.client.R;
import com.raltania.client.view.CheckItemView;

public class ItemCheck$$ViewBinder<T extends ItemCheck> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_status, "field 'status'");
        target.status = (ImageView) finder.castView(view, R.id.item_status, "field 'status'");
        view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.item_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.item_time_s, "field 'time_s'");
        target.time_s = (TextView) finder.castView(view, R.id.item_time_s, "field 'time_s'");
        view = finder.findRequiredView(source, R.id.item_time, "field 'time'");
        target.time = (TextView) finder.castView(view, R.id.item_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.item_content, "field 'content'");
        target.content = (CheckItemView) finder.castView(view, R.id.item_content, "field 'content'");
        view = finder.findRequiredView(source, R.id.item_desc, "field 'desc'");
        target.desc = (TextView) finder.castView(view, R.id.item_desc, "field 'desc'");
    }

    /**
     * Clears every reference set in bind, so the holder no longer points at the row's views.
     */
    @Override public void unbind(T target) {
        target.status = null;
        target.title = null;
        target.time_s = null;
        target.time = null;
        target.content = null;
        target.desc = null;
    }
}
