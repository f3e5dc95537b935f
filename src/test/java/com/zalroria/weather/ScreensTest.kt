/*
 * Checks the screens around the weather: the first-start prompt and city dialog, the Information
 * page and its website link, the Help page and its email intent, and the language menu, whose
 * choice must relabel both the menu and the status text. Pages are read by collecting every
 * TextView in the window's view tree.
 */
package com.zalroria.weather

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun firstStartAsksForACity() {
        // With nothing saved yet, the start shows a prompt in the status text and opens the city
        // dialog with Search and My location buttons.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        assertEquals("Choose a city or use your current location to see the weather.", activity.status())
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals("Search", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("My location", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text)
    }

    /**
     * Includes views that are not shown, since allViews walks the whole tree.
     */
    private fun textViews(activity: Activity) = activity.window.decorView.allViews().filterIsInstance<TextView>()

    private fun texts(activity: Activity) = textViews(activity).map { it.text.toString() }

    @Test
    fun informationShowsTheAppAndOpensTheWebsite() {
        val activity = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        val texts = texts(activity)
        assertTrue(texts.containsAll(listOf("Information", "Developed by Zalroria", "Version: 1.1.9.apk", "Build date: 12:05 PM 03/11/2026")))
        // Tapping the website text must start a view intent for that same address.
        textViews(activity).first { it.text == "https://weather.example" }.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://weather.example", opened.dataString)
    }

    @Test
    fun helpOpensAnEmail() {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertTrue("Help" in texts(activity))
        // Tapping the email text must start ACTION_SENDTO with a mailto address and the feedback
        // subject from the resources.
        textViews(activity).first { it.text == "support@weather.example" }.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, opened.action)
        assertEquals("mailto:support@weather.example", opened.dataString)
        assertEquals("Weather app feedback", opened.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun languageSwitchesTheTexts() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opens the language list from the toolbar menu and taps the given row; each wait lets the
        // menu item and the list appear first.
        fun choose(item: Int) {
            val toolbar = controller.get().findViewById<Toolbar>(R.id.toolbar)
            waitUntil { toolbar.menu.findItem(R.id.nav_language) != null }
            toolbar.menu.performIdentifierAction(R.id.nav_language, 0)
            waitUntil { latestDialog()?.listView != null }
            latestDialog()!!.listView.performItemClick(null, item, 0)
            waitUntil { true }
        }
        fun menuTitle() = controller.get().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.nav_settings).title.toString()
        // Row 1 chooses English and row 0 Vietnamese. Each wait on the settings item's title
        // covers the time the switch takes to apply, and controller.get() reads the activity
        // afresh.
        choose(1)
        waitUntil { menuTitle() == "Settings" }
        assertEquals("Choose a city or use your current location to see the weather.", controller.get().status())
        choose(0)
        waitUntil { menuTitle() == "Cài đặt" }
        assertEquals("Chọn thành phố hoặc dùng vị trí hiện tại để xem thời tiết.", controller.get().status())
    }
}
