/*
 * Shows the balance from the same preferences file and "amount" key as the other screens, and
 * answers each card tap with a fixed message. Nothing here compares the balance with anything or
 * changes it. One touch_anim animation is loaded once and shared by all cards, and the back image
 * leaves through onBackPressed.
 */
package com.free.freeredeemcode

import android.content.Context
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

class Redeem : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        val sharedPreferences = getSharedPreferences("com.free.freeredeemcode", Context.MODE_PRIVATE)
        val mainText = findViewById<TextView>(R.id.main_amount_text)
        mainText.text = sharedPreferences?.getString("amount", "0")

        val anim = AnimationUtils.loadAnimation(this, R.anim.touch_anim)

        findViewById<CardView>(R.id.convert).setOnClickListener {
            it.startAnimation(anim)
            // The message is the same whatever balance is stored.
            Toast.makeText(this,"Need Minimum 100 Dollar",Toast.LENGTH_SHORT).show()
        }

        findViewById<CardView>(R.id.daily_login).setOnClickListener {
            it.startAnimation(anim)
            Toast.makeText(this,"Insufficient Dollar",Toast.LENGTH_SHORT).show()
        }

        findViewById<CardView>(R.id.scratch_card).setOnClickListener {
            it.startAnimation(anim)
            Toast.makeText(this,"Insufficient Dollar",Toast.LENGTH_SHORT).show()
        }

        findViewById<CardView>(R.id.watch_video).setOnClickListener {
            it.startAnimation(anim)
            Toast.makeText(this,"Insufficient Dollar",Toast.LENGTH_SHORT).show()
        }

        findViewById<CardView>(R.id.redeem).setOnClickListener {
            it.startAnimation(anim)

            // Like the other cards here, this only shows a message; no screen is opened.
            Toast.makeText(this,"Insufficient Dollar",Toast.LENGTH_SHORT).show()

        }

        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }
    }
}
