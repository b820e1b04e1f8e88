/*
 * String helpers for choosing a Locale, checking search input length and collapsing whitespace.
 */
package com.gallelio.util.ext

import java.util.Locale

/**
 * Unknown codes fall back to Locale.US, and Spanish gets region ES.
 */
fun String.toLocale(): Locale =
    when (this) {
        "fr" -> Locale.FRENCH
        "de" -> Locale.GERMAN
        "es" -> Locale.Builder().setLanguage("es").setRegion("ES").build()
        "it" -> Locale.ITALIAN
        else -> Locale.US
    }

fun String?.isNotValidSearchInput(): Boolean =
    (this == null || this.length < 2)

/**
 * The class matches whitespace and '+' characters. Each run becomes one space, so "a  +b" gives "a
 * b".
 */
private val REGEXP_EXTRA_WHITESPACES = "[\\s+]+".toRegex()

fun String?.removeExtraSpaces(): String =
    this?.replace(REGEXP_EXTRA_WHITESPACES, " ") ?: ""
