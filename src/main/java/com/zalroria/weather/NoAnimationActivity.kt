package com.zalroria.weather

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Common base for the app's screens; as written it only forwards onCreate.
 */
abstract class NoAnimationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
