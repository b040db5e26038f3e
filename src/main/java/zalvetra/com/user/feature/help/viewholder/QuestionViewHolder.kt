/*
 * Inflates the row for one suggested question and sets its text. QuestionAdapter creates it and
 * calls updateItem on each bind.
 */
package zalvetra.com.user.feature.help.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R

class QuestionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_question, parent, false)) {
    private val questionText = itemView.findViewById<AppCompatTextView>(R.id.question)
    /**
     * Replaces the text on every call, so a recycled row never shows its old question.
     */
    fun updateItem(question: String) {
        questionText.text = question
    }
}
