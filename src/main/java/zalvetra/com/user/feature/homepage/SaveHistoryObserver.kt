/*
 * Logs whether a save-history request succeeded or failed, using fixed debug messages. Because it
 * is an object, one instance serves every place it is registered as an observer.
 */
package zalvetra.com.user.feature.homepage

import android.util.Log
import androidx.lifecycle.Observer
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.DataResponse

object SaveHistoryObserver : Observer<Resource<DataResponse<Any>>>{
    override fun onChanged(resource: Resource<DataResponse<Any>>) {
        if (resource.isSuccess){
            Log.d("Save history success", "onInitialized: ")
        }else{
            Log.d("Save history error", "onInitialized: ")
        }
    }

}
