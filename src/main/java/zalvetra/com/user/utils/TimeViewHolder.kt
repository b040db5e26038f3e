package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R

/**
 * A view holder for showing a single time entry in a recycler view.
 * @param inflater The inflater for inflating the item layout.
 * @param container The parent view group of the item layout.
 */
class TimeViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_time, container, false)) {

    /**
     * The layout for the entire time item.
     */
    val timeLayout: ConstraintLayout = itemView.findViewById(R.id.time_layout)

    /**
     * The text view showing the time.
     */
    val time: AppCompatTextView = itemView.findViewById(R.id.time)

    /**
     * Updates the UI according to incoming data.
     * @param item The data for updating the UI.
     */
    fun updateItem(item: String) {
        // Replaces the shown text on every bind, so a recycled holder never keeps the previous
        // entry's time. The string is shown exactly as given, with no formatting here.
        time.text = item
    }
}
