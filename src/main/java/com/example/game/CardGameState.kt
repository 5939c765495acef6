/*
 * Immutable snapshot of one card table, holding seats, both piles, active suit, turn and outcome.
 */
package com.example.game

data class CardGameState(
    val tableSize: TableSize,
    val ruleVariant: RuleVariant,
    val players: List<PlayerSeat>,
    val drawPile: List<PlayingCard>,
    val discardPile: List<PlayingCard>,
    val activeSuit: Suit,
    val currentTurnIndex: Int = 0,
    val winnerIndex: Int? = null,
    val roundPointsWon: Int = 0,
    val lastEvent: LastTableEvent = LastTableEvent.None,
) {
    /**
     * Last element of discardPile; throws when that pile is empty.
     */
    val topDiscard: PlayingCard get() = discardPile.last()

    val humanPlayer: PlayerSeat get() = players.first()
}
