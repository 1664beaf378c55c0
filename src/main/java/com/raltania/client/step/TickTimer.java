/*
 * A countdown driven by Handler messages. start fixes an end time on the elapsedRealtime clock and
 * posts the first message. Each message then either calls onFinish, waits out a remainder shorter
 * than one interval, or calls onTick and schedules the next message on the interval grid. cancel
 * drops pending messages and sets a flag checked before rescheduling.
 */
package com.raltania.client.step;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * @description:定时器、倒计时
 */
public abstract class TickTimer {
    private static final int MSG_TICK = 1;
    private final long millisInFuture;
    private final long countDownInterval;

    private long endTime;
    private boolean cancelled = false;

    public TickTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        cancelled = true;
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized TickTimer start() {
        // A duration of zero or less calls onFinish at once on the caller's thread and posts no
        // message.
        if (this.millisInFuture <= 0) {
            this.onFinish();
        } else {
            // elapsedRealtime is used so that changing the wall clock does not move the end time.
            this.endTime = SystemClock.elapsedRealtime() + this.millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
            cancelled = false;
        }
        return this;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickTimer.this) {
                final long millisLeft = endTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // Less than one interval left, so no onTick is called and the next message
                    // lands at the end time.
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // If onTick ran longer than an interval, whole missed intervals are skipped.
                    // Example: interval 1000 and onTick took 2300 ms gives a delay of -1300,
                    // raised to 700.
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    // This covers cancel() called from inside onTick, whose removeMessages ran
                    // before this message was posted.
                    if (!cancelled)
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
