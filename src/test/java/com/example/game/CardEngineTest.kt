/*
 * The rules that the game jobs rest on: dealing, legal plays, action cards, draws and reshuffles,
 * the end of a round and the bots' choices, each on a table laid out by hand.
 */
package com.example.game

import com.example.game.Rank.*
import com.example.game.Suit.*
import kotlin.random.Random
import org.junit.Assert.*
import org.junit.Test

/**
 * Each test builds its table by hand through table(), so every rule is checked on known hands,
 * piles and seats rather than on a random deal.
 */
class CardEngineTest {
    private fun c(s: Suit, r: Rank) = PlayingCard(s, r)

    /**
     * Only seat 0 gets true as the second PlayerSeat argument, and the active suit is copied from
     * the last discard, so the last element of discard is the top card; by default that top card
     * is the five of hearts.
     */
    private fun table(
        hands: List<List<PlayingCard>>,
        variant: RuleVariant = RuleVariant.ACTION,
        draw: List<PlayingCard> = listOf(c(CLUBS, NINE)),
        discard: List<PlayingCard> = listOf(c(HEARTS, FIVE)),
    ) = CardGameState(
        TableSize.FOUR_PLAYERS, variant,
        hands.mapIndexed { i, h -> PlayerSeat(i, i == 0, h) },
        draw, discard, discard.last().suit,
    )

    /**
     * Seat 0 holds the jack and two of hearts, both legal on the five of hearts, plus the king of
     * spades, which matches neither its suit nor its rank.
     */
    private val fourHands = listOf(
        listOf(c(HEARTS, JACK), c(HEARTS, TWO), c(SPADES, KING)),
        listOf(c(HEARTS, THREE)), listOf(c(CLUBS, FOUR)), listOf(c(CLUBS, SIX)),
    )

    @Test
    fun dealFillsHandsAndTurnsANonEightStarter() {
        // Twenty seeds for every table size, so the checks hold across many shuffles and not one
        // lucky deal.
        for (seed in 1..20) for (size in TableSize.entries) {
            val g = CardEngine.dealNewGame(size, RuleVariant.ACTION, Random(seed))
            // With four seats, 20 cards are dealt, 1 is turned up and 31 stay in the draw pile.
            val expectedHands = if (size == TableSize.TWO_PLAYERS) listOf(7, 7) else listOf(5, 5, 5, 5)
            assertEquals(expectedHands, g.players.map { it.hand.size })
            // Checking both the count of 52 and set equality with the full deck shows no card was
            // lost or dealt twice.
            val all = g.players.flatMap { it.hand } + g.drawPile + g.discardPile
            assertEquals(52, all.size)
            assertEquals(CardEngine.fullDeck().toSet(), all.toSet())
            assertEquals(CardEngine.sortHand(g.humanPlayer.hand), g.humanPlayer.hand)
            assertEquals(1, g.discardPile.size)
            assertNotEquals(EIGHT, g.topDiscard.rank)
            assertEquals(g.topDiscard.suit, g.activeSuit)
            assertEquals(0, g.currentTurnIndex)
        }
    }

    @Test
    fun canPlayAcceptsEightsActiveSuitAndRank() {
        assertTrue(CardEngine.canPlay(c(CLUBS, EIGHT), c(HEARTS, KING), HEARTS))
        // After a wild 8 of spades naming hearts, hearts play and spades do not.
        assertTrue(CardEngine.canPlay(c(HEARTS, FIVE), c(SPADES, EIGHT), HEARTS))
        assertFalse(CardEngine.canPlay(c(SPADES, FIVE), c(SPADES, EIGHT), HEARTS))
        // A rank match plays across suits: king on king.
        assertTrue(CardEngine.canPlay(c(SPADES, KING), c(HEARTS, KING), HEARTS))
    }

    @Test
    fun playCardIgnoresOutOfTurnAndIllegalPlays() {
        val s = table(fourHands)
        // Seat 1 plays out of turn, so the very same state instance comes back, not just an equal
        // copy.
        assertSame(s, CardEngine.playCard(s, 1, c(HEARTS, THREE)))
        // The king of spades matches neither hearts nor five, so the play is refused.
        assertSame(s, CardEngine.playCard(s, 0, c(SPADES, KING)))
    }

