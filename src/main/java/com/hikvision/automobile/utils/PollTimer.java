/*
 * Periodically reads a value from NetworkSpeedMonitor for this app's uid on a background Timer
 * thread and delivers it to a Handler as a Message. The setters for delay, period and what return
 * this for chaining. They only take effect on the next start(), because start() copies the values
 * into a new PollTask and schedule call. cancel() stops both the task and the Timer thread.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前网速获取
 */
public class PollTimer {
    /** 首次延迟时间 */
    private long delay = 1000;
    /** 轮询频率 */
    private long period = 1000;
    /** 网络速度监听 */
    private final NetworkSpeedMonitor listener;
    /** Handler */
    private final Handler handler;
    /** 消息what */
    private int what = DEFAULT_WHAT;
    /** 默认what */
    public static final int DEFAULT_WHAT = 101010;

    /** 网络轮询任务 */
    private PollTask timerTask;
    /** 轮询Timer */
    private Timer timer;
    /** Context */
    private final Context context;

    public PollTimer(Context context, NetworkSpeedMonitor listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    public PollTimer setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public PollTimer setWhat(int what) {
        this.what = what;
        return this;
    }

    public PollTimer setPeriod(long period) {
        this.period = period;
        return this;
    }

    /** 执行轮询网络任务 */
    public void start() {
        // Each start() first stops any previous Timer and task, then makes new ones that
        // cancel() stops.
        cancel();
        timer = new Timer();
        timerTask = new PollTask(context, listener, handler, what);
        // Delay and period are in milliseconds. With the defaults, the first read comes after 1000
        // ms and then every 1000 ms. A cancelled Timer cannot be scheduled again, which is why
        // start() always creates a new one.
        timer.schedule(timerTask, delay, period);
    }

    public void cancel() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 轮询任务
     */
    private static class PollTask extends TimerTask {
        private final NetworkSpeedMonitor listener;
        private final int what;
        private final Handler handler;
        private final Context context;

        PollTask(Context context, NetworkSpeedMonitor listener, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.listener = listener;
            this.what = what;
        }

        @Override
        public void run() {
            // Without a listener or handler, each tick returns at once, but the Timer keeps firing
            // until cancel().
            if (listener == null) {
                return;
            }
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = what;
            // The speed is read on the Timer thread and handed over through msg.obj. The receiving
            // Handler must cast it back from Object.
            msg.obj = listener.getSpeed(context.getApplicationInfo().uid);
            handler.sendMessage(msg);
        }
    }

}
