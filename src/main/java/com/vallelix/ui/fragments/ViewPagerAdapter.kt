/*
 * Answers the pager's questions about page count, fragments and titles by asking a
 * ViewPagerDelegate.
 */
package com.vallelix.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments whose number, fragments and titles the delegate gives.
 */
@Suppress("DEPRECATION")
class ViewPagerAdapter(fragmentManager: FragmentManager, private val delegate: ViewPagerDelegate) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface ViewPagerDelegate {
        fun createFragment(position: Int): Fragment
        fun getCount(): Int
        fun getName(position: Int): String
    }

    /**
     * Called only when the fragment manager holds no fragment for the position, so the delegate
     * must return a new instance each time.
     */
    override fun getItem(position: Int) = delegate.createFragment(position)

    override fun getCount() = delegate.getCount()

    override fun getPageTitle(position: Int): CharSequence = delegate.getName(position)
}
