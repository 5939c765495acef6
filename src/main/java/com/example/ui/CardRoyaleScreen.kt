/*
 * Draws the main card-game screen from a single CardUiState snapshot and passes every user action
 * out through the callbacks it is given, so it holds no game state of its own. The screen picks a
 * layout from the window's width. Wide screens get two independently scrolling columns, the
 * tabletop on one side and the controls and hand on the other. Narrow screens stack the same
 * pieces in one column. A wild-suit picker dialog is drawn over either layout whenever the state
 * holds a pending wild card.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.example.game.CardUiState
import com.example.game.PlayingCard
import com.example.game.RuleVariant
import com.example.game.Suit
import com.example.game.TableSize
import com.example.ui.components.BrandFooter
import com.example.ui.components.CardTopBar
import com.example.ui.components.FeltTabletopArena
import com.example.ui.components.HumanHandShelf
import com.example.ui.components.TableConfigRow
import com.example.ui.components.WildSuitPickerDialog

/**
 * Both layouts wire the same callbacks. onDrawTap reaches both the arena's draw action and the
 * hand shelf, and onNewDeal reaches both the top bar and the arena's round-clearing action.
 */
@Composable
fun CardRoyaleScreen(
    state: CardUiState,
    isDarkTheme: Boolean,
    onCardTap: (PlayingCard) -> Unit,
    onWildSuitChosen: (Suit) -> Unit,
    onCancelWildPicker: () -> Unit,
    onDrawTap: () -> Unit,
    onSortHand: () -> Unit,
    onSelectTableSize: (TableSize) -> Unit,
    onSelectRuleVariant: (RuleVariant) -> Unit,
    onNewDeal: () -> Unit,
    onToggleSound: () -> Unit,
    onToggleTheme: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A played wild card waits for the player to pick its suit
    if (state.pendingWildCard != null) {
        // The dialog's visibility depends only on pendingWildCard, so it stays open after a pick
        // or a dismissal until the caller's handlers produce a state where that field is null.
        WildSuitPickerDialog(
            onSuitPicked = onWildSuitChosen,
            onDismiss = onCancelWildPicker
        )
    }

    // The safeDrawing insets become innerPadding, which keeps content clear of system bars and
    // cutouts before the extra horizontal and vertical padding is applied.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { innerPadding ->
        // Layout switches between two columns and a single column by window width
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // The window's own width decides, not the width left after the insets and the 28dp of
            // horizontal padding. For example, a 680dp window gives the two-column layout, although
            // only 652dp are left for it.
            val isWide = LocalConfiguration.current.screenWidthDp >= 680

            // Each branch calls its own rememberScrollState, so scroll positions are kept per
            // column. Switching branches after a resize starts the new layout from fresh scroll
            // states.
            if (isWide) {
                // Wide screens: table and controls side by side
                Row(
                    modifier = Modifier
                        .widthIn(max = 1020.dp)
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The tabletop arena column
                    Column(
                        modifier = Modifier
                            .weight(1.1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // After the 20dp gap, the remaining row width is split 1.1 to 1.0, so this
                        // column is slightly wider than the controls column.
                        FeltTabletopArena(
                            state = state,
                            onDrawCard = onDrawTap,
                            onClearRound = onNewDeal
                        )
                        // In the wide layout the footer sits under the tabletop rather than at the
                        // end of the controls.
                        BrandFooter()
                    }

                    // The interaction panel column
                    Column(
                        modifier = Modifier
                            .weight(1.0f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The win and score totals and the sound flag come from the state, while
                        // the theme flag arrives as a separate parameter.
                        CardTopBar(
                            totalWins = state.totalWins,
                            totalScore = state.totalScore,
                            soundEnabled = state.soundEnabled,
                            isDarkTheme = isDarkTheme,
                            onToggleSound = onToggleSound,
                            onToggleTheme = onToggleTheme,
                            onNewDeal = onNewDeal
                        )

                        // Both pickers show the current table size and rule variant from
                        // state.game and report changes only through the callbacks.
                        TableConfigRow(
                            tableSize = state.game.tableSize,
                            ruleVariant = state.game.ruleVariant,
                            onSelectTableSize = onSelectTableSize,
                            onSelectRuleVariant = onSelectRuleVariant
                        )

                        // The shelf gets the whole state and chooses what to show from it. Sorting
                        // and drawing are requests handled by the caller.
                        HumanHandShelf(
                            state = state,
                            onCardTap = onCardTap,
                            onDrawTap = onDrawTap,
                            onSortHand = onSortHand
                        )
                    }
                }
            } else {
                // Narrow screens: a single scrollable column
                Column(
                    modifier = Modifier
                        .widthIn(max = 560.dp)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In the narrow layout the top bar and table settings come first, so they are
                    // visible before the player scrolls to the tabletop.
                    CardTopBar(
                        totalWins = state.totalWins,
                        totalScore = state.totalScore,
                        soundEnabled = state.soundEnabled,
                        isDarkTheme = isDarkTheme,
                        onToggleSound = onToggleSound,
                        onToggleTheme = onToggleTheme,
                        onNewDeal = onNewDeal
                    )

                    TableConfigRow(
                        tableSize = state.game.tableSize,
                        ruleVariant = state.game.ruleVariant,
                        onSelectTableSize = onSelectTableSize,
                        onSelectRuleVariant = onSelectRuleVariant
                    )

                    // The tabletop comes after the configuration controls here, unlike the wide
                    // layout where it has its own column.
                    FeltTabletopArena(
                        state = state,
                        onDrawCard = onDrawTap,
                        onClearRound = onNewDeal
                    )

                    // The player's hand follows the tabletop, so the played-card area and the hand
                    // appear in reading order.
                    HumanHandShelf(
                        state = state,
                        onCardTap = onCardTap,
                        onDrawTap = onDrawTap,
                        onSortHand = onSortHand
                    )

                    Spacer(modifier = Modifier.weight(1f, fill = true))
                    // spacedBy still adds 10dp between each spacer and its neighbours, so this 2dp
                    // is added on top of that spacing before the footer.
                    Spacer(modifier = Modifier.height(2.dp))
                    BrandFooter()
                }
            }
        }
    }
}
