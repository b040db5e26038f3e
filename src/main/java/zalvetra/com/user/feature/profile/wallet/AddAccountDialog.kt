/*
 * Wraps an Android Dialog that shows the add-account layout and, once shown, switches a card-brand
 * icon based on the first digit typed into its card field. The constructor builds the dialog and
 * sizes its window. showDialog must run before the field and icon can be looked up and the watcher
 * attached. dismissDialog closes that same dialog instance.
 */
package zalvetra.com.user.feature.profile.wallet

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import zalvetra.com.user.R

class AddAccountDialog(private val mContext: Context) {

    /**
     * Built once per AddAccountDialog, so showDialog and dismissDialog always act on the same
     * Dialog.
     */
    private var mDialog: Dialog = Dialog(mContext)

    init {
        mDialog.apply {
            val window = window!!
            setContentView(R.layout.item_layout_add_account)
            // Full screen width with height fitted to the content; the transparent background lets
            // the layout's own shape show instead of the default dialog frame.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    fun showDialog() {
        mDialog.create()
        mDialog.show()
        // The views are looked up only after show(), once the content view is attached to the
        // dialog.
        val editText = mDialog.findViewById<AppCompatEditText>(R.id.card_type)
        val cardTypeImage = mDialog.findViewById<AppCompatImageView>(R.id.card_type_image)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The card brand icon is chosen from the first digit entered
                if(s!!.length == 1) {
                    cardTypeImage.visibility = View.VISIBLE
                    // Example: typing "4" shows the Visa icon and "5" the Mastercard one. Any
                    // other first digit still makes the image visible but leaves whatever drawable
                    // it already had. Later digits do not change the icon until the text is cut
                    // back to one character.
                    if (s.toString().startsWith("4")) {
                        cardTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_visa))
                    } else if (s.toString().startsWith("5")) {
                        cardTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mastercard))
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun dismissDialog() {
        mDialog.dismiss()
    }
}
