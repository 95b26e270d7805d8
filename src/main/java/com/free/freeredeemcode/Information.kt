/*
 * Only inflates activity_information as the screen's content; it keeps no state, and back
 * navigation is left to AppCompatActivity's default.
 */
package com.free.freeredeemcode

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Tells how the app works: the one-time bonus, the videos, the scratch card and redeeming.
 */
class Information : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
    }
}
