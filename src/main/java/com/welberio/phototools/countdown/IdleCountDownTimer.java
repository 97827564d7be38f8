/*
 * Count-down timer whose tick and finish callbacks do nothing, so starting or cancelling it has no
 * visible effect.
 */
package com.welberio.phototools.countdown;

import android.os.CountDownTimer;

public final class IdleCountDownTimer extends CountDownTimer
{
	IdleCountDownTimer(long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
	}

	@Override
	public void onFinish()
	{
	}
}
