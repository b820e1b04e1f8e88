/*
 * Data-less event whose type alone serves as the signal.
 */
package com.gallelio.bookmarks

class BookMarkCheckerEvent
