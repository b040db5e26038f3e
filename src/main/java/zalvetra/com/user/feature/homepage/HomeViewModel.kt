/*
 * Backs the home screen by running remote queries through DashboardService and local queries
 * through DbManager, and publishing each outcome into a LiveData field that the UI observes. Each
 * public method is fire-and-forget. It takes or builds a request, subscribes to one source on the
 * RxJava io scheduler, and wraps the reply in a Resource success or error (or a plain value for
 * the database reads). Each method writes to exactly one LiveData, and no two methods share one.
 * No state is kept between calls except the last value in each LiveData, so calls may run in any
 * order, and for repeated calls the reply that arrives last wins.
 */
package zalvetra.com.user.feature.homepage

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.lifecycle.MutableLiveData

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseViewModel
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.DashboardService
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.model.SearchResponse
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.CarAvailabilityRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.RouteRequest
import zalvetra.com.user.network.request.TimingRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.CurrentLocation
import zalvetra.com.user.network.response.LocalRange
import zalvetra.com.user.network.response.Location
import zalvetra.com.user.network.response.OneWayRange
import zalvetra.com.user.network.response.OneWayRouteResponse
import zalvetra.com.user.network.response.PackageResponse
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.network.response.RouteResponse
import zalvetra.com.user.network.response.TimeResponse
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds the remote service for every network query; database access is opened per call from the
 * Context the caller passes in.
 */
