/*
 * Drives the lunar widget's refresh cycle from app-widget lifecycle callbacks and broadcasts.
 * Regular updates render the current date and re-arm the nightly alarm through
 * WidgetUpdateScheduler. The daily-refresh broadcast instead renders the day after the stored
 * alarm time, then arms the next alarm. Time and timezone changes re-render for now and re-arm.
 */
package com.zalroria.weather.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import java.util.Calendar

class LunarWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        LunarWidgetUpdater.updateForCurrentWidgetDate(context)
        WidgetUpdateScheduler.scheduleNext(context)
    }

    override fun onEnabled(context: Context) {
        WidgetUpdateScheduler.scheduleNext(context)
    }

    /**
     * Cancelling removes the alarm and also clears the stored alarm time, so scheduledTime later
     * returns 0.
     */
    override fun onDisabled(context: Context) = WidgetUpdateScheduler.cancel(context)

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WidgetUpdateScheduler.ACTION_DAILY_REFRESH -> {
                val scheduled = WidgetUpdateScheduler.scheduledTime(context)
                // The stored alarm time is used instead of the clock, so a late delivery still
                // advances from the scheduled day; 0 means nothing stored, and then it falls back
                // to now.
                val todayCal = if (scheduled > 0) {
                    Calendar.getInstance().apply { timeInMillis = scheduled }
                } else {
                    Calendar.getInstance()
                }
                todayCal.add(Calendar.DATE, 1)
                // Example: an alarm stored for 23:59 on 4 March yields 12:00:00.000 on 5 March.
                todayCal.set(Calendar.HOUR_OF_DAY, 12)
                todayCal.set(Calendar.MINUTE, 0)
                todayCal.set(Calendar.SECOND, 0)
                todayCal.set(Calendar.MILLISECOND, 0)
                LunarWidgetUpdater.updateAll(context, todayCal)
                WidgetUpdateScheduler.scheduleNext(context)
            }
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                super.onReceive(context, intent)
                LunarWidgetUpdater.updateAll(context, Calendar.getInstance())
                // The pending alarm was set for the old wall-clock 23:59, so it is replaced with
                // one computed in the new time.
                WidgetUpdateScheduler.scheduleNext(context)
            }
            else -> super.onReceive(context, intent)
        }
    }
}
