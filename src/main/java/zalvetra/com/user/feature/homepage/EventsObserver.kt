/*
 * Fills the home page's event list from an events response. A non-empty successful result is
 * copied into the activity's items list and shown through a new EventsAdapter in a vertical list.
 * An empty or failed result hides the list and the view-all control and shows the empty-state
 * layout.
 */
package zalvetra.com.user.feature.homepage

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.adapter.EventsAdapter
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.EventsResponse

class EventsObserver(private val activity: HomePageActivity) :
    Observer<Resource<List<EventsResponse>>> {
    override fun onChanged(resource: Resource<List<EventsResponse>>) {
        if (resource.isSuccess) {
            if (resource.data!!.isNotEmpty()) {
                // Clearing before adding keeps the activity's items equal to only the latest
                // response, rather than adding to earlier ones.
                activity.items.clear()
                activity.items.addAll(resource.data!!)
                // The adapter starts empty and receives the data through swapAllItems after it is
                // attached to the RecyclerView.
                val adapter = EventsAdapter(emptyList(), EventsItemClickListener(activity))
                activity.findViewById<RecyclerView>(R.id.alert_recycler_view).layoutManager =
                    LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(R.id.alert_recycler_view).adapter = adapter
                adapter.swapAllItems(resource.data!!)
            } else {
                activity.findViewById<ConstraintLayout>(R.id.no_event_found).visibility =
                    View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.alert_recycler_view).visibility =
                    View.GONE
                activity.findViewById<ConstraintLayout>(R.id.view_all_events).visibility = View.GONE
            }

        }else{
            activity.findViewById<ConstraintLayout>(R.id.no_event_found).visibility =
                View.VISIBLE
            activity.findViewById<RecyclerView>(R.id.alert_recycler_view).visibility =
                View.GONE
            activity.findViewById<ConstraintLayout>(R.id.view_all_events).visibility = View.GONE

        }

    }
}
