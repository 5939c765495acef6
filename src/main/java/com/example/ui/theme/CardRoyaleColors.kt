package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Named playing-card and felt colors.
 *
 * These mappings live in one place so screen authors never write raw hex.
 * Light and dark variants are provided by the theme.
 *
 * Access via [LocalCardColors].
 */
data class CardRoyaleColors(
    // Felt / table surface stops
    val feltTop: Color,
    val feltBottom: Color,

    // Royal gold accent stops
    val royalGold: Color,
    val royalGoldSoft: Color,

    // Suits
    val suitRed: Color,   // hearts + diamonds
    val suitBlack: Color, // clubs + spades (ink)

    // Playable cue
    val playableAccent: Color,
    val playableSoft: Color,

    // Card faces and backs
    val cardFace: Color,
    val cardBackBase: Color,
    val cardBackPattern: Color,
    val cardBorder: Color,

    // Brand link color
    val brandLink: Color,
)
