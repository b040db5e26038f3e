/*
 * Runs a scripted help chat. The screen shows today's date, a title, a vertical chat list backed
 * by ChatAdapter, and a back arrow that closes it. A bot greeting is posted first and carries
 * three canned questions as prompts. Tapping a prompt echoes its text as a user message, then
 * queues the matching canned bot answer, again with the same three prompts. User messages appear
 * at once, bot messages after a 1.5-second delay, and each append scrolls to the newest entry.
 */
package zalvetra.com.user.feature.help

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.help.adapter.ChatAdapter
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.model.ChatObj
import zalvetra.com.user.utils.DeviceUtils
import kotlinx.android.synthetic.main.activity_chat_bot.*
import java.util.Collections
import java.util.Date

@Content(R.layout.activity_chat_bot)
class ChatBotActivity : BaseActivity<ProfileViewModel>() {

    /**
     * Assigned in onInitialized before either send helper is called; both helpers and the delayed
     * bot Runnable read it.
     */
    private lateinit var mAdapter: ChatAdapter

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        val currentDate = DeviceUtils.getCurrentDateInFormat(Date())
        current_date_text.text = currentDate
        toolbar_title.text = getString(R.string.chat_with_us_tag)

        chat_recycler_view.layoutManager = LinearLayoutManager(this)
        val messages = Collections.emptyList<ChatObj>()

        val listener = { position: Int, item: ChatObj ->
        }


        // Receives the index of the tapped prompt. Indices 0 to 2 follow the order of the list
        // from firstMessageFromBot, so reordering that list changes which answer is sent. Any
        // other index only echoes the user message.
        val listenerBot = { position: Int, item: String ->
            sendMessageFromUser(item)
            // Positions match the prompts built in firstMessageFromBot()
            when (position) {
                0 -> sendMessageFromBot("In case the vehicle you booked doesn't show up, we will offer you a full refund immediately.", firstMessageFromBot())
                1 -> sendMessageFromBot("We try our best to ensure our partners reach our customers on time. But in case of delays, do call us and we will help you out by either providing an alternate vehicle or giving you a full refund.", firstMessageFromBot())
                2 -> sendMessageFromBot("You can cancel a trip at any time through the Rideway app, but may be charged a cancellation fee if you cancel after you're matched with your driver.", firstMessageFromBot())
            }

        }
        val chatAdapter = ChatAdapter(messages, listener, listenerBot)
        mAdapter = chatAdapter
        chat_recycler_view.adapter = mAdapter
        // Goes through the same delayed path as the replies, so the greeting shows about 1.5
        // seconds after the screen opens.
        sendMessageFromBot("Hello !! How can i help you sir?", firstMessageFromBot())


        back_arrow.setOnClickListener {
            finish()
        }

    }

    /**
     * Each call creates its own Handler on the main looper, so the later append and scroll run on
     * the UI thread. Two calls made in quick succession run in the order they were posted.
     */
    private fun sendMessageFromBot(msg: String, prompt: List<String>) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                mAdapter.appendItem(ChatObj("bot", msg, DeviceUtils.getTime(Date()), prompt))
                chat_recycler_view.scrollToPosition(mAdapter.getItems().size - 1)
            }
        }, 1500)
    }

    private fun sendMessageFromUser(msg: String) {
        mAdapter.appendItem(ChatObj("user", msg, DeviceUtils.getTime(Date())))
        chat_recycler_view.scrollToPosition(mAdapter.getItems().size - 1)
    }

    private fun firstMessageFromBot(): List<String> {
        val strings = arrayListOf<String>()
        strings.add("What if the car doesn't show up?")
        strings.add("What if the car shows up late?")
        strings.add("Am I charged for cancelling an ride?")
        return strings
    }
}
