package com.gallelio.smil

/**
 * A SMIL <text> element: the chapter href with the id of the element read, e.g. "ch1.xhtml#p3".
 */
class TextElement(val src: String)
