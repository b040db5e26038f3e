/*
 * Builds a help screen from hard-coded data: a horizontal strip of category cards (FaqAdapter)
 * above a vertical question list (FaqDetailAdapter), plus a web view that loads a remote FAQ page
 * with JavaScript enabled. The question list opens showing the Topics set. Tapping a category
 * matches its title string and replaces the question list's contents with a fresh list from
 * getTopicsData, getTopQuestionsData or getDifferentData. The category's own FaqData list is not
 * read by that handler.
 */
package zalvetra.com.user.feature.help

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.help.adapter.FaqAdapter
import zalvetra.com.user.feature.help.adapter.FaqDetailAdapter
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.model.FaqData
import zalvetra.com.user.network.model.FaqHolder
import kotlinx.android.synthetic.main.activity_faq.*
import java.util.ArrayList
import java.util.Collections

@Content(R.layout.activity_faq)
class FaqActivity: BaseActivity<ProfileViewModel>() {

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        toolbar_title.text = getString(R.string.faq_tag)

        back_arrow.setOnClickListener {
            finish()
        }

        inner_faq_recycler_view.layoutManager = LinearLayoutManager(this)
        val topics = Collections.emptyList<FaqData>()

        val listener = { position: Int, item: FaqData ->
        }

        // Created before the category listener because that lambda captures it. It starts empty
        // and is filled with the Topics set on the next line.
        val adapter = FaqDetailAdapter(topics, listener)
        inner_faq_recycler_view.adapter = adapter
        adapter.swapAllItems(getTopicsData())

        faq_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val list = Collections.emptyList<FaqHolder>()
        // Matching uses the exact title text, so these strings must equal the titles given in
        // getItems. A title with no branch leaves the question list unchanged.
        val li = { position: Int, item: FaqHolder ->
            when(item.title) {
                "Topics" -> {
                    adapter.swapAllItems(getTopicsData())
                }
                "Top Questions" -> {
                    adapter.swapAllItems(getTopQuestionsData())
                }
                "Example 1" -> {
                    adapter.swapAllItems(getDifferentData())
                }
            }
        }

        // The strip starts empty and receives its three categories from getItems through
        // swapAllItems.
        val itemAdapter = FaqAdapter(list, li)
        faq_recycler_view.adapter = itemAdapter
        itemAdapter.swapAllItems(getItems())
        // JavaScript is enabled before loadUrl so that it applies to the page being loaded.
        faq_web_view.settings.javaScriptEnabled = true
        faq_web_view.loadUrl("https://www.rideway.example/faq")
    }

    /**
     * Returns a new list on every call, so each category tap hands the adapter its own instance.
     */
    private fun getTopicsData(): ArrayList<FaqData> {
        return arrayListOf(
                FaqData("Bookings", "Bookings are store"),
                FaqData("Account & Sign in", "Account and sign in"),
                FaqData("After booking your car", "Account and sign in"),
                FaqData("Locations", "Account and sign in"),
                FaqData("Payment methods", "Account and sign in"),
                FaqData("Rates", "Account and sign in")
        )
    }

    /**
     * Five entries in display order, including two identical ones; nothing removes the duplicate
     * before swapAllItems.
     */
    private fun getTopQuestionsData(): ArrayList<FaqData> {
        return arrayListOf(
                FaqData("How to contact you?", "Bookings are store"),
                FaqData("How can i pay for my booking?", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Payment methods", "Account and sign in")
        )
    }

    /**
     * Holds the same questions as getTopQuestionsData, except that the first answer is a longer
     * text.
     */
    private fun getDifferentData(): ArrayList<FaqData> {
        return arrayListOf(
                FaqData("How to contact you?", "Bookings are store lkasjsjak jskj aksj kajs kajks jak sjkaj skaj skaj ksjak sjak jskaj skaj ksajk"),
                FaqData("How can i pay for my booking?", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Payment methods", "Account and sign in")
        )
    }

    /**
     * The three categories are handed to the strip adapter in this order: Topics, Top Questions,
     * Example 1. Only Topics reuses getTopicsData; the other two hold inline copies of question
     * data.
     */
    private fun getItems(): MutableList<FaqHolder> {
        val faqHolders = mutableListOf<FaqHolder>()
        faqHolders.add(FaqHolder("Topics", getTopicsData()))
        faqHolders.add(FaqHolder("Top Questions", arrayListOf(
                FaqData("How to contact you?", "Bookings are store"),
                FaqData("How can i pay for my booking?", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Payment methods", "Account and sign in")
        )))
        faqHolders.add(FaqHolder("Example 1", arrayListOf(
                FaqData("How to contact you?", "Bookings are store"),
                FaqData("How can i pay for my booking?", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Can i modify my booking", "Account and sign in"),
                FaqData("Payment methods", "Account and sign in")
        )))
        return faqHolders
    }
}
