/*
 * Exercises the Help tab: the FAQ screen with one answer expanded, a chat opened with the user's
 * details through the live chat library, and the rate dialog leading to the store page. All three
 * start from the same home activity, and the FAQ activity is finished before home is used again.
 */
package zalvetra.com.user.profile

import android.content.Intent
import android.view.View
import com.zoho.livechat.android.ZohoLiveChat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.help.FaqActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** Help, its questions and answers, chat with the user's details, the rate dialog. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun helpOpensTheQuestionsAChatWithTheUsersDetailsAndTheRateDialog() {
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.help)
        assertTrue("Need help?" in AppHost.visibleTexts(home.window.decorView))

        val faq = ProfileSteps.open(home, R.id.questions_faq, FaqActivity::class.java)
        AppHost.waitUntil(what = "the questions") { "Bookings" in AppHost.visibleTexts(faq.window.decorView) }
        assertTrue(AppHost.visibleTexts(faq.window.decorView).containsAll(listOf("FAQ", "Topics", "Top Questions", "Example 1")))
        AppHost.clickRow("Top Questions")
        AppHost.waitUntil(what = "the top questions") { "How to contact you?" in AppHost.visibleTexts(faq.window.decorView) }
        var row = AppHost.viewWithText("How to contact you?")
        // Walks up from the question's text view to its row; if no ancestor has the id
        // parent_layout, the cast to View fails once the walk passes the root.
        while (row.id != R.id.parent_layout) row = row.parent as View
        row.requireViewById<View>(R.id.show_more).performClick()
        assertEquals(View.VISIBLE, row.requireViewById<View>(R.id.faq_answer).visibility)
        assertTrue("Bookings are store" in AppHost.visibleTexts(row))
        faq.finish()

        home.requireViewById<View>(R.id.chat_layout).performClick()
        // The last chat opened must carry the name, email and mobile number, in that order.
        assertEquals(listOf("Asha Patil", "asha@example.com", "9876543210"), ZohoLiveChat.Chat.getOpenedChats().last().toList())

        home.requireViewById<View>(R.id.review_layout).performClick()
        AppHost.dialogShowing("Rate ZalveTra")
        AppHost.click("Rate Now")
        // Rate Now must start a view intent for the app's store page, taken here from the queue of
        // started activities.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=zalvetra.com.user&hl=en_GB", store.dataString)
    }
}
