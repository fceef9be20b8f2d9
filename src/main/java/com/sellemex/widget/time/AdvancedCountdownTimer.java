package com.sellemex.widget.time;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every interval and onFinish at the end,
 * all on the main thread. onTick also gets the percentage of the whole time that has passed.
 */
public abstract class AdvancedCountdownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
				return;
			}
			long tickStart = SystemClock.elapsedRealtime();
			int percent = (int) ((mMillisInFuture - millisLeft) * 100 / mMillisInFuture);
			onTick(millisLeft, percent);
			// The next tick comes one interval after this one started, or at the end if sooner.
			long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - tickStart);
			mHandler.postDelayed(this, Math.max(delay, 0));
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	/** Starts (or restarts) the countdown from the full time. */
	public final void start() {
		mCancelled = false;
		mHandler.removeCallbacks(mTick);
		if (mMillisInFuture <= 0) {
			onFinish();
			return;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
