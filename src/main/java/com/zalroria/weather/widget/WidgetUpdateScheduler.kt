/*
 * Keeps a single alarm that fires ACTION_DAILY_REFRESH at the lunar widget provider at the next
 * 23:59, re-armed by the provider after each refresh. scheduleNext picks that time, uses an exact
 * alarm where permitted and an inexact one otherwise, and records the time in its own preferences
 * file. The provider derives the next widget date from that stored time. Every call builds an
 * equivalent PendingIntent, so rescheduling replaces the alarm and cancel removes it.
 */
package com.zalroria.weather.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar

object WidgetUpdateScheduler {
    /**
     * The provider's onReceive matches on this exact string.
     */
    const val ACTION_DAILY_REFRESH = "com.zalroria.weather.action.DAILY_WIDGET_REFRESH"
    private const val PREFS = "lunar_widget_schedule"
    private const val KEY_SCHEDULED_TIME = "scheduled_time"

    fun scheduleNext(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, LunarWidgetProvider::class.java))
        // With no lunar widget placed, no alarm is armed and any previously stored time is left
        // unchanged.
        if (ids.isEmpty()) return
        val calendar = Calendar.getInstance()
        // Builds today at 23:59:00.000 and moves it a day if that is not after now, then copies it
        // into calendar. At 10:00 on 4 March the target is 23:59 that day; at 23:59:20 it is 23:59
        // on 5 March.
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (!after(calendar)) add(Calendar.DATE, 1)
            calendar.timeInMillis = timeInMillis
        }
        val pendingIntent = pendingIntent(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // On Android 12+ without exact-alarm permission, an inexact alarm that may still fire
        // while idle is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                }
            } catch (t: SecurityException) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SCHEDULED_TIME, calendar.timeInMillis).apply()
                return
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Requests an exact alarm that also fires during idle mode.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                }
            } catch (t: SecurityException) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SCHEDULED_TIME, calendar.timeInMillis).apply()
                return
            }
        }
        // Remember the alarm time; the refresh broadcast derives the widget date from it
        try {
            // This stored value is what scheduledTime returns to the provider.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SCHEDULED_TIME, calendar.timeInMillis).apply()
        } catch (t: SecurityException) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SCHEDULED_TIME, calendar.timeInMillis).apply()
        }
    }

    /**
     * Returns 0 when nothing has been stored or after cancel.
     */
    fun scheduledTime(context: Context): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_SCHEDULED_TIME, 0L)

    fun cancel(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm is matched by an equivalent PendingIntent from pendingIntent(), so it must
        // keep the same request code and intent.
        alarmManager.cancel(pendingIntent(context))
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_SCHEDULED_TIME).apply()
    }

    private fun pendingIntent(context: Context): PendingIntent {
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // The fixed request code and explicit action keep this PendingIntent distinct from others
        // the app creates for the provider.
        return PendingIntent.getBroadcast(
            context,
            23459,
            Intent(context, LunarWidgetProvider::class.java).setAction(ACTION_DAILY_REFRESH),
            flags,
        )
    }
}
