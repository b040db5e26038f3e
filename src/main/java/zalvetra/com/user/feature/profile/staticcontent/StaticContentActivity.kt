/*
 * Displays one static page chosen by a title string that the companion intent() wraps in a nested
 * bundle extra. For the two known titles, it sets the toolbar text and loads a fixed web page into
 * a JavaScript-enabled WebView. Separately, it requests the static content list from the view
 * model and copies the entry whose contentName matches the title into a text view. The observer
 * reads contentType, which is assigned only later in onInitialized, and only when the bundle extra
 * is present.
 */
package zalvetra.com.user.feature.profile.staticcontent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.profile.ProfileViewModel

import kotlinx.android.synthetic.main.activity_static_content.*

@Content(R.layout.activity_static_content)
class StaticContentActivity : BaseActivity<ProfileViewModel>() {

    // Assigned from the bundle extra and compared with each contentName in the static content
    // list.
    private lateinit var contentType: String

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        model.staticContentLiveData.observe(this, Observer {
            if (it.isSuccess) {
                // Every entry is checked, so when several share the title, the last match is the
                // one shown; a failed result leaves the text unchanged.
                for (i in 0 until it.data!!.size) {
                    if (it.data!![i].contentName == contentType) {
                        content.text = it.data!![i].content
                    }
                }
            }
        })
        // Requested before contentType is read from the intent; the result is delivered through
        // the observer above.
        model.getStaticContent()
        val send = privacy_web_view.settings
        send.javaScriptEnabled = true
        val i = intent
        val b = i.getBundleExtra(BUNDLE_EXTRA)
        if (b != null) {
            // The bundle must contain CONTENT_TITLE; a missing value throws here.
            contentType = b.getString(CONTENT_TITLE)!!
            // Any title other than these two leaves the toolbar title and the WebView untouched,
            // so only the text view can show content.
            when (contentType) {
                "privacy_gaadi" -> {
                    toolbar_title.text = getString(R.string.privacy_name)
                    privacy_web_view.loadUrl("https://www.cabfinder.example/privacy_policy")
                }
                "about_gaadi" -> {
                    toolbar_title.text = getString(R.string.about_us_name)
                    privacy_web_view.loadUrl("https://www.cabfinder.example/about")
                }
            }
        }

        back_arrow.setOnClickListener {
            finish()
            overridePendingTransition(
                R.anim.slide_right_from_left,
                R.anim.slide_right_from_left
            )
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(
            R.anim.slide_right_from_left,
            R.anim.slide_right_from_left
        )
    }

    companion object {
        const val CONTENT_TITLE = "title"
        const val BUNDLE_EXTRA = "bundle"
        /**
         * Puts the title inside its own Bundle under BUNDLE_EXTRA, which onInitialized reads back
         * with getBundleExtra; for example, title "about_gaadi" loads the about page.
         */
        fun intent(context: Context, title: String): Intent {
            return Intent(
                context,
                StaticContentActivity::class.java
            ).apply {
                val bundle = Bundle()
                bundle.putString(CONTENT_TITLE, title)
                this.putExtra(BUNDLE_EXTRA, bundle)
            }
        }
    }
}
