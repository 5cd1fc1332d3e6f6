/*
 * What the set-password screen shows. SetPasswordPresenter drives it, and close reports whether a
 * new password was stored.
 */
package com.vallelix.feature.password

interface SetPasswordView {
    fun setPasswordStrengthLevel(passwordStrengthLevel: PasswordAnalyzer.PasswordStrengthLevel)
    fun setPasswordStrengthIndication(progress: Int)
    fun setSubmitEnabled(enabled: Boolean)
    fun setLoadingVisible(isVisible: Boolean)
    fun showPasswordDoNotMatchError()
    fun showPasswordMustBeSetMessage()
    fun hideKeyboard()
    fun close(isPasswordChanged: Boolean)
    fun showError(cause: Throwable)
}
