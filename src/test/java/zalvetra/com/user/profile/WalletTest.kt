/*
 * Opens the wallet from the More tab and walks its tabs: the deposit amounts, the transactions and
 * the empty bank details, each loaded separately. It then goes back to the deposit tab, opens the
 * add-card dialog through Top up, and checks that the card-type image appears once a digit is
 * typed.
 */
package zalvetra.com.user.profile

import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.profile.wallet.MyWalletActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** The wallet's four tabs and the add-account dialog. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theWalletShowsItsFourTabsAndTheAddAccountDialog() {
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.more_menu)
        val wallet = ProfileSteps.open(home, R.id.wallet_layout, MyWalletActivity::class.java)
        val tabs = wallet.requireViewById<TabLayout>(R.id.tab_layout)
        // Titles are read in index order, so the indexes 0, 2 and 3 selected below follow this
        // list.
        assertEquals(listOf("Add deposit", "Claim", "Transactions", "Bank details"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        AppHost.waitUntil(what = "the deposit amounts") { "500" in AppHost.visibleTexts(wallet.window.decorView) }
        assertTrue(AppHost.visibleTexts(wallet.window.decorView).containsAll(listOf("Wallet", "₹ 20000", "1000")))

        // Each tab loads its own content, so every selection is followed by a wait for a text that
        // tab shows.
        tabs.getTabAt(2)!!.select()
        AppHost.waitUntil(what = "the transactions") { "Xyz pvt Ltd" in AppHost.visibleTexts(wallet.window.decorView) }
        tabs.getTabAt(3)!!.select()
        AppHost.waitUntil(what = "the bank details") { "No bank details yet" in AppHost.visibleTexts(wallet.window.decorView) }

        tabs.getTabAt(0)!!.select()
        AppHost.waitUntil(what = "the deposit tab") { "Top up" in AppHost.visibleTexts(wallet.window.decorView) }
        // clickRow climbs from the Top up text to the nearest ancestor with a click listener,
        // which reaches rows whose text view is not clickable itself.
        AppHost.clickRow("Top up")
        val dialog = AppHost.dialogShowing("Add a card").window!!.decorView
        // The card-type image stays hidden until something is typed into the card type field.
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.card_type_image).visibility)
        ProfileSteps.type(dialog, R.id.card_type, "4")
        assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.card_type_image).visibility)
    }
}
