/*
 * Splash screen that plays car and cloud animations while asking the view model for user data,
 * then routes the user. Two LiveData observers drive navigation. A car-type result refreshes the
 * local car table, then goes home or shows a register/login dialog. The user-data result waits one
 * second, then goes to login or shows the same dialog. Each path that leaves the screen calls
 * finish(), so back does not return here.
 */
package zalvetra.com.user.feature

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.auth.register.RegistrationActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.schedulers.Schedulers

@Content(R.layout.activity_splash)
class SplashActivity : BaseActivity<AuthViewModel>() {
    /**
     * Checked when car types arrive: a non-null value sends the user straight to the home page.
     */
    var userResponse: UserResponse? = null

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        // A car-type result that is not a success is ignored entirely, with no navigation and no
        // dialog.
        model.carTypeLiveData.observe(this, Observer { carType ->
            if (carType.isSuccess) {
                // The insert is chained inside the delete's success callback, so new rows go in
                // only after the old ones are removed; errors from the insert are swallowed.
                DbManager(this).carDao().deleteBand().subscribeOn(Schedulers.io())
                    .subscribe({
                        DbManager(this)
                            .carDao().insertCarData(carType.data!!).subscribeOn(Schedulers.io())
                            .subscribe({ }, {})
                    }, {
                        it.printStackTrace()
                    })
                // Navigation does not wait for the database work above, which runs on the io
                // scheduler.
                if (userResponse != null) {
                    startActivity(Intent(applicationContext, HomePageActivity::class.java))
                    finish()
                } else {
                    // The isFinishing check keeps a dialog from being shown by an activity that is
                    // already closing, for example after the other observer has navigated away.
                    if (!isFinishing) {
                        showLoginDialog()
                    }
                }
            }
        })
        model.userDataLiveData.observe(this, Observer { response ->
            Handler(Looper.getMainLooper()).postDelayed({
                // A non-null response leads to the login screen rather than home; a null one
                // offers the register/login choice.
                if (response != null) {
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                    finish()
                } else {
                    if (!isFinishing) {
                        showLoginDialog()
                    }
                }
            }, 1000)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startAnimation()
    }

    private fun startAnimation() {

        // The data request is started before the animations, so loading overlaps with them.
        model.getUserData(applicationContext)

        // Each image gets a fresh Animation instance, even where two views share a resource
        // (cloud_1 and cloud_4, cloud_2 and cloud_5), so their animations run independently.
        val animRight = AnimationUtils.loadAnimation(this, R.anim.right)
        animRight.reset()
        val car = findViewById<ImageView>(R.id.car)
        // Clearing any running animation before starting makes each view begin again from its
        // first frame.
        car.clearAnimation()
        car.startAnimation(animRight)

        val animCLeft = AnimationUtils.loadAnimation(this, R.anim.cloudleft)
        animCLeft.reset()
        val cloudLeft = findViewById<ImageView>(R.id.cloud_1)
        cloudLeft.clearAnimation()
        cloudLeft.startAnimation(animCLeft)

        val animCLeft3 = AnimationUtils.loadAnimation(this, R.anim.cloudleft3)
        animCLeft3.reset()
        val cloud2 = findViewById<ImageView>(R.id.cloud_2)
        cloud2.clearAnimation()
        cloud2.startAnimation(animCLeft3)

        val animCLeft2 = AnimationUtils.loadAnimation(this, R.anim.cloudleft2)
        animCLeft2.reset()
        val cloud3 = findViewById<ImageView>(R.id.cloud_3)
        cloud3.clearAnimation()
        cloud3.startAnimation(animCLeft2)

        val animCLeft4 = AnimationUtils.loadAnimation(this, R.anim.cloudleft)
        animCLeft4.reset()
        val cloud4 = findViewById<ImageView>(R.id.cloud_4)
        cloud4.clearAnimation()
        cloud4.startAnimation(animCLeft4)

        val animCLeft5 = AnimationUtils.loadAnimation(this, R.anim.cloudleft3)
        animCLeft5.reset()
        val cloud5 = findViewById<ImageView>(R.id.cloud_5)
        cloud5.clearAnimation()
        cloud5.startAnimation(animCLeft5)

        // The thread is created but never started.
        val splashTread: Thread = object : Thread() {
            override fun run() {
                var waited = 0
                // Splash screen pause time
                while (waited < 4000) {
                    try {
                        sleep(100)
                        waited += 100
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose register
     * or login. Each choice dismisses it, opens the chosen screen and finishes the splash.
     */
    internal fun showLoginDialog() {
        val dialogLoginForgot = Dialog(this)
        dialogLoginForgot.setContentView(R.layout.dialog_login_or_forgot)
        dialogLoginForgot.setCancelable(false)
        val dialogWindow = dialogLoginForgot.window!!
        dialogWindow.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent window background lets the layout's own shape show, stretched to full
        // width by the layout call above.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val register = dialogLoginForgot.findViewById<AppCompatButton>(R.id.register_button)
        val login = dialogLoginForgot.findViewById<AppCompatTextView>(R.id.login)
        register.setOnClickListener {
            dialogLoginForgot.dismiss()
            startActivity(Intent(this, RegistrationActivity::class.java))
            finish()
        }

        login.setOnClickListener {
            dialogLoginForgot.dismiss()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        dialogLoginForgot.create()
        dialogLoginForgot.show()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first time the splash is displayed.
        sendAnalyticsReport("Splash Activity")
    }
}
