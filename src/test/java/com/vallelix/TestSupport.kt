package com.vallelix

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.vallelix.feature.options.HeaderOptionsFragment
import com.vallelix.stubs.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import nl.vallelix.alliancehealthcare.R

/**
 * Runs the main looper until the condition holds; answers of the stub server arrive on other threads.
 */
fun waitFor(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "condition not met in $timeoutMillis ms" }
        Thread.sleep(10)
    }
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Starts the stub server and stores the session that sign-in would store.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        server.storeSession(ApplicationProvider.getApplicationContext())
    }

    override fun after() = server.shutdown()
}

/**
 * A host activity for the option sheets and dialogs, which no screen of the app shows yet.
 */
class SheetHostActivity : AppCompatActivity(), HeaderOptionsFragment.Listener {
    val coverOptions = mutableListOf<HeaderOptionsFragment.Listener.CoverOption>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setTheme(R.style.Theme_Vallelix)
        super.onCreate(savedInstanceState)
    }

    override fun onNewsCoverOptionSelected(coverOption: HeaderOptionsFragment.Listener.CoverOption) {
        coverOptions += coverOption
    }
}
