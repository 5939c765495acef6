/*
 * Runs the app as a person would: Robolectric launches MainActivity, and each test drives one job
 * through the screen. A few tests first lay out a known table through the view model's state.
 * startShowsTheTable also saves the window as target/screen.png (the README's start command).
 */
package com.example

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.SoundPool
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.UserPreferencesRepository
import com.example.data.cardRoyaleDataStore
import com.example.game.CardGameState
import com.example.game.CardSoundEvent
import com.example.game.CardUiState
import com.example.game.CardViewModel
import com.example.game.PlayingCard
import com.example.game.Rank
import com.example.game.RuleVariant
import com.example.game.Suit
import com.example.game.TableSize
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Robolectric's native graphics mode gives real layout and drawing, so bounds and the screenshot
 * mean something; tests with their own qualifiers change only the window width and height.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * The compose rule is not a rule by itself; it runs through the chain below, so the
     * preferences are cleared before the activity starts.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    // The DataStore lives as long as the test process, so each test starts the app on empty
    // preferences.
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // before() must return Unit, so the runBlocking block ends with Unit instead of the result
        // of the edit.
        override fun before() = runBlocking {
            ApplicationProvider.getApplicationContext<Context>().cardRoyaleDataStore.edit { it.clear() }
            Unit
        }
    }).around(rule)

    /**
     * A ViewModelProvider built on the activity returns the instance the activity already holds,
     * so the test sees and changes the same state that the screen shows.
     */
    private val viewModel get() = ViewModelProvider(rule.activity)[CardViewModel::class.java]
    /**
     * This getter reads the flow's current value on every access, so each assertion sees the state
     * after the latest tap.
     */
    private val game get() = viewModel.uiState.value.game
    /**
     * A fresh repository reads the first preferences value the store emits, blocking the test
     * thread until it arrives.
     */
    private fun stored() = runBlocking { UserPreferencesRepository(rule.activity).preferencesFlow.first() }

    /** Lays out a known table: your hand, the top discard, and optionally the bots' hands. */
    @Suppress("UNCHECKED_CAST")
    private fun table(hand: List<PlayingCard>, top: PlayingCard, botHand: List<PlayingCard>? = null) {
        // The private backing flow is reached by reflection so that a test can put a chosen table
        // in place without playing up to it.
        val field = CardViewModel::class.java.getDeclaredField("_uiState").apply { isAccessible = true }
        val state = field.get(viewModel) as MutableStateFlow<CardUiState>
        val g: CardGameState = state.value.game
        // The human hand is replaced, every bot gets the same botHand when one is given, and the
        // discard pile becomes just the top card, with the active suit set to its suit; the draw
        // pile and the turn are left as dealt.
        state.value = state.value.copy(
            game = g.copy(
                players = g.players.map { if (it.isHuman) it.copy(hand = hand) else it.copy(hand = botHand ?: it.hand) },
                discardPile = listOf(top),
                activeSuit = top.suit,
            ),
        )
        // Waiting here lets the new table recompose before the caller looks for or taps a card.
        rule.waitForIdle()
    }

    private fun card(rank: Rank, suit: Suit) = PlayingCard(suit, rank)
    /** Waits for the text, as stored values reach the screen after their write, and scrolls to it. */
    private fun node(text: String): SemanticsNodeInteraction {
        // Polls for up to five seconds, since stored values reach the screen only after their
        // write finishes.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNodeWithText(text).performScrollTo()
    }
    private fun tap(text: String) = node(text).performClick()
    /**
     * Cards are found by their card_<id> tag, so two cards with the same label are never mixed up.
     */
    private fun tapCard(card: PlayingCard) = rule.onNodeWithTag("card_${card.id}").performScrollTo().performClick()
    /**
     * Unclipped bounds keep the position comparisons valid even for nodes partly scrolled out or
     * clipped.
     */
    private fun SemanticsNodeInteraction.bounds() = getUnclippedBoundsInRoot()

    /** Lets the bots' 620 ms pauses pass until it is your turn again. */
    private fun letBotsPlay() {
        // Each pass moves the clock 700 ms, more than one bot pause, so twelve passes allow up to
        // twelve bot moves, about 8.4 s of simulated time.
        repeat(12) {
            if (game.currentTurnIndex == 0 || game.winnerIndex != null) return
            // Idling the shadowed main looper advances Robolectric's clock and runs the delayed
            // bot moves that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
            rule.waitForIdle()
        }
    }

    @Test
    fun startShowsTheTable() {
        // The bitmap matches the decor view's size, and drawing runs on the UI thread.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the card table: ${file.absolutePath}")
        node("Crazy Eights")
        // These are matched as substrings and only the first match is checked; a four-seat deal
        // leaves 31 in the deck.
        listOf("West", "North", "East", "Your hand (5)", "Deck: 31", "Active suit")
            .forEach { rule.onAllNodesWithText(it, substring = true)[0].assertExists() }
        game.humanPlayer.hand.forEach { rule.onNodeWithTag("card_${it.id}").assertExists() }
        rule.onNodeWithContentDescription("Draw pile").assertExists()
        rule.onNodeWithTag("brand_footer").performScrollTo()
        // A narrow window stacks the top bar above the tabletop.
        assertTrue(rule.onNodeWithText("Crazy Eights").bounds().bottom < rule.onNodeWithContentDescription("Draw pile").bounds().top)
    }

    /**
     * At 680dp wide the tabletop moves beside the controls, so the draw pile ends left of the
     * title.
     */
    @Test
    @Config(qualifiers = "w680dp-h800dp")
    fun wideWindowPutsTheTabletopBesideTheControls() {
        val title = rule.onNodeWithText("Crazy Eights").bounds()
        val pile = rule.onNodeWithContentDescription("Draw pile").bounds()
        assertTrue(pile.right < title.left)
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp")
    fun twoColumnsStayWithin1020dp() {
        // The span from the footer's left edge to the Draw button's right edge bounds the width of
        // both columns together.
        assertTrue(rule.onNodeWithText("Draw").bounds().right - rule.onNodeWithTag("brand_footer").bounds().left <= 1020.dp)
    }

    @Test
    @Config(qualifiers = "w640dp-h800dp")
    fun singleColumnStaysWithin560dp() {
        // At 640dp the single column stays narrower than the window, with the footer at most 560dp
        // wide.
        val footer = rule.onNodeWithTag("brand_footer").bounds()
        assertTrue(footer.right - footer.left <= 560.dp)
    }

    @Test
    fun playableCardIsPlayedAndDimmedCardIgnored() {
        val nine = card(Rank.NINE, Suit.SPADES)
        val king = card(Rank.KING, Suit.HEARTS)
        // Against the five of spades the king of hearts matches neither suit nor rank, while the
        // nine matches the suit.
        table(listOf(nine, king, card(Rank.THREE, Suit.DIAMONDS)), top = card(Rank.FIVE, Suit.SPADES))

        // The tap on the dimmed king does nothing: the hand keeps three cards and the turn stays
        // with seat 0.
        tapCard(king)
        assertEquals(3, game.humanPlayer.hand.size)
        assertEquals(0, game.currentTurnIndex)

        tapCard(nine)
        assertEquals(nine, game.topDiscard)
        node("You played 9♠")
        node("West is playing…")
        // The bots wait 620 ms before each move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 300 ms is less than the 620 ms pause, so West has the turn but has not moved yet.
        assertEquals(1, game.currentTurnIndex)
        letBotsPlay()
        assertEquals(0, game.currentTurnIndex)
    }

    @Test
    fun wildEightAsksForASuit() {
        val eight = card(Rank.EIGHT, Suit.HEARTS)
        table(listOf(eight, card(Rank.KING, Suit.CLUBS)), top = card(Rank.FIVE, Suit.SPADES))

        tapCard(eight)
        rule.onNodeWithText("Choose a suit").assertExists()
        // Back dismisses the picker without playing; the eight stays in the hand until a suit is
        // chosen.
        Espresso.pressBack()
        rule.onNodeWithText("Choose a suit").assertDoesNotExist()
        assertTrue(eight in game.humanPlayer.hand)

        tapCard(eight)
        rule.onNodeWithText("Diamonds").performClick()
        assertEquals(eight, game.topDiscard)
        assertEquals(Suit.DIAMONDS, game.activeSuit)
        node("You played a wild eight: Diamonds")
    }

    @Test
    fun drawPileDrawsACardAndTheBotsPlayBackToYou() {
        // Drawing gives the hand a sixth card and ends the turn, so the Draw button turns off
        // until the bots are done.
        rule.onNodeWithContentDescription("Draw pile").performScrollTo().performClick()
        node("Your hand (6)")
        node("You drew a card")
        rule.onNodeWithText("Draw").assertIsNotEnabled()
        letBotsPlay()
        assertTrue(game.currentTurnIndex == 0 || game.winnerIndex != null)
    }

    @Test
    fun sortPutsTheHandInSuitAndRankOrder() {
        val hand = listOf(card(Rank.KING, Suit.SPADES), card(Rank.TWO, Suit.HEARTS), card(Rank.FIVE, Suit.SPADES))
        table(hand, top = card(Rank.NINE, Suit.CLUBS))
        rule.onNodeWithContentDescription("Sort your hand").performScrollTo().performClick()
        // The expected order puts both spades ahead of the heart, the five before the king; the
        // left edges then check that the screen shows that order.
        val sorted = listOf(hand[2], hand[0], hand[1])
        assertEquals(sorted, game.humanPlayer.hand)
        val lefts = sorted.map { rule.onNodeWithTag("card_${it.id}").bounds().left }
        assertEquals(lefts.sorted(), lefts)
    }

    @Test
    fun tableSizeAndRulesDealAnew() {
        // A two-seat table deals seven cards each and a four-seat one five, so the three bot chips
        // each read "5 cards".
        tap("1 vs 1")
        node("Rival")
        node("7 cards")
        node("Your hand (7)")
        tap("4 players")
        rule.onAllNodesWithText("5 cards").assertCountEquals(3)
        assertEquals(TableSize.FOUR_PLAYERS, game.tableSize)

        val twoAndJack = listOf(card(Rank.TWO, Suit.CLUBS), card(Rank.JACK, Suit.DIAMONDS))
        val before = game
        tap("Classic")
        assertEquals(RuleVariant.CLASSIC, game.ruleVariant)
        // Changing the variant deals a new game object, so the table is laid again afterwards to
        // show the same two and jack under each set of rules.
        assertNotSame(before, game)
        table(twoAndJack, top = card(Rank.NINE, Suit.HEARTS))
        rule.onNodeWithText("+2").assertDoesNotExist()
        rule.onNodeWithText("SKIP").assertDoesNotExist()
        tap("Action")
        table(twoAndJack, top = card(Rank.NINE, Suit.HEARTS))
        rule.onNodeWithText("+2").assertExists()
        rule.onNodeWithText("SKIP").assertExists()
    }

    @Test
    fun newDealButtonDealsAFreshHand() {
        // Drawing first makes the hand six cards, so the five after a new deal proves the hand was
        // dealt again.
        rule.onNodeWithContentDescription("Draw pile").performScrollTo().performClick()
        val before = game
        tap("New deal")
        assertNotSame(before, game)
        assertEquals(5, game.humanPlayer.hand.size)
        assertEquals(1, game.discardPile.size)
        assertEquals(0, game.currentTurnIndex)
    }

    @Test
    fun emptyingAHandEndsTheRound() {
        // A last-card eight plays at once, without the suit picker.
        val eight = card(Rank.EIGHT, Suit.CLUBS)
        // Every bot gets the same one-king hand, and the +30 matches three bots each left holding
        // a ten-point king; the plain "30" is the stored score in the top bar.
        table(listOf(eight), top = card(Rank.FIVE, Suit.SPADES), botHand = listOf(card(Rank.KING, Suit.HEARTS)))
        tapCard(eight)
        rule.onNodeWithText("Choose a suit").assertDoesNotExist()
        node("You win!")
        node("+30 points")
        node("30")
        tap("Deal again")
        rule.onNodeWithText("You win!").assertDoesNotExist()
        assertEquals(5, game.humanPlayer.hand.size)

        // The king of hearts cannot go on the five of spades, so the human must draw, and each
        // bot's nine of spades can then empty its hand.
        table(listOf(card(Rank.KING, Suit.HEARTS)), top = card(Rank.FIVE, Suit.SPADES), botHand = listOf(card(Rank.NINE, Suit.SPADES)))
        rule.onNodeWithContentDescription("Draw pile").performScrollTo().performClick()
        letBotsPlay()
        node("You lose")
    }

    @Test
    fun themeButtonFlipsTheThemeAndTheSystemBars() {
        val bars = WindowCompat.getInsetsController(rule.activity.window, rule.activity.window.decorView)
        // The app starts in the light theme, where the bars are set to light, so their icons are
        // dark.
        assertTrue(bars.isAppearanceLightStatusBars)
        // The button names the theme it switches to, so after the tap it reads "Light theme" and
        // the bars turn dark.
        tap("Dark theme")
        node("Light theme")
        assertFalse(bars.isAppearanceLightStatusBars)
        assertFalse(bars.isAppearanceLightNavigationBars)
        rule.waitUntil(5_000) { stored().darkThemeOverride == true }
    }

    @Test
    fun settingsAndTotalsComeBackInTheNextActivity() {
        tap("Sound on")
        tap("Dark theme")
        table(listOf(card(Rank.NINE, Suit.SPADES)), top = card(Rank.FIVE, Suit.SPADES), botHand = listOf(card(Rank.TEN, Suit.HEARTS)))
        tapCard(card(Rank.NINE, Suit.SPADES))
        node("+30 points")
        // Closing the scenario ends the first activity, so the next launch can only rebuild its
        // labels and its totals of one win and 30 points from stored values.
        rule.activityRule.scenario.close()

        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            node("Sound off")
            node("Light theme")
            node("1")
            node("30")
        }
    }

    @Test
    fun soundEffectsAreSynthesizedAndPlayedOnlyWithSoundOn() {
        // Private fields of the sound player are read by reflection to reach its loaded ids and
        // its SoundPool.
        val player = rule.activity.javaClass.getDeclaredField("soundPlayer").apply { isAccessible = true }.get(rule.activity)!!
        fun field(name: String) = player.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(player)
        val soundIds = field("soundIds") as Map<*, *>
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 s of real time, until a clip id exists for every sound event.
        while (soundIds.size < CardSoundEvent.entries.size && System.currentTimeMillis() < deadline) Thread.sleep(50)

        val pool = shadowOf(field("soundPool") as SoundPool)
        val wavs = CardSoundEvent.entries.map { File(rule.activity.cacheDir, "card_sfx/${it.name.lowercase()}.wav") }
        for (wav in wavs) {
            // Only the 44-byte WAV header is checked: the RIFF and WAVE tags, then the format
            // fields.
            val header = wav.readBytes().copyOf(44)
            assertArrayEquals("RIFF".toByteArray(), header.copyOfRange(0, 4))
            assertArrayEquals("WAVE".toByteArray(), header.copyOfRange(8, 12))
            // Mono, 44100 Hz, 16 bits per sample, little-endian.
            assertArrayEquals(byteArrayOf(1, 0, 0x44, 0xAC.toByte(), 0, 0), header.copyOfRange(22, 28))
            assertArrayEquals(byteArrayOf(16, 0), header.copyOfRange(34, 36))
            // The pool reports the clip loaded, as a device would.
            pool.notifyPathLoaded(wav.absolutePath, true)
        }
        val chime = wavs[CardSoundEvent.SOUND_ON_CHIME.ordinal].absolutePath
        val shuffle = wavs[CardSoundEvent.SHUFFLE_RIFFLE.ordinal].absolutePath

        // With sound turned off, a new deal must not play the shuffle clip; the test then waits
        // until the stored setting is off.
        tap("Sound on")
        tap("New deal")
        rule.waitForIdle()
        assertFalse(pool.wasPathPlayed(shuffle))
        rule.waitUntil(5_000) { !stored().soundEnabled }

        // Turning sound back on plays the chime, and the next deal plays the shuffle.
        tap("Sound off")
        rule.waitForIdle()
        assertTrue(pool.wasPathPlayed(chime))
        tap("New deal")
        rule.waitForIdle()
        assertTrue(pool.wasPathPlayed(shuffle))
    }

    @Test
    fun footerBrandNameOpensItsUrl() {
        rule.onNodeWithTag("brand_footer").performScrollTo()
        // Tapping the brand name in the footer should start a view intent that carries its
        // address.
        rule.onNodeWithText("FriendsBuddy", substring = true).performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/friendsbuddy"), intent.data)
    }
}
