package com.draradex.diantongxinyong

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.draradex.xindaijingli.Preference
import lendingserver.LendingServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Starts the app from its launcher activity under Robolectric and prints the first screen's visible views. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // The lending-server stand-in serves the app; -Dvest.open=true turns the offline front on.
        val server = LendingServer()
        Preference.get().host = server.start()
        server.configOpen = System.getProperty("vest.open") == "true"
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The launcher asks the config service, then hands on to the front it names and finishes.
        settle { activity.isFinishing }
        shadowOf(activity).nextStartedActivity?.let { next: Intent ->
            if (activity.isFinishing) activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        settle { false }
        println("Screen: " + activity.javaClass.name)
        print(activity.findViewById(android.R.id.content), 0)
        server.shutdown()
    }

    /** Runs the main looper for up to two seconds while network answers arrive, or until the condition holds. */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun print(view: View, depth: Int) {
        if (!view.isShown) return
        val id = if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.let { "\"${it.text}\"" } ?: ""
        println("  ".repeat(depth) + "${view.javaClass.simpleName} $id $text".trimEnd())
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
