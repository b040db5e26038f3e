/*
 * Holds one location row, inflated from item_layout_location, and shows a candidate's description
 * in its text view whenever updateItem is called.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.Candidates

class LocationViewHolder(inflater: LayoutInflater, container: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_location, container, false)) {

    private val newLocation: AppCompatTextView = itemView.findViewById(R.id.new_location)

    fun updateItem(item: Candidates){
        newLocation.text = item.description
    }
}
