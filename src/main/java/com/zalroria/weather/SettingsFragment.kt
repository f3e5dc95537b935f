/*
 * Shows the settings screen, stored in the private lunar_preferences file that the refresh
 * receiver also reads. While resumed it listens for changes: the hourly refresh toggle re-syncs
 * the refresh schedule, the white-theme toggle reapplies night mode, and other keys are ignored.
 */
package com.zalroria.weather

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Name and mode must be set before inflating, or the preferences bind to another file.
        preferenceManager.sharedPreferencesName = "lunar_preferences"
        @Suppress("DEPRECATION")
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        WeatherRefreshScheduler.sync(requireContext())
    }

    override fun onPause() {
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            "hourly_widget_refresh" -> {
                WeatherRefreshScheduler.sync(requireContext())
            }
            "force_white_theme" -> {
                AppPreferences.applyNightMode(requireContext())
            }
        }
    }
}
