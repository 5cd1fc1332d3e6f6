/*
 * Outcomes of the account activation screen, one subtype per field edit, checkbox toggle, click,
 * completion or failure, each carrying only the value that changed so it can be applied to screen
 * state.
 */
package com.vallelix.feature.activation

import com.vallelix.viewmodel.rx.Result

sealed class ActivateAccountResult : Result {
    data class OnInitData(val accountDataModel: ActivateAccountUIModel) : ActivateAccountResult()
    data class FirstNameChanged(val firstName: String) : ActivateAccountResult()
    data class LastNameChanged(val lastName: String) : ActivateAccountResult()
    /**
     * Pairs the new password with its validation result, which may be null.
     */
    data class PasswordChanged(
        val password: String,
        val error: PasswordValidation?
    ) : ActivateAccountResult()

    data class ConfirmPasswordChanged(val confirmPassword: String) : ActivateAccountResult()
    data class TermsConditionChecked(val isChecked: Boolean) : ActivateAccountResult()
    data class PrivacyChecked(val isChecked: Boolean) : ActivateAccountResult()
    /**
     * Objects hold no data, so each is a single shared instance.
     */
    object ActivateAccountClicked : ActivateAccountResult()
    object ActivateAccountDone : ActivateAccountResult()
    data class OnError(val error: Throwable) : ActivateAccountResult()
}
