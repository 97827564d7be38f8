package com.welberio.phototools.countdown;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.welberio.phototools.utilities.AppLogger;
import com.welberio.phototools.utilities.FormatUtils;

public final class CountdownViewModel extends AndroidViewModel
{
	//Timer states used for conditional logic
	private static final int STOPPED_STATE = 0;
	private static final int PAUSED_STATE = 1;
	private static final int RUNNING_STATE = 2;
	/**
	 * FINISHED is 4, not 3. These numbers are stored under CT_TIMER_STATE, so changing them makes
	 * saved states read back wrongly.
	 */
	private static final int FINISHED_STATE = 4;

	private MutableLiveData<Integer> hours = new MutableLiveData<>();
	private MutableLiveData<Integer> minutes = new MutableLiveData<>();
	private MutableLiveData<Integer> seconds = new MutableLiveData<>();
	private MutableLiveData<Integer> timerState = new MutableLiveData<>();
	private MutableLiveData<Long> secondsRemaining = new MutableLiveData<>();
	private MutableLiveData<Long> timerLength = new MutableLiveData<>();
	/**
	 * It starts idle so that resetTimer, pauseTimer and saveAndCancel can cancel before any real
	 * start.
	 */
	private CountDownTimer timer = new IdleCountDownTimer(0L, 0L);

	public CountdownViewModel(Application application)
	{
		super(application);
	}

