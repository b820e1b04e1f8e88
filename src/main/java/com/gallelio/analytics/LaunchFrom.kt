/*
 * Places a reader launch can come from, each with a tag. get matches the constant's name ignoring
 * case, not its tag, and returns null when nothing matches.
 */
package com.gallelio.analytics

enum class LaunchFrom(val tag: String) {
  LEARNING_PATH("learning_path"),
  TOC_LINK("TOC_link"),
  GO_TO_PAGE("go_to_page"),
  PAGE("page"),
  PREVIOUS_PAGE("previous_page"),
  NEXT_PAGE("next_page");

  companion object {
    fun get(name: String): LaunchFrom? {
      return entries.find { it.name.equals(name, ignoreCase = true) }
    }
  }
}
