/*
 * Reads app settings from two stores: the language choice from the default preferences, and widget
 * and theme flags from "lunar_preferences". Both isEnglish and localized use that language,
 * falling back to the device locale or the unchanged context when none was chosen. applyNightMode
 * sets the process-wide night mode.
 */
package com.zalroria.weather

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.Locale

object AppPreferences {
    // The language chosen in LanguageSelectorDialog, or null before any choice.
    private fun language(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString("language", null)

    /**
     * With no saved choice, the device locale decides; for example, a device set to "fr" gives
     * false.
     */
    fun isEnglish(context: Context): Boolean =
        (language(context) ?: Locale.getDefault().language) == "en"

    /** The context with the chosen language, for the screens to start in. */
    fun localized(context: Context): Context {
        val language = language(context) ?: return context
        // Copies the configuration so that changing its locale leaves the passed context's
        // resources untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        return context.createConfigurationContext(configuration)
    }

    /**
     * True until the flag is first saved.
     */
    fun showWidgetSolarDate(context: Context): Boolean =
        context.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE)
            .getBoolean("widget_show_solar_date", true)

    /** Applies the saved force_white_theme choice, at every start and when it is changed. */
    fun applyNightMode(context: Context) {
        // force_white_theme overrides everything else. Without it, devices below Android P are
        // kept dark, and newer ones follow the system setting.
        if (context.getSharedPreferences("lunar_preferences", Context.MODE_PRIVATE).getBoolean(
                "force_white_theme",
                false
            )
        ) {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO
            )
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )
        } else {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            )
        }
    }
}
