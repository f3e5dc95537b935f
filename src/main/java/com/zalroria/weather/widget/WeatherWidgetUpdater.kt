/*
 * Renders the weather widget from values cached in the "weather" shared preferences and fetches
 * nothing itself. Text fields fall back to placeholder dashes or the loading string when a key is
 * absent. The icon appears only once a weatherCode is stored. One RemoteViews is shared by all
 * instances, and a tap opens MainActivity.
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
import com.zalroria.weather.MainActivity
import com.zalroria.weather.R

object WeatherWidgetUpdater {
    fun update(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, WeatherWidgetProvider::class.java)
        val ids = manager.getAppWidgetIds(componentName)
        if (ids.isEmpty()) return

        val prefs = context.getSharedPreferences("weather", Context.MODE_PRIVATE)
        // Only the presence of weatherCode decides whether the icon shows; its value is never read
        // here.
        val hasData = prefs.contains("weatherCode")
        val views = RemoteViews(context.packageName, R.layout.widget_weather)
        views.setTextViewText(
            R.id.widget_temperature,
            prefs.getString("temperature", "—°"),
        )
        views.setTextViewText(
            R.id.widget_humidity,
            prefs.getString("humidity", "—%"),
        )
        views.setTextViewText(
            R.id.widget_description,
            prefs.getString("weatherDescription", context.getString(R.string.weather_loading)),
        )
        if (hasData) {
            views.setViewVisibility(R.id.widget_weather_icon, View.VISIBLE)
            // Index 3 resolves weather_3, with no zero padding unlike the moon images; a missing
            // index defaults to 25.
            val iconIndex = prefs.getInt("weatherIconIndex", 25)
            val resId = context.resources.getIdentifier(
                "weather_$iconIndex",
                "drawable",
                context.packageName,
            )
            // getIdentifier returns 0 for a drawable name that does not exist, so weather_25 is
            // used.
            views.setImageViewResource(R.id.widget_weather_icon, if (resId == 0) R.drawable.weather_25 else resId)
        } else {
            views.setViewVisibility(R.id.widget_weather_icon, View.GONE)
        }

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), flags)
        )
        // Each widget id receives the same views.
        ids.forEach { manager.updateAppWidget(it, views) }
    }
}
