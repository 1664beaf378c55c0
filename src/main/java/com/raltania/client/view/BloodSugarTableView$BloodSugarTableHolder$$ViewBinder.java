/*
 * Binds the eight text cells of a blood sugar table row to the holder's fields, looking up each
 * view in source by its id and casting it to the field's type. Every cell is required. ButterKnife
 * makes a missing view fail the bind, and the quoted field name appears in the resulting error
 * message. unbind sets all eight fields back to null, so the holder no longer references the row's
 * views.
 */
package com.raltania.client.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltania.client.R;

public class BloodSugarTableView$BloodSugarTableHolder$$ViewBinder<T extends BloodSugarTableView.BloodSugarTableHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup before the cast into the matching field.
        View view;
        // The column 3 to 5 cells come in _1/_2 pairs, so this row has eight cells, while the
        // header marks columns 3 to 5 as double width.
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_1, "field 'data1'");
        target.data1 = finder.castView(view, R.id.blood_sugar_table_item_1, "field 'data1'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_2, "field 'data2'");
        target.data2 = finder.castView(view, R.id.blood_sugar_table_item_2, "field 'data2'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_3_1, "field 'data3_1'");
        target.data3_1 = finder.castView(view, R.id.blood_sugar_table_item_3_1, "field 'data3_1'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_3_2, "field 'data3_2'");
        target.data3_2 = finder.castView(view, R.id.blood_sugar_table_item_3_2, "field 'data3_2'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_4_1, "field 'data4_1'");
        target.data4_1 = finder.castView(view, R.id.blood_sugar_table_item_4_1, "field 'data4_1'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_4_2, "field 'data4_2'");
        target.data4_2 = finder.castView(view, R.id.blood_sugar_table_item_4_2, "field 'data4_2'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_5_1, "field 'data5_1'");
        target.data5_1 = finder.castView(view, R.id.blood_sugar_table_item_5_1, "field 'data5_1'");
        view = finder.findRequiredView(source, R.id.blood_sugar_table_item_5_2, "field 'data5_2'");
        target.data5_2 = finder.castView(view, R.id.blood_sugar_table_item_5_2, "field 'data5_2'");
    }

    /**
     * Clears exactly the fields that bind set. Any new field must be added to both methods.
     */
    @Override
    public void unbind(T target) {
        target.data1 = null;
        target.data2 = null;
        target.data3_1 = null;
        target.data3_2 = null;
        target.data4_1 = null;
        target.data4_2 = null;
        target.data5_1 = null;
        target.data5_2 = null;
    }
}
