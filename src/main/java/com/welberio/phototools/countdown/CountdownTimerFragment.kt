/*
 * Runs a countdown timer screen: hour, minute and second pickers, start, pause and cancel buttons,
 * and a circular progress view, all bound to LiveData in CountdownViewModel. Picker and button
 * input goes into the view model, and observers push its values back into the widgets and set
 * which controls are enabled from timerState. When the fragment pauses with the timer running, an
 * AlarmManager broadcast to TimerExpiredReceiver is scheduled for the remaining time and the view
 * model saves and cancels its countdown. onResume re-initializes the timer and cancels that alarm,
 * so the broadcast only fires while the screen is away.
 */
package com.welberio.phototools.countdown

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.ViewIds
import at.grabner.circleprogress.CircleProgressView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.welberio.phototools.pro.R
import com.welberio.phototools.utilities.ActionBarHelper
import com.welberio.phototools.utilities.AppLogger
import com.welberio.phototools.utilities.FormatUtils
import com.shawnlin.numberpicker.NumberPicker

class CountdownTimerFragment : Fragment() {

    /**
     * Null until onViewCreated; every later use dereferences it with !!, so the lifecycle
     * callbacks below rely on onViewCreated having run first.
     */
    private var viewModel: CountdownViewModel? = null
    /**
     * Duration passed in the "EXTRAS_TIMER" argument, 0 when absent; only a nonzero value presets
     * the pickers.
     */
    private var extraTimer: Long = 0

    companion object {
        /**
         * Used as the screen name when logging the screen view.
         */
        val TAG: String = CountdownTimerFragment::class.java.simpleName
    }

