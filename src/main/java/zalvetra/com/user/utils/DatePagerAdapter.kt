package zalvetra.com.user.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the date picker (from date, and to date for a return trip), titled for the tabs.
 */
class DatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun addFragments(fragment: Fragment, title: String) {
        titleList.add(title)
        fragmentList.add(fragment)
    }
}
