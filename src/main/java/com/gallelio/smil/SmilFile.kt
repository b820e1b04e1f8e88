package com.gallelio.smil

/**
 * A parsed SMIL media overlay: its text and audio elements in order.
 */
class SmilFile(
    val textElements: MutableList<TextElement> = mutableListOf(),
    val audioElements: MutableList<AudioElement> = mutableListOf(),
)
