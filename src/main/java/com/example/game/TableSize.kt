/*
 * Each table size fixes its seat count and starting hand size.
 */
package com.example.game

enum class TableSize(val playerCount: Int, val initialHandSize: Int) {
    TWO_PLAYERS(playerCount = 2, initialHandSize = 7),
    FOUR_PLAYERS(playerCount = 4, initialHandSize = 5)
}
