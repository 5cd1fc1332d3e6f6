/*
 * Immutable state that mixes plain nullable values with OneShot-wrapped ones, and hands its
 * UiStateWithId members to a delegate.
 */
package com.vallelix.feature.emailconfirmation

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class EmailConfirmationState(
    val skipIt: OneShot<EmailConfirmationActivity.Companion.NavigationFrom>,
    val goToTimeline: OneShot<EmailConfirmationActivity.Companion.NavigationFrom>,
    val isEmailValid: Boolean?,
    val emailConfirmationModel: EmailConfirmationModel?,
    val confirmEmailClicked: OneShot<Unit>,
    val userEmail: String?,
    val error: OneShot<Throwable>,
    val onEmailConfirmationSent: OneShot<Unit>,
    val onEmailConfirmationDone: OneShot<Boolean>
) : UiStateWithId by UiStateWithIdDelegate()
