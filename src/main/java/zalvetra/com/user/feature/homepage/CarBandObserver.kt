/*
 * On a successful car band response, clears the cached bands on the io scheduler. Once the delete
 * completes, CarBandSaveAction inserts the response data; delete errors are only printed.
 */
package zalvetra.com.user.feature.homepage

import androidx.lifecycle.Observer
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.CarBandResponse
import io.reactivex.schedulers.Schedulers

class CarBandObserver(private val activity: HomePageActivity) :
    Observer<Resource<List<CarBandResponse>>> {
    override fun onChanged(resource: Resource<List<CarBandResponse>>) {
        if (resource.isSuccess) {
            // Replace the cached car bands: delete first, then insert the new data
            DbManager.invoke(activity).carDao().deleteBand().subscribeOn(
                Schedulers.io()
            ).subscribe(CarBandSaveAction(activity, resource), CarBandDeleteErrorConsumer)
        }
    }
}
