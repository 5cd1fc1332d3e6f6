package com.vallelix.stubs

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.ui.activities.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host part, not a test: Robolectric stands in for the Android device. It
 * starts the stub server, stores the session that sign-in would store, launches the launcher
 * activity and writes what the screen shows to target/app-start/ (screen.txt and screen.png).
 * Run it with: mvn -B clean test -Dtest=AppStart
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = StubServer().start()
        server.storeSession(ApplicationProvider.getApplicationContext())
        val textNodes = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val deadline = System.currentTimeMillis() + TIMEOUT_MILLIS
            while (textNodes.fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(POLL_MILLIS)
            compose.waitForIdle()
            val out = File("target/app-start").apply { mkdirs() }
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                val texts = viewTexts(root) + textNodes.fetchSemanticsNodes().flatMap { node ->
                    node.config[SemanticsProperties.Text].map { it.text }
                }
                File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
                File(out, "screen.png").outputStream().use { root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("App started against ${server.baseUrl}; the screen shows:\n" + texts.joinToString("\n"))
                println("Written: ${out.absolutePath}/screen.txt and screen.png")
            }
        }
        server.shutdown()
    }

    private fun viewTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val TIMEOUT_MILLIS = 10_000
        const val POLL_MILLIS = 50L
    }
}
