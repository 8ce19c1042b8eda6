/*
 * Checks that the package's launcher activity reads the server's config and then starts one of two
 * fronts: the lending MainActivity when configOpen is false, and the other app's LoginActivity
 * when it is true.
 */
package com.draradex.whitecard

import android.app.Activity
import com.draradex.xindaijingli.nextStartedClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun configChoosesTheFront() {
        val server = startServer()
        for ((open, front) in listOf(false to MainActivity::class.java, true to com.draradex.xindaijingli.ui.LoginActivity::class.java)) {
            server.configOpen = open
            val launcher = launch()
            // The launcher finishes only after the config answer arrives, so the test waits for
            // that before reading what it started.
            waitFor { launcher.isFinishing }
            assertEquals(front.name, nextStartedClass(launcher))
        }
        server.shutdown()
    }
}
