/*
 * Checks the credit-checks hub: once a face check has passed through the Api, GainCreditFragment
 * in UniqueActivity shows the face row as done and the bank row as still to do. Tapping either row
 * starts that check's screen. The server, account and session are set up through the
 * LendingSupport helpers before the screen is built, so the status it loads already includes the
 * face check.
 */
package com.draradex.whitecard

import android.app.Activity
import android.content.Intent
import com.draradex.apparms.widget.IconTextRow
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.ui.GainCreditFragment
import com.draradex.whitecard.ui.auth.FaceAuthActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.click
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GainCreditTest {
    @Test
    fun showsEachCheckAndOpensIt() {
        val server = startServer()
        server.register("13800138000", "secret1")
        logIn("13800138000", "secret1")
        lendingApi.userFaceAuth(mapOf("image" to RequestBody.create(MediaType.parse("image/jpeg"), "face"))).blockingFirst()
        val intent = Intent(RuntimeEnvironment.getApplication(), UniqueActivity::class.java).putExtra("frag", GainCreditFragment::class.java.canonicalName)
        val hub: Activity = Robolectric.buildActivity(UniqueActivity::class.java, intent).setup().get()
        val row = { id: Int -> hub.findViewById<IconTextRow>(id).subText.toString() }
        // Statuses arrive from network threads and the face row's sub text stays empty until then,
        // so the checks below wait on it first.
        waitFor { row(R.id.faceAuth).isNotEmpty() }
        assertEquals("去认证", row(R.id.bankAuth))
        assertEquals("已认证", row(R.id.faceAuth))
        hub.click(R.id.bankAuth)
        // The bank check opens another UniqueActivity whose frag extra names BankCardAuthFragment.
        assertTrue(shadowOf(hub).nextStartedActivity.getStringExtra("frag")!!.endsWith("BankCardAuthFragment"))
        hub.click(R.id.faceAuth)
        assertEquals(FaceAuthActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        server.shutdown()
    }
}
