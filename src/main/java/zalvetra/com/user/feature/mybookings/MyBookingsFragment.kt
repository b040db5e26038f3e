/*
 * Shows the user's bookings in three pager tabs (current, previous, live) and keeps them in step
 * with a shared booking view model. Creating the view requests the booking link and the user data.
 * User data arriving starts a bookings request behind a progress dialog. Each bookings result is
 * sorted by status into three lists, a fresh tab adapter is built and attached to the pager and
 * tab strip, and the live tab is selected when that booking type was passed in. Observers
 * registered in onInitialized only deliver once the fragment is started, after onViewCreated has
 * created the lists and the loader they use.
 */
package zalvetra.com.user.feature.mybookings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.network.model.BookingType
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.LinkRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.LinkResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager

@Content(R.layout.fragment_my_bookings)
class MyBookingsFragment : BaseFragment<BookingViewModel>() {

    private var list = ArrayList<String>()
    private lateinit var mAdapter: BookingTabAdapter
    /**
     * Created in onViewCreated. Each successful bookings result clears and refills these lists
     * before they are handed to the tab fragments.
     */
    private lateinit var currentBooking: ArrayList<AllBookingResponse>
    private lateinit var previousBooking: ArrayList<AllBookingResponse>
    private lateinit var liveBooking: ArrayList<AllBookingResponse>
    private var bookingType: BookingType? = null
    private lateinit var loader: Loading
    /**
     * Stays "0" unless the string-argument factory supplied a value. It reaches
     * CurrentBookingFragment only on a successful result; the error path always passes "0".
     */
    private var isBookingCancelled = "0"

    /**
     * Titles and fragments are kept in two parallel lists indexed by page position, so both must
     * grow together through addFragments.
     */
    class BookingTabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mTitleList = ArrayList<String>()

