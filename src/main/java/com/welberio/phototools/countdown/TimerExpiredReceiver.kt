/*
 * Posts a notification when the countdown's broadcast arrives; tapping it opens MainActivity.
 * onReceive builds one pending intent and chooses a path by API level. On Android 8.0 and later it
 * creates a high-importance channel with lights, vibration and an alarm-usage sound, then posts
 * with id 1. Older versions get a plain notification with the default alarm sound, posted with id
 * 0.
 */
package com.welberio.phototools.countdown

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.config.AppConfig
import com.welberio.phototools.pro.R
import com.welberio.phototools.ui.MainActivity
import com.welberio.phototools.utilities.AppLogger

/**
 * Receiver when the timer is expired
 */
class TimerExpiredReceiver : BroadcastReceiver() {

    /**
     * The channel is created on every expiry. For an id that already exists Android keeps the
     * user's settings, so the sound, lights and vibration set here take effect only when the
     * channel is first created.
     */
    private fun showApi26Notification(context: Context, pendingIntent: PendingIntent) {

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val sound =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Alarm usage makes the channel sound follow the alarm audio stream.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val chName: CharSequence = context.getString(R.string.channel_name)
        val chDescription = context.getString(R.string.channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel =
            NotificationChannel(AppConfig.INSTANCE.channelId, chName, importance)
        channel.description = chDescription
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        // Durations in milliseconds, alternating wait and vibrate, starting with a wait: 100 ms
        // pause, 200 ms buzz, 300 ms pause, and so on.
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        channel.setSound(sound, audioAttributes)
        notificationManager.createNotificationChannel(channel)


        // This builder takes no channel, so setChannelId below assigns it.
        val builder = NotificationCompat.Builder(context)
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.setContentText(context.getString(R.string.timer_finished))
        builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
        builder.setChannelId(AppConfig.INSTANCE.channelId)
        builder.setContentIntent(pendingIntent)
        builder.setSound(sound)
        val notification = builder.build()

        // Each later expiry replaces the notification posted under the same id.
        notificationManager.notify(1, notification)
    }

    private fun showLegacyNotification(context: Context, pendingIntent: PendingIntent) {
        val chName: CharSequence = context.getString(R.string.channel_name)
        // Notification channels don't exist before API 26, so this channel argument has no effect
        // here.
        val builder = NotificationCompat.Builder(context, chName.toString())
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        builder.setSound(alarmSound)
        builder.setContentTitle(context.getString(R.string.app_name))
        // Removes the notification once it is tapped.
        builder.setAutoCancel(true)
        builder.setContentText(context.getString(R.string.timer_finished))
        builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
        builder.setContentIntent(pendingIntent)
        val notification: Notification = builder.build()

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(0, notification)
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.INSTANCE.log(TimerExpiredReceiver::class.java.simpleName, "Timer Expired Received")

        val resultIntent = Intent(context, MainActivity::class.java)
        // Together these flags bring an existing MainActivity to the front and deliver the intent
        // to it, instead of stacking a new instance.
        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0)

        // Notification channels were introduced in API 26, which is why the paths split here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showApi26Notification(context, pendingIntent)
        } else {
            showLegacyNotification(context, pendingIntent)
        }

    }

}
