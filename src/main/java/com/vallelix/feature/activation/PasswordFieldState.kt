/*
 * Pairs a password field's value with its optional validation error.
 */
package com.vallelix.feature.activation

data class PasswordFieldState<T> (val value:T, val error: PasswordValidation? = null)
