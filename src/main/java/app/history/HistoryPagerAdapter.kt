/*
 * Supplies ViewPager pages from a list of title and fragment pairs, where each position maps to
 * one pair.
 */
package app.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HistoryPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
	/**
	 * Replacing the list calls notifyDataSetChanged so the pager rereads the count and titles.
	 */
	var pages = listOf<Pair<CharSequence, Fragment>>()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	override fun getItem(position: Int): Fragment {
		return pages[position].second
	}

	override fun getCount(): Int {
		return pages.size
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return pages[position].first
	}
}
