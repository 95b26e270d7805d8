/*
 * Starts whichever activity the manifest declares as launcher. It then runs the main looper's
 * pending work, prints every visible text on the screen joined by " | ", and saves the window as a
 * PNG.
 */
package com.free.freeredeemcode

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, not a test (the README's start command runs it): Robolectric, the app's host
 * here, launches the launcher activity that the manifest names; the texts the screen shows are
 * printed and the screen is drawn into target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The !! throws at once when the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Idling the main looper runs work that was posted during setup, so the texts and the
        // drawing reflect it.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        fun texts(view: View): List<CharSequence> = when {
            // An invisible view hides its whole subtree, so nothing under a GONE or INVISIBLE view
            // is printed.
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text)
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("${launcher.simpleName}: ${texts(screen).joinToString(" | ")}")
        // The bitmap takes the decor view's size from layout; NATIVE graphics mode makes draw
        // render real pixels into it.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect. The target folder must already
        // exist, or opening the stream throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
