/*
 * Checks both home-screen widgets and the alarms behind them under Robolectric. The weather widget
 * draws only what the "weather" preferences hold and opens MainActivity when tapped. The lunar
 * widget follows the date through a daily alarm, time changes and being disabled. The hourly alarm
 * fetches for the saved location, stores the result, redraws and reschedules, or only reschedules
 * when there is nothing to do. The hour of day is set by moving the default time zone, and
 * restoreZone undoes this after each test.
 */
package com.zalroria.weather

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalroria.weather.calendar.LunarCalendar
import com.zalroria.weather.standin.StandInServer
import com.zalroria.weather.widget.LunarWidgetProvider
import com.zalroria.weather.widget.WeatherWidgetProvider
import com.zalroria.weather.widget.WidgetUpdateScheduler
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))
    private val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val weatherPrefs = context.getSharedPreferences("weather", Context.MODE_PRIVATE)
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Returns the first scheduled alarm whose pending intent carries this action, or null if there
     * is none.
     */
    private fun alarmFor(action: String) = alarmManager.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == action }

    @Test
    fun weatherWidgetShowsTheLastForecastAndOpensTheApp() {
        val id = widgets.createWidget(WeatherWidgetProvider::class.java, R.layout.widget_weather)
        val empty = widgets.getViewFor(id)
        // Before any forecast is saved, the widget shows dash placeholders and "Loading…", with
        // the icon hidden.
        assertEquals(listOf("—°", "—%", "Loading…"), listOf(empty.text(R.id.widget_temperature), empty.text(R.id.widget_humidity), empty.text(R.id.widget_description)))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.widget_weather_icon).visibility)
        // Writes the values the widget reads; icon index 5 must map to the weather_5 drawable.
        weatherPrefs.edit().putInt("weatherCode", 61).putInt("weatherIconIndex", 5).putString("weatherDescription", "Rain")
            .putString("temperature", "24°").putString("humidity", "88%").commit()
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(context, WeatherWidgetProvider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        waitUntil { true }
        val view = widgets.getViewFor(id)
        assertEquals(listOf("24°", "88%", "Rain"), listOf(view.text(R.id.widget_temperature), view.text(R.id.widget_humidity), view.text(R.id.widget_description)))
        assertEquals(R.drawable.weather_5, view.imageRes(R.id.widget_weather_icon))
        view.findViewById<View>(R.id.widget_root).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }

    private fun assertLunarWidgetShows(id: Int, day: Calendar) {
        // The expected texts come from LunarCalendar for the same day. The moon image name is the
        // lunar day padded to two digits, so lunar day 5 gives moon_05.
        val lunar = LunarCalendar().dateFor(day)!!
        val view = widgets.getViewFor(id)
        assertEquals("Lunar ${lunar.day}/${lunar.month}", view.text(R.id.widget_day))
        assertEquals("Solar ${day.get(Calendar.DATE)}/${day.get(Calendar.MONTH) + 1}", view.text(R.id.widget_date))
        assertEquals(context.resources.getIdentifier("moon_%02d".format(lunar.day), "drawable", context.packageName), view.imageRes(R.id.widget_moon))
    }

    @Test
    fun lunarWidgetFollowsTheDays() {
        val id = widgets.createWidget(LunarWidgetProvider::class.java, R.layout.widget_lunar)
        assertLunarWidgetShows(id, Calendar.getInstance())
        // The daily refresh alarm is due at 23:59, one minute before midnight.
        val alarm = alarmFor(WidgetUpdateScheduler.ACTION_DAILY_REFRESH)!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(23, 59), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        // Firing it makes the widget show the day after the alarm's date, and a new daily alarm is
        // set.
        alarmManager.fireAlarm(alarm)
        waitUntil { true }
        assertLunarWidgetShows(id, at.apply { add(Calendar.DATE, 1) })
        assertTrue(alarmFor(WidgetUpdateScheduler.ACTION_DAILY_REFRESH) != null)

        context.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED).setComponent(ComponentName(context, LunarWidgetProvider::class.java)))
        waitUntil { true }
        assertLunarWidgetShows(id, Calendar.getInstance())

        // Disabling the widgets cancels the daily alarm.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(ComponentName(context, LunarWidgetProvider::class.java)))
        waitUntil { true }
        assertEquals(null, alarmFor(WidgetUpdateScheduler.ACTION_DAILY_REFRESH))
    }

    /** Moves the default time zone so that the clock reads this hour now. */
    private fun atHour(hour: Int) {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Gives an offset from -12 to 11 that turns the current UTC hour into the wanted hour. For
        // hour 12 at 20 UTC, floorMod(12 - 20 + 12, 24) - 12 = -8, and GMT-8 reads 12. For hour 3
        // at 20 UTC the result is +7.
        val offset = Math.floorMod(hour - utcHour + 12, 24) - 12
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(offset)))
    }

    private fun fireHourlyAlarm() {
        // sync schedules the hourly alarm first, so there is one to fire.
        WeatherRefreshScheduler.sync(context)
        alarmManager.fireAlarm(alarmFor(WeatherRefreshScheduler.ACTION_HOURLY_REFRESH)!!)
    }

    private fun hourlyAlarmAt() = alarmFor(WeatherRefreshScheduler.ACTION_HOURLY_REFRESH)?.triggerAtTime

    @Test
    fun hourlyRefreshFetchesStoresAndReschedules() {
        StandInServer.start()
        // Noon lies inside the run hours and a location is saved, so the alarm leads to a fetch.
        atHour(12)
        weatherPrefs.edit().putFloat("lat", 10.82f).putFloat("lon", 106.63f).commit()
        val id = widgets.createWidget(WeatherWidgetProvider::class.java, R.layout.widget_weather)
        fireHourlyAlarm()
        waitUntil { widgets.getViewFor(id).text(R.id.widget_temperature) != "—°" }
        val temperature = weatherPrefs.getString("temperature", null)!!
        assertTrue(temperature, temperature.matches(Regex("-?\\d+°")))
        assertEquals(temperature, widgets.getViewFor(id).text(R.id.widget_temperature))
        waitUntil { hourlyAlarmAt() != null }
        // After the run, the next alarm is due at nextRunTime of the current time.
        assertEquals(WeatherRefreshScheduler.nextRunTime(Calendar.getInstance()), hourlyAlarmAt())
    }

    @Test
    fun hourlyRefreshWithNothingToDoOnlyReschedules() {
        // Hour 3 comes before the first run hour, 05:00, and the test only checks that the alarm
        // is set again.
        atHour(3)
        weatherPrefs.edit().putFloat("lat", 10.82f).putFloat("lon", 106.63f).commit()
        fireHourlyAlarm()
        waitUntil { hourlyAlarmAt() != null }
        atHour(12)
        // With no saved location there is nothing to fetch: the shorter wait ends at the
        // reschedule and no weather code is stored.
        weatherPrefs.edit().clear().commit()
        fireHourlyAlarm()
        waitUntil(5) { hourlyAlarmAt() != null }
        assertFalse(weatherPrefs.contains("weatherCode"))
        assertEquals(WeatherRefreshScheduler.nextRunTime(Calendar.getInstance()), hourlyAlarmAt())

        weatherPrefs.edit().putFloat("lat", 10.82f).putFloat("lon", 106.63f).commit()
        // With the hourly switch off, a direct broadcast to WeatherRefreshReceiver stores nothing,
        // even with a location saved.
        context.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE).edit().putBoolean("hourly_widget_refresh", false).commit()
        context.sendBroadcast(Intent(context, WeatherRefreshReceiver::class.java).setAction(WeatherRefreshScheduler.ACTION_HOURLY_REFRESH))
        waitUntil { true }
        assertFalse(weatherPrefs.contains("weatherCode"))
    }

    @Test
    fun bootRebuildsTheSchedule() {
        // A boot broadcast must schedule the hourly alarm again at nextRunTime of the current
        // time.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(ComponentName(context, WeatherRefreshReceiver::class.java)))
        waitUntil { true }
        assertEquals(WeatherRefreshScheduler.nextRunTime(Calendar.getInstance()), hourlyAlarmAt())
    }
}
