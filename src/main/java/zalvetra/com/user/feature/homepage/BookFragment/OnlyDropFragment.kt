package zalvetra.com.user.feature.homepage.BookFragment

import zalvetra.com.user.R
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent

/**
 * Outstation drop without return: the round-trip search with one date, sent with only_drop "1".
 */
@Content(R.layout.fragment_round_trip)
class OnlyDropFragment : RoundTripFragment() {

    override val onlyDrop = true

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }
}
