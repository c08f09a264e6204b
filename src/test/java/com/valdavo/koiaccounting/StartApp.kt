/*
 * Builds each activity that the launch chain starts, one after another, idling the main looper
 * between steps. It then draws the last activity's window, with any showing dialog fragments on
 * top, into one bitmap saved as a PNG.
 */
package com.valdavo.koiaccounting

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the app as the launcher would, follows the activities it opens,
 * prints where it arrived and writes that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Stops once the newest activity has started nothing more. The last activity built must be
        // a FragmentActivity or the cast below fails.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Runs the tasks already posted to the main looper, so an activity started from posted
            // work is recorded before the check.
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(activity).nextStartedActivity
        }
        val fragments = (activity as FragmentActivity).supportFragmentManager.fragments
        println("Reached ${activity.javaClass.name} showing ${fragments.map { it.javaClass.name }}")

        val decor = activity.window.decorView
        // Sized from the decor view's laid-out width and height, which must both be above zero for
        // createBitmap.
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        decor.draw(canvas)
        // Dialog windows are not children of the activity's decor, so each one is drawn on top
        // separately, after a dimming pass.
        fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window }.forEach { window ->
            val bottom = window.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
            // A bottom-gravity dialog sits flush with the bottom and any other is centred: with a
            // 1920 px screen and a 600 px dialog, top is 1320 or 660.
            val top = if (bottom) decor.height - window.decorView.height else (decor.height - window.decorView.height) / 2
            canvas.drawARGB(0x66, 0, 0, 0)
            canvas.save()
            canvas.translate(0f, top.toFloat())
            window.decorView.draw(canvas)
            canvas.restore()
        }
        // Resolved against the working directory, and the target directory must already exist for
        // the stream to open.
        File("target/start-screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
