/*
 * Defines the raw color constants that Theme.kt assembles into the Material light and dark schemes
 * and the two CardRoyaleColors sets, most in Light/Dark pairs that CardRoyaleTheme picks between
 * together.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ---- Neutrals: light ----
val StudioBgLight = Color(0xFFF3F6F3)
val StudioSurfaceLight = Color(0xFFFFFFFF)       // white cards
val StudioSurfaceVariantLight = Color(0xFFE6EEE8)
val StudioInkLight = Color(0xFF14211A)
val StudioInkMutedLight = Color(0xFF52665B)
val StudioBorderLight = Color(0xFFCBE0D2)

// ---- Neutrals: dark ----
val StudioBgDark = Color(0xFF0A1611)
val StudioSurfaceDark = Color(0xFF12241C)
val StudioSurfaceVariantDark = Color(0xFF1B3328)
val StudioInkDark = Color(0xFFF2F7F4)
val StudioInkMutedDark = Color(0xFF9CB4A6)
val StudioBorderDark = Color(0xFF294A3B)

// ---- Playing-card table gradient ----
val FeltTopLight = Color(0xFF165B3D)
val FeltBottomLight = Color(0xFF0E3E29)
val FeltTopDark = Color(0xFF12462F)
val FeltBottomDark = Color(0xFF0A2A1C)

// ---- Accent: royal gold ----
val RoyalGoldLight = Color(0xFFD19313)
val RoyalGoldDark = Color(0xFFF5C14B)
val RoyalGoldSoftLight = Color(0xFFFFF5DC)
val RoyalGoldSoftDark = Color(0xFF3A2D12)

// ---- Suits ----
val SuitRedLight = Color(0xFFD92B3A)
val SuitRedDark = Color(0xFFFF5563)

/**
 * Has no Light/Dark pair, so both card color sets use this same ink for suitBlack.
 */
val SuitBlackInk = Color(0xFF1A2029)

// ---- Playable cues: emerald green ----
val PlayableEmeraldLight = Color(0xFF19A962)
val PlayableEmeraldDark = Color(0xFF39E08B)
val PlayableSoftLight = Color(0xFFE2F8EC)
val PlayableSoftDark = Color(0xFF133A28)

// ---- Playing-card faces and backs ----
val CardIvoryFace = Color(0xFFFFFDF8)
/**
 * Together with CardBackPattern and CardIvoryFace, this is shared unchanged by the light and dark
 * card sets, so card faces and backs look the same in either mode.
 */
val CardBackCrimson = Color(0xFFA61C2E)          // card back base crimson
val CardBackPattern = Color(0xFFD9384A)

// ---- Brand link color ----
val BrandLinkLight = Color(0xFF117546)
val BrandLinkDark = Color(0xFF5DE3A0)
