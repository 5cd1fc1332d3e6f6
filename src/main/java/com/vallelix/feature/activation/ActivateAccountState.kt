/*
 * Holds everything the account activation screen shows and edits, including the form inputs and
 * one-shot events, and derives from the inputs whether the form may be submitted.
 */
package com.vallelix.feature.activation

import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import com.vallelix.module.data.model.api.response.TermsResponse
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class ActivateAccountState(
    val accountDataModel: ActivateAccountUIModel?,
    val networkThumbnail: OneShot<String?>,
    val networkName: OneShot<String?>,
    val privacyStatement: OneShot<PrivacyStatementResponse?>,
    val termCondition: OneShot<TermsResponse?>,
    val firstName: String,
    val lastName: String,
    val password: PasswordFieldState<String>,
    val confirmPassword: PasswordFieldState<String>,
    val hasAcceptedTermsAndConditions: Boolean,
    val hasAcceptedPrivacyPolicy: Boolean,
    val error: OneShot<Throwable?>,
    val submitData: OneShot<Unit>,
    val activationDone: OneShot<Unit>,
    val isLoading: OneShot<Boolean>
) : UiStateWithId by UiStateWithIdDelegate() {

    /**
     * True only when both names are non-blank, both acceptance flags are set, and both password
     * fields are non-blank with no error; for example, a lastName of "  " fails because
     * whitespace-only counts as blank.
     */
    val isFormValid: Boolean
        get() = listOf(firstName, lastName).all { !it.isBlank() } &&
            listOf(hasAcceptedTermsAndConditions, hasAcceptedPrivacyPolicy).all { it } &&
            listOf(password, confirmPassword).all { !it.value.isBlank() && it.error == null }
}
