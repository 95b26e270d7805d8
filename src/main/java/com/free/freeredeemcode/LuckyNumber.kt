/*
 * Picks a random reward that shrinks as the balance grows. The balance string is rounded to a
 * whole number, which selects a band: 12.6 rounds to 13 and gives 0.01 up to just under 0.50. From
 * 90 up, or below 0, the reward is exactly 0.01.
 */
package com.free.freeredeemcode

import kotlin.math.roundToInt

class LuckyNumber{
    fun lucky(value: String): Double{
        val roundedAmount = value.toDouble().roundToInt()

        if (roundedAmount in 0..29 ){
            val luck = Math.random() * 0.49
            return 0.01 + luck
        } else if (roundedAmount in 30..49){
            val luck = Math.random() * 0.29
            return 0.01 + luck
        } else if (roundedAmount in 50..79){
            val luck = Math.random() * 0.19
            return 0.01 + luck
        } else if (roundedAmount in 80..89){
            val luck = Math.random() * (0.07 - 0.01)
            return 0.01 + luck
        }else {
            return 0.01
        }
    }
}
