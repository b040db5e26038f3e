/*
 * Shows the second walkthrough page and loads a remote banner image into banner_two_image_view
 * through Picasso. The page has no arguments and no interactive views.
 */
package zalvetra.com.user.feature.auth.walkthrough

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Picasso
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel

@Content(R.layout.fragment_two)
class FragmentTwo : BaseFragment<AuthViewModel>() {

    /**
     * This is where we populate our dependency graph.
     */
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * The page carries no state, so there is nothing to restore from arguments.
     */
    override fun onInitialized(bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load is asynchronous. The spinner placeholder stays visible until the image arrives,
        // and the view must already exist, which is why this runs in onViewCreated.
        Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/splash_screens%2F" + "banner_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").
            placeholder(R.drawable.ic_spinner_loader).
            into(requireView().findViewById<AppCompatImageView>(R.id.banner_two_image_view))
    }

}
