/*
 * Inflates one add-location row and shows a Candidates formatted_address in it. The cancel icon is
 * public so the adapter can attach the remove listener. The address view stays private and is set
 * only through updateItem.
 */
package zalvetra.com.user.feature.homepage.BookFragment.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.Candidates

class AddLocationViewHolder(inflater: LayoutInflater, container: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_add_location,container,false)) {
      val cancelLocation: AppCompatImageView = itemView.findViewById(R.id.cancel_location)
      private val addLocation: AppCompatTextView = itemView.findViewById(R.id.add_location)

      fun updateItem(item : Candidates){
           addLocation.text = item.formatted_address
      }
}
