/*
 * Checks PasswordAnalyzer's strength level, its 0 to 100 strength indication and which passwords
 * it allows.
 */
package com.vallelix.feature.password

import com.vallelix.feature.password.PasswordAnalyzer.PasswordStrengthLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordAnalyzerTest {

    private val analyzer = PasswordAnalyzer()

    @Test
    fun levelsGrowWithLengthAndKindsOfCharacters() {
        assertEquals(PasswordStrengthLevel.EMPTY, analyzer.getStrengthLevel(""))
        // Seven characters covering all four kinds are still TOO_SHORT, so length is judged before
        // the kinds of characters.
        assertEquals(PasswordStrengthLevel.TOO_SHORT, analyzer.getStrengthLevel("Ab1!xyz"))
        // Twelve lowercase letters are VERY_WEAK, eight with a digit are WEAK, and twelve with a
        // digit are STRONG, so both length and variety raise the level.
        assertEquals(PasswordStrengthLevel.VERY_WEAK, analyzer.getStrengthLevel("abcdefghijkl"))
        assertEquals(PasswordStrengthLevel.WEAK, analyzer.getStrengthLevel("abcdefg1"))
        assertEquals(PasswordStrengthLevel.STRONG, analyzer.getStrengthLevel("abcdefghijk1"))
        assertEquals(PasswordStrengthLevel.STRONG, analyzer.getStrengthLevel("Abcdef1!"))
    }

    @Test
    fun indicationScoresLengthAndKindsUpToHundred() {
        assertEquals(0, analyzer.getStrengthIndication(""))
        // Eight lowercase letters score 40, swapping one for a digit gives 55, and adding upper
        // case and a symbol gives 85.
        assertEquals(40, analyzer.getStrengthIndication("abcdefgh"))
        assertEquals(55, analyzer.getStrengthIndication("abcdefg1"))
        assertEquals(85, analyzer.getStrengthIndication("Abcdef1!"))
        // A 28-character password with all four kinds is capped at 100.
        assertEquals(100, analyzer.getStrengthIndication("Abcdefghijklmnopqrstuvwxyz1!"))
    }

    @Test
    fun onlyWeakAndStrongPasswordsAreAllowed() {
        // Neither eight lowercase letters nor a four-character mix are allowed.
        assertFalse(analyzer.isAllowed("abcdefgh"))
        assertFalse(analyzer.isAllowed("Ab1!"))
        // A digit added to eight characters is enough to be allowed.
        assertTrue(analyzer.isAllowed("abcdefg1"))
        assertTrue(analyzer.isAllowed("Abcdef1!"))
    }
}
