/*
 * Contact-us screen that sets the toolbar title, closes with a slide animation from both the back
 * arrow and the back key, and opens the live chat SDK's chat window from the chat button. The
 * activity implements the maps ready callback, but nothing shown here registers it with a map.
 */
package zalvetra.com.user.feature.profile.staticcontent

import android.os.Bundle

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.zoho.livechat.android.ZohoLiveChat

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.profile.ProfileViewModel

import kotlinx.android.synthetic.main.activity_contact_us.*

@Content(R.layout.activity_contact_us)
class ContactUsActivity : BaseActivity<ProfileViewModel>(), OnMapReadyCallback {
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        toolbar_title.text = getString(R.string.contact_us_tag)

        back_arrow.setOnClickListener {
            finish()
            overridePendingTransition(
                R.anim.slide_right_from_left,
                R.anim.slide_right_from_left
            )
        }

        chat_with_us.setOnClickListener {
            // Opens the live-chat SDK's chat UI; nothing else in this screen sets up the SDK.
            ZohoLiveChat.Chat.open()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Uses the same slide for enter and exit, as the back arrow does.
        overridePendingTransition(
            R.anim.slide_right_from_left,
            R.anim.slide_right_from_left
        )
    }

    override fun onMapReady(mMap: GoogleMap) {

    }
}
