/*
 * Sends replies on social and forum threads of an open ticket and checks the ticket id, channel
 * and content the server stores for each. The private reply helper does one round: it opens the
 * reply and checks that the address block is hidden. It may switch channel through the first quick
 * action's sheet and load the page again. It then types, taps the named send button, answers the
 * page and waits for the editor fragment to go. sent reads the last stored thread, and between
 * tickets the test returns to the list.
 */
package com.zoho.desk.editor

import android.view.View
import android.view.ViewGroup
import com.zoho.desk.DeskSteps
import com.zoho.desk.example.DeskExampleActivity
import com.zoho.desk.replyeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** Replies on Twitter, as a direct message, on Facebook and on a forum. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class SocialReplyTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /** Replies on a thread of the open ticket with the send button named [send]; [channel] switches channel first. */
    private fun reply(host: DeskExampleActivity, thread: String, text: String, send: String, channel: String? = null): EditorPage {
        val page = EditorSteps.openReply(host, thread)
        val view = EditorSteps.reply(host).requireView()
        // These channels have no To, Cc or Bcc fields.
        assertEquals(View.GONE, view.findViewById<View>(R.id.address_layout)!!.visibility)
        if (channel != null) {
            // The first quick action opens the channel sheet; its three choices are checked before
            // one is tapped.
            view.findViewById<ViewGroup>(R.id.quick_actions)!!.getChildAt(0).performClick()
            assertEquals(listOf("Email", "Twitter", "Direct Message"), DeskSteps.sheet())
            DeskSteps.tap(channel)
            page.load()
        }
        page.type(text)
        DeskSteps.tap(send)
        page.answer()
        AppHost.waitUntil(what = "the reply sent") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        return page
    }

    /**
     * Reduces the last stored thread to ticket id, channel and content, in that order.
     */
    private fun sent() = DeskSteps.server.snapshot().getAsJsonArray("threads").last().asJsonObject
        .let { listOf(it["ticketId"].asString, it["channel"].asString, it["content"].asString) }

    @Test
    fun repliesGoOutOnTheChannelOfTheThreadOrTheOnePicked() {
        val host = DeskSteps.launchList()
        EditorSteps.openTicket(host, 115)
        val tweet = reply(host, "@zalvetra_care I cannot log in since I changed my phone", "a reset link is on its way", "Tweet")
        // The tweet editor is switched to plain text.
        assertTrue(tweet.scripts.contains("javascript:makePlainText()"))
        // The stored tweet puts the customer's handle and a non-breaking space before the typed
        // words.
        assertEquals(listOf("2115", "TWITTER", "@priya_nair&nbsp;a reset link is on its way"), sent())
        reply(host, "@zalvetra_care I cannot log in since I changed my phone", "Please send us your booking number.", "Send message", "Direct Message")
        // Picking Direct Message on the same ticket stores TWITTER_DM with the text exactly as
        // typed.
        assertEquals(listOf("2115", "TWITTER_DM", "Please send us your booking number."), sent())

        host.onBackPressed()
        EditorSteps.openTicket(host, 113)
        reply(host, "Can you send a car for eight people to the airport on Friday?", "Yes, a van is booked.", "Post comment")
        assertEquals(listOf("2113", "FACEBOOK", "Yes, a van is booked."), sent())

        host.onBackPressed()
        EditorSteps.openTicket(host, 110)
        reply(host, "How do I move my trip to next week?", "<div>Open the booking and pick a new date.</div>", "Send")
        // A forum reply keeps its HTML and gets the agent's signature div and a space before the
        // typed text.
        assertEquals(listOf("2110", "FORUMS", "<div>Ravi Menon, Customer care</div> <div>Open the booking and pick a new date.</div>"), sent())
        AppHost.waitUntil(what = "the forum reply among the conversations") { AppHost.visibleTexts().any { it.endsWith("Open the booking and pick a new date.") } }
    }
}
