/*
 * Renders playing cards in Jetpack Compose: a face view, a back view, and suit symbols drawn as
 * vector shapes. SuitPipCanvas picks one of four private DrawScope helpers by suit. Each helper
 * places its points as fractions of the canvas width and height, so one pip shape serves the
 * corner, centre and any other size. PlayingCardFace reads its colors from LocalCardColors and
 * chooses a badge from the rank and the rule variant. It animates a lift and a fade from its
 * flags, and it reuses SuitPipCanvas three times. PlayingCardBack shares the outer size, shape and
 * colors but draws a fixed pattern.
 */
package com.example.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.game.PlayingCard
import com.example.game.Rank
import com.example.game.RuleVariant
import com.example.game.Suit
import com.example.ui.theme.LocalCardColors
import java.util.Locale

/** Suit pip drawn with Compose `Path`. */
@Composable
fun SuitPipCanvas(suit: Suit, color: Color, modifier: Modifier = Modifier) {
    // The canvas has no content of its own to measure, so its size comes entirely from the
    // modifier; every caller here passes Modifier.size.
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        when (suit) {
            Suit.HEARTS -> drawHeartPip(w, h, color)
            Suit.DIAMONDS -> drawDiamondPip(w, h, color)
            Suit.SPADES -> drawSpadePip(w, h, color)
            Suit.CLUBS -> drawClubPip(w, h, color)
        }
    }
}

/**
 * The path starts at the bottom tip (0.50, 0.90) and climbs the left lobe to the top notch at
 * (0.50, 0.30). It then mirrors down the right lobe back to the tip. On a 40 by 40 canvas, the tip
 * is at (20, 36) and the notch at (20, 12).
 */
private fun DrawScope.drawHeartPip(w: Float, h: Float, color: Color) {
    val path = Path().apply {
        moveTo(w * 0.5f, h * 0.90f)
        cubicTo(w * 0.14f, h * 0.62f, w * 0.06f, h * 0.34f, w * 0.24f, h * 0.18f)
        cubicTo(w * 0.36f, h * 0.08f, w * 0.48f, h * 0.17f, w * 0.50f, h * 0.30f)
        cubicTo(w * 0.52f, h * 0.17f, w * 0.64f, h * 0.08f, w * 0.76f, h * 0.18f)
        cubicTo(w * 0.94f, h * 0.34f, w * 0.86f, h * 0.62f, w * 0.50f, h * 0.90f)
        close()
    }
    drawPath(path = path, color = color)
}

/**
 * The four corners are inset to 14 and 86 percent across and 8 and 92 percent down, so the diamond
 * is taller than wide on a square canvas.
 */
private fun DrawScope.drawDiamondPip(w: Float, h: Float, color: Color) {
    val path = Path().apply {
        moveTo(w * 0.5f, h * 0.08f)
        lineTo(w * 0.86f, h * 0.5f)
        lineTo(w * 0.5f, h * 0.92f)
        lineTo(w * 0.14f, h * 0.5f)
        close()
    }
    drawPath(path = path, color = color)
}

/**
 * The path goes from the top point down the right lobe to (0.52, 0.68). It then traces the stem,
 * which flares to 0.40 to 0.60 at the bottom, and returns up the left lobe. The left lobe mirrors
 * the right about x = 0.5.
 */
private fun DrawScope.drawSpadePip(w: Float, h: Float, color: Color) {
    val path = Path().apply {
        moveTo(w * 0.5f, h * 0.08f)
        cubicTo(w * 0.86f, h * 0.36f, w * 0.92f, h * 0.62f, w * 0.72f, h * 0.74f)
        cubicTo(w * 0.62f, h * 0.80f, w * 0.54f, h * 0.74f, w * 0.52f, h * 0.68f)
        lineTo(w * 0.60f, h * 0.92f)
        lineTo(w * 0.40f, h * 0.92f)
        lineTo(w * 0.48f, h * 0.68f)
        cubicTo(w * 0.46f, h * 0.74f, w * 0.38f, h * 0.80f, w * 0.28f, h * 0.74f)
        cubicTo(w * 0.08f, h * 0.62f, w * 0.14f, h * 0.36f, w * 0.50f, h * 0.08f)
        close()
    }
    drawPath(path = path, color = color)
}

