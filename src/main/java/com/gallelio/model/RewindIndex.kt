package com.gallelio.model

/**
 * Posted when read-aloud pauses, so the page starts again from the sentence it stopped at.
 */
class RewindIndex
