/*
 * Builds a tabbed booking home screen: once the view exists it requests user data, fills a pager
 * with five booking fragments and links the tabs to it, and wires two icons that open the
 * notification and tutorial screens. When user data arrives through LiveData, its customer id
 * becomes the Firebase Analytics user id. The host is cast to BookingCallback on attach and to
 * HomePageActivity on resume, so it must be both. Each resume may report a confirmed booking and
 * asks the host to reload booking data.
 */
package zalvetra.com.user.feature.homepage.BookFragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.feature.homepage.NotificationViewActivity
import zalvetra.com.user.feature.homepage.VideoTutorialActivity
import zalvetra.com.user.feature.homepage.Withinfragment.AirportPickupFragment
import zalvetra.com.user.feature.homepage.Withinfragment.CityTourFragment
import zalvetra.com.user.utils.BookingCallback
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager

import java.util.ArrayList

@Content(R.layout.fragment_home)
class HomeFragment : BaseFragment<HomeViewModel>() {
    private var buttonType: String="across_cities"
    private lateinit var mAdapter: HomePagerAdapter
    private lateinit var loader: Loading
    private lateinit var bookingCallback: BookingCallback

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }


    /**
     * Keeps fragments and titles in two parallel lists that must stay index-aligned, so position n
     * shows the nth fragment under the nth title.
     */
    class HomePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        private val fragmentList = ArrayList<Fragment>()
        private val titleList = ArrayList<String>()
        /**
         * Returns the stored instance rather than creating one; an out-of-range position throws.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Clears both lists together to keep them aligned; the pager sees the change only after
         * notifyDataSetChanged.
         */
        fun removeFragments()
        {
            fragmentList.clear()
            titleList.clear()
        }
        fun addFragments(fragment: Fragment, title: String) {
            titleList.add(title)
            fragmentList.add(fragment)
        }
        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * all pages are rebuilt.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * The observer is bound to the fragment's lifecycle, and null emissions are ignored.
     */
    override fun onInitialized(savedInstanceState: Bundle?) {
        model.userDataLiveData.observe(
            this
        ) { it1 ->
            it1?.let {
                FirebaseAnalytics.getInstance(requireContext()).setUserId(it.customerId)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the load whose result reaches the observer registered in onInitialized.
        model.getUserData(requireContext())
        loader = Loading(requireContext())
        // childFragmentManager nests the pages under this fragment.
        mAdapter = HomePagerAdapter(childFragmentManager)
        // Must follow the mAdapter assignment, and needs the view, because initAdapter calls
        // requireView.
        initAdapter()
        requireView().findViewById<AppCompatImageView>(R.id.notification_icon).setOnClickListener {
            startActivity(Intent(requireContext(),NotificationViewActivity::class.java))
        }
        requireView().findViewById<AppCompatImageView>(R.id.play_tutorial_video).setOnClickListener {
            startActivity(VideoTutorialActivity.intent(requireContext(),"1","no"))
        }

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement BookingCallback.
        bookingCallback = context as BookingCallback
    }
    private fun initAdapter() {
        // Tabs follow insertion order: Outstation is position 0 and Only Drop is position 4.
        mAdapter.addFragments(RoundTripFragment(), "Outstation")
        mAdapter.addFragments(CityTourFragment(), "Local")
        mAdapter.addFragments(AirportPickupFragment(), "Airport")
        mAdapter.addFragments(OneWayFragment(), "One Way")
        mAdapter.addFragments(OnlyDropFragment(), "Only Drop")
        requireView().findViewById<ViewPager>(R.id.home_view_pager).adapter = mAdapter
        // The tab labels come from getPageTitle, which is why titles are stored.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(requireView().findViewById(R.id.home_view_pager))
    }


    /**
     * The activity cast below throws if the host is not a HomePageActivity.
     */
    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so the callback fires again each time while the stored
        // value is "yes".
        if( SessionManager.getInstance(requireContext()).getSessionData(" ")=="yes")
            bookingCallback.bookingConfirmed(true,"offer_screen")
        (requireActivity() as HomePageActivity).callGetUserBookingData()
    }
}
