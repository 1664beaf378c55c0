/*
 * Copies the views with ids title_view and edit_txt from the source into the target's fields,
 * failing if either is missing, and clears both fields again on unbind.
 */
package com.raltania.client.activity;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class EditTxtActivity$$ViewBinder<T extends EditTxtActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = finder.castView(finder.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
        target.editTxt = finder.castView(finder.findRequiredView(source, R.id.edit_txt, "field 'editTxt'"), R.id.edit_txt, "field 'editTxt'");
    }

    @Override
    public void unbind(T target) {
        target.titleView = null;
        target.editTxt = null;
    }
}
