package com.vallelix.stubs

import android.content.Context
import com.vallelix.util.SharedStorageUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/**
 * Stand-in for the app's REST back end, not the real server: an OkHttp MockWebServer on this
 * machine's loopback address whose dispatcher answers the calls the app makes, computing every
 * answer from the in-memory [StubData]. Tests and the start command run it and point the app's
 * base URL setting at it.
 */
class StubServer(val data: StubData = StubData()) {

    private val server = MockWebServer()
    private val router = Router().apply {
        passwordRoutes(data)
        userRoutes(data)
        conversationRoutes(data)
        groupRoutes(data)
        taskAssigneeRoutes(data)
        taskRoutes(data)
    }

    val baseUrl: String get() = server.url("/").toString()

    fun start(): StubServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = router.handle(request)
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    /**
     * Stores what sign-in would store: the server address, the active network and user.
     */
    fun storeSession(context: Context) {
        context.getSharedPreferences(SharedStorageUtils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(SharedStorageUtils.BASE_URL, baseUrl)
            .putString(SharedStorageUtils.NETWORK_EID, data.networkEid)
            .putString(SharedStorageUtils.GLOBAL_USER_EID, data.activeUserEid)
            .commit()
    }
}
