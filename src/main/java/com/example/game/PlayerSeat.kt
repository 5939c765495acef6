/*
 * Pairs a seat index and human flag with that seat's cards.
 */
package com.example.game

data class PlayerSeat(
    val index: Int,
    val isHuman: Boolean,
    val hand: List<PlayingCard>
)
