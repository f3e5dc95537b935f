/*
 * Builds the plain views of the pages made in code: a vertical root, a header row with a back text
 * and a title, a padded card column, and body and link texts that share one text style. Padding
 * values are raw pixels, not dp.
 */
package com.zalroria.weather

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

// Views shared by the Information and Help pages, which are built in code.

fun pageRoot(context: Context) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    setPadding(24, 24, 24, 24)
}

fun pageHeader(context: Context, title: String, onBack: () -> Unit) = LinearLayout(context).apply {
    gravity = Gravity.CENTER_VERTICAL
    addView(TextView(context).apply {
        // The back label is a plain TextView, and tapping it runs onBack, which HelpActivity
        // passes as finish.
        text = "‹ ${context.getString(R.string.back)}"
        textSize = 16f
        setPadding(0, 16, 32, 16)
        setOnClickListener { onBack() }
    })
    addView(bodyText(context, title, 22))
}

fun cardColumn(context: Context) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    setPadding(16, 32, 16, 16)
}

fun bodyText(context: Context, text: String, size: Int = 16) = TextView(context).apply {
    this.text = text
    textSize = size.toFloat()
    setPadding(0, 8, 0, 8)
}

fun linkText(context: Context, text: String, onClick: () -> Unit) = bodyText(context, text).apply {
    setTextColor(0xFF1565C0.toInt())
    // Adds the underline to the existing paint flags with or, so the flags that bodyText already
    // set are kept.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    setOnClickListener { onClick() }
}
