package com.vallelix.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Matches a request's method and path ("networks/{}/password": each {} is a path parameter) to its
 * handler; anything unmatched answers 404.
 */
class Router {

    class Call(val request: RecordedRequest, val params: List<String>) {
        private val body by lazy { request.body.readUtf8() }

        fun query(name: String): String? = request.requestUrl?.queryParameter(name)

        fun json(): JsonObject = gson.fromJson(body, JsonObject::class.java)

        fun <T> body(type: Class<T>): T = gson.fromJson(body, type)
    }

    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> MockResponse)

    private val routes = mutableListOf<Route>()

    fun on(method: String, path: String, handler: (Call) -> MockResponse) {
        val pattern = path.split("{}").joinToString("([^/]+)") { Regex.escape(it) }
        routes += Route(method, Regex(pattern), handler)
    }

    fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.trimStart('/')
        for (route in routes) {
            val match = route.pattern.matchEntire(path) ?: continue
            if (route.method == request.method) return route.handler(Call(request, match.groupValues.drop(1)))
        }
        return status(404)
    }

    companion object {
        val gson = Gson()

        fun json(body: Any): MockResponse =
            MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

        fun status(code: Int): MockResponse = MockResponse().setResponseCode(code)
    }
}
