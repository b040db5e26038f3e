/*
 * Checks that the promotional ad dialog appears on a first start with the backend's image and
 * doesn't appear on a later start. Dialogs are told apart by their views: ads hold ad_image, and
 * review prompts hold write_review.
 */
package zalvetra.com.user.home

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import zalvetra.com.user.R
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps

/** The promotional ad. */
@RunWith(RobolectricTestRunner::class)
class PromotionalAdTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * getShownDialogs keeps the dialogs that were closed, so counts taken from it grow across
     * starts and never shrink.
     */
    private fun ads(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.findViewById<ImageView>(R.id.ad_image) != null }

    private fun reviewPrompts() = ShadowDialog.getShownDialogs().count { it.findViewById<android.view.View>(R.id.write_review) != null }

    @Test
    fun theAdShowsTheBackendImageOnceAndNeverAgain() {
        AppHost.logIn()
        HomeSteps.openHome()
        AppHost.waitUntil(what = "the ad with the backend's image") {
            // A BitmapDrawable shows that the image was loaded, not just that the dialog opened.
            ads().any { it.isShowing && it.requireViewById<ImageView>(R.id.ad_image).drawable is BitmapDrawable }
        }
        ads().first().requireViewById<ImageView>(R.id.close).performClick()
        AppHost.waitUntil(what = "the ad to close") { ads().none { it.isShowing } }

        // the next start: once its answers are in (the pending review prompt shows), no ad came with them
        val shown = ads().size
        val reviews = reviewPrompts()
        HomeSteps.openHome()
        // A new review prompt marks that the second start's answers have arrived, so the ad count
        // is compared only after the ad could have shown.
        AppHost.waitUntil(what = "the next start's answers") { reviewPrompts() > reviews }
        assertEquals("the ad is not shown again", shown, ads().size)
    }
}
