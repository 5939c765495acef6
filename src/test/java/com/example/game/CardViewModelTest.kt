/*
 * The bot loop as the app builds it: after your move the bots wait 620 ms, then each plays or
 * draws in turn until it is your turn again.
 */
package com.example.game

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.UserPreferencesRepository
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CardViewModelTest {
    @Test
    fun botsWaitThenEachPlayOrDrawUntilTheHumanIsUp() {
        // The real preferences repository runs on the Robolectric application context.
        val vm = CardViewModelFactory(UserPreferencesRepository(ApplicationProvider.getApplicationContext()))
            .create(CardViewModel::class.java)
        // The paused main looper runs posted work only when the test idles it, so delays can be
        // stepped exactly.
        val looper = shadowOf(Looper.getMainLooper())
        vm.dealNewHand(TableSize.FOUR_PLAYERS, RuleVariant.ACTION)
        looper.idle()
        // Drawing takes seat 0 from five cards to six and hands the turn to seat 1.
        vm.onHumanDrawTap()
        val game = { vm.uiState.value.game }
        assertEquals(6, game().players[0].hand.size)
        // At 600 ms, under the 620 ms delay, bot 1 has not moved yet.
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(1, game().currentTurnIndex)
        assertEquals(LastTableEvent.DrewCard(0), game().lastEvent)

        // The first 20 ms completes the 620 ms wait; every later bot waits 620 ms on its own.
        var step = 20L
        var moves = 0
        while (game().winnerIndex == null && game().currentTurnIndex != 0) {
            val before = game()
            looper.idleFor(Duration.ofMillis(step))
            step = 620
            val bot = before.currentTurnIndex
            // A play shrinks the hand and a draw grows it, so an unchanged size means the bot
            // skipped its turn.
            assertNotEquals("bot $bot did not move", before.players[bot].hand.size, game().players[bot].hand.size)
            // Caps the loop so a stuck game fails instead of hanging.
            assertTrue(++moves < 200)
        }
        assertTrue(game().winnerIndex != null || game().currentTurnIndex == 0)
    }
}
