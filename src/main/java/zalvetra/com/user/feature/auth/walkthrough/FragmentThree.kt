/*
 * Shows a static walkthrough page. All of its content comes from the layout named in @Content, and
 * the class adds only dependency injection.
 */
package zalvetra.com.user.feature.auth.walkthrough

import android.os.Bundle
import android.view.View
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel

@Content(R.layout.fragment_three)
class FragmentThree : BaseFragment<AuthViewModel>() {

    /**
     * This is where we populate our dependency graph.
     */
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Nothing is read from arguments, so the plain constructor is enough.
     */
    override fun onInitialized(bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
