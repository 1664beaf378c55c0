/*
 * Round-trips a RangeAll through RangeAll.set and RangeAll.get. The static cache is cleared in
 * between so get must rebuild it from what was stored. The test then checks the fields and one
 * range check.
 */
package alnolin.lib.onecode.base;

import static org.junit.Assert.assertEquals;

import com.raltania.client.module.Range;
import com.raltania.client.module.RangeAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BaseModel.toString is the JSON that RangeAll stores and parses back.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    @Test
    public void rangesStoredByToStringComeBackThroughGet() {
        RangeAll ranges = new RangeAll();
        ranges.blood_sugar_1 = new Range();
        ranges.blood_sugar_1.low = 3.9;
        ranges.blood_sugar_1.high = 6.1;
        ranges.blood_sugar_1.rangeKey = "blood_sugar_1";
        RangeAll.set(ranges, false);

        // A fresh start reads the stored string back.
        RangeAll.range = null;
        RangeAll read = RangeAll.get();

        assertEquals(3.9, read.blood_sugar_1.low, 1e-9);
        assertEquals(6.1, read.blood_sugar_1.high, 1e-9);
        assertEquals("blood_sugar_1", read.blood_sugar_1.rangeKey);
        // 6.2 lies above the stored high of 6.1, so the check is expected to report RANGE_HIGH.
        assertEquals(RangeAll.RANGE_HIGH, read.checkBloodSugar(6.2f, 1));
    }
}
