/*
 * On each widget update broadcast, redraws through WeatherWidgetUpdater.update with only the
 * context; the manager and the ids are not passed on.
 */
package com.zalroria.weather.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

class WeatherWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        WeatherWidgetUpdater.update(context)
    }
}
