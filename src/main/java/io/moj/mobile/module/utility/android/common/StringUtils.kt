package io.moj.mobile.module.utility.android.common

import java.util.Locale

object StringUtils {

    /**
     * Literal text that isStringNullOrEmpty treats the same as a missing value.
     */
    private const val NULL = "null"

    private var QUOTE = "\""

    /**
     * Puts quotes (") around a string.
     * @param text The string to quote.
     * @return The quoted string.
     */
    fun quote(text: String?): String? {
        // Null input returns null at once; otherwise the shadowed copy is reassigned.
        var text: String? = text ?: return null
        // Already-quoted text is left as it is, so quoting twice makes no change.
        if (!isQuoted(text)) {
            text = QUOTE + text + QUOTE
        }
        return text
    }

    /**
     * Removes quotes (") around a string.
     * @param text The string to unquote.
     * @return The unquoted string.
     */
    fun unquote(text: String): String {
        return if (isQuoted(text)) {
            // A lone quote character counts as quoted, and unquoting it gives an empty string.
            text.substring(1, maxOf(1, text.length - 1))
        } else {
            text
        }
    }

    /**
     * Gets whether or not a string is quoted.
     * @param text The string to be checked.
     * @return `true` if the string is quoted; `false` otherwise.
     */
    fun isQuoted(text: String?): Boolean {
        return text != null && text.startsWith(QUOTE) && text.endsWith(QUOTE)
    }

    /**
     * Compares two strings ignoring their case. Nulls are sorted last.
     * @param s1 The first string.
     * @param s2 The second string.
     * @return The return value is negative if string 1 is lexicographically
     * less than string 2; positive if string 1 is lexicographically
     * greater than string 2; and zero if the strings are equal.
     */
    fun compare(s1: String?, s2: String?): Int {
        if (s1 == null && s2 == null) return 0
        // Nulls sort after every non-null string.
        if (s1 == null) return 1
        return if (s2 == null) -1 else s1.compareTo(s2, ignoreCase = true)
    }

    /**
     * Converts string to title case.
     * @param str The string to convert.
     * @return The converted string.
     */
    fun toTitleCase(str: String?): String? {
        if (str == null) {
            return null
        }
        // Edits happen in place on a copy; the output always has the same length as the input.
        val array = StringBuilder(str)
        var appendToPrevious = true
        for (i in 0 until array.length) {
            val ch = array[i]
            // The first non-whitespace character after whitespace, or at the very start, gets
            // title case; the rest of the word is lowercased, so "hELLO wORLD" becomes "Hello
            // World".
            if (appendToPrevious) {
                if (!Character.isWhitespace(ch)) {
                    appendToPrevious = false
                    array.setCharAt(i, Character.toTitleCase(ch))
                }
            } else {
                if (Character.isWhitespace(ch)) {
                    appendToPrevious = true
                } else {
                    array.setCharAt(i, Character.toLowerCase(ch))
                }
            }
        }
        return array.toString()
    }

    /**
     * Checks if a String string is null, empty or the text "null".
     *
     * @param value The string to check.
     *
     * @return `true` If passed string is null, empty or "null"; `false` otherwise.
     */
    fun isStringNullOrEmpty(value: String?): Boolean
    {
        // Trim and lowercase make "  NULL " count as empty, but text of only spaces does not.
        return value.isNullOrEmpty() || value.trim().lowercase(Locale.getDefault()) == NULL
    }
}
