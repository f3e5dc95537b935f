package com.zalroria.weather

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until done() holds, while the app's background threads work. */
fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

fun Activity.status() = findViewById<TextView>(R.id.status_text).text.toString()

/** Every view of the tree, depth first. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

/** The texts of one list row, joined by " | ". */
fun View.rowText() = allViews().filterIsInstance<TextView>().joinToString(" | ") { it.text }

/** Types the city into the open location dialog, presses Search and waits for the outcome. */
fun Activity.search(city: String) {
    val dialog = latestDialog()!!
    dialog.window!!.decorView.allViews().filterIsInstance<EditText>().first().setText(city)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    waitUntil { "…" !in status() }
}
