/*
 * Renders the table settings card: one row of chips for the table size and one for the rule
 * variant, each row marked by a small icon. The current choices show as selected chips. Every tap
 * is reported through the callbacks, even on the chip that is already selected; the view model
 * ignores a repeat.
 */
package com.example.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.game.RuleVariant
import com.example.game.TableSize

@Composable
fun TableConfigRow(
    tableSize: TableSize,
    ruleVariant: RuleVariant,
    onSelectTableSize: (TableSize) -> Unit,
    onSelectRuleVariant: (RuleVariant) -> Unit,
    modifier: Modifier = Modifier,
) {
    PanelSurface(modifier) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) {
            // Table size: 1 vs 1 or four players
            ChoiceRow(
                iconRes = R.drawable.ic_group,
                options = listOf(
                    TableSize.TWO_PLAYERS to R.string.table_1v1,
                    TableSize.FOUR_PLAYERS to R.string.table_4p,
                ),
                selected = tableSize,
                onSelect = onSelectTableSize,
            )
            // Rules: classic or action cards
            ChoiceRow(
                iconRes = R.drawable.ic_sparkle,
                options = listOf(
                    RuleVariant.CLASSIC to R.string.rules_classic,
                    RuleVariant.ACTION to R.string.rules_action,
                ),
                selected = ruleVariant,
                onSelect = onSelectRuleVariant,
            )
        }
    }
}

/** One icon-marked row of filter chips; the chip whose value equals [selected] is shown selected. */
@Composable
private fun <T> ChoiceRow(
    @DrawableRes iconRes: Int,
    options: List<Pair<T, Int>>, // value to label string
    selected: T,
    onSelect: (T) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PlainIcon(iconRes)
        options.forEach { (value, labelRes) ->
            FilterChip(
                selected = value == selected,
                onClick = { onSelect(value) },
                label = { Text(text = stringResource(labelRes)) },
            )
        }
    }
}
