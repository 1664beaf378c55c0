/*
 * Looks up the four TextViews of one list row inside source and stores them in the holder's fields
 * one to four. findRequiredView reports the quoted field name when an id is missing, and castView
 * turns each found view into a TextView.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class TestDataListActivity$ItemTestData$$ViewBinder<T extends TestDataListActivity.ItemTestData> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder,final T target,Object source){
    View view;
    view = (View) finder.findRequiredView(source, R.id.item_one, "field 'one'");
    target.one = (TextView) finder.castView(view, R.id.item_one, "field 'one'");
    view = (View) finder.findRequiredView(source, R.id.item_two, "field 'two'");
    target.two = (TextView) finder.castView(view, R.id.item_two, "field 'two'");
    view = (View) finder.findRequiredView(source, R.id.item_three, "field 'three'");
    target.three = (TextView) finder.castView(view, R.id.item_three, "field 'three'");
    view = (View) finder.findRequiredView(source, R.id.item_four, "field 'four'");
    target.four = (TextView) finder.castView(view, R.id.item_four, "field 'four'");
  }

  /**
   * Clears all four references so the holder keeps no views after unbinding. Unlike the activity
   * binder, there is no parent binder to call here.
   */
  @Override public void unbind(T target){
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
  }
}
