package com.zenlerel.commonlib.countDown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down timer that can be paused, resumed and stopped. Set the length with setTime and the
 * tick step with setInterval, then startTimer. Every step it calls onTimerTick with the time
 * still left (the length minus the steps done, so a 3000 ms timer with 1000 ms steps reports
 * 2000, 1000 and 0), and after the tick that reaches 0 it calls onTimerFinish. The callbacks run
 * on the main thread.
 */
public abstract class Hourglass {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTime;
    private long mInterval = 1000;
    /** Time left after the last tick. */
    private long mRemaining;
    /** Uptime at which the next tick is due while running. */
    private long mNextTickAt;
    /** Delay to the next tick kept by a pause, or -1 for a whole step. */
    private long mUntilNextTick = -1;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public abstract void onTimerTick(long timeRemaining);

    public abstract void onTimerFinish();

    public synchronized void setTime(long time) {
        mTime = time;
        mRemaining = time;
        mUntilNextTick = -1;
        if (mRunning) {
            schedule(SystemClock.uptimeMillis() + step());
        }
    }

    public synchronized void setInterval(long interval) {
        mInterval = interval;
        mUntilNextTick = -1;
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    /** Starts counting down the whole length set by setTime. */
    public synchronized void startTimer() {
        mRemaining = mTime;
        mUntilNextTick = -1;
        mRunning = true;
        schedule(SystemClock.uptimeMillis() + step());
    }

    /** Holds the count where it is, keeping the part of the current step already gone. */
    public synchronized void pauseTimer() {
        if (!mRunning) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mUntilNextTick = Math.max(0, mNextTickAt - SystemClock.uptimeMillis());
        mRunning = false;
    }

    /** Goes on from the time left; a finished or cleared count starts over from the length. */
    public synchronized void resumeTimer() {
        if (mRunning) {
            return;
        }
        if (mRemaining <= 0) {
            mRemaining = mTime;
            mUntilNextTick = -1;
        }
        mRunning = true;
        schedule(SystemClock.uptimeMillis() + (mUntilNextTick >= 0 ? mUntilNextTick : step()));
        mUntilNextTick = -1;
    }

    /** Stops the count and reports it finished. */
    public void stopTimer() {
        stopTimerNoFinish();
        onTimerFinish();
    }

    /** Stops the count without calling onTimerFinish. */
    public synchronized void stopTimerNoFinish() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        mRemaining = mTime;
        mUntilNextTick = -1;
    }

    /** Drops the time already counted, so the count is back at its whole length. */
    public synchronized void clearTrainLocalTime() {
        mRemaining = mTime;
        mUntilNextTick = -1;
        if (mRunning) {
            schedule(SystemClock.uptimeMillis() + step());
        }
    }

    private long step() {
        return Math.min(mInterval, mRemaining);
    }

    private void schedule(long at) {
        mHandler.removeCallbacks(mTick);
        mNextTickAt = at;
        mHandler.postAtTime(mTick, at);
    }

    private void tick() {
        long left;
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            mRemaining = Math.max(0, mRemaining - mInterval);
            left = mRemaining;
            if (left > 0) {
                schedule(mNextTickAt + step());
            } else {
                mRunning = false;
            }
        }
        onTimerTick(left);
        if (left == 0) {
            onTimerFinish();
        }
    }
}
