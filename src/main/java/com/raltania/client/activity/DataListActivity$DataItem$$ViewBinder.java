/*
 * Fills a data row's name and desc fields from the item_ble_device_name and item_ble_device_desc
 * views, the same row ids the device list uses. Both are required, and unbind clears them.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class DataListActivity$DataItem$$ViewBinder<T extends DataListActivity.DataItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_ble_device_name, "field 'name'");
    target.name = finder.castView(view, R.id.item_ble_device_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_ble_device_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.item_ble_device_desc, "field 'desc'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.desc = null;
  }
}
