/*
 * Defines the closed set of outcomes the compose-event flow emits as Result values, each carrying
 * one step's payload, such as a loaded event, recipients, a saved event's identifier or an error.
 */
package com.vallelix.feature.compose.event

import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.viewmodel.rx.Result

sealed class ComposeEventResult : Result {

    object InitRecipientSucceed : ComposeEventResult()

    object InitRecipientFailed : ComposeEventResult()

    data class LoadEventSucceed(val composeEvent: ComposeEventModel) : ComposeEventResult()

    data class InitEventDone(val isEditingEvent: Boolean) : ComposeEventResult()

    data class RecipientUser(val user: List<UserModel>) : ComposeEventResult()

    /**
     * EventCreated and EventEdited both carry only the event identifier string, so only the type
     * tells them apart.
     */
    data class EventCreated(val eventEid: String) : ComposeEventResult()

    data class EventEdited(val eventEid: String) : ComposeEventResult()

    data class OpenDateTimePicker(val eventDateTimeType: EventDateTimeRenderer.EventDateTimeType) : ComposeEventResult()

    data class OnUpdateStatus(val status: ComposeEventState.Status) : ComposeEventResult()

    /**
     * Wraps a Throwable so a failure travels as an ordinary result instead of being thrown.
     */
    data class Error(val error: Throwable) : ComposeEventResult()
}
