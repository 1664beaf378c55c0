/*
 * Binds a notice row's title, time and content text views by id from source, failing with the
 * quoted field description if one is missing. unbind nulls all three.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class NoticeListActivity$NoticeItem$$ViewBinder<T extends com.raltania.client.activity.NoticeListActivity.NoticeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.item_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.item_content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.item_content, "field 'content'");
  }

  /**
   * Only the holder's references are cleared; the row view itself is left as it is.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.time = null;
    target.content = null;
  }
}
