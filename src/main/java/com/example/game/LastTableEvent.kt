/*
 * Records the latest table action as one of a closed set of cases, so a `when` over it must handle
 * every case.
 */
package com.example.game

sealed class LastTableEvent {
    data object None : LastTableEvent()

    data class PlayedCard(val playerIndex: Int, val card: PlayingCard) : LastTableEvent()

    data class PlayedWild(val playerIndex: Int, val chosenSuit: Suit) : LastTableEvent()

    /**
     * Holds both the acting player's seat and the targeted seat.
     */
    data class PlayedDrawTwo(
        val playerIndex: Int,
        val card: PlayingCard,
        val targetIndex: Int
    ) : LastTableEvent()

    data class PlayedSkip(
        val playerIndex: Int,
        val card: PlayingCard,
        val skippedIndex: Int
    ) : LastTableEvent()

    data class DrewCard(val playerIndex: Int) : LastTableEvent()

    data object Reshuffled : LastTableEvent()
}
