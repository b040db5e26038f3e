/*
 * Shows the help screen: rows that open the FAQ screen, a live chat, a QR code screen, a store
 * listing, a rating dialog and an email dialog. User data comes through the view model's live
 * data. It is observed in onInitialized, requested in onViewCreated and kept in user, so the chat
 * row can fill in visitor details once the data has loaded. The root view handles the back key
 * itself: it selects the book tab and swaps a home fragment into the shared frame layout. A
 * non-empty string passed to instance opens the rating dialog as soon as the view is created.
 */
package zalvetra.com.user.feature.help

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.salesiqembed.ZohoSalesIQ

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.feature.profile.QrCodeActivity
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.RateDialog

@Content(R.layout.fragment_help)
class HelpFragment : BaseFragment<ProfileViewModel>() {

    /**
     * Replaced on each call to showRateAppFallbackDialog. Its button lambdas read this field,
     * which is already assigned by the time either of them can run.
     */
    private lateinit var rateDialog: RateDialog
    /**
     * Set only by the live data observer and uninitialized until a non-null value arrives, so any
     * reader must check isInitialized first.
     */
    private lateinit var user: UserResponse

    companion object {
        const val SHOW_RATE_DIALOG: String = "SHOW_DIALOG"
        /**
         * Any non-empty string, for example "yes", makes onViewCreated open the rating dialog; an
         * empty string leaves it closed.
         */
        fun instance(rateDialog: String): HelpFragment {
            val bundle = Bundle()
            val mFragment = HelpFragment()
            bundle.putString(SHOW_RATE_DIALOG, rateDialog)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        // Observed with the fragment as lifecycle owner; a null emission leaves the last stored
        // user in place.
        model.userDataLiveData.observe(this) { getDataResource ->
            getDataResource?.let {
                this.user = it
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must hold focus, or the key listener below never receives the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back key returns to the home tab instead of leaving the screen
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_UP) {
                true
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                val bottomNavigationView = activity!!.findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                // Any exception from selecting the tab is printed, and the fragment swap below
                // still runs.
                try {
                    bottomNavigationView.selectedItemId = R.id.book_tab
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Replaces this fragment with a new home fragment in the activity's frame layout
                // and adds no back stack entry that would lead back to this screen.
                fragmentManager!!.beginTransaction()
                    .replace(R.id.frame_layout, HomeFragment()).disallowAddToBackStack().commit()
                true
            } else {
                false
            }
        }

        val bundle = arguments
        if (bundle != null) {
            val showRateDialog = bundle.getString(SHOW_RATE_DIALOG)
            if (showRateDialog!!.isNotEmpty()) {
                showRateAppFallbackDialog()
            }
        }
        // Hides the SalesIQ floating launcher; chat is reached through the chat row instead.
        ZohoSalesIQ.showLauncher(false)
        ReviewManagerFactory.create(requireContext())

        requireView().findViewById<ConstraintLayout>(R.id.questions_faq)
            .setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        FaqActivity::class.java
                    )
                )
            }

        requireView().findViewById<ConstraintLayout>(R.id.chat_layout)
            .setOnClickListener {
                // If user data has not loaded yet, the chat opens without a visitor name, email or
                // number.
                if (::user.isInitialized) {
                    ZohoSalesIQ.Visitor.setName(user.customerName)
                    ZohoSalesIQ.Visitor.setEmail(user.emailAddress)
                    ZohoSalesIQ.Visitor.setContactNumber(user.customerMobileNo)
                }
                ZohoLiveChat.Chat.open()
            }

        requireView().findViewById<ConstraintLayout>(R.id.qr_code_layout)
            .setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        QrCodeActivity::class.java
                    )
                )
            }

        requireView().findViewById<ConstraintLayout>(R.id.attach_tourist_cab)
            .setOnClickListener {
                // Opens a fixed store listing through whichever app handles ACTION_VIEW for that
                // address.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.carrental.carrentalvendor&hl=en_IN&gl=US")
                    )
                )


            }

        requireView().findViewById<ConstraintLayout>(R.id.review_layout)
            .setOnClickListener { showRateAppFallbackDialog() }
        // Requests the user data that the observer registered in onInitialized stores.
        model.getUserData(requireContext())

        requireView().findViewById<ConstraintLayout>(R.id.privacy_layout)
            .setOnClickListener { showEmailDialog() }
    }

    private fun showRateAppFallbackDialog() {
        // The positive action dismisses the dialog and then sends the user to the store; the
        // negative action only dismisses it.
        rateDialog = RateDialog(
            requireContext(), {
                rateDialog.dismiss()
                DeviceUtils.redirectAppToPlayStore(requireContext())
            },
            {
                rateDialog.dismiss()
            }, "Rate Now", "Later"
        )


        rateDialog.showProgress(
            "Rate ZalveTra",
            "Hope you are enjoying our app, please rate us on PlayStore."
        )
    }

    private fun showEmailDialog() {
        val openDialog = Dialog(requireContext())
        openDialog.setContentView(R.layout.dialog_show_email)
        openDialog.setCancelable(true)
        val window = openDialog.window!!
        // Full width and content height, with a transparent window background so that only the
        // layout's own drawables show around the content.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val closeDialog = openDialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        closeDialog.setOnClickListener {
            openDialog.dismiss()
        }
        // Besides the close icon, the back key also closes this dialog because it is cancelable.
        openDialog.create()
        openDialog.show()

    }


    override fun onResume() {
        super.onResume()
        // Reports the screen name each time the fragment resumes, including on return from the
        // FAQ, QR code and store screens.
        sendAnalyticsReport("Help Screen")
    }

}
