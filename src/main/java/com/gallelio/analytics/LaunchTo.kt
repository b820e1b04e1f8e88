/*
 * Launch destinations, each with a tag; TOC is the only one.
 */
package com.gallelio.analytics

enum class LaunchTo(val tag: String) {
  TOC("TOC"),
}
