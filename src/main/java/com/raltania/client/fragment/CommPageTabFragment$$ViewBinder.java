/*
 * Fills CommPageTabFragment's two view fields from its inflated layout and sets them back to null
 * on unbind.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class CommPageTabFragment$$ViewBinder<T extends com.raltania.client.fragment.CommPageTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is absent, so both ids must
    // exist in the layout.
    view = finder.findRequiredView(source, R.id.pager_tab, "field 'pagerTab'");
    target.pagerTab = finder.castView(view, R.id.pager_tab, "field 'pagerTab'");
    view = finder.findRequiredView(source, R.id.pager_content, "field 'pagerContent'");
    target.pagerContent = finder.castView(view, R.id.pager_content, "field 'pagerContent'");
  }

  @Override
  public void unbind(T target) {
    target.pagerTab = null;
    target.pagerContent = null;
  }
}
