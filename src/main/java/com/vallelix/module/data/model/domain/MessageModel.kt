package com.vallelix.module.data.model.domain

/**
 * What is sent in a network; the type decides which permission a recipient group must grant.
 */
interface MessageModel {
    val eid: String
    val type: Type
    /** Comma separated. */
    val permissions: String

    enum class Type {
        TASK
    }
}
