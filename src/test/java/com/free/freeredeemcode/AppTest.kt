/*
 * Drives the app's screens under Robolectric and checks the balance they keep as a string under
 * "amount" in the "com.free.freeredeemcode" preferences, along with the "bonus" flag, the toasts
 * they show and the screens each button starts. UnityAds keeps its listeners and ready placements
 * in static collections that live on between tests. resetAdService therefore empties them before
 * each test. A test that calls it midway also drops the listeners of the screens it opened, and
 * the next video tap then finds no placement ready. The helpers open a screen through its full
 * setup, read a TextView's text and tap a view.
 */
package com.free.freeredeemcode

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anupkumarpanwar.scratchview.ScratchView
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs of shared/JOBS.md, through the app's own activities, layouts and the stubs. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * A getter, so every access reads the preferences file again and sees what the activities have
     * written since the last read.
     */
    private val preferences get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.free.freeredeemcode", Context.MODE_PRIVATE)

    /** The ad stand-in keeps its listeners and placements in static fields, which outlive a test. */
    private fun adService(field: String) =
        UnityAds::class.java.getDeclaredField(field).apply { isAccessible = true }.get(null) as MutableCollection<*>

    /**
     * Runs before every test, so activities from earlier tests stay unregistered and get none of
     * the ad events a later test triggers, and no ready placement carries over.
     */
    @Before
    fun resetAdService() {
        for (name in listOf("listeners", "ready")) adService(name).clear()
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the layout is measured and
     * anything the screen registers while starting is already in place.
     */
    private fun <T : Activity> open(screen: Class<T>) = Robolectric.buildActivity(screen).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * performClick returns false when the view has no click listener, so tapping a view with no
     * click handler fails the test.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** The first view of the screen's layout, for the views that have no id. */
    private fun Activity.firstView() = (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)

    @Test
    fun startShowsStoredBalanceAndReadyVideo() {
        val home = open(Homepage::class.java)
        // With no "amount" stored, the screen must show "0", and the status line must name the
        // rewarded video once the ad service reports it ready.
        assertEquals("0", home.text(R.id.main_amount_text))
        assertEquals("Free Reward by Video", home.text(R.id.txtStatus))
    }

    @Test
    fun bonusAddsFiveOnceAndStaysHidden() {
        open(Homepage::class.java).tap(R.id.daily_login)
        assertEquals("Successfully added 5 USD", ShadowToast.getTextOfLatestToast())
        assertEquals("5.0", preferences.getString("amount", null))
        // The default passed here is true, so the check passes only if the tap wrote false.
        assertFalse(preferences.getBoolean("bonus", true))
        // A second home screen must read the stored state back: the same balance, and the bonus
        // view GONE.
        val again = open(Homepage::class.java)
        assertEquals("5.0", again.text(R.id.main_amount_text))
        assertEquals(View.GONE, again.findViewById<View>(R.id.daily_login).visibility)
    }

    @Test
    fun completedVideoPaysRewardCutToTwoDecimals() {
        val home = open(Homepage::class.java)
        // UnityAds.show plays nothing and reports COMPLETED to its listeners before it returns, so
        // the reward is already paid when performClick ends.
        home.tap(R.id.watch_video)
        val balance = home.text(R.id.main_amount_text)
        assertEquals(balance, preferences.getString("amount", null))
        // The reward must lie in 0.01..0.49 with at most two digits after the point, as 0.37
        // would. The balance is the assertion's message, so a failure shows it.
        assertTrue(balance, balance.toDouble() in 0.01..0.49 && balance.substringAfter('.').length <= 2)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Won 0."))
    }

    @Test
    fun unfinishedVideoPaysNothing() {
        val home = open(Homepage::class.java)
        // as the ad service reports a video that this screen showed and the user skipped
        Homepage::class.java.getDeclaredField("videoShown").apply { isAccessible = true }.setBoolean(home, true)
        // The listener is called directly with SKIPPED, so no real playback is needed; the only
        // effect expected is the "Watch Video" toast.
        home.UnityAdsListener().onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED)
        assertEquals("Watch Video", ShadowToast.getTextOfLatestToast())
        home.UnityAdsListener().onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "")
        assertEquals("Check Your Internet", ShadowToast.getTextOfLatestToast())
        // Clearing here also removes the ready placement and this screen's listener, so the tap
        // below finds no video ready and only the loading toast follows.
        resetAdService()
        home.tap(R.id.watch_video)
        assertEquals("Video Loading..", ShadowToast.getTextOfLatestToast())
        // No path paid anything: the display stays "0" and no "amount" entry was ever written.
        assertEquals("0", home.text(R.id.main_amount_text))
        assertFalse(preferences.contains("amount"))
    }

    @Test
    fun rewardShrinksAsBalanceGrows() {
        val lucky = LuckyNumber()
        // balance to the range its draws fill: all below the upper bound, some above the lower
        for ((balance, range) in listOf("-0.4" to 0.3..0.5, "29.4" to 0.3..0.5, "29.5" to 0.2..0.3,
                "49" to 0.2..0.3, "50" to 0.07..0.2, "79" to 0.07..0.2, "80" to 0.05..0.07, "89" to 0.05..0.07)) {
            // 200 draws per balance make it very unlikely that none exceeds the lower bound by
            // chance.
            val draws = List(200) { lucky.lucky(balance) }
            // For example, at "29.5" every draw must be at least 0.01 and below 0.3, and at least
            // one must be above 0.2.
            assertTrue(balance, draws.all { it >= 0.01 && it < range.endInclusive } && draws.any { it > range.start })
        }
        // From 90 up, and below -0.4 as "-1" shows, the reward is exactly 0.01.
        assertEquals(0.01, lucky.lucky("90"), 0.0)
        assertEquals(0.01, lucky.lucky("-1"), 0.0)
    }

    @Test
    fun cardsOpenTheirScreensAndHomeShowsBalanceStoredMeanwhile() {
        // The controller is kept so that the same home screen can later be paused, stopped and
        // restarted.
        val controller = Robolectric.buildActivity(Homepage::class.java).setup()
        val home = controller.get()
        for ((id, screen) in listOf(R.id.scratch_card to ScratchCard::class.java,
                R.id.redeem to Redeem::class.java, R.id.information to Information::class.java)) {
            home.tap(id)
            // nextStartedActivity also removes the intent it returns from Robolectric's queue, so
            // each pass of the loop sees only its own tap's intent.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        controller.pause().stop()
        // commit writes synchronously while the home screen is stopped. After restart the test
        // expects the screen to show the new 12.5, not the value it read when it was created.
        preferences.edit().putString("amount", "12.5").commit()
        controller.restart()
        assertEquals("12.5", home.text(R.id.main_amount_text))
    }

    @Test
    fun scratchingHalfRevealsCardAndClaimPaysThePrize() {
        preferences.edit().putString("amount", "10.0").commit()
        // a home screen turned once, below a card opened and closed before this one
        Robolectric.buildActivity(Homepage::class.java).setup().recreate()
        Robolectric.buildActivity(ScratchCard::class.java).setup().pause().stop().destroy()
        val card = open(ScratchCard::class.java)
        // The prize is read from the card's label by dropping the " Dollar" suffix, so "0.25
        // Dollar" would give 0.25.
        val prize = card.text(R.id.card_amount_text).removeSuffix(" Dollar").toDouble()
        val cover = card.findViewById<ScratchView>(R.id.scratchView)
        val claim = card.findViewById<TextView>(R.id.scratch_card_claim_btn)
        // strokes across the card, from its top down to its middle
        for (stroke in 0 until 50) {
            // Stroke k runs across the full width at k% of the height. ScratchView's rows are each
            // 5% high, so strokes 5r to 5r+4 clear row r.
            val y = cover.height * stroke / 100f
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, y, 0))
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cover.width - 1f, y, 0))
            // Up to stroke 24, only rows 0 to 4 are cleared: 100 of the 400 cells, or 25%, and the
            // claim button must still be hidden.
            if (stroke < 25) assertEquals(View.GONE, claim.visibility)
        }
        // After stroke 49, rows 0 to 9 are cleared: 200 of 400 cells, or 50%.
        assertEquals(View.VISIBLE, claim.visibility)
        assertEquals("Claim Reward", claim.text.toString())
        claim.performClick()
        // The prize is added to the 10.0 stored at the start of the test.
        assertEquals(10.0 + prize, preferences.getString("amount", null)!!.toDouble(), 1e-9)
        assertEquals("only the card pays", 1, ShadowToast.shownToastCount())
        // Of the four screens opened, the home screen from before recreate and the destroyed card
        // are gone. The two listeners expected are the recreated home screen's and this card's.
        assertEquals("only the screens still open listen", 2, adService("listeners").size)
        assertEquals(View.GONE, claim.visibility)
        // The first view of the card's layout has no id; clicking it must close the screen.
        card.firstView().performClick()
        assertTrue(card.isFinishing)
    }

    @Test
    fun redeemOnlyTellsWhatIsMissing() {
        preferences.edit().putString("amount", "42.5").commit()
        val redeem = open(Redeem::class.java)
        assertEquals("42.5", redeem.text(R.id.main_amount_text))
        // 42.5 is below the 100 minimum, so converting only shows a toast.
        redeem.tap(R.id.convert)
        assertEquals("Need Minimum 100 Dollar", ShadowToast.getTextOfLatestToast())
        redeem.tap(R.id.redeem)
        assertEquals("Insufficient Dollar", ShadowToast.getTextOfLatestToast())
        // A refused redeem leaves the stored string exactly as it was.
        assertEquals("42.5", preferences.getString("amount", null))
        redeem.tap(R.id.back_btn)
        assertTrue(redeem.isFinishing)
    }

    @Test
    fun informationTellsHowTheAppWorks() {
        val home = open(Homepage::class.java)
        home.tap(R.id.information)
        val intent = shadowOf(home).nextStartedActivity
        // The intent the home screen sent is reused, so the Information screen starts as it would
        // from the home screen's tap.
        val information = Robolectric.buildActivity(Information::class.java, intent).setup().get()
        // The first view of the layout must be a TextView that mentions the 100 Dollar minimum.
        assertTrue((information.firstView() as TextView).text.contains("100 Dollar"))
        information.onBackPressed()
        assertTrue(information.isFinishing)
    }
}
