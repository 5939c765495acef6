/*
 * Shows the human player's hand in a bordered, rounded surface: a header with the card count, a
 * sort button and a draw button, then the cards in a horizontally scrolling row. A card is
 * playable only on the player's turn and only if the engine accepts it against the top discard and
 * the active suit; the others are dimmed. The wild card waiting for its suit is shown lifted.
 */
package com.example.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.CardEngine
import com.example.game.CardUiState
import com.example.game.PlayingCard

@Composable
fun HumanHandShelf(
    state: CardUiState,
    onCardTap: (PlayingCard) -> Unit,
    onDrawTap: () -> Unit,
    onSortHand: () -> Unit,
    modifier: Modifier = Modifier
) {
    val game = state.game
    val hand = game.humanPlayer.hand
    // Compact padding keeps the title and both buttons on one line at about 300dp
    val buttonPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)

    PanelSurface(modifier) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            // Header: count, sort and draw
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(R.string.label_your_hand, hand.size),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
                )
                val sortDescription = stringResource(R.string.cd_sort_hand)
                OutlinedButton(
                    onClick = onSortHand,
                    modifier = Modifier.semantics { contentDescription = sortDescription },
                    contentPadding = buttonPadding
                ) {
                    Text(text = stringResource(R.string.action_sort_hand))
                }
                Button(
                    onClick = onDrawTap,
                    enabled = state.isHumanTurn,
                    contentPadding = buttonPadding
                ) {
                    Text(text = stringResource(R.string.action_draw_card))
                }
            }

            // The 12dp top padding sits inside the scroll clip, so the 10dp lift stays visible
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(top = 12.dp, bottom = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                for (card in hand) {
                    // Each card is unique in the deck, so its id keeps animation state with it
                    key(card.id) {
                        val playable = state.isHumanTurn &&
                            CardEngine.canPlay(card, game.topDiscard, game.activeSuit)
                        PlayingCardFace(
                            card = card,
                            ruleVariant = game.ruleVariant,
                            isPlayable = playable,
                            dimmed = !playable,
                            elevatedLift = card == state.pendingWildCard,
                            onClick = { onCardTap(card) }
                        )
                    }
                }
            }
        }
    }
}
