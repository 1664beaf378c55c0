/*
 * Looks up the required title_view in ConversationActivity's layout, casts it and stores it in
 * titleView, failing with the field's description if the id is absent; unbind sets the field back
 * to null.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class ConversationActivity$$ViewBinder<T extends ConversationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
