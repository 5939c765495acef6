/*
 * Runs one table of a card game for a human seated at index 0 against bot players, with all game
 * rules delegated to CardEngine. Every action reads the current CardUiState, asks the engine for a
 * new game value and writes it back through update. A human play or draw ends by starting one
 * cancellable bot coroutine, which keeps taking bot turns until a player wins or the turn comes
 * back to index 0. Sound cues go out on a buffered SharedFlow only while soundEnabled is true.
 * Stored preferences stream into the state on init, and wins and toggles are written back to the
 * repository.
 */
package com.example.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.UserPreferencesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CardViewModel(
    private val preferencesRepository: UserPreferencesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CardUiState())
    val uiState: StateFlow<CardUiState> = _uiState.asStateFlow()

    /**
     * With no collector, tryEmit drops the event. With a collector, up to 10 events can wait in
     * the buffer. Past that, tryEmit returns false and the event is lost, so sound emission never
     * blocks game logic.
     */
    private val _soundEvents = MutableSharedFlow<CardSoundEvent>(extraBufferCapacity = 10)
    val soundEvents: SharedFlow<CardSoundEvent> = _soundEvents.asSharedFlow()

    /**
     * Holds the only bot loop. Every new schedule, and every deal, cancels it first, so two loops
     * never act on the same game.
     */
    private var botTurnJob: Job? = null

    init {
        // Keep persisted stats and settings in sync with the UI state
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime. Each emission overwrites only these four fields
            // and leaves the game alone, so a stored value replaces any local change made before
            // that write finished.
            preferencesRepository.preferencesFlow.collect { prefs ->
                _uiState.update { state ->
                    state.copy(
                        totalWins = prefs.totalWins,
                        totalScore = prefs.totalScore,
                        soundEnabled = prefs.soundEnabled,
                        darkThemeOverride = prefs.darkThemeOverride
                    )
                }
            }
        }
    }

    // Human interacts with a Card
    fun onHumanCardTap(card: PlayingCard) {
        val state = _uiState.value
        // Taps made while it is not the human's turn are ignored.
        if (!state.isHumanTurn) return

        val game = state.game
        // Cards the engine rejects against the top discard and active suit are ignored without any
        // sound.
        if (!CardEngine.canPlay(card, game.topDiscard, game.activeSuit)) return

        // An eight needs a suit choice. When it is the last card in the hand, its own suit is
        // passed and the dialog is skipped. Otherwise the card waits in pendingWildCard until
        // onWildSuitChosen or cancelWildPicker runs.
        if (card.rank == Rank.EIGHT) {
            if (game.humanPlayer.hand.size == 1) {
                commitPlay(0, card, card.suit) // Let them close with 8 directly
            } else {
                // Show suit chooser dialog
                _uiState.update { it.copy(pendingWildCard = card) }
            }
        } else {
            commitPlay(0, card, null)
        }
    }

    fun onWildSuitChosen(suit: Suit) {
        val state = _uiState.value
        // Does nothing if no wild card is waiting, for example after a new deal has cleared it.
        val wildCard = state.pendingWildCard ?: return
        
        // Reset pending wildcard context
        _uiState.update { it.copy(pendingWildCard = null) }
        // The pending card is cleared before the play, so the dialog closes even when the play
        // ends the round.
        commitPlay(0, wildCard, suit)
    }

    fun cancelWildPicker() {
        _uiState.update { it.copy(pendingWildCard = null) }
    }

    fun onHumanDrawTap() {
        val state = _uiState.value
        if (!state.isHumanTurn) return

        // The engine returns the new game together with a flag telling whether the draw needed a
        // reshuffle. That flag picks between the shuffle sound and the draw sound.
        val (updatedGame, reshuffled) = CardEngine.drawCardForCurrentPlayer(state.game)
        _uiState.update { it.copy(game = updatedGame) }

        if (reshuffled) {
            emitSound(CardSoundEvent.SHUFFLE_RIFFLE)
        } else {
            emitSound(CardSoundEvent.CARD_DRAW)
        }

        // Pass turn to AI bot if the draw didn't jump turns back to human immediately
        scheduleBotTurnsIfNeeded()
    }

    // Sort the human player's hand
    fun sortHumanHand() {
        _uiState.update { state ->
            val updatedPlayers = state.game.players.toMutableList()
            // Seat 0 is always the human, which matches commitPlay(0, …) and the turn check in the
            // bot loop.
            val human = updatedPlayers[0]
            updatedPlayers[0] = human.copy(hand = CardEngine.sortHand(human.hand))
            state.copy(game = state.game.copy(players = updatedPlayers))
        }
        emitSound(CardSoundEvent.CARD_DRAW)
    }

    // Choose table size
    fun selectTableSize(tableSize: TableSize) {
        val state = _uiState.value
        // Picking the current size again is a no-op, so the round in progress is not reset.
        if (state.game.tableSize == tableSize) return
        
        // Changing the table size deals a new hand
        dealNewHand(tableSize, state.game.ruleVariant)
    }

    // Choose card rule variant
    fun selectRuleVariant(ruleVariant: RuleVariant) {
        val state = _uiState.value
        if (state.game.ruleVariant == ruleVariant) return
        dealNewHand(state.game.tableSize, ruleVariant)
    }

    // Deal new hand (resets active round)
    fun dealNewHand(
        tableSize: TableSize = _uiState.value.game.tableSize,
        ruleVariant: RuleVariant = _uiState.value.game.ruleVariant
    ) {
        // Stops any bot loop, so it cannot keep moving once the new game is in place.
        botTurnJob?.cancel()
        val newGame = CardEngine.dealNewGame(tableSize, ruleVariant)
        _uiState.update { state ->
            state.copy(
                game = newGame,
                pendingWildCard = null
            )
        }
        emitSound(CardSoundEvent.SHUFFLE_RIFFLE)
    }

    /**
     * Used only for human plays: each call site passes player 0. The bot loop calls
     * CardEngine.playCard directly.
     */
    private fun commitPlay(playerIndex: Int, card: PlayingCard, chosenSuit: Suit?) {
        val currentGame = _uiState.value.game
        val nextGame = CardEngine.playCard(currentGame, playerIndex, card, chosenSuit)

        _uiState.update { it.copy(game = nextGame) }

        // Handle round winner declarations & storage
        val winnerIdx = nextGame.winnerIndex
        // A finished round returns early, so no bot loop is started and the round stays over until
        // a new deal.
        if (winnerIdx != null) {
            if (winnerIdx == 0) {
                emitSound(CardSoundEvent.WIN_FANFARE)
                // Record the win
                viewModelScope.launch {
                    // Only human wins are stored. The new totals come back into the state through
                    // the preferences collector in init.
                    preferencesRepository.recordWin(nextGame.roundPointsWon)
                }
            } else {
                emitSound(CardSoundEvent.LOSE_TONE)
            }
            return
        }

        // Emit corresponding audio for the card action
        when (nextGame.lastEvent) {
            is LastTableEvent.PlayedWild -> emitSound(CardSoundEvent.WILD_CHIME)
            is LastTableEvent.PlayedSkip,
            is LastTableEvent.PlayedDrawTwo -> emitSound(CardSoundEvent.ACTION_ZAP)
            else -> emitSound(CardSoundEvent.CARD_SLAP)
        }

        // Schedule AI bot moves
        scheduleBotTurnsIfNeeded()
    }

    // Auto-run AI bot turns until it's the human's turn again or game finishes
    private fun scheduleBotTurnsIfNeeded() {
        // Replaces any running loop rather than starting a second one.
        botTurnJob?.cancel()
        botTurnJob = viewModelScope.launch {
            while (isActive) {
                val game = _uiState.value.game
                if (game.winnerIndex != null) break
                if (game.currentTurnIndex == 0) break // Human's turn

                // Pause before each bot move
                delay(620)

                // Re-read the state, it may have changed during the pause
                val latest = _uiState.value.game
                // Checked again after the 620 ms pause, because a human action or a bot draw may
                // have finished the round or handed the turn back during the wait.
                if (latest.winnerIndex != null || latest.currentTurnIndex == 0) break

                val currentBotIdx = latest.currentTurnIndex
                val botPlayer = latest.players[currentBotIdx]
                // A null result means the bot has no playable card and must draw. Otherwise the
                // result is destructured into the card and an optional suit for a wild play.
                val botDecision = CardEngine.chooseAiPlay(
                    hand = botPlayer.hand,
                    topDiscard = latest.topDiscard,
                    activeSuit = latest.activeSuit,
                    ruleVariant = latest.ruleVariant
                )

                if (botDecision != null) {
                    val (playedCard, chosenSuitOfBot) = botDecision
                    val nextGame = CardEngine.playCard(latest, currentBotIdx, playedCard, chosenSuitOfBot)
                    _uiState.update { it.copy(game = nextGame) }

                    // Winner check
                    if (nextGame.winnerIndex != null) {
                        // currentBotIdx is never 0 here, so a finished round always plays the
                        // losing tone and no win is stored.
                        emitSound(CardSoundEvent.LOSE_TONE)
                        break
                    }

                    // Play sound for AI card motion
                    when (nextGame.lastEvent) {
                        is LastTableEvent.PlayedWild -> emitSound(CardSoundEvent.WILD_CHIME)
                        is LastTableEvent.PlayedSkip,
                        is LastTableEvent.PlayedDrawTwo -> emitSound(CardSoundEvent.ACTION_ZAP)
                        else -> emitSound(CardSoundEvent.CARD_SLAP)
                    }
                } else {
                    // Bot has no match, must draw
                    val (updatedGame, reshuffled) = CardEngine.drawCardForCurrentPlayer(latest)
                    // The loop then goes round again. Whether the same bot moves next depends on
                    // the turn index the engine returns.
                    _uiState.update { it.copy(game = updatedGame) }

                    if (reshuffled) emitSound(CardSoundEvent.SHUFFLE_RIFFLE)
                    else emitSound(CardSoundEvent.CARD_DRAW)
                }
            }
        }
    }

    // Toggle UI sounds
    fun toggleSound() {
        // Flips the value held in the UI state. The write to the repository finishes later, and
        // the collector then sends back the same value.
        val nextSoundState = !_uiState.value.soundEnabled
        _uiState.update { it.copy(soundEnabled = nextSoundState) }
        
        // Persist asynchronously
        viewModelScope.launch {
            preferencesRepository.setSoundEnabled(nextSoundState)
        }
        
        // Let the user hear the acknowledgment if they turned sounds ON
        if (nextSoundState) {
            // Emits directly, since the state has only just been switched on.
            _soundEvents.tryEmit(CardSoundEvent.SOUND_ON_CHIME)
        }
    }

    fun toggleDarkTheme(currentlyDark: Boolean) {
        // Flips the theme the caller reports as shown, not darkThemeOverride, so the first toggle
        // also works from a theme that was never stored.
        val nextDarkState = !currentlyDark
        _uiState.update { state ->
            state.copy(darkThemeOverride = nextDarkState)
        }
        
        viewModelScope.launch {
            preferencesRepository.setDarkThemeOverride(nextDarkState)
        }
        emitSound(CardSoundEvent.CARD_DRAW)
    }

    private fun emitSound(event: CardSoundEvent) {
        // Each cue is checked against the current sound setting at the moment it is emitted.
        if (_uiState.value.soundEnabled) {
            _soundEvents.tryEmit(event)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the bot loop when the ViewModel is cleared.
        botTurnJob?.cancel()
    }
}
