/*
 * Drives a manual weigh-in from start to finish under Robolectric. It signs in and opens the
 * weigh-in screen from Main's add overlay, types weight and body fat into ruler dialogs, and picks
 * yesterday at 07:30 in the time dialog. After submitting, it checks the history screen and the
 * next weigh-in screen. The static helpers click, enter and pickTime are also used by
 * DataTabFragmentTest. enter and pickTime act on the latest dialog, so each must run right after
 * the tap that opens its dialog.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltania.client.AppHost;
import com.raltania.client.R;

import alnolin.lib.onecode.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A weigh-in by hand from Main's "+" overlay, saved to the server and locally, then the history. */
@RunWith(RobolectricTestRunner.class)
public class WeighInActivityTest {

    @Test
    public void weighInIsSavedAndTheHistoryOpens() throws Exception {
        AppHost.signIn("13900011001");
        Activity main = AppHost.launch();
        click(main, R.id.main_menu_add);
        click(main, R.id.test_weight);
        Activity weighIn = AppHost.follow(main);
        assertEquals(WeighInActivity.class, weighIn.getClass());
        enter(weighIn, R.id.ruler_weigh, "60.5");
        enter(weighIn, R.id.ruler_body_fat, "22.4");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        click(weighIn, R.id.select_time);
        // Wheels are set in view-tree order, so the values go year, month, day, hour, minute. The
        // +1 turns Calendar's zero-based month into the 1 to 12 value the month wheel is given;
        // January gives 0 and the wheel gets 1.
        pickTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DATE), 7, 30);
        // %tF formats the calendar as year-month-day with four, two and two digits, followed here
        // by the picked time.
        assertEquals(String.format("%tF 07:30", yesterday), ((TextView) weighIn.findViewById(R.id.select_time)).getText().toString());
        click(weighIn, R.id.comm_submit);
        // Submitting saves over the network, so the test waits for the screen to finish before
        // looking for the screen it opened.
        AppHost.await(weighIn::isFinishing);

        // The history shows the server's copy; the local copy presets the next weigh-in.
        Activity history = AppHost.follow(weighIn);
        assertEquals(TestDataListActivity.class, history.getClass());
        // The history loads asynchronously, so await retries until all three texts are shown
        // together.
        AppHost.await(() -> AppHost.texts(history.getWindow().getDecorView()).containsAll(List.of("60.5KG", "体脂22.4%", "07:30")));
        ((TitleView) history.findViewById(R.id.title_view)).getRightTextView().performClick();
        Activity next = AppHost.follow(history);
        assertTrue(AppHost.texts(next.getWindow().getDecorView()).containsAll(List.of("60.5 kg", "22.4 %")));
    }

    /** A tap, then the main looper runs (ButterKnife lets one tap through per looper turn). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the tap posted. Any screen or dialog it opens is then created, and
        // a following click is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a ruler's value and types a new one into the dialog it opens. */
    public static void enter(Activity activity, int rulerId, String value) {
        activity.findViewById(rulerId).findViewById(R.id.ruler_data).performClick();
        // The latest dialog is the one this ruler tap opened, as long as no other dialog opened in
        // between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_content)).setText(value);
        // The left button confirms the typed value. The dialog is found only by ids, so every
        // ruler's dialog must share this layout.
        dialog.findViewById(R.id.alert_bt_left).performClick();
    }

    /** Sets the time picker's wheels and confirms. */
    public static void pickTime(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // i walks values in the order the wheels appear in the tree. A picker with more wheels
        // than values would index past the end of values.
        int i = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(values[i++]);
            }
        }
        for (View view : views) {
            // The confirm button is found by its text rather than by an id, and every TextView
            // with that text is clicked.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    /**
     * Depth-first and pre-order: a parent comes before its children, which fixes the wheel order
     * that pickTime relies on.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
