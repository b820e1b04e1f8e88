/*
 * Holds a skip direction and maps it onto the model-layer SkipForwardBackwardEvent, keeping the
 * same flag.
 */
package com.gallelio.audioplayer.events

import com.gallelio.model.events.SkipForwardBackwardEvent

class SkipFrwBkwTtsClickedEvent(val forward: Boolean)

internal fun SkipFrwBkwTtsClickedEvent.toEventBus() = SkipForwardBackwardEvent(forward)
