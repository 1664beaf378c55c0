/*
 * Builds onecode views, with the app's ruler view and About screen, directly in a Robolectric
 * application and works them as a user would: touch events on the ruler scale, a string resource
 * for the alert, code and taps on the slip switch, and a click on the title's back text. Each test
 * reads the outcome through the view's getters, the listener's callbacks or the activity's
 * finishing flag.
 */
package alnolin.lib.onecode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.client.R;
import com.raltania.client.activity.AboutActivity;
import com.raltania.client.view.RulerAppView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the onecode views that screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OneCodeViewsTest {

    /** A weight ruler with one decimal: the value follows the drag, one tenth per tick. */
    @Test
    public void rulerValueFollowsDrag() {
        RulerAppView ruler = new RulerAppView(RuntimeEnvironment.getApplication());
        // With one decimal, getData counts tenths: setValue("12.5") puts the ruler at 125.
        ruler.setRulerViewData(0, 200, 1);
        ruler.setValue("12.5");
        View scale = ruler.findViewById(R.id.ruler_select);
        // One tick is 10 dp turned into pixels; at density 1 that is 10 px, so the drag below
        // spans 30 px.
        int tick = (int) (10 * scale.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        // Dragging three ticks to the left brings larger values to the centre.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        // Trace: the ruler starts at 125 tenths, three ticks of leftward drag move it to 128,
        // which getMathData reports as 12.8. All three events share the time t; only their x
        // positions matter here.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 - 3 * tick, 10, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 - 3 * tick, 10, 0));
        assertEquals(128, ruler.getData());
        // The 1e-9 tolerance allows for the double being produced by division rather than read
        // exactly.
        assertEquals(12.8, ruler.getMathData(), 1e-9);
    }

    /** A message from a string resource with styling shows as its plain text. */
    @Test
    public void alertTakesStyledMessageResource() {
        Context context = RuntimeEnvironment.getApplication();
        // A framework string is looked up by name to get a resource with styling without adding
        // one to the app; setMessage(int) must show its text with the placeholder left unfilled.
        int styled = context.getResources().getIdentifier("autofill_save_title", "string", "android");
        CustomAlertDialog dialog = new CustomAlertDialog.AlertBuilder(context).setMessage(styled).create();
        assertEquals("Save to %1$s?", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
    }

    /** Code sets the switch silently; the user's tap reports with silent false. */
    @Test
    public void slipReportsSilentFromCodeAndNotFromTap() {
        SlipBtView slip = new SlipBtView(RuntimeEnvironment.getApplication(), null);
        final List<String> heard = new ArrayList<String>();
        slip.setSlipChangeListener(new SlipBtView.SlipChangeListener() {
            @Override
            public void onSlipChanged(boolean isOpen, boolean silent) {
                heard.add(isOpen + "/" + silent);
            }
        });
        // The order matters: open() from code must be reported as open and silent, and the tap
        // that follows as closed and not silent; the listener keeps them in arrival order.
        slip.open();
        slip.performClick();
        assertEquals("[true/true, false/false]", heard.toString());
    }

    /** A screen that sets no title listener (About) closes on the back text. */
    @Test
    public void titleBackFinishesScreenWithoutListener() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.title_view);
        // Only direct children of the title view are searched, and every child that shows the back
        // text is clicked.
        for (int i = 0; i < title.getChildCount(); i++) {
            View child = title.getChildAt(i);
            if (child instanceof TextView && "返回".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        // isFinishing is true only if the click ended in finish() when no listener was set.
        assertTrue(activity.isFinishing());
    }
}
