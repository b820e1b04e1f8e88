package com.gallelio.model

/**
 * A sentence for read-aloud, with the language code of the voice that reads it.
 */
data class Sentence(val text: String? = null, val lang: String = "en")
