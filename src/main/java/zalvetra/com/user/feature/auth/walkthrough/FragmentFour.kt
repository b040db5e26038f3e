/*
 * Ends onboarding by opening HomePageActivity when click_here is tapped. The hosting activity is
 * closed at the same moment, so Back does not lead into the walkthrough again.
 */
package zalvetra.com.user.feature.auth.walkthrough

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.homepage.HomePageActivity

@Content(R.layout.fragment_four)
class FragmentFour : BaseFragment<AuthViewModel>() {

    /**
     * This is where we populate our dependency graph.
     */
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * No arguments are read, so the fragment can be created with its plain constructor.
     */
    override fun onInitialized(bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.click_here).setOnClickListener {
            // context!! and activity!! both require the fragment to be attached to its activity
            // when the click arrives.
            startActivity(Intent(context!!, HomePageActivity::class.java))
            // Finishing the host activity removes the walkthrough from the back stack.
            activity!!.finish()
        }
    }

}
