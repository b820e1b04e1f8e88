package com.gallelio.util

object Matcher {
    /**
     * Checks whether a [String] contains non-alphanumeric characters or not
     *
     * @param text the [String] to check against
     * @return true if non-alphanumeric characters are present and false otherwise
     */
    @JvmStatic
    fun containsNonAlphanumericCharacter(text: String?): Boolean {
        text?.let {
            // Inside the brackets the parentheses are literal, so "(" and ")" and spaces count as
            // allowed characters. Null text returns false.
            val pattern = "[^(a-zA-Z0-9 )]"
            return it.contains(pattern.toRegex())
        }
        return false
    }
}
