/*
 * Immutable snapshot of user settings and cumulative game stats.
 */
package com.example.data

data class UserPreferences(
    val soundEnabled: Boolean = true,
    val darkThemeOverride: Boolean? = null,
    val totalWins: Int = 0,
    val totalScore: Int = 0
)
