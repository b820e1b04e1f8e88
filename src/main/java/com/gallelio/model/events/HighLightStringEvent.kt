/*
 * Event carrying one integer position; data class equality compares that position.
 */
package com.gallelio.model.events

data class HighLightStringEvent(val position: Int)
