package com.vallelix.stubs

import java.util.concurrent.ConcurrentHashMap

/**
 * The stub server's in-memory back end. Tests change it to set up a case.
 */
class StubData {
    val networkEid = "network-1"
    val activeUserEid = "user-1"

    /** The password set for each network. */
    val passwords = ConcurrentHashMap<String, String>()
}
