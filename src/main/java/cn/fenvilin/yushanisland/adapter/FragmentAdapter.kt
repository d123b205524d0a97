/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter by position, with optional page
 * titles.
 */
package cn.fenvilin.yushanisland.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter(
        fm: FragmentManager,
        fragmentList: List<Fragment>
) : FragmentPagerAdapter(fm) {
    private val fragmentList = ArrayList<Fragment>()
    private var titles: Array<String>? = null

    /**
     * Copies the caller's list into the adapter's own ArrayList, so later changes to the caller's
     * list do not change the pages.
     */
    init {
        this.fragmentList.clear()
        this.fragmentList.addAll(fragmentList)
    }

    /**
     * Returns an empty title when no titles are set or when the position is past the end of the
     * array.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.run {
        if (size > position) {
            titles?.get(position)
        } else {
            ""
        }
    } ?: ""

    override fun getItem(position: Int): Fragment = fragmentList.get(position)

    override fun getCount(): Int = fragmentList.size

}
