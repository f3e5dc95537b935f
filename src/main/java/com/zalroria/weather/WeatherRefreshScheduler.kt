/*
 * Schedules a single wake-up alarm that broadcasts ACTION_HOURLY_REFRESH to
 * WeatherRefreshReceiver, or cancels that alarm when the "hourly_widget_refresh" preference is
 * off. sync reads the preference, builds the PendingIntent and hands nextRunTime's result to
 * AlarmManager. Each alarm fires only once, so sync has to be called again to schedule the
 * following run.
 */
package com.zalroria.weather

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar

object WeatherRefreshScheduler {
    private const val REQUEST_CODE = 6107
    const val ACTION_HOURLY_REFRESH = "com.zalroria.weather.action.HOURLY_WEATHER_REFRESH"

    fun sync(context: Context) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE)
        // A missing preference counts as enabled.
        val enabled = prefs.getBoolean("hourly_widget_refresh", true)
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The request code, component and action are the same on every call, so this PendingIntent
        // matches the one set earlier. That lets cancel remove the earlier alarm, and a new set
        // replaces it instead of adding a second one.
        val pendingIntent = pendingIntent(
            appContext,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )

        if (!enabled) {
            alarmManager.cancel(pendingIntent)
            return
        }

        val now = Calendar.getInstance()
        val triggerAt = nextRunTime(now)
        when {
            // setAndAllowWhileIdle can fire during Doze. From KitKat on, plain set is inexact, so
            // setExact is used to keep the alarm on the hour boundary.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ->
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            else ->
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
    }

    // Hourly between 05:00 and 22:00; outside that window, the next run is 05:00.
    fun nextRunTime(now: Calendar): Long {
        val next = now.clone() as Calendar
        next.set(Calendar.MINUTE, 0)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)

        // Examples: 03:10 gives 05:00 the same day, 14:37 gives 15:00, 21:50 gives 22:00, and
        // 22:15 gives 05:00 the next day.
        when {
            now.get(Calendar.HOUR_OF_DAY) < 5 -> next.set(Calendar.HOUR_OF_DAY, 5)
            now.get(Calendar.HOUR_OF_DAY) in 5..21 -> next.add(Calendar.HOUR_OF_DAY, 1)
            else -> {
                next.add(Calendar.DAY_OF_YEAR, 1)
                next.set(Calendar.HOUR_OF_DAY, 5)
            }
        }
        return next.timeInMillis
    }

    private fun pendingIntent(context: Context, baseFlags: Int): PendingIntent {
        // FLAG_IMMUTABLE exists only from API 23 onward.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseFlags or PendingIntent.FLAG_IMMUTABLE
        } else {
            baseFlags
        }
        val intent = Intent(context, WeatherRefreshReceiver::class.java)
            .setAction(ACTION_HOURLY_REFRESH)
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags)
    }
}
