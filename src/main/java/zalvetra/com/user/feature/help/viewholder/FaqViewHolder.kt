/*
 * Holds one FAQ group row and puts the group's title in it. The title view and its layout are
 * public so code outside the class can attach handlers.
 */
package zalvetra.com.user.feature.help.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.model.FaqHolder

class FaqViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_faq, parent, false)) {
    val faqTitle = itemView.findViewById<AppCompatTextView>(R.id.faq_title)
    val titleLayout = itemView.findViewById<ConstraintLayout>(R.id.title_layout)

    /**
     * Only the title of the FaqHolder is shown in this row.
     */
    fun updateItem(faqHolder: FaqHolder) {
        faqTitle.text = faqHolder.title
    }
}
