/*
 * Covers referrals from both sides. On the inviting side, the referral screen gets a short link
 * from the backend and draws it as a QR code. It shows and copies the referral code and shares the
 * link by SMS, or through a share sheet that must survive recreation. On the installing side, a
 * faked Play Store referrer service hands the app a referrer string. The tests then check that the
 * backend records a favourite and a campaign, or a referral credit. Backend state is read from
 * JSON snapshots by list name.
 */
package zalvetra.com.user.profile

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.homepage.VideoTutorialActivity
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps
import zalvetra.com.user.utils.AppBottomSheet

/** The invite link made through the backend, its QR code and sharing; install referrers on the installing side. */
@RunWith(RobolectricTestRunner::class)
class ReferralTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Reads one named list from a new snapshot, so each call sees the backend's state at that
     * moment.
     */
    private fun records(list: String) = AppHost.backend.snapshot().getAsJsonArray(list).map { it.asJsonObject }

    /** The Play Store's referrer service, as on a phone where the app was installed from a link carrying [referrer]. */
    private fun installedWithReferrer(referrer: String) {
        // Registers a package and a service that resolve the install-referrer bind action, then
        // routes bindService for that component to the in-process binder below.
        val app = RuntimeEnvironment.getApplication()
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        // The versionCode setter is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = service.packageName
            versionCode = 80837300
            applicationInfo = ApplicationInfo().apply { packageName = service.packageName }
        })
        // The service entry and the intent filter together let an intent with that action resolve
        // to this component.
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // The override returns a Bundle whose install_referrer key holds the given string,
        // whatever request it receives.
        shadowOf(app).setComponentNameAndServiceForBindService(service, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle?): Bundle = Bundle().apply { putString("install_referrer", referrer) }
        })
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into a luminance source and decodes it with
     * ZXing; if no code is found, decode throws and the test fails.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun theInviteLinkIsMadeOnTheBackendShownAsAQrCodeAndShared() {
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.more_menu)
        val referral = ProfileSteps.open(home, R.id.refferal_layout, ReferralActivity::class.java)
        val qr = referral.requireViewById<ImageView>(R.id.qr_image)
        // The ImageView gets a BitmapDrawable only once the short link has come back from the
        // backend.
        AppHost.waitUntil(what = "the QR code") { qr.drawable is BitmapDrawable }

        // The newest short_links record holds the long store URL, whose encoded referrer names
        // campaign 101, the inviting customer.
        val link = records("short_links").last()
        assertEquals("https://play.google.com/store/apps/details?id=zalvetra.com.user&referrer=" +
            "utm_source%3Dinvite%26utm_medium%3Dgb_referral_invite%26utm_campaign%3D101", link["url"].asString)
        assertEquals(listOf("101", "zalvetra_referral"), listOf(link["user_id"].asString, link["type"].asString))
        // The QR code carries the short form, the backend base URL plus s/ and the record's code,
        // not the long URL.
        val shortLink = AppHost.backend.baseUrl() + "s/" + link["code"].asString
        assertEquals(shortLink, decode((qr.drawable as BitmapDrawable).bitmap))

        assertEquals("ASHA101", referral.requireViewById<TextView>(R.id.referral_code).text.toString())
        AppHost.click("Copy")
        val clipboard = referral.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ASHA101", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to clipboard.", AppHost.lastToast())

        // Message sharing starts an sms: intent whose body ends with that same short link.
        referral.requireViewById<View>(R.id.message_layout).performClick()
        val sms = shadowOf(referral).nextStartedActivity
        assertEquals("sms:", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.endsWith(shortLink))
    }

    @Test
    fun theShareSheetKeepsTheInviteWhenTheScreenIsTurned() {
        AppHost.logIn()
        // The activity is built through its controller so it can be recreated later in the test.
        val screen = Robolectric.buildActivity(ReferralActivity::class.java).setup()
        AppHost.waitUntil(what = "the QR code") { screen.get().requireViewById<ImageView>(R.id.qr_image).drawable is BitmapDrawable }
        screen.get().requireViewById<View>(R.id.whatsapp_layout).performClick()
        // One pass of the looper lets the click's work, including the sheet's fragment
        // transaction, run before recreation.
        AppHost.waitUntil { true }

        // After recreation, the sheet is looked up by its tag "show" in the new fragment manager,
        // and its share must still carry the newest link.
        screen.recreate()
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("show") as AppBottomSheet
        AppHost.waitUntil(what = "the share sheet") { sheet.view != null }
        sheet.requireView().requireViewById<View>(R.id.other_apps_share).performClick()
        // Sharing to other apps starts a chooser, and the actual share intent is the chooser's
        // EXTRA_INTENT.
        val shared = shadowOf(screen.get()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("s/" + records("short_links").last()["code"].asString))
    }

    @Test
    fun anInstallReferrerCarryingAFavouriteAddsTheCarOwnerOnTheBackend() {
        // A favourite referrer: source add_favorite, medium qr, the campaign is the owner's name
        // and the content is vendor id 1.
        installedWithReferrer("utm_source=add_favorite&utm_medium=qr&utm_campaign=Shree Travels&utm_content=1")
        AppHost.logIn()
        AppHost.home()
        // Other home-page dialogs may show before or after this one, so dialogShowing picks the
        // one whose window holds this text.
        AppHost.dialogShowing("Do you want to add Shree Travels to your Favourite list?").requireViewById<View>(R.id.positive_button).performClick()
        AppHost.waitUntil(what = "the favourite added") {
            "Congratulations !! Shree Travels has been added to your favorites" in AppHost.visibleTexts()
        }
        assertTrue(records("favourites").any { it["customer_id"].asString == "101" && it["vendor_id"].asString == "1" })
        // single also proves that exactly one campaign record exists after the fresh install.
        assertEquals("101", records("campaigns").single()["customer_id"].asString)
    }

    @Test
    fun anInstallReferrerCarryingAnInviteCreditsTheFriendForANewSignup() {
        // An invite referrer whose campaign, 101, is the inviter's customer id.
        installedWithReferrer("utm_source=invite&utm_medium=gb_referral_invite&utm_campaign=101")
        // The login is as a second account, and the expected referral pairs referrer 101 with
        // customer 102.
        AppHost.logIn(ProfileSteps.ravi())
        // a new signup reaches the home page from the tutorial video, here by skipping it
        val tutorial = AppHost.launch(VideoTutorialActivity.intent(RuntimeEnvironment.getApplication(), "2", "yes"))
        tutorial.requireViewById<View>(R.id.skip_button).performClick()
        // started skips unrelated intents until it finds the home page's intent, then launches
        // that activity.
        AppHost.started(tutorial, HomePageActivity::class.java)
        AppHost.waitUntil(what = "the referral recorded") { records("referrals").isNotEmpty() }
        val referral = records("referrals").single()
        assertEquals(listOf("101", "102"), listOf(referral["referrer_id"].asString, referral["customer_id"].asString))
    }
}
