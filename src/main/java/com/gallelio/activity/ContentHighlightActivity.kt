/*
 * Shows the open book's title and three tab buttons. Each tab click swaps its fragment into the
 * R.id.parent container and marks only that button as selected. On a fresh start the contents tab
 * is shown first. Night mode only changes the root background.
 */
package com.gallelio.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.activity.result.model.ContentHighlightActivityInputData
import com.gallelio.bookmarks.BookMarkFragment
import com.gallelio.fragments.HighlightFragment
import com.gallelio.toc.TOCFragment

/**
 * The contents screen: table of contents, highlights and bookmarks of the open book, one tab each.
 * The tab's fragment returns the picked entry as this activity's result.
 */
class ContentHighlightActivity : FolioAppCompatActivity() {

    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_highlight)
        // The input extra may be absent. In that case the title is null and the highlights and
        // bookmarks fragments receive a null book id.
        val input = intent.getParcelableExtra<ContentHighlightActivityInputData>("content_highlight_input_bundle")
        val bookId = input?.bookIsbn
        findViewById<TextView>(R.id.book_title).text = input?.bookTitle
        findViewById<TextView>(R.id.btn_close).setOnClickListener { finish() }
        tabs = listOf(
            findViewById(R.id.btn_contents),
            findViewById(R.id.btn_highlights),
            findViewById(R.id.btn_bookmarks),
        )
        tabs[0].setOnClickListener { showTab(0, TOCFragment.newInstance()) }
        tabs[1].setOnClickListener { showTab(1, HighlightFragment.newInstance(bookId)) }
        tabs[2].setOnClickListener { showTab(2, BookMarkFragment.newInstance(bookId)) }
        if (Config.config.isNightMode) {
            findViewById<android.view.View>(R.id.content_highlight_root)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.night_mode))
        }
        // This is skipped on recreation so that the fragment the manager restores is not replaced.
        if (savedInstanceState == null) showTab(0, TOCFragment.newInstance())
    }

    private fun showTab(index: Int, fragment: Fragment) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // commitNow applies the swap synchronously, so the new fragment is in place when showTab
        // returns.
        supportFragmentManager.beginTransaction().replace(R.id.parent, fragment).commitNow()
    }

    override fun finish() {
        // The slide transition runs on every finish, including the one from the close button.
        super.finish()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }
}