private fun DrawScope.drawClubPip(w: Float, h: Float, color: Color) {
    // Using the smaller side keeps the lobes circular and inside a non-square canvas; for a 30 by
    // 30 canvas r is 6.3, with lobes centred at (15, 9), (9, 16.8) and (21, 16.8).
    val r = minOf(w, h) * 0.21f
    drawCircle(color = color, radius = r, center = Offset(w * 0.50f, h * 0.30f))
    drawCircle(color = color, radius = r, center = Offset(w * 0.30f, h * 0.56f))
    drawCircle(color = color, radius = r, center = Offset(w * 0.70f, h * 0.56f))
    // A smaller centre circle fills the gap where the three lobes meet.
    drawCircle(color = color, radius = r * 0.6f, center = Offset(w * 0.50f, h * 0.50f))
    // The stem's narrow top at 0.58 sits under the lobes, so only its widening lower part shows.
    val stem = Path().apply {
        moveTo(w * 0.46f, h * 0.58f)
        lineTo(w * 0.54f, h * 0.58f)
        lineTo(w * 0.62f, h * 0.92f)
        lineTo(w * 0.38f, h * 0.92f)
        close()
    }
    drawPath(path = stem, color = color)
}

@Composable
fun PlayingCardFace(
    card: PlayingCard,
    ruleVariant: RuleVariant,
    width: Dp = 76.dp,
    height: Dp = 110.dp,
    isPlayable: Boolean = false,
    dimmed: Boolean = false,
    elevatedLift: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val cardColors = LocalCardColors.current
    // Ink color depends only on the suit, so the rank, both corners, all pips and the pip-sized
    // icons share it.
    val inkColor = if (card.suit.isRed) cardColors.suitRed else cardColors.suitBlack

    // Eights are wild under every rule variant and are checked first; twos and jacks get a badge
    // only under ACTION. For example, a jack under ACTION shows "SKIP", and under any other
    // variant it shows no badge.
    val isWild = card.rank == Rank.EIGHT
    val specialBadge = when {
        isWild -> "WILD"
        ruleVariant == RuleVariant.ACTION && card.rank == Rank.TWO -> "+2"
        ruleVariant == RuleVariant.ACTION && card.rank == Rank.JACK -> "SKIP"
        else -> null
    }

    // A negative y offset raises the card by 10dp without changing its layout size, so
    // neighbouring cards do not move while it springs up or back.
    val lift by animateDpAsState(
        targetValue = if (elevatedLift) (-10).dp else 0.dp,
        animationSpec = spring(stiffness = 400f),
        label = "card_lift"
    )
    // Dimmed cards fade to 58 percent opacity; the whole card, border included, fades because the
    // alpha modifier wraps the Surface.
    val fadeAlpha by animateFloatAsState(
        targetValue = if (dimmed) 0.58f else 1f,
        label = "card_alpha"
    )

    // Branch order matters: a playable wild gets full gold before the generic playable accent is
    // considered, and a non-playable wild keeps a 75 percent gold border.
    val borderColor = when {
        isPlayable && isWild -> cardColors.royalGold
        isPlayable -> cardColors.playableAccent
        isWild -> cardColors.royalGold.copy(alpha = 0.75f)
        else -> Color(0xFFD5CCBE)
    }
    val borderWidth = if (isPlayable) 2.2.dp else 1.2.dp

    val shape = RoundedCornerShape(14.dp)
    // Offset is applied before size and alpha. The click handler is added only when onClick is
    // given, and it is enabled only while isPlayable, so non-playable cards ignore taps.
    Surface(
        modifier = modifier
            .offset(y = lift)
            .size(width, height)
            .alpha(fadeAlpha)
            .semantics {
                // The suit name is lowercased with Locale.ROOT so the text does not change with
                // the device language rules. For example, a card with shortLabel "Q" and suit
                // HEARTS reads "Q of hearts".
                contentDescription = "${card.rank.shortLabel} of ${card.suit.name.lowercase(Locale.ROOT)}"
            }
            .testTag("card_${card.id}")
            .then(
                if (onClick != null) Modifier.clickable(enabled = isPlayable, onClick = onClick)
                else Modifier
            ),
        shape = shape,
        color = cardColors.cardFace,
        border = BorderStroke(borderWidth, borderColor),
        shadowElevation = if (isPlayable) 6.dp else 3.dp
    ) {
        // Inner padding keeps the corner indices clear of the 14dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 6.dp, vertical = 5.dp)
        ) {
            // Top-left rank + mini suit.
            Column(
                modifier = Modifier.align(Alignment.TopStart),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Sizes switch at a card width of 74dp: the default 76dp gives 15sp, while a 72dp
                // card gives 13sp. The centre and bottom corner use the same threshold.
                Text(
                    text = card.rank.shortLabel,
                    color = inkColor,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = if (width >= 74.dp) 15.sp else 13.sp,
                        lineHeight = 16.sp
                    )
                )
                SuitPipCanvas(
                    suit = card.suit,
                    color = inkColor,
                    modifier = Modifier.size(if (width >= 74.dp) 12.dp else 10.dp)
                )
            }
            // Centered big suit.
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The centre pip is 30dp on cards at least 74dp wide and 24dp on narrower ones.
                SuitPipCanvas(
                    suit = card.suit,
                    color = inkColor,
                    modifier = Modifier.size(if (width >= 74.dp) 30.dp else 24.dp)
                )
                // Non-wild badges ("+2", "SKIP") always use the red suit color, whatever the
                // card's own suit.
                if (specialBadge != null) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (isWild) cardColors.royalGold.copy(alpha = 0.16f) else cardColors.suitRed.copy(alpha = 0.16f))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = specialBadge,
                            color = if (isWild) cardColors.royalGold else cardColors.suitRed,
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontWeight = FontWeight.ExtraBold,
                                fontSize = 8.sp
                            )
                        )
                    }
                }
            }
            // Bottom-right, rotated 180 degrees.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .rotate(180f),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bottom corner is rotated 180 degrees and is one step smaller than the top
                // corner: 14 or 12sp text and an 11 or 9dp pip.
                Text(
                    text = card.rank.shortLabel,
                    color = inkColor,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = if (width >= 74.dp) 14.sp else 12.sp,
                        lineHeight = 15.sp
                    )
                )
                SuitPipCanvas(
                    suit = card.suit,
                    color = inkColor,
                    modifier = Modifier.size(if (width >= 74.dp) 11.dp else 9.dp)
                )
            }
        }
    }
}