class HomeViewModel constructor(
    application: Application,
    private val dashboardService: DashboardService

) : BaseViewModel(application) {
    /**
     * Filled by getBandData from the local car DAO, not by getCartType, despite the similar name.
     */
    val carTypeLiveData: MutableLiveData<Resource<List<CarBandResponse>>> = MutableLiveData()
    /**
     * Filled by getCartType from the network; it receives an error Resource only when the request
     * itself fails.
     */
    val carBandTypeLiveData: MutableLiveData<Resource<List<CarBandResponse>>> = MutableLiveData()
    val locationLiveData: MutableLiveData<Resource<Location>> = MutableLiveData()
    val addressLiveData: MutableLiveData<Resource<CurrentLocation>> = MutableLiveData()
    val carRangeLiveData: MutableLiveData<Resource<RoundTripRange>> = MutableLiveData()
    val carRangeLiveDataOneWay: MutableLiveData<Resource<OneWayRange>> = MutableLiveData()
    val carRangeLiveDataLocal: MutableLiveData<Resource<LocalRange>> = MutableLiveData()
    /**
     * Separate from carRangeLiveDataLocal so that the airport and local screens can observe the
     * same kind of reply independently.
     */
    val carRangeLiveDataLocalAirport: MutableLiveData<Resource<LocalRange>> = MutableLiveData()
    val carAvailabilityLiveData: MutableLiveData<Resource<List<CarBandResponse>>> =
        MutableLiveData()
    val oneWayPickupLiveData: MutableLiveData<Resource<List<RouteResponse>>> = MutableLiveData()
    val oneWayRouteLiveData: MutableLiveData<Resource<List<OneWayRouteResponse>>> =
        MutableLiveData()
    val packageCityLiveData: MutableLiveData<Resource<List<RouteResponse>>> = MutableLiveData()
    val packagesLiveData: MutableLiveData<Resource<List<PackageResponse>>> = MutableLiveData()
    val timingLiveData: MutableLiveData<Resource<TimeResponse>> = MutableLiveData()
    /**
     * Holds a bare list rather than a Resource; null signals that the database read failed.
     */
    val getRecentSearchLiveData: MutableLiveData<List<SearchResponse>> = MutableLiveData()
    val allOffersLiveData: MutableLiveData<Resource<List<AllBookingResponse>>> = MutableLiveData()
    /**
     * Holds null both when no user row is returned and when the read fails, so observers cannot
     * tell the two apart.
     */
    val userDataLiveData: MutableLiveData<UserResponse> = MutableLiveData()

    /**
     * Callbacks run on the io thread because there is no observeOn, which is why postValue is used
     * instead of setValue. When isSuccess is false, nothing is posted, so observers keep whatever
     * value they had.
     */
    fun getCartType(type: String) {

        addDisposable(

            dashboardService.getCarType(type).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.isSuccess) {
                            carBandTypeLiveData.postValue(Resource.success(data.result!!))
                        }
                    },
                    { error -> carBandTypeLiveData.postValue(Resource.error(error.message ?: error.toString())) })
        )

    }

    /**
     * Builds a reverse-geocoding URL from the coordinates, e.g. 28.6 and 77.2 give
     * latlng=28.6,77.2. The key is read from string resources at call time.
     */
    fun getAddressFromGoogle(latitude: Double, longitude: Double) {
        val url =
            "${zalvetra.com.user.network.NetworkManager.MAPS_BASE_URL}maps/api/geocode/json?latlng=${latitude},${longitude}&key=${context.getString(
                R.string.google_places_api_key
            )}"
        // The raw geocode reply is posted as a success without inspecting its contents, so an
        // error status inside the body still arrives as Resource.success.
        addDisposable(
            dashboardService.getCurrentLocation(url)
                .subscribeOn(Schedulers.io()).subscribe(
                    { data -> addressLiveData.postValue(Resource.success(data)) },
                    { error -> addressLiveData.postValue(Resource.error(error.message ?: error.toString())) })
        )
    }

    /**
     * Logs five request fields before sending, so those fields must be non-null; Log.e rejects a
     * null message.
     */
    fun checkCarAvailability(carAvailabilityRequest: CarAvailabilityRequest) {
        Log.e("TAG-bandName", carAvailabilityRequest.bandName)
        Log.e("TAG-fromCity", carAvailabilityRequest.fromCity)
        Log.e("TAG-fromDate", carAvailabilityRequest.fromDate)
        Log.e("TAG-source", carAvailabilityRequest.source)
        Log.e("TAG-toDate", carAvailabilityRequest.toDate)

        addDisposable(
            dashboardService.checkCarAvailability(carAvailabilityRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 2) {
                            carAvailabilityLiveData.postValue(Resource.successResponse(data.data))
                        } else {
                            // The numeric status is passed as a second string, e.g. status 0
                            // becomes "0", so observers can branch on the code as well as the
                            // message.
                            carAvailabilityLiveData.postValue(
                                Resource.error(
                                    data.message,
                                    data.status.toString()
                                )
                            )
                        }
                    },
                    { error -> carAvailabilityLiveData.postValue(Resource.error(error.message ?: error.toString())) })
        )
    }

    /**
     * Uri.encode percent-escapes the user's text, e.g. "New Delhi" becomes "New%20Delhi", so
     * spaces or an ampersand cannot break the query. components=country:in limits autocomplete
     * results to India.
     */
    fun getLocation(location: String) {
        val url =
            "${zalvetra.com.user.network.NetworkManager.MAPS_BASE_URL}maps/api/place/autocomplete/json?&key=${context.getString(
                R.string.google_places_api_key
            )}&components=country:in&input=${Uri.encode(location)}"
        addDisposable(
            dashboardService.getLocation(url)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { data -> locationLiveData.postValue(Resource.success(data)) },
                    { error -> locationLiveData.postValue(Resource.error(error.message ?: error.toString())) })
        )
    }

    /**
     * Round-trip ranges. This method and the three range methods that follow share one pattern:
     * status 1 posts data.data, and any other status posts the server's message as an error.
     */
    fun getCarRange(carRangeRequest: CarRangeRequest) {
        addDisposable(
            dashboardService.getRange(carRangeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1)
                            carRangeLiveData.postValue(Resource.success(data.data))
                        else carRangeLiveData.postValue(Resource.error(data.message))
                    },
                    { error -> carRangeLiveData.postValue(Resource.error(error.message ?: error.toString())) })

        )
    }

    fun getCarRangeForOneWay(carRangeRequest: CarRangeRequest) {
        addDisposable(
            dashboardService.getRangeForOneWay(carRangeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1)
                            carRangeLiveDataOneWay.postValue(Resource.success(data.data))
                        else carRangeLiveDataOneWay.postValue(Resource.error(data.message))
                    },
                    { error -> carRangeLiveDataOneWay.postValue(Resource.error(error.message ?: error.toString())) })

        )
    }

    fun getRangeForLocal(carRangeRequest: CarRangeRequest) {
        addDisposable(
            dashboardService.getRangeForLocal(carRangeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1)
                            carRangeLiveDataLocal.postValue(Resource.success(data.data))
                        else carRangeLiveDataLocal.postValue(Resource.error(data.message))
                    },
                    { error -> carRangeLiveDataLocal.postValue(Resource.error(error.message ?: error.toString())) })

        )
    }

    /**
     * Calls the same getRangeForLocal endpoint as getRangeForLocal, but posts to its own LiveData
     * so that airport results do not overwrite local ones.
     */
    fun getRangeForLocalAirport(carRangeRequest: CarRangeRequest) {
        addDisposable(
            dashboardService.getRangeForLocal(carRangeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1)
                            carRangeLiveDataLocalAirport.postValue(Resource.success(data.data))
                        else carRangeLiveDataLocalAirport.postValue(Resource.error(data.message))
                    },
                    { error -> carRangeLiveDataLocalAirport.postValue(Resource.error(error.message ?: error.toString())) })

        )
    }

    /**
     * Loads pickup points for one-way trips into oneWayPickupLiveData; getCityForRoute fills the
     * matching destination list.
     */
    fun getPickUpRoute(routeRequest: RouteRequest) {
        addDisposable(
            dashboardService.getPickUpRoute(routeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            oneWayPickupLiveData.postValue(Resource.success(data.data))
                        } else {
                            oneWayPickupLiveData.postValue(Resource.error(data.message))
                        }
                    },
                    { error ->
                        oneWayPickupLiveData.postValue(Resource.error(error.message ?: error.toString()))
                    }
                )
        )
    }

    fun getCityForRoute(routeRequest: RouteRequest) {
        addDisposable(
            dashboardService.getCitiesForRoute(routeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            oneWayRouteLiveData.postValue(Resource.success(data.data))
                        } else {
                            oneWayRouteLiveData.postValue(Resource.error(data.message))
                        }
                    },
                    { error -> oneWayRouteLiveData.postValue(Resource.error(error.message ?: error.toString())) }
                )
        )
    }

    /**
     * Cities offering packages; getPackages then loads the packages themselves into a separate
     * field.
     */
    fun getPackagesForCity(routeRequest: RouteRequest) {
        addDisposable(
            dashboardService.getPackagesForCity(routeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            packageCityLiveData.postValue(Resource.success(data.data))
                        } else {
                            packageCityLiveData.postValue(Resource.error(data.message))
                        }
                    },
                    { error -> packageCityLiveData.postValue(Resource.error(error.message ?: error.toString())) }
                )
        )
    }

    fun getPackages(routeRequest: RouteRequest) {
        addDisposable(
            dashboardService.getPackages(routeRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            packagesLiveData.postValue(Resource.success(data.data))
                        } else {
                            packagesLiveData.postValue(Resource.error(data.message))
                        }
                    },
                    { error -> packagesLiveData.postValue(Resource.error(error.message ?: error.toString())) }
                )
        )
    }

    /**
     * A single TimeResponse, not a list, is posted on status 1.
     */
    fun getTimings(timingRequest: TimingRequest) {
        addDisposable(
            dashboardService.getTimings(timingRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            timingLiveData.postValue(Resource.success(data.data))
                        } else {
                            timingLiveData.postValue(Resource.error(data.message))
                        }
                    },
                    { error -> timingLiveData.postValue(Resource.error(error.message ?: error.toString())) }
                )
        )
    }

    /**
     * Reads car bands from the local database instead of the network. The DbManager is built
     * directly from the passed Context rather than through getDatabaseInstance.
     */
    fun getBandData(context: Context) {
        addDisposable(
            DbManager(context).carDao().getCarBands()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    carTypeLiveData.postValue(Resource.success(it))
                },
                    { error -> carTypeLiveData.postValue(Resource.error(error.message ?: error.toString())) })

        )
    }

    /**
     * Both operators are present, so the DAO query runs on io while callbacks are delivered on the
     * main thread. postValue still works there, though it defers the update to a later main-thread
     * pass.
     */
    fun retrieveRecentSearch(context: Context) {
        DbManager.getDatabaseInstance(context).searchDao().getRecentSearch()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(
                { searchList ->
                    getRecentSearchLiveData.postValue(searchList)
                },
                {
                    // Posting null on failure clears any previous list, so observers must handle a
                    // null value.
                    getRecentSearchLiveData.postValue(null)
                }
            )
    }

    /**
     * Fetches offers with the same status-1 convention, posting a list of AllBookingResponse.
     */
    fun getAllOffers(
        allBookingsRequest: AllBookingsRequest
    ) {
        addDisposable(
            dashboardService.getAllOffers(allBookingsRequest).subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        if (data.status == 1) {
                            allOffersLiveData.postValue(Resource.success(data.data))
                        } else {
                            allOffersLiveData.postValue(Resource.error(data.message))
                        }
                    }, { error ->
                        allOffersLiveData.postValue(Resource.error(error.message ?: error.toString()))
                    })
        )
    }

    /**
     * Reads the stored user from the local database.
     */
    fun getUserData(context: Context) {
        addDisposable(
            DbManager.getDatabaseInstance(context).userDao().retrieveData()
                .subscribeOn(Schedulers.io()).subscribe(
                    { response ->
                        if (response != null) {
                            userDataLiveData.postValue(response)
                        } else {
                            userDataLiveData.postValue(null)
                        }
                    },
                    {
                        // The failure is printed to standard output only; observers see just the
                        // null that follows.
                        println("user data response is${it.message}")
                        userDataLiveData.postValue(null)
                    }

                )
        )
    }
}
