/*
 * Presenter of the set-password screen. A view attaches with bind and detaches with unbind, and
 * each callback talks only to the view attached at that moment. Typing re-scores the password
 * through PasswordAnalyzer. Done checks it again, compares both fields and sends it to the server
 * in MainScope. Back only warns; the screen closes without a password only after onLeaveConfirmed.
 */
package com.vallelix.feature.password

import com.vallelix.api.webservice.UserService
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Rules of the set-password screen: strength feedback, when done may be pressed, matching, and
 * leaving without a password.
 */
class SetPasswordPresenter @Inject constructor(
    private val passwordAnalyzer: PasswordAnalyzer,
    private val userService: UserService,
    private val sharedStorageUtils: SharedStorageUtils
) {

    private val scope = MainScope()
    private var view: SetPasswordView? = null

    fun bind(view: SetPasswordView) {
        this.view = view
    }

    fun unbind() {
        view = null
    }

    fun onPasswordChanged(password: String, confirmPassword: String) {
        val view = view ?: return
        view.setPasswordStrengthLevel(passwordAnalyzer.getStrengthLevel(password))
        view.setPasswordStrengthIndication(passwordAnalyzer.getStrengthIndication(password))
        // Done stays disabled until the password is allowed and the confirmation is not empty; a
        // mismatch is found only when done is pressed.
        view.setSubmitEnabled(passwordAnalyzer.isAllowed(password) && confirmPassword.isNotEmpty())
    }

    fun onDonePressed(password: String, confirmPassword: String) {
        // Repeats the enable rule, so done does nothing for a password the button would not allow.
        if (!passwordAnalyzer.isAllowed(password) || confirmPassword.isEmpty()) return
        if (password != confirmPassword) {
            view?.showPasswordDoNotMatchError()
            return
        }
        view?.hideKeyboard()
        view?.setLoadingVisible(true)
        scope.launch {
            try {
                userService.setPassword(sharedStorageUtils.networkEid!!, mapOf("password" to password))
                // If the view was unbound while the request ran, the null view is skipped and
                // nothing is shown.
                view?.close(true)
            } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
                view?.setLoadingVisible(false)
                view?.showError(exception)
            }
        }
    }

    fun onBackPressed() {
        view?.showPasswordMustBeSetMessage()
    }

    fun onLeaveConfirmed() {
        view?.close(false)
    }
}
