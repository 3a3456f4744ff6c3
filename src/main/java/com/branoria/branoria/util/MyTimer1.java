/*
 * A CountDownTimer that calls the optional OffScreen callback's off() when the countdown ends and
 * records that it has finished. Ticks do nothing.
 */
package com.branoria.branoria.util;

import android.os.CountDownTimer;

public class MyTimer1 extends CountDownTimer{
	/**
	 * Starts true and is set to false only in onFinish, and nothing resets it.
	 */
	private boolean isUnClose = true;
	private OffScreen offScreen;
	
	public MyTimer1(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public MyTimer1(long millisInFuture, long countDownInterval, OffScreen offScreen) {
		super(millisInFuture, countDownInterval);
		this.offScreen = offScreen;
	}

	@Override
	public void onFinish() {
		if(offScreen != null){
			offScreen.off();
		}
		isUnClose = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
	
	public void setOffScreen(OffScreen offScreen){
		this.offScreen = offScreen;
	}
	
	/**
	 * Returns true only when isClose is true and onFinish has not yet run. It does not cancel the
	 * timer itself.
	 */
	public boolean myCancel(boolean isClose){
		if(isClose && isUnClose){
			return true;
		}else {
			return false;
		}
	}
	
	public interface OffScreen{
		public void off();
		public void clear();
		public boolean isScreenOn();
		public void restartTimer();
	}
}
