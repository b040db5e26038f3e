/*
 * Shows a review prompt in one Dialog held per instance. showProgress fills the item_review_dialog
 * layout with the title, message and button labels and shows it. Taps on the two text-view buttons
 * only run the given callbacks, and the dialog stays open until dismiss is called. Unlike
 * RateDialog, setCancelable is never called, so the Dialog default applies.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import zalvetra.com.user.R

class ReviewDialog(
    val context: Context,
    private val positiveListener :  () -> Unit,
    private val negativeListener: () -> Unit,
    private val positiveTitle: String,
    private val negativeTitle: String
) {

    private var mDialog: Dialog = Dialog(context)

    fun showProgress(title: String, message: String){
        // Setting the content view on each call means repeated showProgress calls rebuild the
        // views on the same Dialog.
        mDialog.setContentView(R.layout.item_review_dialog)
        val window: Window = mDialog.getWindow() ?: throw NullPointerException()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogTitle: AppCompatTextView = mDialog.findViewById(R.id.dialog_title)

        val bookingRefNo: AppCompatTextView = mDialog.findViewById(R.id.booking_ref_no)
        val location: AppCompatTextView = mDialog.findViewById(R.id.location)
        val date: AppCompatTextView = mDialog.findViewById(R.id.date)
        val ratingBar : AppCompatRatingBar = mDialog.findViewById(R.id.rating_bar)
        val writeReview : AppCompatEditText = mDialog.findViewById(R.id.write_review)

        val dialogMessage: AppCompatTextView = mDialog.findViewById(R.id.dialog_message)
        // findViewById casts to the declared type, so these ids must resolve to text views or
        // subclasses such as buttons.
        val positiveButton: AppCompatTextView = mDialog.findViewById(R.id.positive_button)
        positiveButton.text = positiveTitle
        val negativeButton: AppCompatTextView = mDialog.findViewById(R.id.negative_button)
        // An empty negativeTitle hides the negative button.
        if(negativeTitle.length>0)
            negativeButton.text = negativeTitle
        else{
            negativeButton.visibility = View.GONE
        }
        positiveButton.setOnClickListener {
            positiveListener.invoke()
        }
        negativeButton.setOnClickListener {
            negativeListener.invoke()
        }
        dialogTitle.text = title
        dialogMessage.text = message
        mDialog.create()
        mDialog.show()
    }

    fun dismiss(){
        mDialog.dismiss()
    }
}
