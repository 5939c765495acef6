/*
 * Turns the stored DataStore preferences into a stream of UserPreferences and writes changes back
 * to the same store. Reads fill in defaults for missing keys. An IOException during reading yields
 * those defaults instead of ending the stream. Each write method runs as its own edit transaction,
 * and collectors of preferencesFlow receive the updated snapshot.
 */
package com.example.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

// Extension property to access the DataStore instance
internal val Context.cardRoyaleDataStore: DataStore<Preferences> by preferencesDataStore(name = "card_royale_prefs")

class UserPreferencesRepository(private val context: Context) {
    private object Keys {
        val SOUND_ENABLED = booleanPreferencesKey("sound_enabled")
        /**
         * Read without a fallback, so a missing key gives a null override.
         */
        val DARK_THEME = booleanPreferencesKey("dark_theme_override")
        val TOTAL_WINS = intPreferencesKey("total_wins")
        val TOTAL_SCORE = intPreferencesKey("total_score")
    }

    val preferencesFlow: Flow<UserPreferences> = context.cardRoyaleDataStore.data
        .catch { exception ->
            if (exception is IOException) {
                // Empty preferences map to defaults: sound on, no theme override, zero wins and
                // score.
                emit(emptyPreferences())
            } else {
                // Any other error ends the flow for its collectors.
                throw exception
            }
        }
        .map { preferences ->
            UserPreferences(
                soundEnabled = preferences[Keys.SOUND_ENABLED] ?: true,
                darkThemeOverride = preferences[Keys.DARK_THEME],
                totalWins = preferences[Keys.TOTAL_WINS] ?: 0,
                totalScore = preferences[Keys.TOTAL_SCORE] ?: 0
            )
        }

    suspend fun setSoundEnabled(enabled: Boolean) {
        context.cardRoyaleDataStore.edit { preferences ->
            preferences[Keys.SOUND_ENABLED] = enabled
        }
    }

    suspend fun setDarkThemeOverride(darkTheme: Boolean) {
        context.cardRoyaleDataStore.edit { preferences ->
            preferences[Keys.DARK_THEME] = darkTheme
        }
    }

    /**
     * Both totals are read and written inside one edit, so calls made at the same time are applied
     * one after another and none is lost; e.g. wins 2 and score 30 with recordWin(10) become 3 and
     * 40.
     */
    suspend fun recordWin(pointsEarned: Int) {
        context.cardRoyaleDataStore.edit { preferences ->
            val currentWins = preferences[Keys.TOTAL_WINS] ?: 0
            preferences[Keys.TOTAL_WINS] = currentWins + 1

            val currentScore = preferences[Keys.TOTAL_SCORE] ?: 0
            // pointsEarned is added as given, so a negative value lowers the total.
            preferences[Keys.TOTAL_SCORE] = currentScore + pointsEarned
        }
    }
}
