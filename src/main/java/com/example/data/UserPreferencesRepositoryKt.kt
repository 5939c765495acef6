@file:JvmName("UserPreferencesRepositoryKt")

package com.example.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Extension property to access the DataStore instance
internal val Context.cardRoyaleDataStore: DataStore<Preferences> by preferencesDataStore(name = "card_royale_prefs")
