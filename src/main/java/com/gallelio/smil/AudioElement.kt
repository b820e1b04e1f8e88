package com.gallelio.smil

/**
 * A SMIL <audio> clip: the audio file and its start and end in milliseconds.
 */
class AudioElement(val src: String, val clipBegin: Double = 0.0, val clipEnd: Double = 0.0)
