/*
 * Wraps a single ConfigChange in a data object that compares by value.
 */
package com.gallelio.model

data class DisplayOptionsConfig(val change: ConfigChange)
