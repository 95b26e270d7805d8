/*
 * Shows a scratch card whose hidden amount is drawn by LuckyNumber from the stored balance when
 * the screen is created. That amount is paid after a rewarded video is watched to the end.
 * Scratching past half the area reveals the card and shows the claim button, and tapping the
 * button shows the video if one is ready. On completion, giveReward adds the truncated amount to
 * the displayed balance and saves it under "amount", which Homepage reloads in its onStart. The
 * listener is added in onCreate and removed in onDestroy.
 */
package com.free.freeredeemcode

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.anupkumarpanwar.scratchview.ScratchView
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

class ScratchCard : AppCompatActivity() {
    private val unityGameID = "YOUR_UNITY_GAME_ID"
    private var testMode = false

    // the Placement id
    private val placementId = "rewardedVideo"

    private var sharedPreferences: SharedPreferences? = null

    private var luck = 0.0

    private val unityAdsListener = UnityAdsListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scratch_card)
        sharedPreferences = getSharedPreferences("com.free.freeredeemcode", Context.MODE_PRIVATE)
        val mainText = findViewById<TextView>(R.id.main_amount_text)
        mainText?.text = sharedPreferences?.getString("amount", "0")

        UnityAds.addListener(unityAdsListener)
        UnityAds.initialize(this, unityGameID, testMode)
        // Sets the label at once if an ad is already loaded, for the case where this listener
        // never sees a ready event.
        if(UnityAds.isReady(placementId)){
            findViewById<TextView>(R.id.scratch_card_claim_btn).text = "Claim Reward"
        }

        val number = LuckyNumber()
        luck = number.lucky(findViewById<TextView>(R.id.main_amount_text)?.text.toString())

        // The card shows the truncated value, which matches what giveReward later adds.
        val amount = amountFilter(luck.toString())
        findViewById<TextView>(R.id.card_amount_text).text = "$amount Dollar"

        findViewById<ScratchView>(R.id.scratchView).setRevealListener(object :
            ScratchView.IRevealListener {
            override fun onRevealPercentChangedListener(scratchView: ScratchView?, percent: Float) {
                // Once the reported percent reaches 0.5, the whole card is revealed at once
                // instead of waiting for the rest to be scratched.
                if (percent>= 0.5){
                    scratchView?.reveal() // To reveal whole layout
                }
            }
            override fun onRevealed(scratchView: ScratchView?) {
                findViewById<TextView>(R.id.scratch_card_claim_btn).visibility = View.VISIBLE
            }
        })

        findViewById<TextView>(R.id.scratch_card_claim_btn).setOnClickListener {

            val animation = AnimationUtils.loadAnimation(this, R.anim.touch_anim)
            it?.startAnimation(animation)

            if(UnityAds.isReady(placementId)){
                UnityAds.show(this, placementId)
            }
            else{
                Toast.makeText(this, "Video Loading..", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Its single View parameter fits the signature a layout android:onClick handler needs.
     */
    fun backBtn(view: View){
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        UnityAds.removeListener(unityAdsListener)
    }

    inner class UnityAdsListener : IUnityAdsListener {
        override fun onUnityAdsReady(placementId: String) {
            findViewById<TextView>(R.id.scratch_card_claim_btn).text = "Claim Reward"
        }
        override fun onUnityAdsStart(placementId: String) {
        }
        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState?) {
            // Every COMPLETED finish that reaches this listener pays the card amount, whichever
            // screen started the video.
            if (finishState== UnityAds.FinishState.COMPLETED)
            {
                giveReward()
                // Hiding the button prevents a second claim from this card; luck is not drawn
                // again, so the card amount stays the same.
                findViewById<TextView>(R.id.scratch_card_claim_btn).visibility = View.GONE
            }
            else if (finishState== UnityAds.FinishState.SKIPPED)
            {
                Toast.makeText(this@ScratchCard, "Watch Video", Toast.LENGTH_SHORT).show()
            }
            else if (finishState== UnityAds.FinishState.ERROR)
            {
            }
            else {
                Toast.makeText(this@ScratchCard, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }

        }

        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError?, msg: String?) {
            Toast.makeText(this@ScratchCard, "Check Your Internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Truncates to two decimals the same way as Homepage: "0.12987" becomes "0.12".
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
     * Reads the balance from the view, adds the truncated luck, and rounds to cents: 45.5 plus
     * "0.12" is saved and shown as "45.62".
     */
    private fun giveReward(){
        val amount: Double = findViewById<TextView>(R.id.main_amount_text).text.toString().toDouble() + amountFilter(luck.toString()).toDouble()
        val amountString = amountFilter((Math.round(amount * 100) / 100.0).toString())
        findViewById<TextView>(R.id.main_amount_text).text = amountString
        Toast.makeText(this, "You Won ${amountFilter(luck.toString())} Dollar", Toast.LENGTH_SHORT).show()
        sharedPreferences!!.edit().putString("amount", amountString)
            .apply()
    }
}
