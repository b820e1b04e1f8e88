/*
 * String constants for reader analytics: event action names, keys for an event's data map, and
 * category names.
 */
package com.gallelio.analytics

class ReaderEvents {
  companion object {
    /**
     * Action names, used as FolioAnalyticsEvent.action.
     */
    const val ERROR_OPENING_READER = "ErrorOpeningReader"
    const val VIEW_HIGHLIGHT_LIST = "ViewHighlightList"
    const val EDIT_HIGHLIGHT = "EditHighlight"
    const val DELETE_HIGHLIGHT = "DeleteHighlight"
    const val VIEW_HIGHLIGHT = "ViewHighlight"
    const val CREATE_HIGHLIGHT = "CreateHighlight"
    const val VIEW_BOOKMARK = "ViewBookmark"
    const val CREATE_BOOKMARK = "CreateBookmark"
    const val DELETE_BOOKMARK = "DeleteBookmark"
    const val VIEW_BOOKMARK_LIST = "ViewBookmarkList"
    const val CHANGE_FONT = "ChangeFont"
    const val ROTATE_TO_PORTRAIT = "RotateToPortrait"
    const val ROTATE_TO_LANDSCAPE = "RotateToLandscape"
    const val SEARCH = "Search"
    const val LISTEN_TTS = "ListenTTS"
    const val CHANGE_SPEED = "ChangeSpeed"
    const val DELETE_NOTE = "DeleteNote"
    const val EDIT_NOTE = "EditNote"
    const val CREATE_NOTE = "CreateNote"
    const val CREATE_NOTE_AND_HIGHLIGHT = "CreateNoteAndHighlight"
    const val DELETE_NOTE_AND_HIGHLIGHT = "DeleteNoteAndHighlight"
    const val LAUNCH = "Launch"
    const val CLOSE = "Close"
    const val MISSING_PAGE_ELEMENT = "MissingPageElement"
    const val VIEW = "View"
    const val PAGE_NEXT = "PageNext"
    /**
     * These two TTS actions use lower camel case, unlike the other actions, so any receiver that
     * compares strings must match them exactly as written.
     */
    const val SKIP_BACKWARD_TTS = "skipBackward"
    const val SKIP_AHEAD_TTS = "skipAhead"
    /**
     * Keys for FolioAnalyticsEvent.data. A key's text can differ from its constant's name; for
     * example, DATA_KEY_TTS_SPEED is "SPEED".
     */
    const val DATA_KEY_SEARCH = "SEARCH_QUERY"
    const val DATA_KEY_TTS_SPEED = "SPEED"
    const val DATA_KEY_MISSING_PAGE = "PAGE"
    const val DATA_KEY_ISBN = "ISBN"
    const val DATA_KEY_LAUNCHED_TO = "LAUNCHED_TO"
    const val DATA_KEY_LAUNCHED_FROM = "LAUNCHED_FROM"
    const val DATA_KEY_PAGE_NUMBER = "PAGE_NUMBER"
    /**
     * Category values; READER_CATEGORY is the default category of FolioAnalyticsEvent.
     */
    const val READER_CATEGORY = "Reader"
    const val TTS_CATEGORY = "TTS"
    const val PAGE_CATEGORY = "Page"
  }
}
