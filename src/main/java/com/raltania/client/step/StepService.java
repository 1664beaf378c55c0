/*
 * Keeps a running step count in the static StepDcretor.stepCount. The count is loaded from today's
 * stored value on every start request and grown by sensor events. On Android 4.4 and above,
 * platform step detector or step counter events arrive in onSensorChanged when either sensor
 * exists. Otherwise accelerometer events go to a StepDcretor, which drives its own update
 * callback. The count is written with HealthDataManager.saveDailyValue whenever a restarting timer
 * runs out, on each minute tick, and on time change, shutdown and system-dialog close broadcasts.
 * Changes are posted on EventBus under EVENT_STEP_UPDATE or EVENT_STEP_SAVE, throttled through one
 * shared timestamp.
 */
package com.raltania.client.step;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.utils.HealthDataManager;

import org.simple.eventbus.EventBus;

import java.util.Calendar;

/**
 * @description:监听计步传感器changed事件
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class StepService extends Service implements SensorEventListener {
    private final String TAG = "StepService";

    /**
     * 传感器管理
     */
    private SensorManager sensorManager;
    /**
     * 步数监听
     */
    private StepDcretor stepDetector;

    private boolean paused = false;

    /**
     * Last running total reported by the step counter sensor; 0 means no reading yet, so the first
     * reading only sets the baseline.
     */
    private int lastCounterTotal = 0;

    private int lastSavedCount = 0;
    /**
     * 上次发送事件时间
     */
    private long lastEventTime = 0;

    /**
     * 更新步数KEY
     */
    public static final String EVENT_STEP_UPDATE = "event.step.update";
    /**
     * 保存步数KEY
     */
    public static final String EVENT_STEP_SAVE = "event.step.save";

    /**
     * 亮屏间隔时间
     */
    private static final int INTERVAL_SCREEN_ON = 30 * 1000;
    /**
     * 熄屏间隔时间
     */
    private static final int INTERVAL_SCREEN_OFF = 60 * 1000;
    /**
     * 默认时间间隔
     */
    private static int sampleInterval = INTERVAL_SCREEN_ON;
    /**
     * 传感器类型
     */
    private static int sensorType = -1;

    /**
     * 定时器
     */
    private StepTickTimer timer;

    /**
     * 屏幕状态的监听器
     */
    private BroadcastReceiver screenReceiver;

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The receiver is registered and the timer started on the calling thread, while sensor
        // setup and the wake lock run on a separate thread. TickTimer's Handler is therefore
        // created on the thread that calls onCreate.
        super.onCreate();
        //注册屏幕变化监听
        registerScreenReceiver();

        // registerSensors assigns sensorManager and stepDetector from this thread, and onDestroy
        // later reads both fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerSensors();
            }
        }).start();

        //开启计时器
        startTimer();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The in-memory count is replaced by the stored value for today before the event is sent,
        // so each start continues from the last saved value. The start event can still be held
        // back by the 5 s throttle in sendStepEvent.
        loadStepCount();

        //每次启动服务时，发送一次事件
        sendStepEvent("启动", StepService.EVENT_STEP_UPDATE);

        //返回START_STICKY,当应用导致的内存不足，关闭掉service,系统还会试着保留服务，
        // 有内存的时候，再次开启Service，传入之前的意图。
        return START_STICKY;
    }

    private void loadStepCount() {
        // stepCount is a static field shared by this service, the sensor callbacks and
        // StepDcretor.
        StepDcretor.stepCount = HealthDataManager.getTodayValue();
    }

    private void registerScreenReceiver() {
        //注册屏幕监听
        IntentFilter screenIntentFilter = new IntentFilter();
        // These actions are received only because the receiver is registered at run time here;
        // ACTION_TIME_TICK in particular is delivered once a minute and only to receivers
        // registered in code.
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        screenIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        screenIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Turning the screen on only logs, and the shorter interval comes back only on
                // ACTION_USER_PRESENT (unlock).
                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 变亮
                    LogUtils.logInfo("StepService screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 变暗
                    LogUtils.logInfo("StepService screen off");
                    // The running timer keeps its length; the new interval applies when onFinish
                    // creates the next timer. Example: the screen goes off 10 s into a 30 s
                    // period, that period still ends at 30 s, and the next one lasts 60 s.
                    sampleInterval = INTERVAL_SCREEN_OFF;
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                    LogUtils.logInfo("StepService screen unlock");
                    sampleInterval = INTERVAL_SCREEN_ON;
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) { //按home键
                    LogUtils.logInfo("StepService receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                    saveSteps();
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) { //关机
                    LogUtils.logInfo("StepService receive ACTION_SHUTDOWN");
                    saveSteps();
                } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) { //时间设置
                    LogUtils.logInfo("StepService receive ACTION_TIME_CHANGED");
                    // Saving before reloading writes the steps counted since the last save before
                    // the count is replaced by the stored value.
                    saveSteps();
                    loadStepCount();
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    LogUtils.logInfo("StepService receive ACTION_TIME_TICK");
                    // As the tick arrives each minute, this saves the count at least once a minute
                    // while the receiver is registered.
                    saveSteps();
                    loadStepCount();
                }
            }
        };
        // Unregistered in onDestroy; registering twice without that would deliver each broadcast
        // twice.
        registerReceiver(screenReceiver, screenIntentFilter);
    }

    /**
     * 开启计时
     */
    private void startTimer() {
        //参数一为定时时间间隔
        timer = new StepTickTimer(sampleInterval, 1000);
        // The 1000 ms tick interval only paces the Handler messages, since onTick does nothing;
        // the period length is sampleInterval as read at this moment.
        timer.start();
    }

    /**
     * 定时器
     */
    class StepTickTimer extends TickTimer {

        public StepTickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each period ends by saving and then creating a fresh timer, so the timer field is
         * replaced every period and a changed sampleInterval is picked up.
         */
        @Override
        public void onFinish() {
            //取消定时器
            timer.cancel();

            //保存步数
            saveSteps();

            //重启定时器
            startTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private void sendStepEvent(String source, String eventKey) {
        LogUtils.logInfo(source + "步数：" + StepDcretor.stepCount + " 步");
        long currentTime = System.currentTimeMillis();
        long timeSpan = currentTime - lastEventTime;
        // Posts the count under eventKey, throttled. Save events are posted after more than 120 000
        // ms, others after more than 5 000 ms, both measured from the shared lastEventTime. Example:
        // update posted at t=6 s, then a save at t=100 s is not posted (94 s ≤ 120 s).
        if (timeSpan > (StringUtils.isEqualNonEmpty(eventKey, EVENT_STEP_SAVE) ? 2 * 60 * 1000 : 5 * 1000)) {
            // An empty key posts nothing and leaves lastEventTime unchanged, so the next attempt
            // is still measured from the previous post.
            if (StringUtils.isNotEmpty(eventKey)) {
                // The current count is the event object and eventKey is the tag, so only
                // subscribers to that tag receive it.
                EventBus.getDefault().post(StepDcretor.stepCount, eventKey);
                lastEventTime = currentTime;
            }
        }
    }

    /**
     * 注册传感器
     */
    private void registerSensors() {
        // Only the accelerometer path sets stepDetector, so this clean-up runs only when an
        // earlier call registered a StepDcretor.
        if (sensorManager != null && stepDetector != null) {
            sensorManager.unregisterListener(stepDetector);
            sensorManager = null;
            stepDetector = null;
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //获取唤醒锁
        acquireWakeLock(this);
        // The step detector and step counter sensor types exist from API 19 (KITKAT), so older
        // devices go straight to the accelerometer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android4.4以上加入了计步传感器
            registerStepCounter();
        } else {
            // Android4.4以下注册加速度传感器
            registerStepDetector();
        }

    }

    /**
     * 计步传感器
     */
    private void registerStepCounter() {
        // The step detector is preferred over the counter. onSensorChanged adds one per detector
        // event and the rise of the counter's total per counter event.
        Sensor stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepDetectorSensor != null) {
            // sensorType records the source in use: 1 for the step detector, 0 for the step
            // counter, -1 for the accelerometer fallback.
            sensorType = 1;
            //SensorManager.SENSOR_DELAY_FASTEST(最灵敏)
            //SensorManager.SENSOR_DELAY_GAME(游戏延时)
            //SensorManager.SENSOR_DELAY_UI（UI延时应用于普通用户界面变化的频率）
            //SensorManager.SENSOR_DELAY_NORMAL（正常延时）
            sensorManager.registerListener(this, stepDetectorSensor, SensorManager.SENSOR_DELAY_UI);
        } else if (stepCounterSensor != null) {
            sensorType = 0;
            sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorType = -1;
            // A device on 4.4 or later with neither step sensor still counts steps through the
            // accelerometer.
            registerStepDetector();
        }
    }

    /**
     * 加速度传感器
     */
    private void registerStepDetector() {
        stepDetector = new StepDcretor(this);
        // Accelerometer readings at SENSOR_DELAY_UI are passed to StepDcretor, which does the step
        // detection and updates stepCount.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer events go to StepDcretor, not to this service. Its callback only
        // triggers the throttled update event.
        sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_UI);
        stepDetector.setOnSensorChangeListener(new StepDcretor.OnSensorChangeListener() {
            @Override
            public void onSensorChange() {
                //发送加速度计步传感器事件
                sendStepEvent("加速度传感器", EVENT_STEP_UPDATE);
            }
        });
    }

    /**
     * Receives only step detector or step counter events. A detector event adds one; the counter
     * reports a running total, so its event adds the rise since the last one it sent.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The step counter reports a running total rather than a single step; it is cast to
            // int for the difference below.
            int total = (int) event.values[0];
            // Example: the first reading of 1200 only sets the baseline, and a next reading of
            // 1207 adds 7 to stepCount.
            if (lastCounterTotal > 0) {
                StepDcretor.stepCount += total - lastCounterTotal;
            }
            lastCounterTotal = total;
        } else {
            //步数加一
            StepDcretor.stepCount++;
        }

        //发送计步传感器事件
        sendStepEvent("计步传感器", EVENT_STEP_UPDATE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 保存步数
     */
    private void saveSteps() {
        // Each save is followed by a save event, but the 2-minute throttle passes only some of
        // them. With a save every minute and no other events, at most every third save is
        // announced, since more than 120 s must pass.
        HealthDataManager.saveDailyValue(StepDcretor.stepCount);

        //发送步数保存事件
        sendStepEvent("保存", EVENT_STEP_SAVE);
    }

    @Override
    public void onDestroy() {
        //取消前台Service会通知
        stopForeground(true);

        //注销广播
        unregisterReceiver(screenReceiver);

        //注销传感器，取消定时器，重启的服务会重新注册
        if (sensorManager != null) {
            // Both listeners are removed, since this service receives the step sensors and
            // stepDetector receives the accelerometer.
            sensorManager.unregisterListener(this);
            sensorManager.unregisterListener(stepDetector);
        }
        if (timer != null) {
            timer.cancel();
        }

        //关闭服务后，重新开启服务；
        startService(new Intent(this, StepService.class));

        //取消服务
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Releases any lock held before and then always creates and takes a new partial wake lock with
     * a timeout, so no lock is held open-endedly. The method is synchronized because it runs on
     * the sensor-registration thread.
     */
    private synchronized PowerManager.WakeLock acquireWakeLock(Context context) {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }

        // Always true at this point, because the block above clears the field.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //保持唤醒
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StepService.class.getName());
            wakeLock.setReferenceCounted(true);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Hours 7 to 22 get a 5-minute hold, and hours 0 to 6 and 23 get 5 s. Example: at
            // 06:59 hour is 6, which gives 5 s; at 07:00 it gives 5 minutes.
            if (hour < 23 && hour > 6) {
                //设置唤醒时间5分钟
                wakeLock.acquire(5 * 60 * 1000L);
            } else {
                //设置唤醒时间5秒
                wakeLock.acquire(5000L);
            }
        }

        return (wakeLock);
    }

}
