/*
 * Shows the deposit tab: a horizontal row of fixed top-up amounts and a card that opens the
 * add-account dialog. onViewCreated creates the adapter on an empty list and attaches it to the
 * RecyclerView. It then hands the adapter the amounts from addDepositValue through swapAllItems.
 */
package zalvetra.com.user.feature.profile.wallet

import android.os.Bundle
import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.adapter.RupeeAdapter
import zalvetra.com.user.feature.profile.ProfileViewModel

import java.util.Collections

@Content(R.layout.fragment_deposit)
class AddDepositFragment : BaseFragment<ProfileViewModel>() {
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * All view setup for this tab happens in onViewCreated below.
     */
    override fun onInitialized(savedInstanceState: Bundle?) {
        //No-Op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mList = Collections.emptyList<Int>()
        val mAdapter = RupeeAdapter(mList) { position, value ->

        }
        // Horizontal and not reversed, so the amounts scroll sideways from the smallest to the
        // largest.
        requireView().findViewById<RecyclerView>(R.id.amount_recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.amount_recycler_view).adapter = mAdapter
        // The real items are supplied only after the adapter is attached, replacing the empty
        // starting list.
        mAdapter.swapAllItems(addDepositValue())

        requireView().findViewById<CardView>(R.id.topup_layout).setOnClickListener {
            // A new dialog is built on every tap. context!! throws if the fragment is not attached
            // when the tap is handled.
            AddAccountDialog(context!!).showDialog()
        }
    }

    /**
     * Returns ten amounts, 500 to 5000 in steps of 500, in ascending order. A fresh list is built
     * on each call.
     */
    private fun addDepositValue(): MutableList<Int> {
        val list = mutableListOf<Int>()
        list.add(500)
        list.add(1000)
        list.add(1500)
        list.add(2000)
        list.add(2500)
        list.add(3000)
        list.add(3500)
        list.add(4000)
        list.add(4500)
        list.add(5000)
        return list
    }
}
