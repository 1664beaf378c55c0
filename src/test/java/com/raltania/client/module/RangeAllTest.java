/*
 * Checks a RangeAll parsed from JSON: blood sugar by period, and blood pressure by its two sides,
 * each give RANGE_LOW, RANGE_OK, RANGE_HIGH or RANGE_NULL, and a value on a bound counts as
 * normal.
 */
package com.raltania.client.module;

import static com.raltania.client.module.RangeAll.RANGE_HIGH;
import static com.raltania.client.module.RangeAll.RANGE_LOW;
import static com.raltania.client.module.RangeAll.RANGE_NULL;
import static com.raltania.client.module.RangeAll.RANGE_OK;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The range rules every measure screen, list and chart colours its readings by. */
@RunWith(RobolectricTestRunner.class)
public class RangeAllTest {

    /**
     * Only periods 2 and 6 and the two pressure sides have ranges; every other period has none.
     */
    private final RangeAll ranges = JSON.parseObject("{\"blood_sugar_2\":{\"low\":4.4,\"high\":7.8},"
            + "\"blood_sugar_6\":{\"low\":4.4,\"high\":6.7},\"blood_pressure_systolic\":{\"low\":90,\"high\":139},"
            + "\"blood_pressure_diastolic\":{\"low\":60,\"high\":89}}", RangeAll.class);

    @Test
    public void readingsAreLowNormalOrHighWithTheBoundsNormal() {
        assertEquals(RANGE_OK, ranges.checkBloodSugar(4.4f, 2));
        assertEquals(RANGE_OK, ranges.checkBloodSugar(7.8f, 2));
        assertEquals(RANGE_LOW, ranges.checkBloodSugar(4.3f, 2));
        assertEquals(RANGE_HIGH, ranges.checkBloodSugar(7.9f, 2));
        // Period 9 falls under period 6's range of 4.4 to 6.7, so 7.0 is high.
        assertEquals(RANGE_HIGH, ranges.checkBloodSugar(7.0f, 9)); // periods past 5 use the evening range
        assertEquals(RANGE_NULL, ranges.checkBloodSugar(5.0f, 0)); // no range for the period
        // A reading of 0 gives RANGE_NULL even when a range exists.
        assertEquals(RANGE_NULL, ranges.checkBloodSugar(0f, 2)); // no reading
    }

    @Test
    public void bloodPressureTakesTheSideOutOfRangeAndDiastolicWhenBothAre() {
        assertEquals(RANGE_OK, ranges.checkPressure(139, 89));
        assertEquals(RANGE_HIGH, ranges.checkPressure(150, 80));
        assertEquals(RANGE_LOW, ranges.checkPressure(120, 55));
        // Systolic 150 is high and diastolic 55 is low, and the diastolic verdict wins.
        assertEquals(RANGE_LOW, ranges.checkPressure(150, 55));
    }
}
