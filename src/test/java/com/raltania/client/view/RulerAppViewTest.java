/*
 * Builds RulerAppView in code or from an empty attribute set, calls setValue, and reads the text
 * of its ruler_data view. The text shows the value followed by the unit from setDataHint, the
 * value alone when no unit was set, and a two-decimal value exactly as entered.
 */
package com.raltania.client.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.raltania.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rulers values are entered on, shown as a number and its unit. */
@RunWith(RobolectricTestRunner.class)
public class RulerAppViewTest {

    @Test
    public void aRulerMadeInCodeShowsItsValue() {
        RulerAppView ruler = new RulerAppView(RuntimeEnvironment.getApplication());
        ruler.setDataHint("KG");
        // The unit set earlier is appended with no space, giving "60KG".
        ruler.setValue("60");
        assertEquals("60KG", shown(ruler));
    }

    @Test
    public void aRulerFromALayoutWithoutAUnitShowsItsValue() {
        // The attribute set is empty, so the ruler gets no unit from the layout.
        RulerAppView ruler = new RulerAppView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        ruler.onFinishInflate(); // as the inflater does once the layout is read
        ruler.setValue("60");
        assertEquals("60", shown(ruler));
    }

    @Test
    public void aValueWithTwoDecimalsStandsWhereItWasEntered() {
        RulerAppView ruler = new RulerAppView(RuntimeEnvironment.getApplication());
        // With setRulerViewData(0, 10, 2), the test expects 6.25 to be shown exactly as entered.
        ruler.setRulerViewData(0, 10, 2);
        ruler.setValue("6.25");
        assertEquals("6.25", shown(ruler));
    }

    private static String shown(RulerAppView ruler) {
        // ruler_data is looked up inside the ruler itself, so it must be part of the ruler's own
        // layout.
        return ((TextView) ruler.findViewById(R.id.ruler_data)).getText().toString();
    }
}
