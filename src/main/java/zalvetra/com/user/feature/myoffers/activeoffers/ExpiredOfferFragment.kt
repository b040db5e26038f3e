/*
 * Fragment for the expired offer tab of NewOfferFragment. It declares R.layout.fragment_expired
 * through @Content and uses the booking view model. Its only work is the injection call; its
 * lifecycle hooks are empty.
 */
package zalvetra.com.user.feature.myoffers.activeoffers

import android.os.Bundle
import android.view.View
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel

@Content(R.layout.fragment_expired)
class ExpiredOfferFragment : BaseFragment<BookingViewModel>()
{
    override fun inject(component: FragmentComponent) {

        // Hands this fragment to the fragment component for injection, which needs an inject
        // overload for this type.
        component.inject(this)
    }
    override fun onInitialized(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