@Composable
fun PlayingCardBack(
    width: Dp = 76.dp,
    height: Dp = 110.dp,
    highlightGlow: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Unlike the face, the back has no lift, fade or playable state. When onClick is given it is
    // always clickable, and highlightGlow changes only the border and shadow.
    val cardColors = LocalCardColors.current
    val shape = RoundedCornerShape(14.dp)
    Surface(
        modifier = modifier
            .size(width, height)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = shape,
        color = cardColors.cardFace,
        border = BorderStroke(
            if (highlightGlow) 2.5.dp else 1.2.dp,
            if (highlightGlow) cardColors.royalGold else Color(0xFFE6DEC9)
        ),
        shadowElevation = if (highlightGlow) 6.dp else 3.dp
    ) {
        // The patterned panel is inset 4dp, with 10dp corners inside the 14dp outer shape, leaving
        // a margin of card face around it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(cardColors.cardBackBase)
                .border(1.dp, cardColors.royalGold.copy(alpha = 0.65f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Drawing order layers a translucent diamond fill, then its gold outline, then a
            // centre circle. The stroke width is in pixels, not dp. On a 60 by 94 pixel canvas,
            // the diamond spans 10.8 to 49.2 across and 16.92 to 77.08 down, and the circle radius
            // is 7.2.
            Canvas(modifier = Modifier.fillMaxSize()) {
                val cx = size.width / 2f
                val cy = size.height / 2f
                val diamond = Path().apply {
                    moveTo(cx, size.height * 0.18f)
                    lineTo(size.width * 0.82f, cy)
                    lineTo(cx, size.height * 0.82f)
                    lineTo(size.width * 0.18f, cy)
                    close()
                }
                drawPath(path = diamond, color = cardColors.cardBackPattern.copy(alpha = 0.55f))
                drawPath(path = diamond, color = cardColors.royalGold.copy(alpha = 0.7f), style = Stroke(width = 2.2f))
                drawCircle(
                    color = cardColors.royalGold.copy(alpha = 0.85f),
                    radius = size.minDimension * 0.12f,
                    center = Offset(cx, cy)
                )
            }
        }
    }
}
