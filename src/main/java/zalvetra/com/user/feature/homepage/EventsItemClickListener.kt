/*
 * Forwards a tapped event to the activity's handleEventsData and ignores the position argument.
 */
package zalvetra.com.user.feature.homepage

import zalvetra.com.user.network.response.EventsResponse

class EventsItemClickListener(private val activity: HomePageActivity) : (Int, EventsResponse) -> Unit {
    override fun invoke(position: Int, item: EventsResponse) {
        activity.handleEventsData(item)

    }

}
