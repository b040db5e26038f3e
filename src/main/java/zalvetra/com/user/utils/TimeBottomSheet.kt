package zalvetra.com.user.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R
import zalvetra.com.user.network.response.TimeResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Offers the pick-up times of a day in half-hour steps, from the first bookable time that the
 * timing reply gives (the whole day when it gives none) to 11:30 PM. A pick reports its position
 * and the time as "hh:mm a"; Clear reports an empty time, which clears the chosen date.
 */
class TimeBottomSheet(
    private val mContext: Context,
    private val timeResponse: TimeResponse?,
    private val dateType: String,
    private val onTimeClick: (Int, String) -> Unit
) : BottomSheetDialogFragment() {

    private val slotFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (dateType.isNotEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.time_title).text = dateType
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.time_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = TimeAdapter(timeSlots()) { pos, time ->
            onTimeClick(pos, time)
            dismiss()
        }
        view.findViewById<AppCompatButton>(R.id.clear_time).setOnClickListener {
            onTimeClick(-1, "")
            dismiss()
        }
    }

    private fun timeSlots(): List<String> {
        val calendar = Calendar.getInstance()
        calendar.time = slotFormat.parse("12:00 AM")!!
        firstTime()?.let { first ->
            calendar.time = first
            // A first time between two steps starts at the next step.
            val minutes = calendar.get(Calendar.MINUTE)
            if (minutes % STEP_MINUTES != 0) {
                calendar.add(Calendar.MINUTE, STEP_MINUTES - minutes % STEP_MINUTES)
            }
        }
        val slots = ArrayList<String>()
        val startDay = calendar.get(Calendar.DAY_OF_YEAR)
        while (calendar.get(Calendar.DAY_OF_YEAR) == startDay) {
            slots.add(slotFormat.format(calendar.time))
            calendar.add(Calendar.MINUTE, STEP_MINUTES)
        }
        return slots
    }

    /**
     * The reply's time may come as "hh:mm a", "HH:mm:ss" or "HH:mm"; anything else is ignored.
     */
    private fun firstTime() = timeResponse?.time?.trim()?.let { time ->
        TIME_PATTERNS.asSequence().mapNotNull { pattern ->
            try {
                SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }.parse(time)
            } catch (e: ParseException) {
                null
            }
        }.firstOrNull()
    }

    companion object {
        private const val STEP_MINUTES = 30
        private val TIME_PATTERNS = listOf("hh:mm a", "HH:mm:ss", "HH:mm")
    }
}
