/*
 * Runs the home screen. It shows a balance stored as a string under "amount" in shared preferences
 * and adds to it from a one-time bonus card and from rewarded video ads. It also opens the scratch
 * card, information and redeem screens. The balance lives both in main_amount_text and in
 * preferences: each reward reads the view, adds to it, then writes both back. luck is drawn by
 * LuckyNumber from the current balance in onCreate, onStart and after each paid video, so a
 * video's payout is fixed before the video is shown.
 */
package com.free.freeredeemcode

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

class Homepage : AppCompatActivity() {
    private val unityGameID = "YOUR_UNITY_GAME_ID"
    private var testMode = false

    // the Placement id
    private val placementId = "rewardedVideo"

    private var dailyLogin = false
    private var luck = 0.0
    private var bonus = false

    private var sharedPreferences : SharedPreferences? = null

    private val unityAdsListener = UnityAdsListener()
    // Set while a video shown from this screen plays: the scratch card's videos pay only there.
    private var videoShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        // initialize Unity Ads
        UnityAds.addListener(unityAdsListener)
        UnityAds.initialize(this, unityGameID, testMode)

        sharedPreferences = getSharedPreferences("com.free.freeredeemcode", Context.MODE_PRIVATE)
        val mainText = findViewById<TextView>(R.id.main_amount_text)
        mainText.text = sharedPreferences?.getString("amount", "0")

        // The default of true shows the bonus card on a fresh install; once claimed it is stored
        // as false, and nothing in this file sets it back.
        bonus = sharedPreferences!!.getBoolean("bonus", true)

        val number = LuckyNumber()
        // The draw uses the balance text just loaded: "12.5" rounds to 13, which falls in
        // LuckyNumber's lowest band.
        luck = number.lucky(findViewById<TextView>(R.id.main_amount_text).text.toString())

        if (bonus){
         findViewById<CardView>(R.id.daily_login).visibility = View.VISIBLE

        } else {
            findViewById<CardView>(R.id.daily_login).visibility = View.GONE

        }

        findViewById<CardView>(R.id.daily_login).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)
            if (bonus){
                // The balance is read back from the view, not from preferences, so a stored value
                // that is not a number throws here; "12.34" becomes 17.34.
                val amount: Double = findViewById<TextView>(R.id.main_amount_text)?.text.toString().toDouble() + 5
                findViewById<TextView>(R.id.main_amount_text)?.text = amount.toString()
                Toast.makeText(this, "Successfully added 5 USD", Toast.LENGTH_SHORT).show()
                // The new amount and the cleared flag are written in one apply, so they are saved
                // together.
                sharedPreferences!!.edit().putString("amount", amount.toString())
                    .putBoolean("bonus", false)
                    .apply()
                bonus = false
                findViewById<CardView>(R.id.daily_login).visibility = View.GONE

            } else {
                Toast.makeText(this, "Already Claimed", Toast.LENGTH_SHORT).show()
            }

        }
        findViewById<CardView>(R.id.watch_video).setOnClickListener {

            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)

            if(UnityAds.isReady(placementId)){
                // This is set before show so that onUnityAdsFinish knows this screen started the
                // video and pays it.
                videoShown = true
                UnityAds.show(this, placementId)
            }
            else{
                Toast.makeText(this, "Video Loading..", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<CardView>(R.id.scratch_card).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)

            startActivity(Intent(this, ScratchCard::class.java))
        }

        findViewById<TextView>(R.id.information).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)

            startActivity(Intent(this, Information ::class.java))
        }

        findViewById<CardView>(R.id.redeem).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)

            startActivity(Intent(this, Redeem ::class.java))
        }
    }

    /**
     * Truncates rather than rounds to two decimals: "0.4567" becomes "0.45" and "3.0" is returned
     * unchanged. Callers pass Double.toString output, which has a dot, so index 1 exists.
     */
    private fun amountFilter(amount: String) : String{
        val amountList = amount.split(".")
        var filterAmount = amount
        if (amountList[1].length > 2){
            val decimal = amountList[1].subSequence(0, 2)
            filterAmount = "${amountList[0]}.${decimal}"
        }
        return filterAmount
    }

    /**
     * Receives Unity Ads events for as long as it stays registered, from onCreate until onDestroy.
     */
    inner class UnityAdsListener : IUnityAdsListener {
        override fun onUnityAdsReady(placementId: String) {
            findViewById<TextView>(R.id.txtStatus).text = "Free Reward by Video"
        }
        override fun onUnityAdsStart(placementId: String) {
        }
        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState?) {
            // Unity Ads reports a finish to every registered listener, so a video started from
            // ScratchCard also reaches this method; this check keeps such videos from paying here.
            if (!videoShown) return
            videoShown = false
            if (finishState== UnityAds.FinishState.COMPLETED)
            {
                giveReward()
                findViewById<TextView>(R.id.txtStatus).text="Loading.."
                val number = LuckyNumber()
                // A new luck is drawn from the updated balance, so the next video pays by the new
                // band.
                luck = number.lucky(findViewById<TextView>(R.id.main_amount_text).text.toString())


            }
            else if (finishState== UnityAds.FinishState.SKIPPED)
            {
                Toast.makeText(this@Homepage, "Watch Video", Toast.LENGTH_SHORT).show()
            }
            else if (finishState== UnityAds.FinishState.ERROR)
            {
            }
            else {
                Toast.makeText(this@Homepage, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }

        }

        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError?, msg: String?) {
            Toast.makeText(this@Homepage, "Check Your Internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds the truncated luck to the displayed balance, then saves the result. With a balance of
     * 10.0 and luck 0.23789: "0.23" gives 10.23, round(1023.0)/100 gives 10.23, and "10.23" is
     * stored and shown. The toast shows the same truncated amount that was added.
     */
    private fun giveReward(){
        val amount: Double = findViewById<TextView>(R.id.main_amount_text).text.toString().toDouble() + amountFilter(luck.toString()).toDouble()
        val amountString = amountFilter((Math.round(amount * 100) / 100.0).toString())
        findViewById<TextView>(R.id.main_amount_text).text = amountString
        Toast.makeText(this, "You Won ${amountFilter(luck.toString())} Dollar", Toast.LENGTH_SHORT).show()
        sharedPreferences!!.edit().putString("amount", amountString)
            .apply()
    }

    /**
     * Runs again on returning from ScratchCard, which writes the same key. Note that luck is drawn
     * from the text still shown, before the text is reloaded from preferences below.
     */
    override fun onStart() {
        super.onStart()
        val number = LuckyNumber()
        luck = number.lucky(findViewById<TextView>(R.id.main_amount_text).text.toString())

        val mainText = findViewById<TextView>(R.id.main_amount_text)
        mainText.text = sharedPreferences?.getString("amount", "0")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops a destroyed activity from getting ad callbacks.
        UnityAds.removeListener(unityAdsListener)
    }
}
