/*
 * Shows a calendar picker in single-selection mode and passes the label of each picked date to the
 * hosting context through DateCallback. onAttach stores the context as the callback before
 * onViewCreated sets up the picker, so the callback is set before any selection can arrive.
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

@Content(R.layout.fragment_to_location)
class ToLocationFragment : BaseFragment<HomeViewModel>() {
    private lateinit var dateCallback: DateCallback
    override fun onInitialized(bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val date = arguments
        val calendarPicker = requireView().findViewById(R.id.calendar_view) as CalendarPicker

        requireView().findViewById<CalendarPicker>(R.id.calendar_view).mode =
            CalendarPicker.SelectionMode.SINGLE
        // Only the label reaches the callback, through endDateSelection; the start date object is
        // not used.
        calendarPicker.setOnStartSelectedListener { startDate, startLabel->
            dateCallback.endDateSelection(startLabel)
        }
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement DateCallback.
        dateCallback = context as DateCallback
    }
}
