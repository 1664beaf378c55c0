/*
 * Checks the step counting service under Robolectric's sensor shadows. A step detector's events
 * become today's saved count and the home tile text. Accelerometer peaks are counted even when the
 * home tab is not showing. A destroyed service leaves no sensor listener or save timer running.
 * Main queues the service intent on launch, and startStepService picks out that intent, registers
 * a single sensor, builds the service and waits for it to listen.
 */
package com.raltania.client.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.utils.HealthDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Main starts the step service; it counts steps, saves today's count and the home tile shows it. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @Test
    public void stepSensorCountIsSavedAndShownOnHome() throws Exception {
        AppHost.signIn("13912000001");
        Activity main = AppHost.launch();
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        SensorManager sensors = startStepService(detector);
        // Each detector event with value 1 is one step, so three events give 3.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1}).build());
        }
        // The timer saves the count after 30 s; a later step redraws the tile from what is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, HealthDataManager.getTodayValue());
        Thread.sleep(5100); // update events go out at most every 5 s of wall-clock time
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1}).build());
        // The tile text starts with the saved count 3 followed by 步.
        AppHost.await(() -> AppHost.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("3步")));
    }

    @Test
    public void accelerometerPeaksCountWhileAnotherTabShows() throws Exception {
        AppHost.signIn("13912000002");
        AppHost.launch().findViewById(R.id.main_menu_four).performClick(); // the home tab's view is away
        // Idling lets the tab switch finish before the service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = startStepService(accelerometer);
        // Two peaks above the threshold, 500 ms apart; gravity alone counts nothing.
        float[] magnitudes = {9.8f, 13f, 9.8f, 9.8f, 13f, 9.8f, 9.8f};
        // Timestamps rise by 250,000,000 ns (250 ms) per sample, and the whole magnitude sits on
        // the z axis, so x and y add nothing.
        for (int i = 0; i < magnitudes.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, magnitudes[i]}).setTimestamp(i * 250_000_000L).build());
        }
        // StepDcretor's static count is read straight after the events, with no looper idle in
        // between.
        assertEquals(2, StepDcretor.stepCount);
        // After the time-tick broadcast and an idle, today's saved value must already be 2,
        // without waiting for the timer.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, HealthDataManager.getTodayValue());
    }

    @Test
    public void stoppedServiceLeavesNoListenerOrTimerBehind() throws Exception {
        AppHost.signIn("13922220001");
        AppHost.launch();
        SensorManager sensors = startStepService(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        service.destroy(); // it asks to be started again, and that instance registers its own
        // The destroyed instance has unregistered its listener, leaving none.
        assertEquals(0, shadowOf(sensors).getListeners().size());
        // The count is set by hand so that any timer still running would have something to save.
        StepDcretor.stepCount = 7;
        // 60 s covers two 30 s timer periods.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, HealthDataManager.getTodayValue()); // no timer of the stopped service saved it
    }

    /**
     * Set by startStepService and overwritten by each test; the stop test destroys the instance it
     * holds.
     */
    private static ServiceController<StepService> service;

    /** Starts the service Main asked for, on a phone with only this sensor, once it listens. */
    private static SensorManager startStepService(Sensor sensor) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!StepService.class.getName().equals(intent.getComponent().getClassName()));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow manager before the service is created, so the service
        // finds it when it registers.
        shadowOf(sensors).addSensor(sensor);
        service = Robolectric.buildService(StepService.class, intent).create().startCommand(0, 1);
        // Waits for a listener, since registration may come after creation.
        AppHost.await(() -> shadowOf(sensors).getListeners().size() > 0);
        return sensors;
    }
}
