/*
 * Holds the views of one FAQ entry row and fills in its question and answer text. The show-more
 * icon, close area, answer and parent layout are public so code outside the class can use them.
 */
package zalvetra.com.user.feature.help.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.model.FaqData

class FaqDetailViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_faq_detail, parent, false)) {
    private val faqTitle = itemView.findViewById<AppCompatTextView>(R.id.faq_title)
    val showMore = itemView.findViewById<AppCompatImageView>(R.id.show_more)
    val closeButton = itemView.findViewById<ConstraintLayout>(R.id.close_layout)
    val faqAnswer = itemView.findViewById<AppCompatTextView>(R.id.faq_answer)
    val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parent_layout)

    /**
     * Only sets text and changes no visibility. Any shown or hidden state a recycled row had stays
     * until other code resets it.
     */
    fun updateItem(faqData: FaqData) {
        faqTitle.text = faqData.faqQuestion
        faqAnswer.text = faqData.faqAnswer
    }
}
