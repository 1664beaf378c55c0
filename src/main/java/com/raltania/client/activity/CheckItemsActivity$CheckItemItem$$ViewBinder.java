/*
 * Fills a check item row's title and content fields from its inflated view. Both views are
 * required, so a row layout without item_title or item_content fails at bind time. unbind sets
 * both fields back to null.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class CheckItemsActivity$CheckItemItem$$ViewBinder<T extends CheckItemsActivity.CheckItemItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_content, "field 'content'");
    target.content = finder.castView(view, R.id.item_content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
  }
}
