/*
 * A closed set of outcomes implementing Result, each carrying no data or one payload: a validation
 * flag, a loaded model, an email, a server response or a thrown error.
 */
package com.vallelix.feature.emailconfirmation

import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.viewmodel.rx.Result

sealed class EmailConfirmationResult : Result {
    /**
     * Objects hold no data, so one shared instance stands for every such outcome.
     */
    object GoToTimeline : EmailConfirmationResult()

    data class ValidateEmail(val isEmailValid: Boolean?): EmailConfirmationResult()
    object SkipIt : EmailConfirmationResult()
    data class ValidateEmailConfirmation(val isConfirmed: Boolean): EmailConfirmationResult()
    data class OnLoadNetworkProfile(val emailConfirmationModel: EmailConfirmationModel) :
        EmailConfirmationResult()
    data class OnConfirmEmailClicked(val email: String) : EmailConfirmationResult()
    data class OnEmailConfirmed(val feedbackResponse: FeedbackResponse) : EmailConfirmationResult()
    data class Error(val throwable: Throwable) : EmailConfirmationResult()
}
