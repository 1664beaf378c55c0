/*
 * Assigns WebActivity's title bar, browser and progress bar fields from the inflated layout in
 * bind, each through findRequiredView and castView, and clears all three in unbind; it sets no
 * click listeners, so a missing id fails the whole bind.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.view.LineProgressBar;
import alnolin.lib.onecode.view.TitleView;

import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.raltania.client.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.line_progress, "field 'line_progress'");
    target.line_progress = finder.castView(view, R.id.line_progress, "field 'line_progress'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.webView = null;
    target.line_progress = null;
  }
}
