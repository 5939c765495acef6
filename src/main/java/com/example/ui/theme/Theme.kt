/*
 * Builds the app theme by pairing each Material color scheme with a matching CardRoyaleColors set,
 * then choosing both from one darkTheme flag in CardRoyaleTheme. The card set is published through
 * LocalCardColors around MaterialTheme, so content inside sees the Material colors and the named
 * card colors for the same mode.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Light card set; cardBorder reuses the light studio border, so card edges match the Material
 * outline in this mode.
 */
private val LightCardColors = CardRoyaleColors(
    feltTop = FeltTopLight,
    feltBottom = FeltBottomLight,
    royalGold = RoyalGoldLight,
    royalGoldSoft = RoyalGoldSoftLight,
    suitRed = SuitRedLight,
    suitBlack = SuitBlackInk,
    playableAccent = PlayableEmeraldLight,
    playableSoft = PlayableSoftLight,
    cardFace = CardIvoryFace,
    cardBackBase = CardBackCrimson,
    cardBackPattern = CardBackPattern,
    cardBorder = StudioBorderLight,
    brandLink = BrandLinkLight,
)

/**
 * Dark card set; only the felt, gold, red suit, playable, border and link stops differ from the
 * light set.
 */
private val DarkCardColors = CardRoyaleColors(
    feltTop = FeltTopDark,
    feltBottom = FeltBottomDark,
    royalGold = RoyalGoldDark,
    royalGoldSoft = RoyalGoldSoftDark,
    suitRed = SuitRedDark,
    suitBlack = SuitBlackInk,
    playableAccent = PlayableEmeraldDark,
    playableSoft = PlayableSoftDark,
    cardFace = CardIvoryFace,
    cardBackBase = CardBackCrimson,
    cardBackPattern = CardBackPattern,
    cardBorder = StudioBorderDark,
    brandLink = BrandLinkDark,
)

/** Named playing-card colors; defaults to the light set outside [CardRoyaleTheme]. */
val LocalCardColors = staticCompositionLocalOf { LightCardColors }

/**
 * Playable emerald maps to primary and royal gold to secondary, so Material components pick up the
 * same accents as the card colors.
 */
private val LightColorScheme = lightColorScheme(
    primary = PlayableEmeraldLight,
    onPrimary = Color.White,
    primaryContainer = PlayableSoftLight,
    onPrimaryContainer = StudioInkLight,
    secondary = RoyalGoldLight,
    onSecondary = Color.White,
    secondaryContainer = RoyalGoldSoftLight,
    onSecondaryContainer = StudioInkLight,
    background = StudioBgLight,
    onBackground = StudioInkLight,
    surface = StudioSurfaceLight,
    onSurface = StudioInkLight,
    surfaceVariant = StudioSurfaceVariantLight,
    onSurfaceVariant = StudioInkMutedLight,
    outline = StudioBorderLight,
)

/**
 * Unlike the light scheme, onPrimary and onSecondary use the dark background color instead of
 * white.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PlayableEmeraldDark,
    onPrimary = StudioBgDark,
    primaryContainer = PlayableSoftDark,
    onPrimaryContainer = StudioInkDark,
    secondary = RoyalGoldDark,
    onSecondary = StudioBgDark,
    secondaryContainer = RoyalGoldSoftDark,
    onSecondaryContainer = StudioInkDark,
    background = StudioBgDark,
    onBackground = StudioInkDark,
    surface = StudioSurfaceDark,
    onSurface = StudioInkDark,
    surfaceVariant = StudioSurfaceVariantDark,
    onSurfaceVariant = StudioInkMutedDark,
    outline = StudioBorderDark,
)

/**
 * Material 3 hosting theme.
 *
 * Follows the device light/dark mode by default.
 * Provides [LocalCardColors] for named felt/suit/card-face colors.
 */
@Composable
fun CardRoyaleTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Both choices read the same darkTheme value, so the Material scheme and the card set never
    // disagree about the mode.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val cardColors = if (darkTheme) DarkCardColors else LightCardColors

    // Because LocalCardColors is a static composition local, providing a different set recomposes
    // everything under this provider, not only the code that reads it.
    CompositionLocalProvider(LocalCardColors provides cardColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = appTypography,
            content = content,
        )
    }
}
