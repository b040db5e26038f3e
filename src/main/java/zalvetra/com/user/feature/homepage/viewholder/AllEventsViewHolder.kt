package zalvetra.com.user.feature.homepage.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import zalvetra.com.user.R
import zalvetra.com.user.network.response.EventsResponse

/**
 * One row of the all events list: image (when the event has one), title, description and expiry
 * date.
 */
class AllEventsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_all_events, parent, false)) {
    private val eventImage: AppCompatImageView = itemView.findViewById(R.id.event_image)
    private val eventTitle: AppCompatTextView = itemView.findViewById(R.id.event_title)
    private val eventDescription: AppCompatTextView = itemView.findViewById(R.id.event_description)
    private val eventExpiryDate: AppCompatTextView = itemView.findViewById(R.id.event_expiry_date)

    fun updateItem(eventsResponse: EventsResponse) {
        eventTitle.text = eventsResponse.title
        eventDescription.text = eventsResponse.description
        eventExpiryDate.text = eventsResponse.expiryDate
        // Both branches set the visibility, since a recycled row may hold the other state.
        if (eventsResponse.image.isNotEmpty()) {
            eventImage.visibility = View.VISIBLE
            Picasso.get().load(eventsResponse.image).into(eventImage)
        } else {
            eventImage.visibility = View.GONE
        }
    }
}
