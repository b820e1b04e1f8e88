/*
 * Event whose direction flag defaults to forward when it is built without arguments.
 */
package com.gallelio.model.events

data class SkipForwardBackwardEvent(val forward: Boolean = true)
