/*
 * Shows the first walkthrough page. It loads a remote banner through Picasso and greets the user
 * with the username that instance() placed in the arguments. The banner loads whether or not
 * arguments exist, and the greeting is set only when they do.
 */
package zalvetra.com.user.feature.auth.walkthrough

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.picasso.Picasso
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel

@Content(R.layout.fragment_one)
class FragmentOne : BaseFragment<AuthViewModel>() {

    /**
     * This stays empty when the fragment has no arguments, and in that case the user_name text is
     * left as the layout defines it.
     */
    private var username = ""

    companion object {
        const val USERNAME = "username"

        /**
         * The username is carried in the arguments under USERNAME so that onViewCreated can read
         * it after the view exists.
         */
        fun instance(username: String): FragmentOne {
            val bundle = Bundle()
            bundle.putString(USERNAME, username)
            val fragment = FragmentOne()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is where we populate our dependency graph.
     */
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments

        // Picasso loads asynchronously and shows the spinner drawable until the image is ready.
        Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/splash_screens%2F" + "banner_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").
            placeholder(R.drawable.ic_spinner_loader).
            into(requireView().findViewById<AppCompatImageView>(R.id.banner_image_view))

        if(arguments != null) {
            // The !! throws if the arguments lack USERNAME. instance() always writes the key with
            // a non-null String.
            username = arguments.getString(USERNAME)!!
            // The format appends two exclamation marks, so the username "abc" is displayed as
            // "abc!!".
            requireView().findViewById<AppCompatTextView>(R.id.user_name).text = String.format("%s!!", username)
        }

    }

}
