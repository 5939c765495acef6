/*
 * Implements the rules of an eights-style card game as pure functions over an immutable
 * CardGameState. dealNewGame builds the opening state, then playCard and drawCardForCurrentPlayer
 * each take a state and return a new one with the turn advanced. Both stop changing anything once
 * winnerIndex is set. Drawn cards come from the end of the draw pile, and when that pile runs out,
 * every discard but the top card is shuffled back into it. chooseAiPlay only picks a move, which
 * the caller then passes to playCard.
 */
package com.example.game

import kotlin.random.Random

object CardEngine {
    /**
     * Produces one card per suit and rank pair, in enum order, so the deck size is suits times
     * ranks.
     */
    fun fullDeck(): List<PlayingCard> = Suit.entries.flatMap { suit ->
        Rank.entries.map { PlayingCard(suit = suit, rank = it) }
    }

    fun dealNewGame(
        tableSize: TableSize = TableSize.FOUR_PLAYERS,
        ruleVariant: RuleVariant = RuleVariant.ACTION,
        random: Random = Random.Default,
    ): CardGameState {
        // Dealing consumes this shuffled copy from its end, and whatever is left becomes the draw
        // pile.
        val shuffled = fullDeck().shuffled(random).toMutableList()
        val players = List(tableSize.playerCount) { seat ->
            val hand = List(tableSize.initialHandSize) {
                // Each seat takes a whole hand at once rather than round-robin, and only seat 0,
                // the human, gets a sorted hand.
                shuffled.removeAt(shuffled.lastIndex)
            }.let { handCards ->
                if (seat == 0) sortHand(handCards) else handCards
            }
            PlayerSeat(index = seat, isHuman = seat == 0, hand = hand)
        }
        // The starter is the topmost non-eight card, or the top card if only eights remain.
        val starterIndex = shuffled.indexOfLast { it.rank != Rank.EIGHT }.takeIf { it >= 0 } ?: shuffled.lastIndex
        // The starter sets the initial active suit, and play always begins at seat 0.
        val starterCard = shuffled.removeAt(starterIndex)
        return CardGameState(
            tableSize = tableSize,
            ruleVariant = ruleVariant,
            players = players,
            drawPile = shuffled,
            discardPile = listOf(starterCard),
            activeSuit = starterCard.suit,
            currentTurnIndex = 0,
            winnerIndex = null,
            roundPointsWon = 0,
            lastEvent = LastTableEvent.None,
        )
    }

    /**
     * Groups cards by suit enum order, then by rank sortOrder within a suit; here it is applied to
     * human hands.
     */
    fun sortHand(hand: List<PlayingCard>): List<PlayingCard> =
        hand.sortedWith(
            compareBy<PlayingCard> { it.suit.ordinal }
                .thenBy { it.rank.sortOrder },
        )

    /**
     * An eight always plays. Otherwise the card must match the active suit, which after a wild can
     * differ from the top card's suit, or the top card's rank.
     */
    fun canPlay(card: PlayingCard, topDiscard: PlayingCard, activeSuit: Suit): Boolean =
        card.rank == Rank.EIGHT || card.suit == activeSuit || card.rank == topDiscard.rank

    fun hasPlayableCard(hand: List<PlayingCard>, topDiscard: PlayingCard, activeSuit: Suit): Boolean =
        hand.any { canPlay(it, topDiscard, activeSuit) }

    /**
     * An empty hand scores 0.
     */
    fun calculateHandPoints(hand: List<PlayingCard>): Int = hand.sumOf { it.rank.pointValue }

    fun playCard(
        state: CardGameState,
        playerIndex: Int,
        card: PlayingCard,
        chosenWildSuit: Suit? = null,
        random: Random = Random.Default,
    ): CardGameState {
        // Out-of-turn, post-game, unheld or illegal plays return the same state unchanged.
        if (state.winnerIndex != null || state.currentTurnIndex != playerIndex) return state
        val player = state.players[playerIndex]
        if (!player.hand.contains(card) || !canPlay(card, state.topDiscard, state.activeSuit)) return state

        val nextHand = player.hand.toMutableList().apply { remove(card) }
        val players = state.players.toMutableList()
        players[playerIndex] = player.copy(hand = nextHand)
        val discardPile = state.discardPile + card
        // An eight played without a chosen suit keeps its own suit.
        val nextActiveSuit = if (card.rank == Rank.EIGHT && chosenWildSuit != null) chosenWildSuit else card.suit

        // Emptying the hand ends the game before any jack or two effect applies. The winner scores
        // the total of the other hands, and the turn index and draw pile stay as they were.
        if (nextHand.isEmpty()) {
            return state.copy(
                players = players,
                discardPile = discardPile,
                activeSuit = nextActiveSuit,
                winnerIndex = playerIndex,
                roundPointsWon = players.filter { it.index != playerIndex }.sumOf { calculateHandPoints(it.hand) },
                lastEvent = if (card.rank == Rank.EIGHT) {
                    LastTableEvent.PlayedWild(playerIndex, nextActiveSuit)
                } else {
                    LastTableEvent.PlayedCard(playerIndex, card)
                },
            )
        }

        val drawPile = state.drawPile.toMutableList()
        val mutableDiscard = discardPile.toMutableList()
        // Example: with four seats, if seat 3 plays a jack, seat 0 is skipped and the turn goes to
        // (3 + 2) % 4 = 1.
        var nextTurnIndex = (playerIndex + 1) % players.size
        val event = when {
            card.rank == Rank.EIGHT -> LastTableEvent.PlayedWild(playerIndex, nextActiveSuit)
            state.ruleVariant == RuleVariant.ACTION && card.rank == Rank.JACK -> {
                val skippedIndex = nextTurnIndex
                nextTurnIndex = (playerIndex + 2) % players.size
                LastTableEvent.PlayedSkip(playerIndex, card, skippedIndex)
            }
            // The next seat draws two and loses its turn. It may receive fewer than two cards if
            // both piles are exhausted.
            state.ruleVariant == RuleVariant.ACTION && card.rank == Rank.TWO -> {
                val targetIndex = nextTurnIndex
                val drawnCards = drawFromStock(drawPile, mutableDiscard, 2, random)
                val target = players[targetIndex]
                players[targetIndex] = target.copy(
                    hand = if (target.isHuman) sortHand(target.hand + drawnCards) else target.hand + drawnCards,
                )
                nextTurnIndex = (playerIndex + 2) % players.size
                LastTableEvent.PlayedDrawTwo(playerIndex, card, targetIndex)
            }
            else -> LastTableEvent.PlayedCard(playerIndex, card)
        }

        return state.copy(
            players = players,
            drawPile = drawPile,
            discardPile = mutableDiscard,
            activeSuit = nextActiveSuit,
            currentTurnIndex = nextTurnIndex,
            lastEvent = event,
        )
    }

