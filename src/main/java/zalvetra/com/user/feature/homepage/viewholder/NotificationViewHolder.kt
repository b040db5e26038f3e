/*
 * Shows a NotificationResponse in one list row. The three text views are looked up once when the
 * holder is created, and updateItem writes all three each time the row is bound.
 */
package zalvetra.com.user.feature.homepage.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.NotificationResponse

/**
 * One notification: title, message and the date it was sent.
 */
class NotificationViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_notification, parent, false)) {
    private val notificationTitle: AppCompatTextView = itemView.findViewById(R.id.notification_title)
    private val notificationMessage: AppCompatTextView =
        itemView.findViewById(R.id.notification_message)
    private val notificationDate: AppCompatTextView = itemView.findViewById(R.id.notification_date)

    /**
     * Every field is overwritten, so a recycled row keeps nothing of its previous notification.
     * The date is shown as received, without formatting.
     */
    fun updateItem(notificationResponse: NotificationResponse) {
        notificationTitle.text = notificationResponse.notificationTitle
        notificationMessage.text = notificationResponse.notificationMessage
        notificationDate.text = notificationResponse.notificationDate
    }
}
