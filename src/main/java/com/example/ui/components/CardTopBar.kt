/*
 * Renders the header card: the app title and tagline, the stored win and score totals, and three
 * buttons for sound, theme and a new deal. The buttons sit in a flow row, so on a narrow screen
 * they wrap onto a second line instead of squeezing. Each button shows its word next to its icon,
 * and the icon itself is silent, so the button reads as that word.
 */
package com.example.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.theme.LocalCardColors

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardTopBar(
    totalWins: Int,
    totalScore: Int,
    soundEnabled: Boolean,
    isDarkTheme: Boolean,
    onToggleSound: () -> Unit,
    onToggleTheme: () -> Unit,
    onNewDeal: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PanelSurface(modifier) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Title and tagline
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = stringResource(R.string.app_name),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold),
                )
                Text(
                    text = stringResource(R.string.app_tagline),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Stored totals
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TotalStat(iconRes = R.drawable.ic_trophy, labelRes = R.string.label_wins, value = totalWins)
                TotalStat(iconRes = R.drawable.ic_fire, labelRes = R.string.label_score, value = totalScore)
            }

            // Action buttons; they wrap when the width runs out
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TopBarButton(
                    iconRes = if (soundEnabled) R.drawable.ic_volume_up else R.drawable.ic_volume_off,
                    labelRes = if (soundEnabled) R.string.cd_sound_on else R.string.cd_sound_off,
                    onClick = onToggleSound,
                )
                // The theme button names the theme it switches to.
                TopBarButton(
                    iconRes = if (isDarkTheme) R.drawable.ic_light_mode else R.drawable.ic_dark_mode,
                    labelRes = if (isDarkTheme) R.string.cd_switch_light_theme else R.string.cd_switch_dark_theme,
                    onClick = onToggleTheme,
                )
                TopBarButton(
                    iconRes = R.drawable.ic_restart,
                    labelRes = R.string.cd_new_deal,
                    onClick = onNewDeal,
                )
            }
        }
    }
}

/** The bordered, rounded card that the top bar, the table settings and the hand share. */
@Composable
internal fun PanelSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = LocalCardColors.current.cardBorder, shape = shape),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        content = content,
    )
}

/** A placeholder icon shown in its own colours; the text beside it says what it means. */
@Composable
internal fun PlainIcon(@DrawableRes iconRes: Int, size: Dp = 18.dp) {
    Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        tint = Color.Unspecified,
        modifier = Modifier.size(size),
    )
}

/** Icon, label and number for one stored total. */
@Composable
private fun TotalStat(@DrawableRes iconRes: Int, @StringRes labelRes: Int, value: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PlainIcon(iconRes)
        Text(
            text = stringResource(labelRes),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        Text(
            text = value.toString(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        )
    }
}

/** Tonal button with a silent icon and a visible word. */
@Composable
private fun TopBarButton(@DrawableRes iconRes: Int, @StringRes labelRes: Int, onClick: () -> Unit) {
    FilledTonalButton(
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    ) {
        PlainIcon(iconRes)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = stringResource(labelRes), style = MaterialTheme.typography.labelLarge)
    }
}
