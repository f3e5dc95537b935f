/*
 * Hosts the settings screen: it inflates the layout through view binding, uses its toolbar as the
 * action bar with an up arrow and the settings title, and finishes when up is pressed.
 */
package com.zalroria.weather

import android.os.Bundle
import com.zalroria.weather.databinding.ActivitySettingsBinding

class SettingsActivity : NoAnimationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's container creates SettingsFragment.
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.settingsToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.menu_settings)
    }

    /**
     * Returns true to report the up press as handled once the activity is finishing.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
