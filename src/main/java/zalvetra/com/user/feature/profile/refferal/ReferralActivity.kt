/*
 * Shows the user's referral code and a QR code for a generated short invite link, and offers
 * several ways to share it. The flow runs in two steps: onInitialized shows a loader and asks for
 * user data, and the user-data observer fills in the code and requests a short URL. The
 * generate-URL observer then dismisses the loader, draws the QR code and builds shareMsg. The
 * WhatsApp, SMS and Telegram handlers read shareMsg, so they send an empty text until that result
 * has arrived. The generic share button always sends fixed text instead.
 */
package zalvetra.com.user.feature.profile.refferal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Toast

import androidmads.library.qrgenearator.QRGEncoder

import androidx.lifecycle.Observer

import com.squareup.picasso.Picasso

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.request.GenerateUrlRequest
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.AppBottomSheet
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading

import kotlinx.android.synthetic.main.activity_referral.*

@Content(R.layout.activity_referral)
class ReferralActivity : BaseActivity<ProfileViewModel>() {

    // Created at the start of onInitialized; it is shown just before getUserData and dismissed
    // only in the generate-URL observer.
    private lateinit var loader: Loading
    // Set only by the user-data observer; the generate-URL observer checks isInitialized before
    // reading customerName from it.
    private lateinit var userData: UserResponse
    // Empty until a successful generate-URL result arrives; it becomes both the QR content and the
    // tail of shareMsg.
    private var shortUrl = ""
    private var linkType = ""
    // Stays empty until a successful generate-URL result arrives, and the WhatsApp, SMS and
    // Telegram handlers send it as it is.
    private var shareMsg = ""

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        loader = Loading(this)

        model.generateUrlLiveData.observe(this, Observer {
            loader.dismiss()
            // A result kept from before the screen was recreated arrives before userData is set
            // again; it is skipped, as the user-data observer asks for the link once more.
            if (it.isSuccess && ::userData.isInitialized) {
                // A successful result is assumed to carry data, so a success with null data throws
                // here.
                shortUrl = it.data!!.shortLinK
                // Render the short link as a QR code
                val qrgEncoder = QRGEncoder(
                    shortUrl, null,
                    "TEXT_TYPE",
                    800
                )
                qrgEncoder.colorBlack = Color.BLACK
                qrgEncoder.colorWhite = Color.WHITE
                // If building the bitmap throws, the error is only logged and the image view keeps
                // its previous content, but shareMsg is still built below.
                try {
                    val bitmap: Bitmap = qrgEncoder.bitmap
                    qr_image.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val userName = userData.customerName
                shareMsg =
                    "Hi!  This is $userName, I recommend CabFinder  Cab rental Marketplace. You can save atleast 15% on Local | Airport and Outstation trips. Choose your Price | Choose your Cab | Speak to driver before confirming the Cab. Here is the App link \n $shortUrl"
            }
        })

        model.userDataLiveData.observe(this, Observer {
            // A null emission is ignored, so no link is requested and the loader stays up.
            it?.let {
                userData = it
                referral_code.text = userData.referralCode
                // The invite link is built from the user's customer id and passed as the first
                // field of the request below.
                val invite =
                    DeviceUtils.createReferralInviteLink(
                        "gb_referral_invite",
                        userData.customerId
                    )
                // Every non-null user-data emission sends another request, and each result
                // replaces shortUrl and shareMsg.
                model.generateUrl(
                    GenerateUrlRequest(
                        invite,
                        userData.customerId,
                        "zalvetra_referral"
                    )
                )
                linkType = "gb_referral_invite"
            }
        })

        Picasso.get()
            .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pngs%2Freward_icon.png?alt=media&token=YOUR_STORAGE_TOKEN")
            .into(reward_icon)
        // Without this movement method, links inside referral_text would show but not respond to
        // taps.
        referral_text.movementMethod = LinkMovementMethod.getInstance()

        loader.showProgressBar(
            "Generating QR Code",
            "Please wait"
        )
        model.getUserData(this)

        toolbar_title.text = getString(R.string.referral_code_tag)
        back_arrow.setOnClickListener {
            finish()
            // The same animation is used for both the enter and exit transitions, matching
            // onBackPressed.
            overridePendingTransition(
                R.anim.slide_right_from_left,
                R.anim.slide_right_from_left
            )
        }

        copy_referral.setOnClickListener {
            // Copies whatever referral_code shows at the time of the click, which is only the
            // user's code once user data has loaded.
            DeviceUtils.copyToClipboard(
                referral_code.text.toString(),
                this
            )
            DeviceUtils.showToastMessage(
                this, getString(R.string.text_copied_tag)
            )
        }

        // This message is fixed and does not include the generated short link.
        share_button.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
            val shareMessage =
                ("Hi, happy to share CabFinder App Choose your Price | Choose your Cab for Local and Outstation trips download \n"
                        + " cabfinder.example/app")
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(
                Intent.createChooser(
                    intent, getString(R.string.share_using)
                )
            )
        }

        whatsapp_layout.setOnClickListener {
            val bottomSheet = AppBottomSheet(shareMsg)
            bottomSheet.show(supportFragmentManager, "show")
            // The sheet stays cancelable; this is set after show on the same instance.
            bottomSheet.isCancelable = true
        }

        message_layout.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // An sms: URI with no number opens the messaging app without a recipient, and the text
            // goes in through the sms_body extra.
            intent.data = Uri.parse("sms:")
            intent.putExtra("sms_body", shareMsg)
            startActivity(intent)
        }
        telegram_layout.setOnClickListener {
            // Create the text message with a string
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            // Limiting the intent to this package skips the chooser, so startActivity throws
            // ActivityNotFoundException when the app is missing.
            sendIntent.setPackage("org.telegram.messenger")
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Try to invoke the intent.

            try {
                startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, "Telegram app not installed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Back-key exits play the same slide as the toolbar back arrow.
        overridePendingTransition(
            R.anim.slide_right_from_left,
            R.anim.slide_right_from_left
        )
    }
}
