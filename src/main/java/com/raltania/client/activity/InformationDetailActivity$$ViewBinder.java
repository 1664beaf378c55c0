/*
 * Finds the title bar, headline, time and body views of the information detail screen by id, casts
 * each to its field's type, and clears all four on unbind.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class InformationDetailActivity$$ViewBinder<T extends InformationDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch View holds each lookup until the cast stores it in its field.
        View view;
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.item_title, "field 'itemTitle'");
        target.itemTitle = finder.castView(view, R.id.item_title, "field 'itemTitle'");
        view = finder.findRequiredView(source, R.id.item_time, "field 'itemTime'");
        target.itemTime = finder.castView(view, R.id.item_time, "field 'itemTime'");
        view = finder.findRequiredView(source, R.id.item_content, "field 'itemContent'");
        target.itemContent = finder.castView(view, R.id.item_content, "field 'itemContent'");
    }

    @Override
    public void unbind(T target) {
        // There is no super call here, because this binder implements ViewBinder directly rather
        // than extending a parent binder.
        target.titleView = null;
        target.itemTitle = null;
        target.itemTime = null;
        target.itemContent = null;
    }
}
