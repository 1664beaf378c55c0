/*
 * Wires HeartRateActivity's views and click handlers to the views found in the source. bind looks
 * up each id with findRequiredView, which throws when the id is absent, and castView casts the
 * view to the field's type. The quoted strings name the field or method and appear in that error
 * message. Two views get debounced click listeners that call back into the activity: select_time
 * opens the time picker, and comm_submit submits the record. unbind clears only the twelve view
 * fields and leaves the listeners on the views.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class HeartRateActivity$$ViewBinder<T extends HeartRateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = finder.castView(finder.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
        View view;
        // One lookup serves two purposes: the view is stored in selectTime and also receives the
        // click listener, so the description names both the field and the method.
        view = finder.findRequiredView(source, R.id.select_time, "field 'selectTime' and method 'select_time'");
        target.selectTime = finder.castView(view, R.id.select_time, "field 'selectTime'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // dispatched, so a double tap does not open two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.select_time();
            }
        });
        target.rulerHeartRate = finder.castView(finder.findRequiredView(source, R.id.ruler_heart_rate, "field 'rulerHeartRate'"), R.id.ruler_heart_rate, "field 'rulerHeartRate'");
        target.rulerHeartRateOne = finder.castView(finder.findRequiredView(source, R.id.ruler_heart_rate_one, "field 'rulerHeartRateOne'"), R.id.ruler_heart_rate_one, "field 'rulerHeartRateOne'");
        target.rulerHeartRateTwo = finder.castView(finder.findRequiredView(source, R.id.ruler_heart_rate_two, "field 'rulerHeartRateTwo'"), R.id.ruler_heart_rate_two, "field 'rulerHeartRateTwo'");
        target.rulerHeartRateThree = finder.castView(finder.findRequiredView(source, R.id.ruler_heart_rate_three, "field 'rulerHeartRateThree'"), R.id.ruler_heart_rate_three, "field 'rulerHeartRateThree'");
        target.dataShowCircle = finder.castView(finder.findRequiredView(source, R.id.data_show_circle, "field 'dataShowCircle'"), R.id.data_show_circle, "field 'dataShowCircle'");
        target.dataShowTxt = finder.castView(finder.findRequiredView(source, R.id.data_show_txt, "field 'dataShowTxt'"), R.id.data_show_txt, "field 'dataShowTxt'");
        target.dataShowHint = finder.castView(finder.findRequiredView(source, R.id.data_show_hint, "field 'dataShowHint'"), R.id.data_show_hint, "field 'dataShowHint'");
        target.dataShowStatus = finder.castView(finder.findRequiredView(source, R.id.data_show_status, "field 'dataShowStatus'"), R.id.data_show_status, "field 'dataShowStatus'");
        target.dataShowHeart = finder.castView(finder.findRequiredView(source, R.id.data_show_heart, "field 'dataShowHeart'"), R.id.data_show_heart, "field 'dataShowHeart'");
        target.dataShowHeartTxt = finder.castView(finder.findRequiredView(source, R.id.data_show_heart_txt, "field 'dataShowHeartTxt'"), R.id.data_show_heart_txt, "field 'dataShowHeartTxt'");
        // comm_submit has no field, only a click handler, which is why unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.comm_submit, "method 'comm_submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.comm_submit();
            }
        });
    }

    /**
     * Only the view references are released. A click that arrives after unbind would still call
     * the target's methods.
     */
    @Override
    public void unbind(T target) {
        target.titleView = null;
        target.selectTime = null;
        target.rulerHeartRate = null;
        target.rulerHeartRateOne = null;
        target.rulerHeartRateTwo = null;
        target.rulerHeartRateThree = null;
        target.dataShowCircle = null;
        target.dataShowTxt = null;
        target.dataShowHint = null;
        target.dataShowStatus = null;
        target.dataShowHeart = null;
        target.dataShowHeartTxt = null;
    }
}
