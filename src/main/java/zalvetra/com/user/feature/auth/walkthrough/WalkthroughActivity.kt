/*
 * Hosts the onboarding pager. intent() nests the username and a new-signup flag in a Bundle under
 * BUNDLE. onInitialized records a session flag, unpacks those values, and fills a ViewPager with
 * three pages bound to a dot indicator. Tapping next_step moves one page forward, and on the last
 * page it starts VideoTutorialActivity with the new-signup flag and finishes. A scroll listener
 * relabels next_button so that the last page reads as finish.
 */
package zalvetra.com.user.feature.auth.walkthrough

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.homepage.VideoTutorialActivity
import zalvetra.com.user.utils.SessionManager

/**
 * This is activity where contains the screen onboarding process
 */
@Content(R.layout.activity_walkthrough)
class WalkthroughActivity : BaseActivity<AuthViewModel>() {

    /**
     * This stays empty when the intent carries no BUNDLE extra, and FragmentOne then receives an
     * empty name.
     */
    private var username = ""
    /**
     * This stays empty without a BUNDLE extra, is "no" when the bundle lacks NEW_SIGNUP, and
     * otherwise holds the caller's value.
     */
    private var isNewSignup = ""

    companion object {
        const val USERNAME = "username"
        const val NEW_SIGNUP = "new_signup"
        const val BUNDLE = "bundle"

        /**
         * Both values sit inside a nested Bundle, so onInitialized must read them with
         * getBundleExtra(BUNDLE) and not as top-level extras.
         */
        fun intent(context: Context, username: String, isNewSignup: String): Intent {
            val bundle = Bundle()
            bundle.putString(USERNAME, username)
            bundle.putString(NEW_SIGNUP, isNewSignup)
            val intent = Intent(context, WalkthroughActivity::class.java)
            intent.putExtra(BUNDLE, bundle)
            return intent
        }
    }

    /**
     * This is where we populate our dependency graph.
     */
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        // This writes "first_time" as "yes" each time the activity initializes, before the extras
        // are read.
        SessionManager.getInstance(this@WalkthroughActivity).storeSessionData("first_time", "yes")

        val extras = this@WalkthroughActivity.intent.getBundleExtra(BUNDLE)

        if(extras != null) {
            // The !! throws when the bundle exists without USERNAME. intent() always sets this
            // key.
            this.username = extras.getString(USERNAME)!!
            this.isNewSignup = if(extras.getString(NEW_SIGNUP) != null) {
                extras.getString(NEW_SIGNUP)!!
            } else {
                "no"
            }
        }

        // The order of addFragment calls sets the page indices 0, 1 and 2, which the click handler
        // and scroll listener below depend on.
        val adapter = WalkthroughAdapter(supportFragmentManager)
        adapter.addFragment(FragmentOne.instance(username))
        adapter.addFragment(FragmentTwo())
        adapter.addFragment(FragmentThree())
        val walkthroughViewPager = findViewById<ViewPager>(R.id.walkthrough_view_pager)
        walkthroughViewPager.adapter = adapter
        findViewById<SpringDotsIndicator>(R.id.dots_indicator).setViewPager(walkthroughViewPager)

        findViewById<ConstraintLayout>(R.id.next_step).setOnClickListener {
            // From page 0 the tap moves to page 1, and from page 1 to page 2. Any other index, in
            // practice the last page, leaves the walkthrough.
            when(walkthroughViewPager.currentItem) {
                0 -> walkthroughViewPager.currentItem = 1
                1 -> walkthroughViewPager.currentItem = 2
                else -> {
                    startActivity(VideoTutorialActivity.intent(this@WalkthroughActivity, "2", isNewSignup))
                    // Finishing prevents Back from returning to the pager after the video tutorial
                    // has started.
                    finish()
                }
            }
        }

        walkthroughViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // onPageScrolled fires repeatedly while dragging, and position is the leftmost
                // visible page. So finish_tag appears only once page 2 is fully reached, and
                // next_tag returns as soon as a drag back toward page 1 begins.
                val skipButton = this@WalkthroughActivity.findViewById<AppCompatTextView>(R.id.next_button)
                when(position) {
                    0 -> skipButton.text = getString(R.string.next_tag)
                    1 -> skipButton.text = getString(R.string.next_tag)
                    2 -> skipButton.text = getString(R.string.finish_tag)
                }
            }

            override fun onPageSelected(position: Int) {}
        })

    }

    /**
     * The adapter keeps its own list of fragment instances, and getItem returns those exact
     * objects by index.
     */
    class WalkthroughAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        private val mFragmentList: ArrayList<Fragment> = ArrayList()

        fun addFragment(fragment: Fragment) {
            mFragmentList.add(fragment)
        }

        override fun getItem(position: Int): Fragment {
            // An index past the list throws. getCount keeps the pager's requests within the list
            // size.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

    }
}
