/*
 * Binds an EventsResponse to one row of the events sheet. The three views are found once when the
 * holder is built, and updateItem fills them again each time the row is shown.
 */
package zalvetra.com.user.feature.homepage.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import zalvetra.com.user.R
import zalvetra.com.user.network.response.EventsResponse

/**
 * One row of the recent events sheet on the home screen: image (the placeholder when the event has
 * none), title and description.
 */
class EventsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_events, parent, false)) {
    private val eventImage: AppCompatImageView = itemView.findViewById(R.id.event_image)
    private val eventTitle: AppCompatTextView = itemView.findViewById(R.id.event_title)
    private val eventDescription: AppCompatTextView = itemView.findViewById(R.id.event_description)

    fun updateItem(eventsResponse: EventsResponse) {
        eventTitle.text = eventsResponse.title
        eventDescription.text = eventsResponse.description
        // An empty image string sets the placeholder, so a recycled row does not keep the previous
        // event's picture. The image view stays visible in both branches.
        if (eventsResponse.image.isNotEmpty()) {
            Picasso.get().load(eventsResponse.image).into(eventImage)
        } else {
            eventImage.setImageResource(R.drawable.placeholder)
        }
    }
}
