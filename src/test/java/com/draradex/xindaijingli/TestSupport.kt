/*
 * Shared Robolectric helpers for the tests. start launches a screen, fully set up, with string
 * extras. startNext and nextStartedClass consume the intent that the last screen fired. click
 * idles the main looper so that posted work finishes.
 */
package com.draradex.xindaijingli

import android.app.Activity
import android.content.Intent
import android.view.View
import com.draradex.whitecard.wedgit.MulEditText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Starts an activity as a Launcher intent would, with the given string extras. */
fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    extras.forEach { intent.putExtra(it.first, it.second) }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Starts the activity that [from] asked for last, as the system would. */
fun startNext(from: Activity): Activity {
    val next = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(next.component!!.className) as Class<Activity>
    // Reuses the recorded intent, so the extras the app put on it reach the new activity; this
    // fails if nothing was started.
    return Robolectric.buildActivity(cls, next).setup().get()
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun Activity.type(id: Int, text: String) {
    // MulEditText wraps an EditText, and the text goes into that inner field.
    findViewById<MulEditText>(id).editText.setText(text)
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

fun nextStartedClass(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className
