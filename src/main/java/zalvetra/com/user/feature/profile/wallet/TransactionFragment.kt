/*
 * Transactions tab: a vertical list filled with a fixed set of sample Transaction entries.
 * onViewCreated creates the adapter on an empty list and attaches it to the RecyclerView with a
 * LinearLayoutManager. It then passes the adapter getData's list through swapAllItems.
 */
package zalvetra.com.user.feature.profile.wallet

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.feature.profile.wallet.adapter.TransactionAdapter
import zalvetra.com.user.network.model.Transaction

import java.util.Collections

@Content(R.layout.fragment_transaction)
class TransactionFragment : BaseFragment<ProfileViewModel>() {
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        //No-Op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mList: MutableList<Transaction> = Collections.emptyList()
        val mAdapter = TransactionAdapter(mList) { position, value ->

        }

        requireView().findViewById<RecyclerView>(R.id.transaction_recycler_view)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.transaction_recycler_view).adapter =
            mAdapter
        // The sample rows replace the empty starting list only after the adapter is attached.
        mAdapter.swapAllItems(getData())
    }

    /**
     * Builds five entries, each from four display strings in the order shown. The amounts are
     * already formatted text, so nothing here parses or sums them. The last two entries are
     * identical, so that row appears twice in the list.
     */
    private fun getData(): MutableList<Transaction> {
        val list = arrayListOf<Transaction>(
            Transaction("From Wallet", "20 May, 2020", "Xyz pvt Ltd", "₹ 15,000"),
            Transaction("From Debit Card", "15 Aug, 2020", "Abc pvt Ltd", "₹ 5,000"),
            Transaction("From GPay", "26 Aug, 2020", "Pqr pvt Ltd", "₹ 32,000"),
            Transaction("From Wallet", "30 Jul, 2020", "Qwerty pvt Ltd", "₹ 55,000"),
            Transaction("From Wallet", "30 Jul, 2020", "Qwerty pvt Ltd", "₹ 55,000")
        )
        return list
    }
}
