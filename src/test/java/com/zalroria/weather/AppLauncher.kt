/*
 * Drives the app once under Robolectric as a run, not a check. It starts StandInServer and
 * MainActivity, searches the city from the "city" system property if one is given, prints the
 * toolbar, status, current weather, daily and hourly rows, version text and any open dialog, and
 * then writes a PNG of the screen. Nothing is asserted. The tall w360dp-h1100dp screen at mdpi
 * fits both lists on one image, at one dp per pixel.
 */
package com.zalroria.weather

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalroria.weather.standin.StandInServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start (see README): runs MainActivity as the system would, prints the screen, saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-mdpi")
class AppLauncher {
    @Test
    fun start() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // waitUntil { true } idles the main looper once, so the work the start queued runs before
        // the screen is read.
        waitUntil { true }
        val city = System.getProperty("city").orEmpty()
        // A blank or missing property skips the search and keeps what the start shows, such as the
        // first-start dialog.
        if (city.isNotBlank()) activity.search(city)
        waitUntil { true }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        println("== Screen ==")
        println("Title   : ${toolbar.title}")
        println("Menu    : " + (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.filter { it.isVisible }.joinToString(", ") { it.title })
        println("Status  : ${activity.status()}")
        println("Current : " + listOf(R.id.current_temperature, R.id.current_description, R.id.current_humidity)
            .joinToString(" | ") { activity.findViewById<TextView>(it).text })
        for ((title, list) in listOf(R.id.daily_title to R.id.daily_list, R.id.hourly_title to R.id.hourly_list)) {
            println(activity.findViewById<TextView>(title).text)
            val rows = activity.findViewById<LinearLayout>(list)
            (0 until rows.childCount).forEach { println("  " + rows.getChildAt(it).rowText()) }
        }
        println(activity.findViewById<TextView>(R.id.version_text).text)
        // Only a dialog that is still showing is printed and drawn; a dismissed latest dialog
        // counts as none.
        val dialog = latestDialog()?.takeIf { it.isShowing }
        if (dialog != null) {
            println("== Dialog ==")
            dialog.window!!.decorView.allViews().filterIsInstance<TextView>().filter { it.isShown }
                .forEach { println("  " + it.text.ifEmpty { "(hint) " + it.hint }) }
        }
        val shot = File("target/screenshot.png")
        shot.outputStream().use { draw(activity.window.decorView, dialog?.window?.decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${shot.path}")
    }

    /**
     * Paints white first so transparent areas are not left blank in the PNG, then draws the
     * activity window. When a dialog is given, it dims the whole image with a translucent black
     * fill and draws the dialog centered horizontally, 200 px from the top.
     */
    private fun draw(screen: View, dialog: View?): Bitmap {
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        screen.draw(canvas)
        if (dialog != null) {
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((screen.width - dialog.width) / 2f, 200f)
            dialog.draw(canvas)
        }
        return bitmap
    }
}
