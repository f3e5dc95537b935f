/*
 * Checks that the settings switches take effect: the hourly refresh switch cancels and recreates
 * its alarm, the white-theme switch sets the night mode and holds across a new start, and the
 * solar-date switch hides the date on the lunar widget. Each tap goes through a freshly started
 * SettingsActivity and its fragment.
 */
package com.zalroria.weather

import android.app.AlarmManager
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.SwitchPreferenceCompat
import com.zalroria.weather.widget.LunarWidgetProvider
import com.zalroria.weather.widget.LunarWidgetUpdater
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read lists the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Opens Settings and taps the switch with this key. */
    private fun toggle(key: String) {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_other_settings) as SettingsFragment
        fragment.findPreference<SwitchPreferenceCompat>(key)!!.performClick()
        waitUntil { true }
    }

    @Test
    fun hourlyRefreshSwitchCancelsAndSetsTheAlarm() {
        // The switch starts on, so the first tap leaves no alarm. The second tap sets exactly one
        // alarm, due at nextRunTime of the current time.
        toggle("hourly_widget_refresh")
        assertTrue(alarms.isEmpty())
        toggle("hourly_widget_refresh")
        assertEquals(1, alarms.size)
        assertEquals(WeatherRefreshScheduler.nextRunTime(Calendar.getInstance()), alarms[0].triggerAtTime)
    }

    @Test
    fun whiteThemeHoldsAfterARestart() {
        toggle("force_white_theme")
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        toggle("force_white_theme")
        // Off again means following the system, which is what applyNightMode chooses from Android
        // 9 on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        // Written straight to the preferences, so the start of MainActivity alone must apply it.
        context.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE).edit().putBoolean("force_white_theme", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun solarDateSwitchHidesItOnTheLunarWidget() {
        val widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(LunarWidgetProvider::class.java, R.layout.widget_lunar)
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.widget_date).visibility)
        toggle("widget_show_solar_date")
        // The widget is redrawn for the current date before the check, so the saved choice is
        // read.
        LunarWidgetUpdater.updateForCurrentWidgetDate(context)
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.widget_date).visibility)
    }
}
