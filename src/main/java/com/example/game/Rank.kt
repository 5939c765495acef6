/*
 * The thirteen ranks of a standard deck, each with its printed label, its place when a hand is
 * sorted, and the points it counts in a losing hand: eights 50, tens and court cards 10, aces 1 and
 * the others their number.
 */
package com.example.game

enum class Rank(val shortLabel: String, val sortOrder: Int, val pointValue: Int) {
    ACE("A", 1, 1),
    TWO("2", 2, 2),
    THREE("3", 3, 3),
    FOUR("4", 4, 4),
    FIVE("5", 5, 5),
    SIX("6", 6, 6),
    SEVEN("7", 7, 7),
    EIGHT("8", 8, 50),
    NINE("9", 9, 9),
    TEN("10", 10, 10),
    JACK("J", 11, 10),
    QUEEN("Q", 12, 10),
    KING("K", 13, 10)
}
