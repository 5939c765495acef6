/*
 * Holds a dealt game with the pending wild card, totals and settings; isHumanTurn requires no
 * winner, turn index 0 and no pending wild card.
 */
package com.example.game

data class CardUiState(
    val game: CardGameState = CardEngine.dealNewGame(),
    val pendingWildCard: PlayingCard? = null,
    val totalWins: Int = 0,
    val totalScore: Int = 0,
    val soundEnabled: Boolean = true,
    val darkThemeOverride: Boolean? = null
) {
    val isHumanTurn: Boolean
        get() = game.winnerIndex == null && game.currentTurnIndex == 0 && pendingWildCard == null
}
