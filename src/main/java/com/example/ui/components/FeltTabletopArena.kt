/*
 * Draws the felt tabletop from a CardUiState: the bots' seats with their card counts and a gold
 * mark on the seat whose turn it is, the draw pile and the top discard, the active suit, the last
 * table event in words and a turn prompt. Once a round has a winner, the prompt gives way to the
 * result and a button that deals again. The arena holds no state; taps go out through callbacks.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.CardEngine
import com.example.game.CardUiState
import com.example.game.LastTableEvent
import com.example.game.TableSize
import com.example.ui.theme.LocalCardColors

@Composable
fun FeltTabletopArena(
    state: CardUiState,
    onDrawCard: () -> Unit,
    onClearRound: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colours come from the theme's composition local, so the felt gradient, the ivory ink and the
    // gold follow the theme in use.
    val cardColors = LocalCardColors.current
    // Everything below reads this one game snapshot, so seats, piles, suit, event and prompt agree
    // within a frame.
    val game = state.game
    // The ivory card face doubles as the light ink on the dark felt.
    val feltInk = cardColors.cardFace
    // The clip runs before the background, so the gradient takes the rounded corners; the padding
    // comes last, so it sits inside the felt.
    val shape = RoundedCornerShape(20.dp)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Brush.verticalGradient(listOf(cardColors.feltTop, cardColors.feltBottom)))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bot seats, seat 0 being the human
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Seat 0 is the human, so dropping it leaves one chip at a two-seat table and three at
            // a four-seat one; weight(1f) splits the row evenly among them.
            for (seat in game.players.drop(1)) {
                // isActive also needs winnerIndex to be null, so no chip keeps the gold mark after
                // the round ends, even if currentTurnIndex still points at a bot.
                BotSeatChip(
                    name = seatName(seat.index, game.tableSize),
                    cardCount = seat.hand.size,
                    isActive = game.winnerIndex == null && game.currentTurnIndex == seat.index,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // Draw pile and top discard side by side
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The description is read here because stringResource is composable and the
                // semantics block is not.
                val drawPileDescription = stringResource(R.string.cd_draw_pile)
                // With a null onClick the back is not tappable; the glow and the tap are both on
                // only while isHumanTurn holds.
                PlayingCardBack(
                    highlightGlow = state.isHumanTurn,
                    onClick = if (state.isHumanTurn) onDrawCard else null,
                    modifier = Modifier.semantics { contentDescription = drawPileDescription }
                )
                // The count is the live drawPile size; a four-seat deal of five cards each plus
                // one face-up discard leaves 52 − 20 − 1 = 31.
                Text(
                    text = stringResource(R.string.label_deck, game.drawPile.size),
                    color = feltInk,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            // The rule variant goes to the face as well, so how a card is marked can follow the
            // chosen rules.
            PlayingCardFace(card = game.topDiscard, ruleVariant = game.ruleVariant)
        }

        // Active suit: the pip sits on a small ivory disc so black ink stays visible on the felt
        val activeSuit = game.activeSuit
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = stringResource(R.string.label_active_suit),
                color = feltInk.copy(alpha = 0.8f),
                style = MaterialTheme.typography.labelMedium
            )
            // A 22dp disc around a 14dp pip leaves a 4dp ivory ring on each side.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(cardColors.cardFace),
                contentAlignment = Alignment.Center
            ) {
                // The pip takes red or black ink from the suit's isRed flag, so the two red suits
                // share one colour and the two black suits the other.
                SuitPipCanvas(
                    suit = activeSuit,
                    color = if (activeSuit.isRed) cardColors.suitRed else cardColors.suitBlack,
                    modifier = Modifier.size(14.dp)
                )
            }
            Text(
                text = stringResource(suitNameRes(activeSuit)),
                color = feltInk,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold)
            )
        }

        // Last table event in words; nothing for None
        val eventText: String? = when (val event = game.lastEvent) {
            // None maps to null so that no Text is added below; an empty Text would still open a
            // 12dp gap in the spaced column.
            LastTableEvent.None -> null
            is LastTableEvent.PlayedCard -> stringResource(
                R.string.event_played_card,
                seatName(event.playerIndex, game.tableSize),
                event.card.displayCode
            )
            is LastTableEvent.PlayedWild -> stringResource(
                R.string.event_played_wild,
                seatName(event.playerIndex, game.tableSize),
                stringResource(suitNameRes(event.chosenSuit))
            )
            is LastTableEvent.PlayedDrawTwo -> stringResource(
                R.string.event_played_plus2,
                seatName(event.playerIndex, game.tableSize),
                event.card.displayCode,
                seatName(event.targetIndex, game.tableSize)
            )
            is LastTableEvent.PlayedSkip -> stringResource(
                R.string.event_played_skip,
                seatName(event.playerIndex, game.tableSize),
                event.card.displayCode,
                seatName(event.skippedIndex, game.tableSize)
            )
            is LastTableEvent.DrewCard -> stringResource(
                R.string.event_drew_card,
                seatName(event.playerIndex, game.tableSize)
            )
            // Reshuffled names no seat, so its string takes no arguments.
            LastTableEvent.Reshuffled -> stringResource(R.string.event_reshuffled)
        }
        if (eventText != null) {
            Text(
                text = eventText,
                color = feltInk.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }

        // The winner is read once into a local, so the prompt branch and the result branch test
        // the same value.
        val winnerIndex = game.winnerIndex
        if (winnerIndex == null) {
            // Turn prompt; none while a wild card waits for its suit
            val prompt: String? = when {
                // On the human's turn the prompt depends on the hand: if hasPlayableCard finds no
                // card that fits the top discard or the active suit, the player is told to draw.
                state.isHumanTurn -> {
                    val canPlay = CardEngine.hasPlayableCard(game.humanPlayer.hand, game.topDiscard, game.activeSuit)
                    stringResource(if (canPlay) R.string.prompt_your_turn else R.string.prompt_must_draw)
                }
                // Any other seat to move is a bot. The else case covers seat 0 to move while
                // isHumanTurn is false, for example while a wild card waits for its suit, and it
                // shows no prompt.
                game.currentTurnIndex != 0 -> stringResource(
                    R.string.prompt_bot_turn,
                    seatName(game.currentTurnIndex, game.tableSize)
                )
                else -> null
            }
            if (prompt != null) {
                Text(
                    text = prompt,
                    color = cardColors.royalGold,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Round result and a fresh deal
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Seat 0 is the human, so any other winner means the player lost.
                Text(
                    text = stringResource(if (winnerIndex == 0) R.string.win_title else R.string.lose_title),
                    color = feltInk,
                    style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.ExtraBold),
                    textAlign = TextAlign.Center
                )
                // Round points are shown only for the human's own win; a bot's win shows the title
                // and the button alone.
                if (winnerIndex == 0) {
                    Text(
                        text = stringResource(R.string.round_points_awarded, game.roundPointsWon),
                        color = cardColors.royalGold,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
                // The button sends onClearRound and nothing more; any new deal and any state reset
                // happen outside the arena.
                Button(onClick = onClearRound) {
                    Text(text = stringResource(R.string.action_deal_again))
                }
            }
        }
    }
}

/** Display name of a seat: "You" for seat 0, otherwise the bot's name for this table size. */
@Composable
internal fun seatName(index: Int, tableSize: TableSize): String = stringResource(
    when {
        // Seat 0 is checked first, so the human is "You" at either table size.
        index == 0 -> R.string.player_you
        // The two-seat check comes before the seat numbers, so the only bot at a two-seat table is
        // the rival and not West.
        tableSize == TableSize.TWO_PLAYERS -> R.string.bot_rival
        // At a four-seat table, seat 1 is West, seat 2 is North, and seat 3 or any higher index
        // falls through to East.
        index == 1 -> R.string.bot_west
        index == 2 -> R.string.bot_north
        else -> R.string.bot_east
    }
)

/** One bot seat: icon, name and card count, outlined in gold while it is that bot's turn. */
@Composable
private fun BotSeatChip(
    name: String,
    cardCount: Int,
    isActive: Boolean,
    modifier: Modifier = Modifier
) {
    val cardColors = LocalCardColors.current
    val feltInk = cardColors.cardFace
    val shape = RoundedCornerShape(12.dp)
    // The caller's modifier comes first, so the weight from the seat row applies before the chip's
    // own clip, fill, border and padding.
    Column(
        modifier = modifier
            .clip(shape)
            .background(if (isActive) cardColors.royalGold.copy(alpha = 0.22f) else feltInk.copy(alpha = 0.08f))
            .border(
                width = if (isActive) 2.dp else 1.dp,
                color = if (isActive) cardColors.royalGold else feltInk.copy(alpha = 0.2f),
                shape = shape
            )
            .padding(horizontal = 6.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        PlainIcon(R.drawable.ic_bot, size = 28.dp)
        Text(
            text = name,
            color = feltInk,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = if (cardCount == 1) {
                stringResource(R.string.card_count_one)
            } else {
                stringResource(R.string.cards_count, cardCount)
            },
            color = feltInk.copy(alpha = 0.8f),
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1
        )
    }
}
