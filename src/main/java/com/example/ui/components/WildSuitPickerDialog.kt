/*
 * Renders the dialog shown after the player lays a wild eight: a title, a short prompt and one
 * button per suit, in Suit.entries order, each with its drawn pip and its name. A tap on a suit
 * reports it; back or a tap outside reports a dismissal. The dialog does not close itself: the
 * caller removes it once the state no longer holds a pending wild card. suitNameRes at the bottom
 * maps a suit to its name string for reuse elsewhere.
 */
package com.example.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.Suit
import com.example.ui.theme.LocalCardColors

@Composable
fun WildSuitPickerDialog(
    onSuitPicked: (Suit) -> Unit,
    onDismiss: () -> Unit,
) {
    val cardColors = LocalCardColors.current
    AlertDialog(
        onDismissRequest = onDismiss,
        // The suit buttons are the only actions, so the confirm slot stays empty.
        confirmButton = {},
        title = { Text(text = stringResource(R.string.wild_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = stringResource(R.string.wild_subtitle),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // One button per suit: pip in its ink colour, then the name
                Suit.entries.forEach { suit ->
                    OutlinedButton(
                        onClick = { onSuitPicked(suit) },
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        SuitPipCanvas(
                            suit = suit,
                            color = if (suit.isRed) cardColors.suitRed else cardColors.suitBlack,
                            modifier = Modifier.size(22.dp),
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = stringResource(suitNameRes(suit)),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }
        },
    )
}

/** Name string for a suit, shared with other views that print suit names. */
@StringRes
fun suitNameRes(suit: Suit): Int = when (suit) {
    Suit.SPADES -> R.string.suit_spades
    Suit.HEARTS -> R.string.suit_hearts
    Suit.DIAMONDS -> R.string.suit_diamonds
    Suit.CLUBS -> R.string.suit_clubs
}
