/*
 * Builds one RemoteViews for the lunar widget from a given solar date and pushes it to every
 * placed instance. The lunar day and month come from LunarCalendar. The moon image is picked by a
 * two-digit drawable name built from the lunar day, falling back to moon_01. Tapping an instance
 * opens MainActivity, and clear resets the text without a date lookup.
 */
package com.zalroria.weather.widget

import android.appwidget.AppWidgetManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.zalroria.weather.AppPreferences
import com.zalroria.weather.MainActivity
import com.zalroria.weather.R
import com.zalroria.weather.calendar.LunarCalendar
import java.util.Calendar

object LunarWidgetUpdater {
    fun updateForCurrentWidgetDate(context: Context) {
        val calendar = Calendar.getInstance()
        // From 23:59 onward the widget shows tomorrow, matching the 23:59 alarm the scheduler
        // sets; 23:59:30 on 4 March renders 5 March.
        if (calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar.get(Calendar.MINUTE) >= 59) {
            calendar.add(Calendar.DATE, 1)
        }
        updateAll(context, calendar)
    }

    fun updateAll(context: Context, solarDate: Calendar) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(
            ComponentName(context, LunarWidgetProvider::class.java),
        )
        // With no instances there is nothing to render, so LunarCalendar is never consulted.
        if (ids.isEmpty()) return

        val lunar = LunarCalendar().dateFor(solarDate)
        val views = RemoteViews(context.packageName, R.layout.widget_lunar)
        val showSolarDate = AppPreferences.showWidgetSolarDate(context)
        views.setViewVisibility(R.id.widget_date, if (showSolarDate) View.VISIBLE else View.GONE)

        // A null lunar date shows a dash and the first moon image, while the date view's
        // visibility still follows the preference.
        if (lunar == null) {
            views.setTextViewText(R.id.widget_day, "—")
            views.setTextViewText(R.id.widget_date, "")
            views.setImageViewResource(R.id.widget_moon, R.drawable.moon_01)
        } else {
            val day = solarDate.get(Calendar.DATE)
            // Calendar.MONTH is zero-based, so January becomes 1.
            val month = solarDate.get(Calendar.MONTH) + 1
            views.setTextViewText(
                R.id.widget_day,
                context.resources.getString(R.string.widget_lunar_day, lunar.day, lunar.month),
            )
            views.setTextViewText(
                R.id.widget_date,
                context.resources.getString(R.string.widget_gregorian_date, day, month),
            )
            // Lunar day 7 looks up moon_07; getIdentifier returns 0 when no such drawable exists,
            // which the next line maps to moon_01.
            val resId = context.resources.getIdentifier(
                "moon_${lunar.day.toString().padStart(2, '0')}",
                "drawable",
                context.packageName,
            )
            views.setImageViewResource(R.id.widget_moon, if (resId == 0) R.drawable.moon_01 else resId)
        }

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            // FLAG_IMMUTABLE is only available from API 23, so older versions pass just
            // FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), flags),
        )
        // The same RemoteViews instance is applied to every id.
        ids.forEach { manager.updateAppWidget(it, views) }
    }

    fun clear(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, LunarWidgetProvider::class.java))
        // Unlike updateAll, this builds a new RemoteViews per widget and sets neither the moon
        // image nor the click intent.
        ids.forEach { id ->
            val views = RemoteViews(context.packageName, R.layout.widget_lunar)
            views.setTextViewText(R.id.widget_day, "—")
            views.setTextViewText(R.id.widget_date, "")
            views.setViewVisibility(R.id.widget_date, if (AppPreferences.showWidgetSolarDate(context)) View.VISIBLE else View.GONE)
            manager.updateAppWidget(id, views)
        }
    }
}
