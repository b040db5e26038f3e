/*
 * Wraps the inherited network client so callers can fetch car bands, location lookups, fare
 * ranges, routes, packages, timings, availability and offers as RxJava Singles. Each method is a
 * one-line forward to getNetwork(). None adds caching, retries or threading, so subscribers choose
 * the scheduler and handle errors, and Retrofit sends nothing until a subscriber subscribes. The
 * three range methods and checkCarAvailability unpack request objects into positional arguments.
 * The rest pass the request object through whole.
 */
package zalvetra.com.user.network

import zalvetra.com.user.network.model.Wrapper
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.CarAvailabilityRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.RouteRequest
import zalvetra.com.user.network.request.TimingRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.CurrentLocation
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.LocalRange
import zalvetra.com.user.network.response.Location
import zalvetra.com.user.network.response.OneWayRange
import zalvetra.com.user.network.response.OneWayRouteResponse
import zalvetra.com.user.network.response.PackageResponse
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.network.response.RouteResponse
import zalvetra.com.user.network.response.TimeResponse

import io.reactivex.Single

import javax.inject.Inject

import retrofit2.http.Url

class DashboardService @Inject constructor() : BaseRepository() {

    fun getCarType(source: String): Single<Wrapper<List<CarBandResponse>>> {
        return this.getNetwork().getCarTypes(source)
    }

    /**
     * The caller builds the complete request URL, which is forwarded unchanged, and
     * getCurrentLocation below works the same way.
     */
    fun getLocation(@Url url: String): Single<Location> {
        return this.getNetwork().getLocation(url)
    }

    fun getCurrentLocation(@Url url: String): Single<CurrentLocation> {
        return this.getNetwork().getCurrentLocation(url)
    }

    /**
     * Unpacks thirteen CarRangeRequest fields in the order the network method declares them.
     * Because the arguments are positional, swapping two fields of the same type would still
     * compile but send the wrong values. Unlike the one-way variant, it sends toCity and omits
     * route.
     */
    fun getRange(carRangeRequest: CarRangeRequest): Single<DataResponse<RoundTripRange>> {
        return this.getNetwork().getRange(
                carRangeRequest.source,
                carRangeRequest.bandName,
                carRangeRequest.searchType,
                carRangeRequest.fromCity,
                carRangeRequest.fromDate,
                carRangeRequest.toDate,
                carRangeRequest.pickUpTime,
                carRangeRequest.customerId,
                carRangeRequest.customerMobile,
                carRangeRequest.customerType,
                carRangeRequest.toCity,
                carRangeRequest.carAvailable,
                carRangeRequest.onlyDrop
        )


    }

    /**
     * Calls getRange with fourteen arguments, with route inserted after fromCity, and expects a
     * OneWayRange payload. A literal empty string goes in the toCity position, so any toCity set
     * on the request is not sent.
     */
    fun getRangeForOneWay(carRangeRequest: CarRangeRequest): Single<DataResponse<OneWayRange>> {
        return this.getNetwork().getRange(
                carRangeRequest.source,
                carRangeRequest.bandName,
                carRangeRequest.searchType,
                carRangeRequest.fromCity,
                carRangeRequest.route,
                carRangeRequest.fromDate,
                carRangeRequest.toDate,
                carRangeRequest.pickUpTime,
                carRangeRequest.customerId,
                carRangeRequest.customerMobile,
                carRangeRequest.customerType,
                "",
                carRangeRequest.carAvailable,
                carRangeRequest.onlyDrop
        )
    }

    /**
     * Uses getLocalRange, with packageName placed after route: thirteen arguments in all, and
     * neither toCity nor onlyDrop is sent.
     */
    fun getRangeForLocal(carRangeRequest: CarRangeRequest): Single<DataResponse<LocalRange>> {
        return this.getNetwork().getLocalRange(
                carRangeRequest.source,
                carRangeRequest.bandName,
                carRangeRequest.searchType,
                carRangeRequest.fromCity,
                carRangeRequest.route,
                carRangeRequest.packageName,
                carRangeRequest.fromDate,
                carRangeRequest.toDate,
                carRangeRequest.pickUpTime,
                carRangeRequest.customerId,
                carRangeRequest.customerMobile,
                carRangeRequest.customerType,
                carRangeRequest.carAvailable
        )
    }

    /**
     * The same RouteRequest type feeds four different network calls, each with its own response
     * element type.
     */
    fun getPickUpRoute(routeRequest: RouteRequest): Single<DataResponse<List<RouteResponse>>> {
        return this.getNetwork().getPickupRoute(routeRequest)
    }

    fun getCitiesForRoute(routeRequest: RouteRequest): Single<DataResponse<List<OneWayRouteResponse>>> {
        return this.getNetwork().getCitiesForRoute(routeRequest)
    }

    /**
     * Yields RouteResponse elements, like getPickUpRoute, not the PackageResponse items that
     * getPackages returns.
     */
    fun getPackagesForCity(routeRequest: RouteRequest): Single<DataResponse<List<RouteResponse>>> {
        return this.getNetwork().getPackageForCity(routeRequest)
    }

    fun getPackages(routeRequest: RouteRequest): Single<DataResponse<List<PackageResponse>>> {
        return this.getNetwork().getPackages(routeRequest)
    }

    fun getTimings(timingRequest: TimingRequest): Single<DataResponse<TimeResponse>> {
        return this.getNetwork().getTimings(timingRequest)
    }

    /**
     * Sends only five fields: source, both dates, bandName and fromCity. The result uses
     * CarBandResponse, as getCarType does, but comes wrapped in DataResponse rather than Wrapper.
     */
    fun checkCarAvailability(carAvailabilityRequest: CarAvailabilityRequest): Single<DataResponse<List<CarBandResponse>>> {
        return this.getNetwork().checkCarAvailability(
                carAvailabilityRequest.source,
                carAvailabilityRequest.fromDate,
                carAvailabilityRequest.toDate,
                carAvailabilityRequest.bandName,
                carAvailabilityRequest.fromCity
        )
    }

    /**
     * Takes an AllBookingsRequest but forwards to getAllOffers, returning AllBookingResponse
     * items.
     */
    fun getAllOffers(allBookingsRequest: AllBookingsRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return this.getNetwork().getAllOffers(allBookingsRequest)
    }

}
