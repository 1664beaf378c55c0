/*
 * Connects AboutActivity's three view fields to its layout: bind looks up each id in the given
 * source, casts the view to the field's type and stores it, and unbind clears the same fields
 * afterwards.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class AboutActivity$$ViewBinder<T extends com.raltania.client.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error reported when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.about_ver, "field 'aboutVer'");
    target.aboutVer = finder.castView(view, R.id.about_ver, "field 'aboutVer'");
    view = finder.findRequiredView(source, R.id.about_txt, "field 'aboutTxt'");
    target.aboutTxt = finder.castView(view, R.id.about_txt, "field 'aboutTxt'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.aboutVer = null;
    target.aboutTxt = null;
  }
}
