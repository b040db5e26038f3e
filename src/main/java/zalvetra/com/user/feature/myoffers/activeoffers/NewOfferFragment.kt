/*
 * Hosts the two offer tabs. Once the view exists, it builds a tab adapter with active offers first
 * and expired offers second. It then attaches that adapter to the offer view pager and binds the
 * tab layout to the pager.
 */
package zalvetra.com.user.feature.myoffers.activeoffers

import android.os.Bundle
import android.view.View
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import kotlinx.android.synthetic.main.fragment_offer.view.*

@Content(R.layout.fragment_offer)
class NewOfferFragment : BaseFragment<BookingViewModel>()
{

    override fun inject(component: FragmentComponent) {

        component.inject(this)
    }
    override fun onInitialized(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Uses childFragmentManager so the two tab fragments are owned by this fragment rather
        // than by the activity.
        val bookingTabAdapter = MyBookingsFragment.BookingTabAdapter(childFragmentManager)
        bookingTabAdapter.addFragments(getString(R.string.active_offer_tag), ActiveOfferFragment())
        bookingTabAdapter.addFragments(getString(R.string.expired_offer_tag), ExpiredOfferFragment())

        // requireView cannot throw here because onViewCreated runs after the view is created.
        requireView().offer_view_pager.adapter = bookingTabAdapter
        // Must come after the adapter is assigned, so that the tab layout builds its tabs from
        // that adapter.
        requireView().offer_tab_layout.setupWithViewPager(requireView().offer_view_pager)

    }
}
