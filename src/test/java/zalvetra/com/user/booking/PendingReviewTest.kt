/*
 * Checks that logging in with a finished trip that has no review makes home prompt for a review of
 * ZT900. Submit without a rating is refused, a rated review moves on to a store-rating prompt, and
 * once that prompt is dismissed the backend holds the rating and the feedback.
 */
package zalvetra.com.user.booking

import android.widget.EditText
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** At the home page a finished trip without a review asks for one, and the review reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class PendingReviewTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theFinishedTripIsReviewedFromTheHomePrompt() {
        // The prompt comes from login alone, with nothing else set up beyond the fresh install.
        BookingSteps.loginToHome()
        val prompt = AppHost.dialogShowing("Booking Ref(#) - ZT900")
        AppHost.click("Submit")
        // Submit with no stars is refused with a toast, and the same dialog stays open to be
        // filled in next.
        assertEquals("Please give a rating.", AppHost.lastToast())

        prompt.findViewById<RatingBar>(R.id.rating_bar)!!.rating = 4f
        prompt.findViewById<EditText>(R.id.write_review)!!.setText("Driver knew the city well")
        AppHost.click("Submit")
        AppHost.waitUntil(what = "the share prompt") { "Would you rate us on the Play Store too?" in AppHost.visibleTexts() }
        AppHost.click("Not now")
        val trip = BookingSteps.booking(900)
        // The rating bar's 4f is stored on the backend as the text "4.0".
        assertEquals("4.0", trip.get("booking_ratings").asString)
        assertEquals("Driver knew the city well", trip.get("feedback").asString)
    }
}
