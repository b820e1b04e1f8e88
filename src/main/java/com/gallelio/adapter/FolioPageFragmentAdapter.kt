/*
 * Maps each pager position to a new FolioPageFragment for the spine item at that index, passing
 * its href and the book's identifiers. With the resume-only-current behavior, only the visible
 * page is resumed, and that page alone registers for the reader's events.
 */
package com.gallelio.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.gallelio.fragments.FolioPageFragment
import nl.siegmann.epublib.domain.SpineReference

/**
 * One [FolioPageFragment] per spine item, in spine order.
 */
class FolioPageFragmentAdapter(
    fragmentManager: FragmentManager,
    private val spineReferences: List<SpineReference>,
    private val bookTitle: String,
    private val epubFileName: String?,
    private val bookIsbn: String?,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = spineReferences.size

    override fun getItem(position: Int): Fragment =
        FolioPageFragment.newInstance(position, bookTitle, spineReferences[position].resource.href, epubFileName, bookIsbn)
}
