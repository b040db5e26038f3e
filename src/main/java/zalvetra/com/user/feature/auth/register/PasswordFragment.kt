/*
 * Collects the password for a registration whose other fields arrive as a serialized RegisterUser
 * in the fragment arguments, then sends the completed object through the shared AuthViewModel. The
 * next button checks the password, fills in the push key, source flag and password, calls
 * registerUser and shows a progress dialog. The observer on registerUserLiveData closes that
 * dialog. On success it stores the returned user in the local database and opens either the
 * walkthrough or the home page, based on a stored session value; otherwise it shows the response
 * message.
 */
package zalvetra.com.user.feature.auth.register

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.google.firebase.iid.FirebaseInstanceId

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager

import io.reactivex.schedulers.Schedulers

@Content(R.layout.fragment_password)
class PasswordFragment : BaseFragment<AuthViewModel>() {

    /**
     * Read from the arguments and changed in the click handler before sending, so using it without
     * arguments set throws.
     */
    private lateinit var user: RegisterUser
    private lateinit var loader: Loading

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }


    override fun onInitialized(savedInstanceState: Bundle?) {

        // The observer is bound to this fragment's lifecycle, so results arrive only while it is
        // active.
        model.registerUserLiveData.observe(this, Observer {

            loader.dismiss()

            if (it.isSuccess) {

                val user = DbManager.getDatabaseInstance(context!!).userDao();
                // The insert runs on the IO scheduler and is not awaited, so the navigation below
                // can start before the row is written.
                user.insertUserData(it.data!!).subscribeOn(Schedulers.io())
                    .subscribe()


                // An empty stored "first_time" value opens the walkthrough with the customer name
                // and "yes"; any other value goes to the home page.
                if (SessionManager.getInstance(context!!).getSessionData("first_time") == "") {
                    startActivity(
                        Intent(
                            WalkthroughActivity.intent(
                                context!!,
                                it.data.customerName,
                                "yes"
                            )
                        )
                    )
                } else {
                    startActivity(HomePageActivity.intent(context!!))
                }
            } else { DeviceUtils.showToastMessage(context!!, it.message!!) }
        })


        arguments?.let {
            user = it.getSerializable(USER_OBJ) as RegisterUser
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new loader is created for each view, and the observer above dismisses this same one.
        loader = Loading(context!!)

        // Requests the instance id up front; the result itself is not used here
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
            }


        requireView().findViewById<AppCompatButton>(R.id.next_button).setOnClickListener {


            // The second check covers the first, so the password needs at least four characters:
            // "abc" shows the toast, while "abcd" goes ahead.
            if (requireView()
                    .findViewById<AppCompatEditText>(R.id.password_edit_text).text.toString().length > 0 &&
                requireView()
                    .findViewById<AppCompatEditText>(R.id.password_edit_text).text.toString().length >= 4
            ) {

             try {   user.mobKey = FirebaseInstanceId.getInstance().token!!
             }catch (e: Exception){
                 // No push token available: derive a key from the mobile number instead
                 user.mobKey =user.mobileNo.hashCode().toString() +"666"}
                user.fromMobile = "1"
                user.password =
                    requireView().findViewById<AppCompatEditText>(R.id.password_edit_text).text.toString()
                model.registerUser(user)
                // Shown after the request call; the observer dismisses it on either outcome.
                loader.showProgressBar()
            } else
                DeviceUtils.showToastMessage(
                    context!!,
                    getString(R.string.please_enter_password)
                )
        }
    }

    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Registration(Password Screen) Activity")
    }

    companion object {

        const val USER_OBJ = "user"

        /**
         * Stores the user under USER_OBJ so onInitialized can read it back, which requires
         * RegisterUser to be Serializable.
         */
        fun instance(
            user: RegisterUser
        ): PasswordFragment {

            val arg = Bundle()
            arg.putSerializable(USER_OBJ, user)
            val fragment = PasswordFragment()
            fragment.arguments = arg
            return fragment
        }

    }
}
