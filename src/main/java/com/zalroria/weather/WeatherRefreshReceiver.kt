/*
 * Handles the hourly refresh alarm: if the toggle is on, the hour is in range and a location is
 * saved, it fetches current conditions on a background thread, saves code, icon, description,
 * temperature and humidity to the weather preferences and updates the widget. Any other action
 * only re-syncs the schedule. Every path except the toggle-off one ends by calling
 * WeatherRefreshScheduler.sync.
 */
package com.zalroria.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalroria.weather.widget.WeatherWidgetUpdater
import java.util.Calendar
import kotlin.concurrent.thread

class WeatherRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != WeatherRefreshScheduler.ACTION_HOURLY_REFRESH) {
            WeatherRefreshScheduler.sync(context)
            return
        }

        // Same file, key and default (on) as SettingsFragment and WeatherRefreshScheduler. When the
        // toggle is off, this returns without rescheduling.
        val prefs = context.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("hourly_widget_refresh", true)) {
            return
        }

        // Refresh only between 05:00 and 22:59; otherwise just reschedule.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (hour !in 5..22) {
            WeatherRefreshScheduler.sync(context)
            return
        }

        // goAsync keeps the broadcast alive after onReceive returns, so the finally block must
        // call finish on every path, including the early return and swallowed errors.
        val pendingResult = goAsync()
        val appContext = context.applicationContext
        thread(name = "hourly-weather-widget-refresh") {
            try {
                val weatherPrefs = appContext.getSharedPreferences("weather", Context.MODE_PRIVATE)
                // Presence is checked first because the 0f defaults would otherwise be fetched as
                // a real point at 0,0.
                if (!weatherPrefs.contains("lat") || !weatherPrefs.contains("lon")) {
                    return@thread
                }

                val latitude = weatherPrefs.getFloat("lat", 0f).toDouble()
                val longitude = weatherPrefs.getFloat("lon", 0f).toDouble()
                val response = WeatherApiClient.getJson(
                    appContext,
                    "https://api.weather.example/weather" +
                        "?latitude=$latitude" +
                        "&longitude=$longitude" +
                        "&current=temperature_2m,relative_humidity_2m,weather_code,is_day" +
                        "&timezone=auto"
                )
                val current = response.getJSONObject("current")
                // optInt returns 0 when the field is missing, which maps to Clear sky.
                val weatherCode = current.optInt("weather_code")
                val iconIndex = WeatherPresentation.weatherIconIndex(
                    weatherCode,
                    current.optInt("is_day") == 1
                )
                val english = AppPreferences.isEnglish(appContext)
                // toInt truncates toward zero, so 23.7 is stored as 23° and -0.4 as 0°; a missing
                // field reads as NaN, which also becomes 0.
                weatherPrefs.edit()
                    .putInt("weatherCode", weatherCode)
                    .putInt("weatherIconIndex", iconIndex)
                    .putString(
                        "weatherDescription",
                        WeatherPresentation.description(weatherCode, english)
                    )
                    .putString(
                        "temperature",
                        "${current.optDouble("temperature_2m").toInt()}°"
                    )
                    .putString(
                        "humidity",
                        "${current.optDouble("relative_humidity_2m").toInt()}%"
                    )
                    .apply()
                WeatherWidgetUpdater.update(appContext)
            } catch (_: Exception) {
            } finally {
                // Reschedules even after a failure, so the next hourly run still happens.
                WeatherRefreshScheduler.sync(appContext)
                pendingResult.finish()
            }
        }
    }
}
