/*
 * Names each sound the card game can play, one synthesized clip per entry.
 */
package com.example.game

enum class CardSoundEvent {
    CARD_SLAP,
    CARD_DRAW,
    WILD_CHIME,
    ACTION_ZAP,
    SHUFFLE_RIFFLE,
    WIN_FANFARE,
    LOSE_TONE,
    SOUND_ON_CHIME,
}
