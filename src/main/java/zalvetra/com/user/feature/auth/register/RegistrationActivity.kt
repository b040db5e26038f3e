/*
 * Hosts the registration flow. On first creation it places PhoneFragment in frame_layout, and its
 * sign-in link switches to LoginActivity and finishes this activity.
 */
package zalvetra.com.user.feature.auth.register

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.login.LoginActivity

@Content(R.layout.activity_registration)
class RegistrationActivity : BaseActivity<AuthViewModel>() {

	override fun inject(component: ActivityComponent) {
		component.inject(this)
	}

	override fun onInitialized(savedInstanceState: Bundle?) {
		findViewById<AppCompatTextView>(R.id.sign_in_user).setOnClickListener {
			startActivity(Intent(this, LoginActivity::class.java))
			finish()
		}
		// After recreation the framework restores the existing fragment, so adding one again would
		// stack a second PhoneFragment.
		if (savedInstanceState == null) {
			replaceFragment(R.id.frame_layout, PhoneFragment())
		}
	}

	override fun onResume() {
		super.onResume()
		sendAnalyticsReport("Registration Activity")
	}
}
