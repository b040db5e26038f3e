/*
 * Hosts the wallet screen: a toolbar with a back arrow, three balance labels, and a tabbed pager
 * of four fragments. onInitialized fills the labels from string resources and builds a
 * WalletAdapter. It registers each tab's title and fragment in order, sets the adapter on the
 * ViewPager, and then links the TabLayout to that pager. The back arrow and the system back button
 * both finish the activity with the same slide animation.
 */
package zalvetra.com.user.feature.profile.wallet

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.profile.ProfileViewModel

@Content(R.layout.activity_wallet)
class MyWalletActivity : BaseActivity<ProfileViewModel>() {
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.wallet_tag)
        findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener {
            finish()
            // Calling overridePendingTransition right after finish makes this animation replace
            // the default exit transition.
            overridePendingTransition(R.anim.slide_right_from_left, R.anim.slide_right_from_left)
        }
        // All three balances are fixed string resources; nothing here reads them from the view
        // model.
        findViewById<AppCompatTextView>(R.id.wallet_balance).text = getString(R.string.twenty_thousand_tag)
        findViewById<AppCompatTextView>(R.id.promo_balance).text = getString(R.string.zero_tag)
        findViewById<AppCompatTextView>(R.id.cash_balance).text = getString(R.string.zero_tag)

        // Tab order follows the addItem calls, so position 0 is the deposit tab and position 3 is
        // bank details.
        val adapter = WalletAdapter(supportFragmentManager)
        adapter.addItem(getString(R.string.add_deposit_tg), AddDepositFragment())
        adapter.addItem(getString(R.string.claim_tag), ClaimFragment())
        adapter.addItem(getString(R.string.transaction_tag), TransactionFragment())
        adapter.addItem(getString(R.string.bank_detail_tag), BankDetailsFragment())
        findViewById<ViewPager>(R.id.wallet_view_pager).adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's getPageTitle values, so it has to
        // run after the adapter is set on the pager.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.wallet_view_pager))

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_right_from_left, R.anim.slide_right_from_left)
    }

    /**
     * Keeps titles and fragments in two parallel lists. addItem appends to both, so index i in
     * each list always refers to the same tab. All fragments are created up front by the activity,
     * and getItem hands them out by position.
     */
    class WalletAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {

        private val mTitleList: MutableList<String> = mutableListOf()
        private val mFragmentList: MutableList<Fragment> = mutableListOf()

        fun addItem(title: String, fragment: Fragment) {
            mTitleList.add(title)
            mFragmentList.add(fragment)
        }

        /**
         * The pager only asks for positions below getCount. Any other index would throw from the
         * list lookup.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitleList[position]
        }

    }
}
