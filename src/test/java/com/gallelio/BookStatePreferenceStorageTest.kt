package com.gallelio

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookStatePreferenceStorageTest {

    private val storage = BookStatePreferenceStorage(RuntimeEnvironment.getApplication())

    @Test
    fun bookStateAndConfigAreSavedReadAndRemoved() = runBlocking {
        val config = Config().apply { fontSize = 4; font = 3; isNightMode = true; speed = 0; style = 2 }
        storage.saveBookState("Bio", 5, 120, config)
        storage.saveBookState("Chem", 1, 0, Config())

        val state = storage.getBookState("Bio")
        assertEquals("Bio", state.title)
        assertEquals(5, state.viewPagerPosition)
        assertEquals(120, state.webViewScrollPosition)
        assertEquals(120, storage.getPreviousBookStateWebViewPosition("Bio"))
        val saved = storage.getConfig("Bio")
        assertEquals(listOf(4, 3, 0, 2), listOf(saved.fontSize, saved.font, saved.speed, saved.style))
        assertTrue(saved.isNightMode)

        storage.removeBookState("Bio")
        assertNull(storage.getBookState("Bio").title)
        assertEquals(Config().fontSize, storage.getConfig("Bio").fontSize)
        assertEquals("Chem", storage.getBookState("Chem").title)

        storage.removeAllBookStates()
        assertNull(storage.getBookState("Chem").title)
    }
}
