/*
 * AndroidViewModel base that exposes the Application as context and offers no-op hooks for
 * incoming intents and activity results; onActivityResult returns false by default.
 */
package zalvetra.com.user.base

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.lifecycle.AndroidViewModel

abstract class ZalveTraViewModel(application: Application) : AndroidViewModel(application){

    val context : Context = application

    open  fun onIntentReceived(intent: Intent) {

    }
    open  fun onActivityResult(requestCode: Int,resultCode: Int, data: Intent?): Boolean {
        return false

    }
}
