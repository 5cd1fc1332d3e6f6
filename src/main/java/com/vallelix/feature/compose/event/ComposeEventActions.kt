/*
 * Defines the closed set of actions for composing or editing an event, each one a data class that
 * carries only the identifiers and values it needs. Most name their target event by eventEid, but
 * OpenDateTimePicker, UpdateStatus and InitRecipient do not.
 */
package com.vallelix.feature.compose.event

import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.viewmodel.rx.Action
import java.time.LocalDateTime

/**
 * Because the class is sealed, every subtype is declared here, so a when expression over
 * ComposeEventActions can cover all cases without an else branch.
 */
sealed class ComposeEventActions : Action {

    data class InitEvent(
        val eventEid: String,
        val isEditingEvent: Boolean
    ) : ComposeEventActions()

    data class SubscribeToEvent(val eventEid: String) : ComposeEventActions()
    data class LoadUser(val eventEid: String, val userEIds: List<String>?) : ComposeEventActions()

    data class CreateEvent(val networkEid: String, val eventEid: String) : ComposeEventActions()
    data class EditEvent(val networkEid: String, val eventEid: String) : ComposeEventActions()

    data class OpenDateTimePicker(val eventDateTimeType: EventDateTimeRenderer.EventDateTimeType) : ComposeEventActions()
    /**
     * One action serves every date-time field, and eventDateTimeType records which field the
     * chosen date belongs to.
     */
    data class DateTimeSelected(val eventEid: String, val date: LocalDateTime, val eventDateTimeType: EventDateTimeRenderer.EventDateTimeType) :
        ComposeEventActions()

    data class AllDayChanged(val eventEid: String, val isAllDay: Boolean) : ComposeEventActions()
    data class SaveTitle(val eventEid: String, val title: String) : ComposeEventActions()
    /**
     * Location and body are nullable, unlike the title in SaveTitle, so these actions can carry no
     * value.
     */
    data class SaveLocation(val eventEid: String, val location: String?) : ComposeEventActions()
    data class SaveBody(val eventEid: String, val body: String?) : ComposeEventActions()
    data class UpdateStatus(val status: ComposeEventState.Status) : ComposeEventActions()

    data class SaveHeaderBackground(val eventEid: String, val headerBackgroundEid: String?) : ComposeEventActions()

    /**
     * Only the network id is needed here, while LoadRecipient and LoadDefaultRecipient also take
     * the event id.
     */
    data class InitRecipient(val networkEid: String) : ComposeEventActions()
    data class LoadRecipient(
        val eventEid: String,
        val networkEid: String,
        val recipientEid: String
    ) : ComposeEventActions()
    data class LoadDefaultRecipient(val eventEid: String, val networkEid: String) : ComposeEventActions()
    data class RemoveRecipient(val eventEid: String) : ComposeEventActions()
}
