/*
 * Hosts the card game: builds a view model backed by a preferences repository, creates a sound
 * player, and renders the Compose screen from the view model's state. The theme comes from the
 * user's override if set, otherwise from the system setting, and is passed to observeDarkTheme
 * each time it changes. One long-running collector turns every sound event into a played sound
 * plus haptic feedback. The sound player lives from onCreate to onDestroy.
 */
package com.example

import android.media.AudioManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.UserPreferencesRepository
import com.example.game.CardSoundEvent
import com.example.game.CardSoundPlayer
import com.example.game.CardViewModel
import com.example.game.CardViewModelFactory
import com.example.ui.CardRoyaleScreen
import com.example.ui.theme.CardRoyaleTheme

class MainActivity : ComponentActivity() {

    // Plays the game's sound effects; created in onCreate and released in onDestroy.
    private lateinit var soundPlayer: CardSoundPlayer

    // The view model is built with a preferences repository bound to the application context.
    private val viewModel: CardViewModel by viewModels {
        // The factory runs only when the view model is first created, so an activity recreated
        // after a configuration change gets the same view model and repository back.
        CardViewModelFactory(UserPreferencesRepository(applicationContext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw the content behind the system bars.
        enableEdgeToEdge()

        // Hardware volume keys adjust the music stream used for sound effects.
        volumeControlStream = AudioManager.STREAM_MUSIC
        soundPlayer = CardSoundPlayer(applicationContext)

        setContent {
            // Collection pauses while the activity is below STARTED, and each new state triggers
            // recomposition of everything that reads uiState.
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            val systemDarkTheme = isSystemInDarkTheme()

            // The user's override wins; otherwise follow the system setting.
            val isDarkTheme = uiState.darkThemeOverride ?: systemDarkTheme

            val haptic = LocalHapticFeedback.current

            // Re-run whenever the resolved theme changes.
            LaunchedEffect(isDarkTheme) {
                observeDarkTheme(this@MainActivity, isDarkTheme)
            }

            // Play each sound event and pair it with haptic feedback.
            LaunchedEffect(Unit) {
                // Keyed on Unit, this collector starts once and runs until the content leaves
                // composition. Events are handled one at a time, in order.
                viewModel.soundEvents.collect { event ->
                    soundPlayer.play(event)

                    // Routine card moves get the light TextHandleMove pulse. Outcomes, wilds and
                    // action cards get the stronger LongPress pulse.
                    when (event) {
                        CardSoundEvent.CARD_SLAP,
                        CardSoundEvent.CARD_DRAW,
                        CardSoundEvent.SHUFFLE_RIFFLE,
                        CardSoundEvent.SOUND_ON_CHIME -> {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }

                        CardSoundEvent.WIN_FANFARE,
                        CardSoundEvent.LOSE_TONE,
                        CardSoundEvent.WILD_CHIME,
                        CardSoundEvent.ACTION_ZAP -> {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                    }
                }
            }

            // Callbacks are remembered so recomposition keeps the same instances.
            CardRoyaleTheme(darkTheme = isDarkTheme) {
                val onCardTap = remember(viewModel) { viewModel::onHumanCardTap }
                val onWildSuitChosen = remember(viewModel) { viewModel::onWildSuitChosen }
                val onCancelWildPicker = remember(viewModel) { viewModel::cancelWildPicker }
                val onHumanDrawTap = remember(viewModel) { viewModel::onHumanDrawTap }
                val onSortHumanHand = remember(viewModel) { viewModel::sortHumanHand }
                val onTableSizeSelected = remember(viewModel) { viewModel::selectTableSize }
                val onRuleVariantSelected = remember(viewModel) { viewModel::selectRuleVariant }
                // Wrapped in a lambda so the screen receives a callback that takes no arguments.
                val onDealNewHand = remember(viewModel) { { viewModel.dealNewHand() } }
                val onToggleSound = remember(viewModel) { viewModel::toggleSound }
                // Keyed on isDarkTheme because the lambda captures the current value. For example,
                // with no override and a dark system theme, a tap passes true. Without this key,
                // the lambda would keep passing the value it captured first.
                val onToggleDarkTheme = remember(viewModel, isDarkTheme) {
                    { viewModel.toggleDarkTheme(isDarkTheme) }
                }
                CardRoyaleScreen(
                    state = uiState,
                    isDarkTheme = isDarkTheme,
                    onCardTap = onCardTap,
                    onWildSuitChosen = onWildSuitChosen,
                    onCancelWildPicker = onCancelWildPicker,
                    onDrawTap = onHumanDrawTap,
                    onSortHand = onSortHumanHand,
                    onSelectTableSize = onTableSizeSelected,
                    onSelectRuleVariant = onRuleVariantSelected,
                    onNewDeal = onDealNewHand,
                    onToggleSound = onToggleSound,
                    onToggleTheme = onToggleDarkTheme
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading a lateinit property before it is assigned throws. This check skips release when
        // onCreate never reached the assignment.
        if (::soundPlayer.isInitialized) {
            soundPlayer.release()
        }
    }
}
