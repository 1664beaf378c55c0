/*
 * Looks up the four views of one expert row by id, casts each to its field's type, and nulls all
 * four on unbind. ButterKnife's findRequiredView fails for any id that the row layout lacks.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class HelpListActivity$HelpUserItem$$ViewBinder<T extends HelpListActivity.HelpUserItem>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The string passed with each id names the field, so a failed lookup or cast reports which
        // field it was for.
        view = finder.findRequiredView(source, R.id.item_head, "field 'head'");
        target.head = finder.castView(view, R.id.item_head, "field 'head'");
        view = finder.findRequiredView(source, R.id.item_name, "field 'name'");
        target.name = finder.castView(view, R.id.item_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.item_status, "field 'status'");
        target.status = finder.castView(view, R.id.item_status, "field 'status'");
        view = finder.findRequiredView(source, R.id.item_action, "field 'action'");
        target.action = finder.castView(view, R.id.item_action, "field 'action'");
    }

    @Override
    public void unbind(T target) {
        // After unbind all four are null, so bind must not run on an unbound holder.
        target.head = null;
        target.name = null;
        target.status = null;
        target.action = null;
    }
}
