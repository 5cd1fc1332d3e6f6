package com.vallelix.feature.password

import javax.inject.Inject

/**
 * Scores a password from its length and from how many character kinds (lower case, upper case,
 * digits, others) it mixes.
 */
class PasswordAnalyzer @Inject constructor() {

    enum class PasswordStrengthLevel {
        EMPTY,
        TOO_SHORT,
        VERY_WEAK,
        WEAK,
        STRONG
    }

    /**
     * 0 to 100: five points a character and fifteen for each kind beyond the first.
     */
    fun getStrengthIndication(password: String): Int {
        if (password.isEmpty()) return 0
        return minOf(MAX_INDICATION, password.length * POINTS_PER_CHARACTER + (kinds(password) - 1) * POINTS_PER_KIND)
    }

    fun getStrengthLevel(password: String): PasswordStrengthLevel = when {
        password.isEmpty() -> PasswordStrengthLevel.EMPTY
        password.length < MIN_LENGTH -> PasswordStrengthLevel.TOO_SHORT
        kinds(password) < MIN_KINDS -> PasswordStrengthLevel.VERY_WEAK
        getStrengthIndication(password) < STRONG_INDICATION -> PasswordStrengthLevel.WEAK
        else -> PasswordStrengthLevel.STRONG
    }

    /**
     * Weak passwords are allowed; too short ones and those of a single kind are not.
     */
    fun isAllowed(password: String): Boolean = getStrengthLevel(password) >= PasswordStrengthLevel.WEAK

    private fun kinds(password: String): Int = listOf(
        password.any { it.isLowerCase() },
        password.any { it.isUpperCase() },
        password.any { it.isDigit() },
        password.any { !it.isLetterOrDigit() }
    ).count { it }

    private companion object {
        const val MIN_LENGTH = 8
        const val MIN_KINDS = 2
        const val STRONG_INDICATION = 70
        const val MAX_INDICATION = 100
        const val POINTS_PER_CHARACTER = 5
        const val POINTS_PER_KIND = 15
    }
}
