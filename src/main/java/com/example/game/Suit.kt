/*
 * Four suits, each with a red flag and a printed symbol.
 */
package com.example.game

enum class Suit(val isRed: Boolean, val symbol: String) {
    SPADES(false, "♠"),
    HEARTS(true, "♥"),
    DIAMONDS(true, "♦"),
    CLUBS(false, "♣")
}
