package com.zalroria.weather

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Common base for the app's screens: they start in the language and theme chosen in the app.
 */
abstract class NoAnimationActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppPreferences.localized(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppPreferences.applyNightMode(this)
        super.onCreate(savedInstanceState)
    }
}
