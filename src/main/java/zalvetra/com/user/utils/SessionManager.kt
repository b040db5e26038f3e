/*
 * Keeps string values by key in the app's private "shared_pref" preferences, shared through a
 * lazily created single instance.
 */
package zalvetra.com.user.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class SessionManager(context: Context) {

    companion object{
        private var sessionManager : SessionManager? = null
        /**
         * The first caller's context creates the instance; later contexts are ignored.
         */
        fun getInstance(context: Context) : SessionManager{
            if(sessionManager == null){
                sessionManager = SessionManager(context)
            }
            return sessionManager as SessionManager
        }
    }

    private var gson : Gson = Gson()
    private var mPreferences: SharedPreferences = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write, and apply saves in the background.
     */
    private var mEditor: SharedPreferences.Editor = mPreferences.edit()

    fun storeSessionData(key: String, value: String) {
        mEditor.putString(key, value)
        mEditor.apply()
    }

    fun getSessionData(key: String) : String{
        // A key that was never stored returns the empty default.
        return mPreferences.getString(key, "")?: throw NullPointerException()
    }

}
