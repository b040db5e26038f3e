/*
 * Hosts a single-date calendar picker and reports the picked date to the host activity through
 * DateCallback. instance() stores the start date in the arguments, and onAttach captures the host
 * as the callback. onViewCreated, which runs after onAttach, then reads the argument and wires the
 * picker to the callback.
 */
package zalvetra.com.user.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import com.andrewjapar.rangedatepicker.CalendarPicker
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.homepage.HomeViewModel
import kotlinx.android.synthetic.main.fragment_from_location.*

@Content(R.layout.fragment_from_location)
class FromLocationFragment : BaseFragment<HomeViewModel>() {

    companion object {

        const val START_DATE = "start_date"

        /**
         * Use this factory so that START_DATE is present, because onViewCreated asserts it with
         * !!.
         */
        fun instance(startDate: String) =
            FromLocationFragment().apply {
                arguments = Bundle().apply {
                    putString(START_DATE, startDate)
                }
            }

    }

    private lateinit var startDate: String
    private lateinit var dateCallback : DateCallback

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            startDate = it.getString(START_DATE)!!
        }
        calendar_view.setMode(CalendarPicker.SelectionMode.SINGLE)
        calendar_view.setOnStartSelectedListener { _, start ->
            dateCallback.startDateSelection(start)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement DateCallback, or this cast throws ClassCastException on
        // attach.
        dateCallback = context as DateCallback
    }
}