	private void saveStartTime(long startTime)
	{
		SharedPreferences.Editor edit =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE).edit();
		edit.putLong("CT_START_TIME", startTime);
		// commit writes at once, unlike apply in saveState. A restore after the app is killed
		// depends on this start time.
		edit.commit();
	}

	private void onTimerFinished(Context context)
	{
		timerState.setValue(FINISHED_STATE);
		// When the timer finishes, the remaining count goes back to the full length, so the
		// display shows the preset again.
		secondsRemaining.setValue(timerLength.getValue());

		//play the default notification sound
		try
		{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
			ringtone.play();
		} catch (Exception e)
		{
			// Any failure to play is only printed, so the display and saved state are still
			// updated.
			e.printStackTrace();
		}

		updateDisplay();
		saveState();
	}

	/**
	 * Store variables and update necessary data if the app is restored from the background
	 * mid-timer
	 */
	private void restoreFromBackground(Context context)
	{
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "SET_TIMER_LENGTH_FROM_BACK");

		/*
		 * If the timer is running and the app is killed stored shared preferences will contain
		 * the timerState and the start time
		 *
		 * When the app is restored, then the start time will be used for a timeDiff calculation
		 * comparing the current time to the final time: startTime+timerLength. If timeDiff is 0
		 * or negative the timer has ended.
		 */

		//get the shared preferences
		long startTime = getSavedStartTime();
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "startTime=" + startTime);
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "now=" + System.currentTimeMillis());
		long timeElapsed = System.currentTimeMillis() - startTime;
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "timeElapsed=" + timeElapsed / 1000);

		timerLength.setValue(getSavedTimerLength());

		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "timerLength=" + timerLength.getValue());

		// timerLength is in seconds and startTime in milliseconds. For example, a start at
		// 1,000,000 ms with a 30 s length finishes at 1,030,000 ms.
		long prevFinishTime = startTime + (timerLength.getValue() * 1000);

		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "prevFinishTime=" + prevFinishTime);

		long timeDiff = prevFinishTime - System.currentTimeMillis();

		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "timeDiff=" + timeDiff);

		// With no saved start time, the default of 0 puts the finish far in the past, so the timer
		// resets.
		if (timeDiff <= 0)
		{
			resetTimer();
		}
		else
		{
			// Integer division drops the part second: 29,600 ms left gives 29.
			secondsRemaining.setValue(timeDiff / 1000);

			AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "secondsRemaining=" + secondsRemaining.getValue());

			// Passing isResume as true keeps the first start time, so later restores still measure
			// from it.
			startTimer(true, context);
		}
		updateDisplay();
	}

	private long getSavedRemaining()
	{
		SharedPreferences sharedPref =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE);
		return sharedPref.getLong("CT_TIMER_REMAINING", 0L);
	}

	private long getSavedStartTime()
	{
		SharedPreferences sharedPref =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE);
		return sharedPref.getLong("CT_START_TIME", 0L);
	}

	private int getSavedTimerState()
	{
		SharedPreferences sharedPref =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE);
		//default is stopped
		return sharedPref.getInt("CT_TIMER_STATE", 0);
	}

	private long getSavedTimerLength()
	{
		SharedPreferences sharedPref =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE);
		//default is 30 seconds
		return sharedPref.getLong("CT_TIMER_LENGTH", 30L);

	}

	private void saveState()
	{
		SharedPreferences prefs =
			getApplication().getSharedPreferences("SAVED_CT_STATE", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();

		edit.putBoolean("SAVED_CT_STATE_FLAG", true);

		Long remaining = secondsRemaining.getValue();
		// Null values are stored as the defaults: 0 remaining, stopped state and a 30 s length.
		edit.putLong("CT_TIMER_REMAINING", remaining == null ? 0L : remaining);
		Integer state = timerState.getValue();
		edit.putInt("CT_TIMER_STATE", state == null ? 0 : state);
		Long length = timerLength.getValue();
		edit.putLong("CT_TIMER_LENGTH", length == null ? 30L : length);

		edit.apply();
	}

	/**
	 *  Sets timerLength and secondsRemaining to the values set by the UI inputs
	 */
	private void setTimerLengthFromInputs()
	{
		// The inputs are used only when all three are set. Otherwise the saved length is used
		// again.
		if (hours.getValue() != null && minutes.getValue() != null && seconds.getValue() != null)
		{
			long length = (long) FormatUtils.INSTANCE.toSeconds(
				String.valueOf(hours.getValue()), String.valueOf(minutes.getValue()),
				String.valueOf(seconds.getValue()));
			timerLength.setValue(length);
			secondsRemaining.setValue(length);
		} else
		{
			timerLength.setValue(getSavedTimerLength());
			secondsRemaining.setValue(timerLength.getValue());
		}
		updateDisplay();
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "SET_TIMER_LENGTH_NEW=" + timerLength.getValue());
	}

	/**
	 * Sets timerLength and secondsRemaining to the values store in shared preferences
	 */
	private void restorePreviousLength()
	{
		timerLength.setValue(getSavedTimerLength());
		secondsRemaining.setValue(getSavedRemaining());
		updateDisplay();
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "SET_TIMER_LENGTH_FROM_PREV=" + timerLength.getValue());
	}

	/**
	 * Formats the seconds into the three timer text view
	 */
	private void updateDisplay()
	{
		// These three fields are both inputs and display, so this also changes what
		// setTimerLengthFromInputs reads next.
		hours.setValue(FormatUtils.INSTANCE.getHours(secondsRemaining.getValue()));
		minutes.setValue(FormatUtils.INSTANCE.getMinutes(secondsRemaining.getValue()));
		seconds.setValue(FormatUtils.INSTANCE.getSeconds(secondsRemaining.getValue()));
	}

	public final void setHours(int hoursIn)
	{
		// Changing one field rebuilds the whole length from all three and resets the remaining
		// time to it.
		hours.setValue(hoursIn);
		setTimerLengthFromInputs();
		saveState();
	}

	/**
	 * Returns the timerLength and secondsRemaining data back to normal if the app lost focus before
	 */
	public final void initTimer(Context context)
	{
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "InitTimer");
		// The saved state decides how to rebuild. Stopped or finished use the inputs, paused uses
		// the saved remaining time, and running recomputes from the start time.
		timerState.setValue(getSavedTimerState());
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "timerState=" + timerState.getValue());

		//Set timerState and initial data for opening states
		Integer state = timerState.getValue();
		// A stored value matching no state, such as 3, takes no branch and leaves the length and
		// display unset.
		if (state != null && (state == STOPPED_STATE || state == FINISHED_STATE))
		{
			//Set the length and reset display
			setTimerLengthFromInputs();
		}
		else if (state != null && state == PAUSED_STATE)
		{
			//restore length
			restorePreviousLength();
		}
		else if (state != null && state == RUNNING_STATE)
		{
			//restore from the background
			restoreFromBackground(context);
		}
	}

	public final void startTimer(boolean isResume, final Context context)
	{
		// secondsRemaining (and timerLength on a fresh start) is unboxed here and must not be null.
		// For example, 90 s gives a 90,000 ms timer that ticks every second.
		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "Start Timer");

		AppLogger.INSTANCE.log(CountdownViewModel.class.getSimpleName(), "SecondsRemaining=" + secondsRemaining.getValue());

		//build timer
		timer = new CountDownTimer(secondsRemaining.getValue() * 1000, 1000L)
		{
			@Override
			public void onFinish()
			{
				onTimerFinished(context);
			}

			@Override
			public void onTick(long msUntilFinished)
			{

				// The value is truncated, so 89,990 ms shows 89.
				getSecondsRemaining().setValue(msUntilFinished / 1000);
				updateDisplay();
			}
		}.start();

		//save the start time
		if (!isResume)
		{
			// Only a fresh start records the start time. After a pause it is moved back by the time
			// already counted, so start plus the full length is still the finish.
			saveStartTime(System.currentTimeMillis() - (timerLength.getValue() - secondsRemaining.getValue()) * 1000);
		}

		// startTimer does not save this state itself. It reaches preferences only through a later
		// save, such as saveAndCancel.
		timerState.setValue(RUNNING_STATE);

	}

	public final void setMinutes(int minutesIn)
	{
		minutes.setValue(minutesIn);
		setTimerLengthFromInputs();
		saveState();
	}

	public final void setSeconds(int secondsIn)
	{
		seconds.setValue(secondsIn);
		setTimerLengthFromInputs();
		saveState();
	}

	public final void resetTimer()
	{
		timerState.setValue(STOPPED_STATE);
		timer.cancel();
		// A reset restores the full length, not zero.
		secondsRemaining.setValue(timerLength.getValue());
		updateDisplay();
		saveState();
	}

	public final MutableLiveData<Integer> getHours()
	{
		return hours;
	}


	public final MutableLiveData<Integer> getMinutes()
	{
		return minutes;
	}

	public final MutableLiveData<Integer> getSeconds()
	{
		return seconds;
	}


	public final MutableLiveData<Long> getSecondsRemaining()
	{
		return secondsRemaining;
	}

	public final MutableLiveData<Long> getTimerLength()
	{
		return timerLength;
	}

	public final MutableLiveData<Integer> getTimerState()
	{
		return timerState;
	}

	public final boolean isRunning()
	{
		Integer state = timerState.getValue();
		return state != null && state == RUNNING_STATE;
	}

	public final void pauseTimer()
	{
		// The last ticked secondsRemaining is kept, and saveState stores it so a paused restore
		// resumes from there.
		timerState.setValue(PAUSED_STATE);
		timer.cancel();
		updateDisplay();
		saveState();
	}

	public final void saveAndCancel()
	{
		// The state is saved before cancelling. cancel does not call onFinish, so a saved running
		// state survives for restoreFromBackground.
		saveState();
		timer.cancel();
	}
}
