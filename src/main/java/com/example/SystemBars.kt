/*
 * Makes the system bars follow the theme shown: light bar icons over the dark theme, dark ones
 * over the light theme.
 */
package com.example

import android.app.Activity
import androidx.core.view.WindowCompat

fun observeDarkTheme(activity: Activity, isDarkTheme: Boolean) {
    val window = activity.window
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = !isDarkTheme
        isAppearanceLightNavigationBars = !isDarkTheme
    }
}
