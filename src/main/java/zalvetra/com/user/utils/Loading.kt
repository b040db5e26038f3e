package zalvetra.com.user.utils

import android.app.ProgressDialog
import android.content.Context

/**
 * Wraps one ProgressDialog for a context. Either showProgressBar sets the title and message, makes
 * the dialog non-cancelable and shows it, and dismiss hides it; isShowing lets callers avoid
 * showing it twice.
 */
class Loading(val context: Context) {

    private val mProgressDialog = ProgressDialog(context)

    fun isShowing(): Boolean{
        return mProgressDialog.isShowing
    }

    fun showProgressBar(){
        mProgressDialog.setTitle("Loading")
        mProgressDialog.setMessage("Please wait...")
        // Users can't cancel it, so callers must call dismiss.
        mProgressDialog.setCancelable(false)
        mProgressDialog.create()
        mProgressDialog.show()
    }

    fun showProgressBar(title: String,message: String){
        mProgressDialog.setTitle(title)
        mProgressDialog.setMessage(message)
        mProgressDialog.setCancelable(false)
        mProgressDialog.create()
        mProgressDialog.show()
    }

    fun dismiss(){
        mProgressDialog.dismiss()
    }
}
