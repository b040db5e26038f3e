/*
 * Claim tab of the wallet screen. It injects itself through the fragment component and adds no
 * behaviour beyond the layout named in @Content.
 */
package zalvetra.com.user.feature.profile.wallet

import android.os.Bundle

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.profile.ProfileViewModel

@Content(R.layout.fragment_claim)
class ClaimFragment : BaseFragment<ProfileViewModel>() {
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        //No-op
    }
}
