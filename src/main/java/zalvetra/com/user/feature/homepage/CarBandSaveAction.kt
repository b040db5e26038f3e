/*
 * Runs after the car band delete completes and inserts the response's list on the io scheduler. It
 * needs resource.data to be non-null, because the !! throws otherwise.
 */
package zalvetra.com.user.feature.homepage

import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.CarBandResponse
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class CarBandSaveAction(
    private val activity: HomePageActivity,
    private val resource: Resource<List<CarBandResponse>>
) : Action {
    override fun run() {
        DbManager.invoke(activity).carDao().insertCarData(resource.data!!).subscribeOn(
            Schedulers.io()
        ).subscribe(CarBandSaveCompleteAction, CarBandSaveErrorConsumer)
    }
}
