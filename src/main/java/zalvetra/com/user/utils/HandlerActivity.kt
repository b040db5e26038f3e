/*
 * Resolves an incoming Firebase Dynamic Link and sends the user either to a matching screen or to
 * login. On start, catchDynamicLinks fetches the pending link and fully URL-decodes it with
 * decodeUrl. It takes the fourth path segment as the target screen and the text after the last '*'
 * as the booking id, then checks the locally stored user. A stored user goes straight to the
 * linked screen; otherwise login opens with class_name and booking_id extras. Each branch starts
 * one activity and finishes this one.
 */
package zalvetra.com.user.utils

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.model.DeeplinkingInfo
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder

@Content(R.layout.activity_splash)
class HandlerActivity : BaseActivity<AuthViewModel>() {

    companion object{
        /**
         * Decodes until a pass leaves the string unchanged (compared case-insensitively), so
         * multiply encoded links are unwrapped: 'a%2520b' becomes 'a%20b', then 'a b', and the
         * next pass stops. Any decoding error, such as a stray '%', yields an empty string.
         */
        fun decodeUrl(url: String): String {
            var prevURL: String? = ""
            var decodeUrl = url
            try {
                // Decode repeatedly until the value no longer changes
                while (!prevURL.equals(decodeUrl, ignoreCase = true)) {
                    prevURL = decodeUrl
                    decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
            return decodeUrl
        }
    }

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        catchDynamicLinks()
    }

    private fun catchDynamicLinks() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener (this,OnSuccessListener <PendingDynamicLinkData> { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                // With no pending link, the user is sent to login.
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    val decode = decodeUrl("$deepLink")
                    println("decode url is"+decode)
                    val deepLinkInfo = decode.split("/")
                    // The screen the link names ("acceptance", "home"), kept for login to pass on
                    val linkedClass = deepLinkInfo.getOrElse(3) { "" }.split("?")[0]
                    val userDao = DbManager.getDatabaseInstance(this).userDao()
                    userDao.retrieveData()
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            try {
                                if (it != null) {
                                    // Unlike linkedClass, this indexes directly, so a link with
                                    // fewer than four segments throws and the catch below sends
                                    // the user to login.
                                    val clsInfo = deepLinkInfo[3].split("?")[0]
                                    if (clsInfo == DeeplinkingInfo.Acceptance.getClassInfo()) {
                                        this.startActivity(CarsOfferedActivity.intent(this,getBookingId(decode)))
                                        this.finish()
                                    }
                                    else if(clsInfo == DeeplinkingInfo.Dashboard.getClassInfo())
                                    {
                                        this.startActivity(Intent(this,HomePageActivity::class.java))
                                        this.finish()
                                    }else
                                    {
                                        redirectToLogin()
                                    }
                                }
                                else {
                                    val intent = Intent(this, LoginActivity::class.java)
                                    intent.putExtra("class_name",linkedClass)
                                    intent.putExtra("booking_id",getBookingId(decode))
                                    this.startActivity(intent)
                                    this.finish()
                                }
                            }catch (e : Exception)
                            {
                               redirectToLogin()
                            }
                        },{
                            it.printStackTrace()
                            val intent = Intent(this, LoginActivity::class.java)
                            intent.putExtra("class_name",linkedClass)
                            intent.putExtra("booking_id",getBookingId(decode))
                            this.startActivity(intent)
                            this.finish()
                        })
                } else {
                    redirectToLogin()
                }
            })
            .addOnFailureListener(this, OnFailureListener {
                it.printStackTrace()
                redirectToLogin()
            })
    }

    /**
     * Returns everything after the last '*', so '...?x*42' gives '42'. With no '*', lastIndexOf
     * returns -1, the start index becomes 0, and the whole URL comes back.
     */
    fun getBookingId(url: String) : String{
        val startIndex = url.lastIndexOf("*") + 1
        return  url.substring(startIndex)
    }

    /**
     * Fallback for when there is no link, the link fails, or the screen is not recognised; it
     * opens login with the home screen as class_name.
     */
    fun redirectToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("class_name","home")
        intent.putExtra("booking_id","1234")
        this.startActivity(intent)
        this.finish()
    }
}
