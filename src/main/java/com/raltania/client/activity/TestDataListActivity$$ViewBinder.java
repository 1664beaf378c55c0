/*
 * Wires the list screen's title bar into the activity through ButterKnife. bind lets the parent
 * binder bind its own views first, then finds the required title_view and stores it in titleView;
 * unbind clears the parent's fields first, then titleView.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.base.RefreshBaseActivity$$ViewBinder;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class TestDataListActivity$$ViewBinder<T extends TestDataListActivity> extends RefreshBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder,final T target,Object source){
      super.bind(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = (TitleView) finder.castView(view, R.id.title_view, "field 'titleView'");
  }

  @Override public void unbind(T target){
      super.unbind(target);
    target.titleView = null;
  }
}