        override fun getItem(i: Int): Fragment {
            return mFragmentList[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitleList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragments(tag: String, fragment: Fragment) {
            mTitleList.add(tag)
            mFragmentList.add(fragment)
        }

        /**
         * Returning POSITION_NONE makes the pager drop and recreate every page on
         * notifyDataSetChanged, instead of keeping pages it already holds.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        /**
         * Each factory sets only one argument. The other keeps its default in onInitialized:
         * bookingType stays null, or the cancelled flag stays "0".
         */
        fun instance(bookingType: BookingType): MyBookingsFragment {
            val args = Bundle()
            args.putSerializable(BOOKING_TYPE, bookingType)
            val fragment = MyBookingsFragment()
            fragment.arguments = args
            return fragment
        }

        fun instance(isBookingCancelled: String): MyBookingsFragment {
            val args = Bundle()
            args.putString(BOOKING_CANCELLED, isBookingCancelled)
            val fragment = MyBookingsFragment()
            fragment.arguments = args
            return fragment
        }

        const val BOOKING_TYPE = "booking_type"
        const val BOOKING_CANCELLED = "booking_cancelled"

    }

    override fun onInitialized(bundle: Bundle?) {
        arguments?.let {
            // A missing string argument falls back to "0", so the flag is never null.
            isBookingCancelled = if (it.getString(BOOKING_CANCELLED) != null)
                it.getString(BOOKING_CANCELLED)!!
            else
                "0"
            if (it.getSerializable(BOOKING_TYPE) != null)
                bookingType = it.getSerializable(BOOKING_TYPE) as BookingType
        }
        val linkLiveData = model.linkLiveData
        // Only a successful link result is stored, as the final receipt and track values under two
        // session keys. A failure changes nothing.
        linkLiveData.observe(
            this,
            Observer<Resource<LinkResponse>> { linkResponseResource ->
                if (linkResponseResource.isSuccess) {
                    SessionManager.getInstance(requireContext())
                        .storeSessionData("final_link", linkResponseResource.data!!.finalReceipt)
                    SessionManager.getInstance(requireContext())
                        .storeSessionData("track_link", linkResponseResource.data!!.track)
                }
            })
        model.allBookingsLiveData.observe(
            this,
            Observer<Resource<List<AllBookingResponse>>> { allBookingResponseResource ->
                loader.dismiss()

                // A new adapter is built per result because the adapter can only append. Reusing
                // one would add three more tabs on every refresh.
                mAdapter = BookingTabAdapter(childFragmentManager)
                if (allBookingResponseResource.isSuccess) {
                    previousBooking.clear()
                    liveBooking.clear()
                    currentBooking.clear()
                    for (i in allBookingResponseResource.data!!.indices) {
                        // A booking whose id is in list is marked active with "1" before it is
                        // sorted.
                        if (list.isNotEmpty() && list.contains(allBookingResponseResource.data!![i].bookingId))
                            allBookingResponseResource.data!![i].isActiveBooking = "1"
                        // Statuses "0" and "1" go to current, "2" to live and "3" to previous. Any
                        // other value, or null, is left out of every tab. For example, statuses 0,
                        // 2, 3 and 5 give one booking each to current, live and previous, and drop
                        // the last one.
                        when (allBookingResponseResource.data!![i].bookingStatus) {
                            "0" -> currentBooking.add(allBookingResponseResource.data!![i])
                            "1" -> currentBooking.add(allBookingResponseResource.data!![i])
                            "2" -> liveBooking.add(allBookingResponseResource.data!![i])
                            "3" -> previousBooking.add(allBookingResponseResource.data!![i])
                        }
                    }
                    // The order of these calls fixes the tab positions: 0 current, 1 previous, 2
                    // live. The live switch further down relies on index 2.
                    mAdapter.addFragments(
                        getString(R.string.current_booking_tag),
                        CurrentBookingFragment.instance(currentBooking, isBookingCancelled)
                    )
                    mAdapter.addFragments(
                        getString(R.string.previous_booking_tag),
                        PreviousBookingFragment.instance(previousBooking)
                    )
                    mAdapter.addFragments(
                        getString(R.string.live_booking_tag),
                        LiveBookingFragment.instance(liveBooking)
                    )
                } else {
                    // On failure the message is shown as a toast, and all three tabs still get
                    // empty lists so the pager and tab strip are rebuilt either way.
                    DeviceUtils.showToastMessage(
                        requireContext(),
                        allBookingResponseResource.message!!
                    )
                    mAdapter.addFragments(
                        getString(R.string.current_booking_tag),
                        CurrentBookingFragment.instance(emptyList(), "0")
                    )
                    mAdapter.addFragments(
                        getString(R.string.previous_booking_tag),
                        PreviousBookingFragment.instance(emptyList())
                    )
                    mAdapter.addFragments(
                        getString(R.string.live_booking_tag),
                        LiveBookingFragment.instance(emptyList())
                    )
                }
                // Attaching the adapter and then linking the tab strip to the same pager makes the
                // tab titles come from getPageTitle.
                requireView().findViewById<ViewPager>(R.id.booking_view_pager).adapter = mAdapter
                requireView().findViewById<TabLayout>(R.id.booking_tab_layout)
                    .setupWithViewPager(requireView().findViewById(R.id.booking_view_pager))
                // Switch to the requested tab once the pager has laid out its pages
                if (bookingType != null)
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Only LIVE_BOOKING moves the pager. Any other non-null type leaves it on
                        // the current tab.
                        if (bookingType == BookingType.LIVE_BOOKING)
                            requireView().findViewById<ViewPager>(R.id.booking_view_pager).currentItem =
                                2
                    }, 10)
            })
        model.userDataLiveData.observe(this,
            Observer<UserResponse> {
                // A null user result sends no request and shows no loader.
                if (it != null) {
                    model.getBookings(
                        AllBookingsRequest(
                            "GB",
                            it.customerId,
                            "2"
                        )
                    )
                    // The loader is shown after the request is issued and is dismissed by the
                    // bookings observer on both success and failure.
                    loader.showProgressBar(
                        "Loading your bookings",
                        "Please wait"
                    )
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the booking_success session flag to "0" each time this view is created.
        SessionManager.getInstance(requireContext())
            .storeSessionData("booking_success", "0")

        // The root view must be focusable and focused to receive key events, including the back
        // key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Every back event that is not ACTION_UP is consumed, including one with a null
                // event. Only the key-up event navigates, so one press acts once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action != KeyEvent.ACTION_UP) {
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val bottomView: BottomNavigationView =
                        requireActivity().findViewById(R.id.bottom_nav_bar)
                    // If selecting the bottom navigation item throws, the error is printed and the
                    // home screen replacement below still runs.
                    try {
                        bottomView.selectedItemId = R.id.book_tab
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Swaps in a new HomeFragment without a back-stack entry, so back from home
                    // does not return here.
                    requireFragmentManager()
                        .beginTransaction()
                        .replace(
                            R.id.frame_layout,
                            HomeFragment()
                        )
                        .disallowAddToBackStack()
                        .commit()
                    return true
                }
                // Keys other than back are not handled here.
                return false
            }

        })

        currentBooking = ArrayList()
        previousBooking = ArrayList()
        liveBooking = ArrayList()
        loader = Loading(requireContext())

        // Refresh fetches the user data again. Through the user observer, that requests bookings
        // again and rebuilds all three tabs.
        requireView().findViewById<AppCompatImageView>(R.id.refresh_button).setOnClickListener {
            model.getUserData(requireContext())
        }
        // Both requests run every time the view is created, so returning to this screen reloads
        // the link and the bookings.
        model.getBookingLink(LinkRequest("GB"))
        model.getUserData(requireContext())
        requireView().findViewById<ViewPager>(R.id.booking_view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Together with POSITION_NONE, this recreates the pages on every tab change. It
                // relies on mAdapter, which is only assigned once a bookings result has arrived.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to analytics under a fixed label on every resume.
        sendAnalyticsReport("My Booking Activity")
    }

    override fun onPause() {
        super.onPause()
    }


}