    /**
     * Rebuilds an intent equal to the one scheduleAlarm registers (same receiver class, request
     * code 0), so AlarmManager matches it and removes that alarm; nothing happens if none is set.
     */
    private fun cancelAlarm() {
        val intent = Intent(context, TimerExpiredReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0,
            intent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmManager = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager?.cancel(pendingIntent)
    }

    private fun scheduleAlarm() {
        AppLogger.INSTANCE.log(
            javaClass.simpleName,
            "Set alarmv2"
        )
        // Due time is now plus the remaining seconds in milliseconds, e.g. 90 s left gives now +
        // 90 000 ms; a null remaining value schedules the alarm for now.
        val timeMillis = System.currentTimeMillis() + (viewModel!!.secondsRemaining.value?.times(1000)
            ?: 0)

        val alarmMgr = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent: PendingIntent = Intent(
            context,
            TimerExpiredReceiver::class.java
        ).let { intent ->
            PendingIntent.getBroadcast(
                context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

        // setAlarmClock fires at the exact time even when the device is idle and uses the same
        // intent as the alarm's show intent; older releases fall back to an RTC_WAKEUP alarm at
        // the same wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setAlarmClock(AlarmManager.AlarmClockInfo(timeMillis, alarmIntent), alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeMillis, alarmIntent);
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        AppLogger.INSTANCE.log(
            javaClass.simpleName,
            "ON PAUSE"
        )

        // Only a running timer gets an alarm, and it is computed from secondsRemaining before
        // saveAndCancel is called, which happens in every case.
        if (viewModel!!.isRunning())
            scheduleAlarm()
        viewModel!!.saveAndCancel()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.INSTANCE.log(
            javaClass.simpleName,
            "ON RESUME"
        )
        // The timer is re-initialized before the alarm from onPause is cancelled, so the in-app
        // countdown takes over from the broadcast.
        viewModel!!.initTimer(context!!)
        cancelAlarm()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Get data from fragment args

        extraTimer = arguments?.getLong("EXTRAS_TIMER") ?: 0
        AppLogger.INSTANCE.log(javaClass.simpleName, "argTimer=${extraTimer}")

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.countdown_timer_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so its LiveData values outlive view recreation such as a
        // rotation.
        viewModel = ViewModelProvider(this).get(CountdownViewModel::class.java)

        // Set time to fragment if we have specified something
        if (extraTimer != 0L) {
            // Presets apply only to a stopped timer, so coming back to a running countdown does
            // not overwrite its values with the argument again.
            if (!viewModel!!.isRunning()) {
                viewModel!!.hours.value = FormatUtils.INSTANCE.getHours(extraTimer)
                viewModel!!.minutes.value = FormatUtils.INSTANCE.getMinutes(extraTimer)
                viewModel!!.seconds.value = FormatUtils.INSTANCE.getSeconds(extraTimer)
            }
        }

        // Input manually
        requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).setOnValueChangedListener { picker, oldVal, newVal ->
            viewModel!!.setHours(newVal)
        }
        // Each picker writes its new value straight into the view model; the observers further
        // down write view-model values back into the pickers.
        requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).setOnValueChangedListener { picker, oldVal, newVal ->
            viewModel!!.setMinutes(newVal)
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).setOnValueChangedListener { picker, oldVal, newVal ->
            viewModel!!.setSeconds(newVal)
        }

        // Main controls
        requireView().findViewById<Button>(ViewIds.startTimerBtn).setOnClickListener {
            // Starting reads the durations already held in the view model, not the picker widgets.
            viewModel!!.startTimer(false, context!!)
        }
        requireView().findViewById<Button>(ViewIds.pauseTimerBtn).setOnClickListener {
            viewModel!!.pauseTimer()
            // The Snackbar is anchored to this fragment's root view.
            Snackbar.make(view, R.string.timer_paused, BaseTransientBottomBar.LENGTH_SHORT).show()
        }
        requireView().findViewById<Button>(ViewIds.cancelTimerBtn).setOnClickListener {
            viewModel!!.resetTimer()
            Snackbar.make(view, R.string.timer_canceled, BaseTransientBottomBar.LENGTH_SHORT).show()
        }

        // UI Updates
        viewModel!!.hours.observe(viewLifecycleOwner, Observer {
            // Observers use viewLifecycleOwner so they detach when the view is destroyed and never
            // touch a view that is gone.
            requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).value = it
        })
        viewModel!!.minutes.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).value = it
        })
        viewModel!!.seconds.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).value = it
        })
        viewModel!!.timerLength.observe(viewLifecycleOwner, Observer {
            // The circle's maximum is the full timer length and its value the seconds left, e.g.
            // length 60 with 45 remaining draws the ring three quarters full.
            requireView().findViewById<CircleProgressView>(ViewIds.circleView).maxValue =
                    it.toFloat()
        })
        viewModel!!.secondsRemaining.observe(viewLifecycleOwner, Observer { secondsRemaining ->
            requireView().findViewById<CircleProgressView>(ViewIds.circleView).setValueAnimated(secondsRemaining ?: 0, 1.toLong())
        })
        // State 2 locks the pickers and start button; 1 locks the pickers and pause; 0 and 4
        // unlock the pickers and start and disable pause and cancel; any other value leaves the
        // widgets untouched.
        viewModel!!.timerState.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                2 -> {
                    // Disable the start button
                    requireView().findViewById<Button>(ViewIds.startTimerBtn).isEnabled = false
                    requireView().findViewById<Button>(ViewIds.cancelTimerBtn).isEnabled = true
                    requireView().findViewById<Button>(ViewIds.pauseTimerBtn).isEnabled = true

                    // Disable the number pickers
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).isEnabled =
                            false
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).isEnabled =
                            false
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).isEnabled =
                            false
                }
                1 -> {
                    // Enable the start button
                    requireView().findViewById<Button>(ViewIds.startTimerBtn).isEnabled = true
                    requireView().findViewById<Button>(ViewIds.cancelTimerBtn).isEnabled = true
                    requireView().findViewById<Button>(ViewIds.pauseTimerBtn).isEnabled = false

                    // Disable the number pickers
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).isEnabled =
                            false
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).isEnabled =
                            false
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).isEnabled =
                            false
                }
                0 -> {
                    // Enable the start button
                    requireView().findViewById<Button>(ViewIds.startTimerBtn).isEnabled = true
                    requireView().findViewById<Button>(ViewIds.cancelTimerBtn).isEnabled = false
                    requireView().findViewById<Button>(ViewIds.pauseTimerBtn).isEnabled = false

                    // Enable the number pickers
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).isEnabled =
                            true
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).isEnabled =
                            true
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).isEnabled =
                            true
                }
                4 -> {
                    // Enable the start button
                    requireView().findViewById<Button>(ViewIds.startTimerBtn).isEnabled = true
                    requireView().findViewById<Button>(ViewIds.cancelTimerBtn).isEnabled = false
                    requireView().findViewById<Button>(ViewIds.pauseTimerBtn).isEnabled = false

                    // Enable the number pickers
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerH).isEnabled =
                            true
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerM).isEnabled =
                            true
                    requireView().findViewById<NumberPicker>(ViewIds.number_pickerS).isEnabled =
                            true
                    // Besides unlocking the controls like state 0, state 4 shows the finished
                    // message and plays a sound.
                    Snackbar.make(view, R.string.timer_finished, BaseTransientBottomBar.LENGTH_SHORT)
                        .show()

                    //Sound playing
                    try {
                        // Uses the device's default notification sound.
                        val notification =
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        AppLogger.INSTANCE.log(javaClass.simpleName, "notif=${notification}")

                        // create() returns an already prepared player
                        val mp: MediaPlayer =
                            MediaPlayer.create(context, notification);
                        AppLogger.INSTANCE.log(
                            javaClass.simpleName,
                            "mp is null=${mp == null}"
                        )
                        // The player releases itself once playback completes, so nothing needs to
                        // keep a reference to it.
                        mp?.setOnCompletionListener { it.release() }
                        mp?.start()
                    } catch (e: Exception) {
                        // Any failure while playing the sound is printed and swallowed, so the
                        // state reset below still runs.
                        e.printStackTrace();
                    }
                    // Resetting to 0 keeps a new observer, such as one on a recreated view, from
                    // getting state 4 again and replaying the sound and message; LiveData would
                    // otherwise redeliver the last value.
                    viewModel!!.timerState.value = 0
                }
                else -> {
                }
            }
        })


        // Set toolbar
        ActionBarHelper.logScreenView((activity as AppCompatActivity?)!!, TAG)
    }
}
