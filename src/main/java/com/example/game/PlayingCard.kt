/*
 * A card is a suit plus a rank, and both text forms are rebuilt on every read.
 */
package com.example.game

data class PlayingCard(
    val suit: Suit,
    val rank: Rank
) {
    val id: String get() = "${rank.shortLabel}_${suit.name}"

    val displayCode: String get() = "${rank.shortLabel}${suit.symbol}"
}
