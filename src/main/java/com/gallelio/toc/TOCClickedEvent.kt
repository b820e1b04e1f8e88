/*
 * Carries the element id of a tapped table-of-contents entry.
 */
package com.gallelio.toc

data class TOCClickedEvent(val elementId: String)
