/*
 * Collects the username as one step of registration and passes the partly filled RegisterUser on
 * to the password step. instance() stores the RegisterUser in the fragment arguments, and
 * onInitialized reads it back into user. When the next button is tapped, the field is validated,
 * the username is written onto that same object, and the object goes to PasswordFragment inside
 * frame_layout. Because user is only assigned from the arguments, the fragment has to be built
 * through instance() before that click can work.
 */
package zalvetra.com.user.feature.auth.register

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.utils.DeviceUtils

@Content(R.layout.fragment_username)
class UsernameFragment : BaseFragment<AuthViewModel>() {

    private lateinit var user: RegisterUser

    companion object {
        /**
         * This is the arguments key for the serialized RegisterUser, and onInitialized reads it
         * with the same key.
         */
        const val USER_OBJ = "user"

        /**
         * The user travels in the arguments Bundle rather than a constructor, so the framework can
         * still supply it when it recreates the fragment. This requires RegisterUser to be
         * Serializable.
         */
        fun instance(user: RegisterUser): UsernameFragment {
            val bundle = Bundle()
            bundle.putSerializable(USER_OBJ, user)
            val fragment = UsernameFragment()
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
        if(arguments != null) {
            // If arguments exist but hold nothing under USER_OBJ, the cast of null to the non-null
            // RegisterUser throws at this line.
            val user = arguments!!.getSerializable(USER_OBJ) as RegisterUser
            // This is the only assignment of user. With null arguments it stays uninitialized, and
            // reading it in the click listener would throw UninitializedPropertyAccessException.
            this.user = user
        }
    }

    /**
     * Validate the username input field
     * @return {boolean}
     */
    private fun isValidation(): Boolean {
        // Empty text fails on the first branch. Otherwise the length rule applies: "ab" has 2
        // characters and shows the minimum-characters toast, while "abc" passes.
        val email = requireView().findViewById<AppCompatEditText>(R.id.user_name_edit_text)
        return if (email.text.toString().isEmpty()) {
            // context!! assumes the fragment is still attached when the button is tapped.
            DeviceUtils.showToastMessage(context!!, getString(R.string.enter_email_tag))
            false
        } else if (requireView().findViewById<AppCompatEditText>(R.id.user_name_edit_text).text.toString().isEmpty()
            || requireView().findViewById<AppCompatEditText>(R.id.user_name_edit_text).text.toString().length < 3) {
            DeviceUtils.showToastMessage(context!!, getString(R.string.minimum_characters_tag))
            false
        } else {
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.next_button).setOnClickListener {
            if (isValidation()) {
                val userName = requireView().findViewById<AppCompatEditText>(R.id.user_name_edit_text).text.toString()
                // This changes the shared RegisterUser in place, so the next step receives the
                // username together with whatever earlier steps filled in.
                user.userName = userName
                replaceFragment(R.id.frame_layout, PasswordFragment.instance(user))
            }
        }
    }

}
