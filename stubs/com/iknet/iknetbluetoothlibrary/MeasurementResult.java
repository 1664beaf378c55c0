/*
 * Stand-in for the iknet blood pressure meter SDK's reading, not the real library: systolic
 * (shrink), diastolic and heart rate as the meter reports them.
 */
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {

    private int checkShrink;
    private int checkDiastole;
    private int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    public int getCheckShrink() {
        return checkShrink;
    }

    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