    fun drawCardForCurrentPlayer(
        state: CardGameState,
        random: Random = Random.Default,
    ): Pair<CardGameState, Boolean> {
        // The Boolean is false here and whenever no reshuffle happened.
        if (state.winnerIndex != null) return state to false
        val playerIndex = state.currentTurnIndex
        val drawPile = state.drawPile.toMutableList()
        val discardPile = state.discardPile.toMutableList()
        var reshuffled = false
        // The top discard stays in place so that topDiscard and activeSuit remain consistent after
        // the reshuffle.
        if (drawPile.isEmpty() && discardPile.size > 1) {
            val top = discardPile.removeAt(discardPile.lastIndex)
            drawPile.addAll(discardPile.shuffled(random))
            discardPile.clear()
            discardPile.add(top)
            reshuffled = true
        }
        val players = state.players.toMutableList()
        val player = players[playerIndex]
        // If both piles are empty, nothing is drawn, but the turn still passes.
        if (drawPile.isNotEmpty()) {
            val card = drawPile.removeAt(drawPile.lastIndex)
            players[playerIndex] = player.copy(hand = player.hand + card)
        }
        return state.copy(
            players = players,
            drawPile = drawPile,
            discardPile = discardPile,
            currentTurnIndex = (playerIndex + 1) % players.size,
            lastEvent = if (reshuffled) LastTableEvent.Reshuffled else LastTableEvent.DrewCard(playerIndex),
        ) to reshuffled
    }

    /**
     * Mutates both lists in place, and playCard passes its own copies. The reshuffle check repeats
     * for each card, so a draw-two can span a reshuffle.
     */
    private fun drawFromStock(
        drawPile: MutableList<PlayingCard>,
        discardPile: MutableList<PlayingCard>,
        count: Int,
        random: Random,
    ): List<PlayingCard> {
        val cards = mutableListOf<PlayingCard>()
        repeat(count) {
            if (drawPile.isEmpty() && discardPile.size > 1) {
                val top = discardPile.removeAt(discardPile.lastIndex)
                drawPile.addAll(discardPile.shuffled(random))
                discardPile.clear()
                discardPile.add(top)
            }
            if (drawPile.isNotEmpty()) cards.add(drawPile.removeAt(drawPile.lastIndex))
        }
        return cards
    }

    /**
     * Returns null when nothing is playable, leaving the caller to draw instead.
     */
    fun chooseAiPlay(
        hand: List<PlayingCard>,
        topDiscard: PlayingCard,
        activeSuit: Suit,
        ruleVariant: RuleVariant,
    ): Pair<PlayingCard, Suit?>? {
        val playable = hand.filter { canPlay(it, topDiscard, activeSuit) }
        if (playable.isEmpty()) return null
        val normal = playable.filter { it.rank != Rank.EIGHT }
        if (normal.isNotEmpty()) {
            // Prefer high-value cards, action cards and cards of the suit the hand holds most of.
            val card = normal.maxBy { candidate ->
                var score = candidate.rank.pointValue * 3
                if (ruleVariant == RuleVariant.ACTION && (candidate.rank == Rank.TWO || candidate.rank == Rank.JACK)) score += 25
                // Example: a card worth 10 points in a suit the hand holds three of scores 30 + 12
                // = 42. Ties go to the earliest card in hand order.
                score += hand.count { it.suit == candidate.suit } * 4
                score
            }
            return card to null
        }
        // An eight is used only when no other card plays, and the first eight in hand order is
        // chosen.
        val wild = playable.first()
        val remaining = hand.filterNot { it == wild }
        // The suit named is the one held most often among the remaining cards. If the hand is
        // otherwise empty, every count is 0, so the first Suit entry wins.
        val suit = Suit.entries.maxByOrNull { s -> remaining.count { it.suit == s } } ?: Suit.HEARTS
        return wild to suit
    }
}
