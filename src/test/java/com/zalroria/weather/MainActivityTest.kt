/*
 * Exercises MainActivity end to end under Robolectric against StandInServer: city search in
 * English and Vietnamese, the error texts, the location button with and without permission, reuse
 * of the cached forecast, the current-weather details and the store update item. Results are read
 * from the toolbar, status text, list rows and the "weather" preferences the activity writes.
 * Server failures are simulated by pointing the standin.port property at port 1 and then restoring
 * it.
 */
package com.zalroria.weather

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.zalroria.weather.standin.StandInServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the preferences again after the activity has written them.
     */
    private val weatherPrefs get() = context.getSharedPreferences("weather", Context.MODE_PRIVATE)
    /**
     * Captured before any test changes it, so resetServer can put the metadata back after
     * updateItem has replaced it.
     */
    private val storeMetadata = StandInServer.storeMetadata

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun resetServer() {
        StandInServer.storeMetadata = storeMetadata
    }

    /**
     * Builds and fully starts the activity, then idles the main looper once so the work posted at
     * startup runs.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { waitUntil { true } }

    /** Runs the steps while the servers can't be reached. */
    private fun withServerDown(steps: () -> Unit) {
        // The current port is read first so the finally block restores it even if a step throws.
        val port = System.getProperty("standin.port")
        System.setProperty("standin.port", "1")
        try {
            steps()
        } finally {
            System.setProperty("standin.port", port)
        }
    }

    private fun MainActivity.rows(list: Int) = findViewById<LinearLayout>(list).let { l -> (0 until l.childCount).map { l.getChildAt(it).rowText() } }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchShowsTheCityForecast() {
        val activity = start()
        activity.search("hanoi")
        assertEquals("Hanoi", activity.findViewById<Toolbar>(R.id.toolbar).title)
        // Once the search is done, the status must be "Updated" followed by a two-digit hour and
        // minute.
        assertTrue(activity.status(), activity.status().matches(Regex("Updated \\d\\d:\\d\\d")))
        assertTrue(activity.text(R.id.current_temperature).matches(Regex("-?\\d+°")))
        assertTrue(activity.text(R.id.current_humidity).matches(Regex("Humidity \\d+%")))
        assertTrue(activity.text(R.id.current_description).isNotBlank())
        val daily = activity.rows(R.id.daily_list)
        assertEquals(3, daily.size)
        // A daily row holds the weekday and date, then the high and low temperatures, then a
        // percentage, in that order.
        assertTrue(daily[0], daily[0].matches(Regex("(Mon|Tue|Wed|Thu|Fri|Sat|Sun), \\w+ \\d+ \\| -?\\d+° / -?\\d+° \\| \\d+%")))
        val hourly = activity.rows(R.id.hourly_list)
        assertEquals(12, hourly.size)
        assertTrue(hourly[0], hourly[0].matches(Regex("\\d\\d:00 \\| \\d+% \\| -?\\d+° \\| \\d+%")))
        // The saved name keeps the country ("Hanoi, Vietnam"), while the toolbar shows only
        // "Hanoi".
        assertEquals("Hanoi, Vietnam", weatherPrefs.getString("name", null))
        assertEquals(21.0245f, weatherPrefs.getFloat("lat", 0f), 0.001f)
        // The stored hourly time array holds 13 entries, one more than the 12 hourly rows shown.
        assertEquals(12, JSONObject(weatherPrefs.getString("weatherJson", null)!!).getJSONObject("hourly").getJSONArray("time").length() - 1)
    }

    @Test
    fun searchInVietnamese() {
        // Saved before the start so the activity is created in Vietnamese, which the dialog's
        // Search button already shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "vi").commit()
        val activity = start()
        assertEquals("Tìm kiếm", latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).text)
        activity.search("Đà Nẵng")
        // The toolbar title comes back without diacritics even though the query had them.
        assertEquals("Da Nang", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(activity.status(), activity.status().matches(Regex("Cập nhật lúc \\d\\d:\\d\\d")))
        assertTrue(activity.rows(R.id.daily_list)[0].let { it.startsWith("Thứ") || it.startsWith("Chủ nhật") })
    }

    @Test
    fun searchErrorsHaveTheirOwnTexts() {
        val activity = start()
        activity.search(" ")
        assertEquals("Enter a city name.", activity.status())
        // The location menu item reopens the search dialog before each further try.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.nav_location, 0)
        activity.search("Atlantis")
        assertEquals("Location not found.", activity.status())
        // Only the search runs with the server unreachable, and the message must carry a cause in
        // parentheses.
        withServerDown {
            activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.nav_location, 0)
            activity.search("Hanoi")
        }
        assertTrue(activity.status(), activity.status().matches(Regex("Couldn't search for the location \\(.+\\)\\. Please try again\\.")))
    }

    private fun MainActivity.useMyLocation() {
        latestDialog()!!.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { true }
    }

    @Test
    fun myLocationShowsItsForecast() {
        // The permission is granted and a GPS fix stamped with the current time is simulated
        // before the start, so no request is made and the fix counts as recent.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 16.06
            longitude = 108.22
            time = System.currentTimeMillis()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(location)
        val activity = start()
        activity.useMyLocation()
        // Waits while the status shows an ellipsis, which marks work still running.
        waitUntil { "…" !in activity.status() }
        assertEquals("Current location", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(12, activity.rows(R.id.hourly_list).size)
        assertEquals(16.06f, weatherPrefs.getFloat("lat", 0f), 0.001f)
    }

    @Test
    fun myLocationRefusedOrUnknown() {
        val activity = start()
        activity.useMyLocation()
        // With no permission granted, pressing the button makes the activity request it, and the
        // request is read back from the shadow.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(72, request.requestCode)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(72, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("Location permission was not granted.", activity.status())
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(72, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        waitUntil { "…" !in activity.status() }
        assertEquals("No recent location is available. Try entering a city.", activity.status())
    }

    @Test
    fun freshCacheIsShownWithoutAFetchAndAnOldOneIsFetchedAgain() {
        start().search("Tokyo")
        val cached = weatherPrefs.getString("weatherJson", null)!!
        // A second start with the server down still shows Tokyo and 12 hourly rows, and the stored
        // JSON is unchanged, so the cache was used without a fetch.
        withServerDown {
            val activity = start()
            assertEquals("Tokyo", activity.findViewById<Toolbar>(R.id.toolbar).title)
            assertTrue(activity.status(), activity.status().startsWith("Updated "))
            assertEquals(12, activity.rows(R.id.hourly_list).size)
            assertEquals(cached, weatherPrefs.getString("weatherJson", null))
        }
        // Ages the fetch time by six minutes, so the next start must fetch again; the wait sees
        // this as a fetch time within the last 60 seconds.
        weatherPrefs.edit().putLong("weatherFetchedAt", System.currentTimeMillis() - 6 * 60 * 1000L).commit()
        start()
        waitUntil { System.currentTimeMillis() - weatherPrefs.getLong("weatherFetchedAt", 0L) < 60_000L }
    }

    @Test
    fun detailsOfTheCurrentWeather() {
        val activity = start()
        activity.search("London")
        activity.findViewById<ImageView>(R.id.current_icon).performClick()
        waitUntil { true }
        // The code and image index are read back from what the search stored, so the expected text
        // follows whatever weather the server returned.
        val code = weatherPrefs.getInt("weatherCode", -1)
        val message = latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(
            "Weather type: ${WeatherPresentation.description(code, true)}\nWeather code: $code\n" +
                "Image index: ${weatherPrefs.getInt("weatherIconIndex", -1)}",
            message
        )
    }

    /**
     * Serves a store response with this version, starts the activity and returns its update item.
     * For "1.1.9", the version the Information page shows, no item is expected, so the wait ends
     * at once. The sleep and the extra idle give a late check time to land.
     */
    private fun updateItem(version: String): android.view.MenuItem {
        StandInServer.storeMetadata = """{"version": "$version"}"""
        val activity = start()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        waitUntil(3) { toolbar.menu.findItem(R.id.nav_update)?.isVisible == true || version == "1.1.9" }
        Thread.sleep(300)
        waitUntil { true }
        return toolbar.menu.findItem(R.id.nav_update)
    }

    @Test
    fun newerStoreVersionOffersTheUpdate() {
        // The check must treat 1.1.10 as newer than 1.1.9, which a plain string comparison would
        // not.
        assertFalse(updateItem("1.1.9").isVisible)
        val item = updateItem("1.1.10")
        assertTrue(item.isVisible)
        // A fresh activity that is created but not started handles the selection, and the test
        // checks the view intent it starts.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        activity.onOptionsItemSelected(item)
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://apps.weather.example/?q=com.zalroria.weather", opened.dataString)
    }
}