    @Test
    fun emptyingAHandWinsTheOtherHandsPoints() {
        val hands = listOf(
            listOf(c(HEARTS, THREE)),
            listOf(c(SPADES, EIGHT), c(CLUBS, KING)), listOf(c(DIAMONDS, ACE)), listOf(c(CLUBS, FIVE)),
        )
        val after = CardEngine.playCard(table(hands), 0, c(HEARTS, THREE))
        assertEquals(0, after.winnerIndex)
        // The winner's own card is not counted: the expected 66 reads as 50 for the eight, 10 for
        // the king, 1 for the ace and 5 for the five.
        assertEquals(50 + 10 + 1 + 5, after.roundPointsWon)
    }

    @Test
    fun actionJackSkipsAndTwoMakesNextSeatDrawTwoAcrossReshuffle() {
        // The jack skips seat 1, so the turn goes from 0 to 2.
        assertEquals(2, CardEngine.playCard(table(fourHands), 0, c(HEARTS, JACK)).currentTurnIndex)

        val pile = listOf(c(CLUBS, NINE))
        val discard = listOf(c(DIAMONDS, TEN), c(SPADES, QUEEN), c(HEARTS, FIVE))
        // Seat 1 must draw two but the pile holds one card, so the discards under the new top are
        // shuffled in: 1 + 3 = 4 cards, 2 drawn, 2 left.
        val after = CardEngine.playCard(table(fourHands, draw = pile, discard = discard), 0, c(HEARTS, TWO), random = Random(3))
        assertEquals(2, after.currentTurnIndex)
        assertEquals(listOf(c(HEARTS, TWO)), after.discardPile)
        val drawn = after.players[1].hand - c(HEARTS, THREE)
        assertEquals(2, drawn.size)
        assertEquals((pile + discard).toSet(), (drawn + after.drawPile).toSet())
        assertEquals(2, after.drawPile.size)
    }

    @Test
    fun classicJackAndTwoJustPassTheTurn() {
        val s = table(fourHands, RuleVariant.CLASSIC)
        assertEquals(1, CardEngine.playCard(s, 0, c(HEARTS, JACK)).currentTurnIndex)
        val afterTwo = CardEngine.playCard(s, 0, c(HEARTS, TWO))
        assertEquals(1, afterTwo.currentTurnIndex)
        // Seat 1 still holds its single card, so no penalty draw happened.
        assertEquals(1, afterTwo.players[1].hand.size)
    }

    @Test
    fun drawTakesFromPileOrReshufflesAllButTheTopDiscard() {
        val pile = listOf(c(CLUBS, NINE), c(DIAMONDS, TWO))
        // The two of diamonds is drawn, so the last element of the draw pile is its top.
        val (drawn, reshuffledNormal) = CardEngine.drawCardForCurrentPlayer(table(fourHands, draw = pile))
        assertFalse(reshuffledNormal)
        assertEquals(fourHands[0] + c(DIAMONDS, TWO), drawn.players[0].hand)
        assertEquals(listOf(c(CLUBS, NINE)), drawn.drawPile)
        assertEquals(1, drawn.currentTurnIndex)

        val discard = listOf(c(DIAMONDS, TEN), c(SPADES, QUEEN), c(HEARTS, FIVE))
        // An empty pile makes the engine keep only the top five of hearts and shuffle the ten and
        // queen into a new pile before drawing.
        val (after, reshuffled) = CardEngine.drawCardForCurrentPlayer(table(fourHands, draw = emptyList(), discard = discard), Random(5))
        assertTrue(reshuffled)
        assertEquals(LastTableEvent.Reshuffled, after.lastEvent)
        assertEquals(listOf(c(HEARTS, FIVE)), after.discardPile)
        assertEquals(setOf(c(DIAMONDS, TEN), c(SPADES, QUEEN)), (after.players[0].hand - fourHands[0].toSet() + after.drawPile).toSet())
        assertEquals(1, after.currentTurnIndex)
    }

    @Test
    fun aiPlaysEightsLastAndNamesItsLongestSuit() {
        val top = c(HEARTS, FIVE)
        val a = RuleVariant.ACTION
        // A suit or rank match is played before the eight, and no suit is named for it.
        assertEquals(c(HEARTS, THREE) to null, CardEngine.chooseAiPlay(listOf(c(CLUBS, EIGHT), c(HEARTS, THREE)), top, HEARTS, a))
        val onlyEight = listOf(c(CLUBS, EIGHT), c(SPADES, TWO), c(DIAMONDS, KING), c(DIAMONDS, NINE))
        // Only the eight is legal; after it, two diamonds remain against one spade, so diamonds is
        // named.
        assertEquals(c(CLUBS, EIGHT) to DIAMONDS, CardEngine.chooseAiPlay(onlyEight, top, HEARTS, a))
        assertNull(CardEngine.chooseAiPlay(listOf(c(SPADES, TWO)), top, HEARTS, a))
    }
}
