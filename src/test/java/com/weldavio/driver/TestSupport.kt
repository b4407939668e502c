package com.weldavio.driver

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldavio.driver.api.Keyword
import com.weldavio.stub.BackendServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Shared by the tests: one backend replacement per JVM (MainRetrofit reads app.server once),
 * main-looper waiting for RxJava results, and small view look-ups.
 */
object TestSupport {

    /**
     * Because this is lazy, only one server runs per JVM, and port 0 picks any free port. The base
     * URL has to be set before the app reads app.server, because the app reads it only once.
     */
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("app.server", it.baseUrl()) }
    }

    /** Starts the backend, accepts the agreement flag and logs out, as a fresh install would be. */
    fun freshApp(agreed: Boolean = true) {
        // Touching server here starts it before any activity can build its network client.
        server
        // The Keyword flags are static and outlive a single test in the same JVM, so they are
        // reset every time.
        Keyword.POSITION_NEW = 0
        Keyword.POSITION_OLD = 0
        Keyword.ISMINE = false
        Keyword.ISNOTE = false
        store("is_guide", agreed)
    }

    /** Logs [mobile] in on the server and stores its token as the app does after a login. */
    fun loginAs(mobile: String) {
        store("auth-token", server.issueToken(mobile))
        store("user_mobile", mobile)
    }

    fun store(key: String, value: Any) {
        val edit = org.robolectric.RuntimeEnvironment.getApplication()
            .getSharedPreferences("driver_store", 0).edit()
        when (value) {
            is Boolean -> edit.putBoolean(key, value)
            is Int -> edit.putInt(key, value)
            else -> edit.putString(key, value.toString())
        }
        // commit writes synchronously, so the value is visible to the app code as soon as this
        // returns.
        edit.commit()
    }

    fun prefs() = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("driver_store", 0)

    /** Runs the main looper until [cond] holds; network answers arrive from RxJava's io threads. */
    fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Results arrive on io threads and are posted to the main looper afterwards, so one
            // idle is not enough and the loop keeps idling and sleeping.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // cond is checked before the deadline, so a condition that is met on the last pass
            // still counts as success.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Every text shown under [root], in order. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Hidden views and everything under them are skipped, and empty texts are not
            // collected. Indexes used in the tests count only visible, non-empty texts.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
