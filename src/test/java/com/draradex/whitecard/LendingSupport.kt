package com.draradex.whitecard

import android.app.Activity
import com.draradex.apparms.utils.SecurityUtil
import com.draradex.whitecard.net.lendingApi
import com.draradex.xindaijingli.Preference
import com.google.gson.Gson
import lendingserver.LendingServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Starts the lending-server stand-in and points the app at it, with no one logged in. */
fun startServer(): LendingServer {
    val server = LendingServer()
    Preference.get().host = server.start()
    Preference.get().setUserJsonSYNC("")
    return server
}

/** Registers an account through the app's Api, as the register screen does. */
fun LendingServer.register(phone: String, password: String) {
    lendingApi.sendMsgCode(phone, 0).blockingFirst()
    lendingApi.register(phone, lastCode(phone)!!, SecurityUtil.md5Encrypt(password), "device", "", "m", "t", "v").blockingFirst()
}

/** Logs the account in through the app's Api and keeps the session, as LoginViewModel does. */
fun logIn(phone: String, password: String) {
    val session = lendingApi.login(phone, SecurityUtil.md5Encrypt(password), "device", "", "m", "t", "v").blockingFirst().data
    Preference.get().setUserJsonSYNC(Gson().toJson(session))
}

/** Runs the main looper until the condition holds, while network calls answer on other threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(250) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}

/** Starts the screen that [from] asked for with startActivityForResult; returns it and the request code. */
fun startForResult(from: Activity): Pair<Activity, Int> {
    val started = shadowOf(from).nextStartedActivityForResult
    // Robolectric records the same start in its plain list too; take it there as well, so a later
    // peekNextStartedActivity() sees only what starts after this screen.
    shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(started.intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, started.intent).setup().get() to started.requestCode
}

/** Hands the finished [child]'s result back to [parent] for [requestCode], as the system does. */
fun returnResult(child: Activity, parent: Activity, requestCode: Int) {
    shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    ShadowLooper.idleMainLooper()
}
