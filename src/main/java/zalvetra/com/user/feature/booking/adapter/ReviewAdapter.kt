/*
 * Shows ReviewResponse items in a list, each bound to a ReviewViewHolder, and can cap how many
 * rows appear. The reviewSize passed to the second constructor drives getItemCount; zero, the
 * default, leaves the count at the full list.
 */
package zalvetra.com.user.feature.booking.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.booking.viewholder.ReviewViewHolder
import zalvetra.com.user.network.response.ReviewResponse

class ReviewAdapter : BaseAdapter<ReviewResponse, ReviewViewHolder> {
    /**
     * Zero means no cap. Only the three-argument constructor sets another value.
     */
    private var reviewSize: Int = 0

    override fun onItemClick(item: ReviewResponse, pos: Int, holder: ReviewViewHolder) =Unit
    constructor(items:List<ReviewResponse>, itemClick: (Int, ReviewResponse) -> Unit) : super(items, itemClick)
    constructor(items:List<ReviewResponse>,  itemClick: (Int, ReviewResponse) -> Unit, reviewSize:Int) : this(items, itemClick){
        this.reviewSize = reviewSize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ReviewViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
    }

    // With a review limit set, show at most five entries; otherwise show all items
    override fun getItemCount(): Int {
        // For example, a reviewSize of 3 gives three rows, 8 gives five rows, and 0 gives as many
        // rows as getItems returns.
        return if(reviewSize != 0){
            if(reviewSize >=5) 5 else reviewSize
        }else getItems().size
    }
}
