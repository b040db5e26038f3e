/*
 * Shows the signed-in customer's name, phone number and photo on the More screen and links each
 * option row to its own activity. onViewCreated shows a loading indicator and asks the
 * ProfileViewModel for user data, and the LiveData observer registered in onInitialized fills in
 * the header and dismisses that indicator. Row clicks start activities with a slide transition,
 * while the logout row opens a confirmation dialog that clears stored user data and moves to
 * login. A key listener on the root view catches back presses and swaps in the home fragment.
 */
package zalvetra.com.user.feature.profile

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView

import de.hdodenhof.circleimageview.CircleImageView

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.feature.profile.staticcontent.ContactUsActivity
import zalvetra.com.user.feature.profile.staticcontent.StaticContentActivity
import zalvetra.com.user.feature.profile.wallet.MyWalletActivity
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.Loading

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@Content(R.layout.fragment_more)
class MoreFragment : BaseFragment<ProfileViewModel>() {

    /**
     * Assigned in onViewCreated and dismissed by the user-data observer; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var loader: Loading

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        // Every delivered value dismisses the loader, null included; a null user leaves the header
        // views unchanged.
        model.userDataLiveData.observe(this, Observer<UserResponse> { user ->
            loader.dismiss()
            if (user != null) {
                requireView().findViewById<AppCompatTextView>(R.id.profile_name).text =
                    user.customerName
                requireView().findViewById<AppCompatTextView>(R.id.profile_number).text =
                    "+91 ${user.customerMobileNo}"
                // An empty picture URL loads the bundled ic_user_2 drawable instead of a remote
                // image.
                if (user.customerProfilePic.isNotEmpty()) {
                    Glide.with(this@MoreFragment).load(user.customerProfilePic)
                        .into(requireView().findViewById<CircleImageView>(R.id.profile_pic))
                } else {
                    Glide.with(this@MoreFragment).load(R.drawable.ic_user_2)
                        .into(requireView().findViewById<CircleImageView>(R.id.profile_pic))
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view must be focusable and focused for its OnKeyListener to receive hardware
        // key events such as back.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back key switches to the home tab instead of leaving the screen
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_UP) {
                true
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity!!.findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                    .apply {
                        try {
                            // A failure while selecting the tab is only printed, so the fragment
                            // replacement below still runs.
                            selectedItemId = R.id.book_tab
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                // The replacement is not added to the back stack, so pressing back on the home
                // screen does not return here.
                fragmentManager!!.beginTransaction().replace(
                    R.id.frame_layout,
                    HomeFragment()
                ).disallowAddToBackStack().commit()
                true
            } else
                false
        }

        requireView().findViewById<ConstraintLayout>(R.id.my_profile_layout).setOnClickListener {
            startActivity(Intent(context!!, MyProfileActivity::class.java))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }
        // Shown before the data request; the observer in onInitialized dismisses it when a result
        // arrives.
        loader = Loading(context!!)
        loader.showProgressBar()
        model.getUserData(context!!)


        requireView().findViewById<ConstraintLayout>(R.id.wallet_layout).setOnClickListener {
            startActivity(Intent(context!!, MyWalletActivity::class.java))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.about_us_layout).setOnClickListener {
            // StaticContentActivity serves both the About and Privacy rows; only the string key
            // passed to its intent factory differs.
            startActivity(StaticContentActivity.intent(context!!, "about_gaadi"))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.privacy_layout).setOnClickListener {
            startActivity(StaticContentActivity.intent(context!!, "privacy_gaadi"))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.contact_us_layout).setOnClickListener {
            startActivity(Intent(context!!, ContactUsActivity::class.java))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.logout_button).setOnClickListener {
            // The dialog is rebuilt on every logout tap; its second lambda only dismisses it.
            logoutDialog = CustomDialog(context!!, {
                // Clear the stored user and go back to login
                DbManager.getDatabaseInstance(context!!).userDao().deleteUserData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Action { println(it) }, Consumer<Throwable> { it.localizedMessage })
                it.findViewById<ConstraintLayout>(R.id.dismiss)
                // The deletion runs asynchronously on the IO scheduler, so these navigation steps
                // do not wait for it to finish.
                activity!!.supportFragmentManager.popBackStack()
                startActivity(Intent(context!!, LoginActivity::class.java))
                // Finishing the host activity keeps back from the login screen from returning to
                // it.
                activity!!.finish()
            }, {
                logoutDialog.dismiss()
            }, "Logout", "Cancel")
            // Passes the confirmation title and message from string resources.
            logoutDialog.showProgress(
                getString(R.string.are_you_sure_tag),
                getString(R.string.logout_message_tag)
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.refferal_layout).setOnClickListener {
            startActivity(Intent(context!!, ReferralActivity::class.java))
            activity!!.overridePendingTransition(
                R.anim.slide_left_from_right,
                R.anim.slide_right_from_left
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen name each time the fragment resumes, including returns from the
        // activities opened here.
        sendAnalyticsReport("More Options Screen")
    }

    /**
     * Assigned on each logout tap before its buttons can be pressed, so the cancel lambda's
     * reference is initialized when it runs.
     */
    lateinit var logoutDialog: CustomDialog

}
