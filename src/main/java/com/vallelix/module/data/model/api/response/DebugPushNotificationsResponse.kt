/*
 * Pairs a provider string with a message that is declared nullable.
 */
package com.vallelix.module.data.model.api.response

data class DebugPushNotificationsResponse(
    val provider: String,
    val message: String?,
)
