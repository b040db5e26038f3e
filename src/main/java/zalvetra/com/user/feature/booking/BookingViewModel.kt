/*
 * Exposes the booking feature's server calls and local user lookups to the UI as separate LiveData
 * streams, one per kind of result. Each public method starts an RxJava call from BookingServices,
 * or from the user DAO reached through DbManager, on Schedulers.io(). Its callbacks then turn the
 * reply into a Resource and post it to a MutableLiveData. A server reply counts as success only
 * when status equals 1 (isSuccess for car types); otherwise the server message, or the Throwable's
 * message or toString, becomes an error. A few flows chain calls: the pricingBillingArray variants
 * attach serialized pricing to a BookingRoundTrip, create the booking and then float it,
 * allocateCar confirms only after allocation, and resendBooking refloats after resending. Every
 * subscription is handed to addDisposable from BaseViewModel.
 */
package zalvetra.com.user.feature.booking

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import zalvetra.com.user.base.BaseViewModel
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.BookingServices
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.ActiveBookingRequest
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.request.AllActiveUpcomingBookingRequest
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.BookingConfirmationRequest
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.BookingRoundTrip
import zalvetra.com.user.network.request.BreakpointOfferRequest
import zalvetra.com.user.network.request.BreakpointRequest
import zalvetra.com.user.network.request.CancelBookingRequest
import zalvetra.com.user.network.request.CancelReasonRequest
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.EventRequest
import zalvetra.com.user.network.request.ExpireDynamicRequest
import zalvetra.com.user.network.request.FeedbackRequest
import zalvetra.com.user.network.request.FloatBookingRequest
import zalvetra.com.user.network.request.FriendInviteRequest
import zalvetra.com.user.network.request.GetCancelBookingRequest
import zalvetra.com.user.network.request.LatestVersionRequest
import zalvetra.com.user.network.request.LinkRequest
import zalvetra.com.user.network.request.OfferInfoRequest
import zalvetra.com.user.network.request.OfferOtpRequest
import zalvetra.com.user.network.request.PendingReviewRequest
import zalvetra.com.user.network.request.PriceBillingRequest
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.request.ReviewRequest
import zalvetra.com.user.network.request.SaveLogRequest
import zalvetra.com.user.network.request.SubmitReasonRequest
import zalvetra.com.user.network.request.TwoRangeRequest
import zalvetra.com.user.network.request.UpdateCampaignRequest
import zalvetra.com.user.network.request.UpdateProfileRequest
import zalvetra.com.user.network.request.VerifyBookingOtp
import zalvetra.com.user.network.response.AcceptedCars
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.BreakpointResponse
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.ClockResponse
import zalvetra.com.user.network.response.CurrentLocation
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.EventsResponse
import zalvetra.com.user.network.response.FloatConfirm
import zalvetra.com.user.network.response.LinkPojo
import zalvetra.com.user.network.response.LinkResponse
import zalvetra.com.user.network.response.LocalPricing
import zalvetra.com.user.network.response.NotificationResponse
import zalvetra.com.user.network.response.OneWayPricing
import zalvetra.com.user.network.response.PricingChangeExtraKmRate
import zalvetra.com.user.network.response.PromotionalResponse
import zalvetra.com.user.network.response.ReviewResponse
import zalvetra.com.user.network.response.RoundTripPricing
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.network.response.TwoRangeResponse
import zalvetra.com.user.network.response.UpcomingBookingResponse
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.schedulers.Schedulers

/**
 * Keeps no request state besides its LiveData fields, so each call is independent and repeated
 * calls run concurrently. When two requests feed one LiveData, observers end with whichever
 * finished last. Values are posted from background threads with postValue, so several values
 * posted before the main thread runs may reach observers as only the latest one.
 */
class BookingViewModel(application: Application, private val bookingServices: BookingServices) : BaseViewModel(application) {


    /**
     * Round-trip pricing from getPricing; on success it holds only the reply's data, which the
     * type allows to be null.
     */
    val rateValueLiveData = MutableLiveData<Resource<RoundTripPricing?>>()
    /**
     * Result of changeProviderForBooking; typed Any because the reply's data is passed through
     * without being read.
     */
    val changeProviderLiveData = MutableLiveData<Resource<Any>>()


    /**
     * Local-package pricing from getPricingForLocal, filled the same way as the round-trip field
     * above.
     */
    val rateValueLiveDataLocal = MutableLiveData<Resource<LocalPricing?>>()

    /**
     * One-way pricing from getPricingForOneWay.
     */
    val rateValueLiveDataOneWay = MutableLiveData<Resource<OneWayPricing?>>()
    /**
     * Final outcome of the create-booking chain: a pricingBillingArray variant, then
     * confirmBooking(BookingRoundTrip), then floatBooking. An error may come from any of the three
     * stages. Success arrives only after the float step and carries carsFound and the booking id.
     */
    val bookingConfirmedLiveData = MutableLiveData<Resource<FloatConfirm?>>()
    /**
     * Filled by pricingBillingArrayChangeExtraKmRate; unlike the other billing calls, that one
     * only reports pricing and creates no booking.
     */
    val pricingChangeExtraKmRateLiveData = MutableLiveData<Resource<PricingChangeExtraKmRate?>>()
    /**
     * Cars that accepted the booking, from getAcceptedCars; compare rejectedCarsLiveData, filled
     * from a BookingInfoRequest instead.
     */
    val acceptedCarsLiveData = MutableLiveData<Resource<List<AcceptedCars>>>()
    /**
     * Outcome of the allocateCar chain. Errors come from either allocation or confirmation;
     * success comes only from confirmBooking(BookingRequest), carrying the reply's LinkPojo data.
     */
    val confirmBookingLiveData = MutableLiveData<Resource<LinkPojo?>>()
    /**
     * Breakpoints from getBreakPoints; breakPointOfferLiveData below has the same element type but
     * is filled from a separate offer request.
     */
    val breakPointLiveData = MutableLiveData<Resource<List<BreakpointResponse>>>()
    val breakPointOfferLiveData = MutableLiveData<Resource<List<BreakpointResponse>>>()
    /**
     * User record read by getUserData. The four userData fields are fed by the same DAO query so
     * each screen can observe its own copy. Each receives null when no record is found or the read
     * fails.
     */
    val userDataLiveData = MutableLiveData<UserResponse>()
    val userDataInstallEventsLiveData = MutableLiveData<UserResponse?>()
    val userDataBookingLiveData = MutableLiveData<UserResponse?>()
    /**
     * Filled by checkAuthExist; success holds the whole DataResponse, so observers can read its
     * fields beyond data.
     */
    val checkEmailLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val userDataReviewLiveData = MutableLiveData<UserResponse?>()
    /**
     * Filled by updateProfile with the whole DataResponse on success.
     */
    val updateProfileLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    /**
     * Cars that rejected the booking, from getRejectedCars; both the list and its elements may be
     * null.
     */
    val rejectedCarsLiveData = MutableLiveData<Resource<List<AcceptedCars?>?>>()
    /**
     * Car bands from getCartType, the one method here that judges success by isSuccess rather than
     * status.
     */
    val carTypeLiveData = MutableLiveData<Resource<List<CarBandResponse>>>()
    val carRangeLiveData = MutableLiveData<Resource<RoundTripRange?>>()
    val promotionalImageLiveData = MutableLiveData<Resource<PromotionalResponse?>>()
    /**
     * Filled from the reply's dataOne field, not data, by getOfferInfo.
     */
    val offerInfoLiveData = MutableLiveData<Resource<List<AllBookingResponse>>>()
    /**
     * Filled by getOfferInfoRefloat, which reads the reply's data field instead.
     */
    val offerInfoRefloatLiveData = MutableLiveData<Resource<List<AllBookingResponse>>>()
    /**
     * Shared by getBookings and getBookingInfo. Both post here, so an observer cannot tell which
     * request produced a value, and the request that finishes last wins.
     */
    val allBookingsLiveData = MutableLiveData<Resource<List<AllBookingResponse>>>()
    /**
     * Filled by the BookingConfirmationRequest overload of sendOtpForConfirmation; the
     * OfferOtpRequest overload posts to otpConfirmationLiveData instead.
     */
    val bookingOtpConfirmationLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Filled by verifyOtpForConfirmation(VerifyBookingOtp); the OfferOtpRequest overload posts to
     * verifyConfirmationOtpLiveData.
     */
    val verifyBookingOtpLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Filled by getViewedCars. getTotalViewedCarCount calls the same endpoint but posts to
     * totalViewedCarLiveData, so the two results stay apart.
     */
    val viewedCarsLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Filled by saveHistory, which posts success for any reply that arrives, whatever its status.
     */
    val saveHistoryLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    /**
     * Filled by getConfirmationReasons; it has the same element type as cancellationReasonLiveData
     * but comes from a CarBandRequest.
     */
    val carConfirmationLiveData = MutableLiveData<Resource<List<CancellationReasonResponse>>>()
    val totalViewedCarLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Filled by cancelBooking; not to be confused with canBookingLiveData, which getCancelBooking
     * fills.
     */
    val cancelBookingLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    /**
     * Filled by cancelOffer, which takes the same CancelBookingRequest type as cancelBooking but
     * calls a different endpoint.
     */
    val cancelOfferLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Outcome of resendBooking followed by resendFloatBooking. As with bookingConfirmedLiveData,
     * success only arrives after the float step.
     */
    val resendBookingLiveData = MutableLiveData<Resource<FloatConfirm?>>()
    val twoRangeLiveData = MutableLiveData<Resource<TwoRangeResponse?>>()
    val allOffersLiveData = MutableLiveData<Resource<List<AllBookingResponse>>>()
    val allUpcomingBookingLiveData = MutableLiveData<Resource<List<UpcomingBookingResponse>>>()
    val timeDifferenceLiveData = MutableLiveData<Resource<ClockResponse>>()
    val carReviewLiveData = MutableLiveData<Resource<List<ReviewResponse>>>()
    val pendingReviewLiveData = MutableLiveData<Resource<AllBookingResponse?>>()
    val notificationLiveData = MutableLiveData<Resource<List<NotificationResponse>>>()
    val linkLiveData = MutableLiveData<Resource<LinkResponse>>()
    val addressLiveData = MutableLiveData<Resource<CurrentLocation?>>()
    /**
     * Filled by resendBookingForRejectance. It uses the same resend endpoint but stops there and
     * passes the raw reply on without floating the booking.
     */
    val resendPricingForRejectance = MutableLiveData<Resource<Any>>()
    val appVersionLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val submitReviewLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Active bookings from getActiveBookings; both the list and its string elements may be null.
     */
    val activeBookingLiveData = MutableLiveData<Resource<List<String?>?>>()
    val addFavoriteLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val eventLiveData = MutableLiveData<Resource<List<EventsResponse>>>()
    val expireLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    val submitReasonLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Cancellation reasons from getCancellationReasons, which builds its own request from a
     * booking id and a type.
     */
    val cancellationReasonLiveData = MutableLiveData<Resource<List<CancellationReasonResponse>>>()
    /**
     * Filled by sendOtpForConfirmation(OfferOtpRequest).
     */
    val otpConfirmationLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()
    /**
     * Filled by verifyOtpForConfirmation(OfferOtpRequest).
     */
    val verifyConfirmationOtpLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()

    /**
     * Filled by getCancelBooking with the whole DataResponse on success.
     */
    val canBookingLiveData = MutableLiveData<Resource<DataResponse<Any>?>>()

    /**
     * Fetches round-trip pricing and sets the pattern most methods below follow. The call is
     * subscribed on Schedulers.io() with no observeOn, so both callbacks run on an io thread; that
     * is why postValue is used instead of setValue. A reply with status 1 becomes Resource.success
     * of its data; any other status becomes Resource.error with the server's message.
     */
    fun getPricing(carRangeRequest: CarRangeRequest) {
        // Nothing is sent until subscribe runs. The returned Disposable is kept here only to pass
        // it to addDisposable.
        val disposable = bookingServices.getPricing(carRangeRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Status 1 is the only success value; a reply with status 0 or 2, for example,
                // takes the error branch with it.message.
                if (it.status == 1) {
                    rateValueLiveData.postValue(Resource.success(it.data))
                } else {
                    rateValueLiveData.postValue(Resource.error(it.message))
                }

            }, {
                // Transport and parsing failures arrive here. A Throwable whose message is null
                // falls back to toString, so the error text is never null.
                rateValueLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }


    /**
     * Sends no request object, so the service call alone decides what is changed. Success passes
     * the reply's data on untouched.
     */
    fun changeProviderForBooking() {
        val disposable = bookingServices.changeProviderForBooking()
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    changeProviderLiveData.postValue(Resource.success(it.data))
                } else {
                    changeProviderLiveData.postValue(Resource.error(it.message))
                }

            }, {
                changeProviderLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * On success it posts the whole reply, not just its data, so observers can still read status
     * and message.
     */
    fun getCancelBooking(cancelBookingRequest: GetCancelBookingRequest) {
        val disposable = bookingServices.getCancelBooking(cancelBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    canBookingLiveData.postValue(Resource.success(it))
                } else {
                    canBookingLiveData.postValue(Resource.error(it.message))
                }

            }, {
                canBookingLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Same pattern as getPricing, against the local pricing endpoint, posting to
     * rateValueLiveDataLocal.
     */
    fun getPricingForLocal(carRangeRequest: CarRangeRequest) {
        val disposable = bookingServices.getPricingForLocal(carRangeRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    rateValueLiveDataLocal.postValue(Resource.success(it.data))
                } else {
                    rateValueLiveDataLocal.postValue(Resource.error(it.message))
                }

            }, {
                rateValueLiveDataLocal.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Same pattern against the one-way pricing endpoint, posting to rateValueLiveDataOneWay.
     */
    fun getPricingForOneWay(carRangeRequest: CarRangeRequest) {
        val disposable = bookingServices.getPricingForOneWay(carRangeRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    rateValueLiveDataOneWay.postValue(Resource.success(it.data))
                } else {
                    rateValueLiveDataOneWay.postValue(Resource.error(it.message))
                }

            }, {
                rateValueLiveDataOneWay.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Middle stage of the create-booking chain. It sends the BookingRoundTrip, whose
     * roundTripPricing one of the pricingBillingArray variants has already filled, to
     * newBookingForRoundTrip. It is private, so it is reached only through those variants. Kotlin
     * picks this overload rather than confirmBooking(BookingRequest) from the argument's static
     * type.
     */
    private fun confirmBooking(bookingRoundTrip: BookingRoundTrip) {
        val disposable = bookingServices.newBookingForRoundTrip(bookingRoundTrip)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // On success the new bookingId from the reply is floated at once. Nothing is
                    // posted here on success, so bookingConfirmedLiveData stays unchanged until
                    // floatBooking answers. The fixed "GB" and 1 are passed through as written.
                    floatBooking(FloatBookingRequest("GB", it.bookingId, 1))
                } else {
                    // A creation failure ends the chain here; floatBooking is not called.
                    bookingConfirmedLiveData.postValue(Resource.error(it.message))
                }

            }, {
                bookingConfirmedLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Last stage of the create-booking chain. On status 1 it builds FloatConfirm from the reply's
     * carsFound and the booking_id taken from the request, because no id is read from the float
     * reply.
     */
    private fun floatBooking(floatBookingRequest: FloatBookingRequest) {
        val disposable = bookingServices.floatBooking(floatBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // For example, if booking 42 is floated and the reply reports 3 cars found,
                    // this posts FloatConfirm(3, 42).
                    val floatConfirm = FloatConfirm(it.carsFound, floatBookingRequest.booking_id)
                    bookingConfirmedLiveData.postValue(Resource.success(floatConfirm))
                } else {
                    bookingConfirmedLiveData.postValue(Resource.error(it.message))
                }

            }, {
                bookingConfirmedLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Sends the invite with empty success and error handlers, so neither the reply nor a failure
     * is posted to any LiveData; callers get no feedback from this view model.
     */
    fun referFriend(friendInviteRequest: FriendInviteRequest) {
        val disposable = bookingServices.referFriend(friendInviteRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
        addDisposable(disposable)
    }

    /**
     * Lists the cars that accepted the booking; on status 1 it posts the reply's data list.
     */
    fun getAcceptedCars(bookingRequest: BookingRequest) {
        val disposable = bookingServices.getAcceptedCars(bookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    acceptedCarsLiveData.postValue(Resource.success(it.data))
                } else {
                    acceptedCarsLiveData.postValue(Resource.error(it.message))
                }

            }, {
                acceptedCarsLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Allocates the chosen car and confirms only afterwards. confirmBooking(BookingRequest) runs
     * only when allocation returns status 1, and it reuses the same request object, so both calls
     * receive identical input.
     */
    fun allocateCar(bookingRequest: BookingRequest) {
        val disposable = bookingServices.allocateCars(bookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // Static overload resolution picks the private BookingRequest version, not the
                    // round-trip one.
                    confirmBooking(bookingRequest)
                } else {
                    // An allocation failure is reported on confirmBookingLiveData as well, so one
                    // observer covers both steps.
                    confirmBookingLiveData.postValue(Resource.error(it.message))
                }

            }, {
                confirmBookingLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Second step of allocateCar. Being private, confirmation cannot be started without a
     * successful allocation first. Success carries the reply's LinkPojo data, which may be null.
     */
    private fun confirmBooking(bookingRequest: BookingRequest) {
        val disposable = bookingServices.confirmBooking(bookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    confirmBookingLiveData.postValue(Resource.success(it.data))
                } else {
                    confirmBookingLiveData.postValue(Resource.error(it.message))
                }

            }, {
                confirmBookingLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Fetches breakpoints for the request and posts the reply's data list.
     */
    fun getBreakPoints(breakpointRequest: BreakpointRequest) {
        val disposable = bookingServices.getBreakpoints(breakpointRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    breakPointLiveData.postValue(Resource.success(it.data))
                } else {
                    breakPointLiveData.postValue(Resource.error(it.message))
                }

            }, {
                breakPointLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Reads the stored user through DbManager's user DAO. A non-null result is posted as it is; a
     * null result or any read error posts null. Observers therefore see the same null for "no
     * user" and "read failed".
     */
    fun getUserData(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context).userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Both branches post the received value or null, so the check only makes the null
                // pass-through explicit.
                if (it != null) {
                    userDataLiveData.postValue(it)
                } else {
                    userDataLiveData.postValue(null)
                }
            }, {
                // Read errors are swallowed into null; no error text reaches the UI.
                userDataLiveData.postValue(null)
            })
        addDisposable(disposable)
    }

    /**
     * Same query as getUserData, posted to userDataInstallEventsLiveData so the install-event
     * observer fires only for its own reads.
     */
    fun getUserDataForInstallEvents(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context).userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it != null) {
                    userDataInstallEventsLiveData.postValue(it)
                } else {
                    userDataInstallEventsLiveData.postValue(null)
                }
            }, {
                userDataInstallEventsLiveData.postValue(null)
            })
        addDisposable(disposable)
    }

    /**
     * Same query again, posted to userDataBookingLiveData for the booking flow.
     */
    fun getUserDataForBooking(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context).userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it != null) {
                    userDataBookingLiveData.postValue(it)
                } else {
                    userDataBookingLiveData.postValue(null)
                }
            }, {
                userDataBookingLiveData.postValue(null)
            })
        addDisposable(disposable)
    }

    /**
     * Same query, posted to userDataReviewLiveData for the review flow.
     */
    fun getUserDataForReview(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context).userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it != null) {
                    userDataReviewLiveData.postValue(it)
                } else {
                    userDataReviewLiveData.postValue(null)
                }
            }, {
                userDataReviewLiveData.postValue(null)
            })
        addDisposable(disposable)
    }

    /**
     * First stage of round-trip booking creation. It fetches the billing breakdown, copies
     * selected fields into a map under fixed key names and serializes the map with Gson. The JSON
     * is stored as the single "pricing_array" entry of bookingRoundTrip.roundTripPricing, and then
     * confirmBooking(bookingRoundTrip) is called. The passed object is changed in place, so a
     * caller that reuses it finds the pricing already attached. Every failure, from any stage,
     * posts to bookingConfirmedLiveData.
     */
    fun pricingBillingArray(
        pricingBillingRequest: PriceBillingRequest,
        bookingRoundTrip: BookingRoundTrip
    ) {
        val disposable = bookingServices.pricingBillingArray(pricingBillingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Precondition: a status-1 reply must carry non-null data, because every read
                // below uses !!.
                if (it.status == 1) {
                    // Values are typed Any so strings and the reply's own field types can share
                    // one map. Gson writes each value by its runtime type: entries wrapped in
                    // toString() become JSON strings, and the rest keep whatever JSON form their
                    // field type has.
                    val hashMap = HashMap<String, Any>()
                    // Key names are sent verbatim, so changing a spelling changes the JSON the
                    // server receives.
                    hashMap["Rate_per_km"] = it.data!!.ratePerKm
                    hashMap["Minimum_day_KM"] = it.data!!.minimumDayKM
                    hashMap["Night_driver_Allowance"] = it.data!!.nighDriverAllowance
                    hashMap["Estimated_Billing_KM"] = it.data!!.estimatedBilling
                    hashMap["Billing_Days"] = it.data!!.billingDays
                    hashMap["Estimated_KM_Price"] = it.data!!.estimatedKmPrice.toString()
                    hashMap["Total_Night_driver_Allowance"] = it.data!!.totalNightDriverAllowance.toString()
                    hashMap["Total_Day_Driver_allowances"] = it.data!!.totalDayDriverAllowance.toString()
                    hashMap["Day_Driver_allowance"] = it.data!!.dayDriveAllowance
                    hashMap["Total_Estimated_Billing"] = it.data!!.totalEstimatedBilling
                    hashMap["Estimated_billing_with_service_tax"] =
                        it.data!!.estimatedBillingServiceTax
                    hashMap["Advance_paid_online"] = it.data!!.advancePaidOnline
                    hashMap["Service_Tax_percentage"] = it.data!!.serviceTaxPercentage
                    hashMap["Service_Tax_amount"] = it.data!!.serviceTaxAmount
                    hashMap["Additional_KM_rate"] = it.data!!.additionalKmRate
                    hashMap["total_google_km"] = it.data!!.totalGoogleKm
                    hashMap["display_price_range"] = it.data!!.displayPriceRange
                    // advancePaidOnline is written under both Advance_paid_online and
                    // Advance_paid_online_if_any, so the two keys always carry the same value.
                    hashMap["Advance_paid_online_if_any"] = it.data!!.advancePaidOnline
                    // The commission entry is always the literal string "0", not a number, and
                    // does not come from the reply.
                    hashMap["P2P_Booking_Commission"] = "0"
                    // HashMap does not keep insertion order, so key order inside the JSON text is
                    // unspecified; only the set of keys and values is fixed.
                    val pricingArray = Gson().toJson(hashMap)
                    val arrayHashMap = HashMap<String, String>()
                    // The JSON is nested as a string value. The result looks like
                    // {"pricing_array": "{...\"P2P_Booking_Commission\":\"0\"...}"}, so when the
                    // request body is serialized the pricing is encoded a second time.
                    arrayHashMap["pricing_array"] = pricingArray
                    // This replaces any pricing map already on the object, so a repeated call
                    // overwrites the earlier pricing.
                    bookingRoundTrip.roundTripPricing = arrayHashMap
                    // Runs on this callback's io thread and starts its own subscription, so the
                    // booking is created only after the pricing reply has arrived.
                    confirmBooking(bookingRoundTrip)
                } else {
                    // A pricing failure stops the chain before any booking is created.
                    bookingConfirmedLiveData.postValue(Resource.error(it.message))
                }
            }, {
                bookingConfirmedLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Same flow as pricingBillingArray for local packages. It calls the local billing endpoint and
     * writes a different key set: price, package hours and km, per-km and per-hour extras, buffer
     * hours, tax and advance figures. The result still goes through
     * confirmBooking(BookingRoundTrip) and bookingConfirmedLiveData.
     */
    fun pricingBillingArrayForLocal(
        pricingBillingRequest: PriceBillingRequest,
        bookingRoundTrip: BookingRoundTrip
    ) {
        val disposable = bookingServices.pricingBillingForLocal(pricingBillingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // As in the round-trip variant, status 1 must come with non-null data, since each
                // field is read with !!.
                if (it.status == 1) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["price"] = it.data!!.price
                    hashMap["package_hours"] = it.data!!.packageHours
                    hashMap["package_km"] = it.data!!.packageKm
                    // The key spellings "Additonal_charges_per_km", "Additonal_charges_per_hours"
                    // and "Bufer_Hours" are sent exactly as written here.
                    hashMap["Additonal_charges_per_km"] = it.data!!.additionalChargesPerKm
                    hashMap["Additonal_charges_per_hours"] = it.data!!.additionalChargesPerHour
                    hashMap["Day_Driver_allowance"] = it.data!!.dayDriverAllowance
                    hashMap["Service_Tax"] = it.data!!.serviceTax
                    hashMap["Online_Trasaction_charges"] = it.data!!.transactionCharges.toString()
                    hashMap["kuldev_commission"] = it.data!!.kuldevCommission
                    hashMap["Bufer_Hours"] = it.data!!.bufferHours
                    hashMap["Total_Estimated_Price"] = it.data!!.totalEstimatedPrice
                    hashMap["Service_Tax_percentage"] = it.data!!.serviceTaxPercentage
                    hashMap["Service_Tax_amount"] = it.data!!.serviceTaxAmount
                    // Both advance figures are stringified, so they appear as JSON strings
                    // whatever their field type.
                    hashMap["Minimum_Advance_Payment"] = it.data!!.advancePayment.toString()
                    hashMap["Advance_paid_online_if_any"] = it.data!!.advancedPaid.toString()
                    // The same constant "0" commission entry as in the other billing variants.
                    hashMap["P2P_Booking_Commission"] = "0"
                    val pricingArray = Gson().toJson(hashMap)
                    val arrayHashMap = HashMap<String, String>()
                    arrayHashMap["pricing_array"] = pricingArray
                    // Stored under the same "pricing_array" key as the other variants, so the
                    // creation request has the same outer shape whichever variant ran.
                    bookingRoundTrip.roundTripPricing = arrayHashMap
                    confirmBooking(bookingRoundTrip)
                } else {
                    bookingConfirmedLiveData.postValue(Resource.error(it.message))
                }
            }, {
                bookingConfirmedLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * One-way variant of the billing step. It writes route price, km and hours included,
     * extra-hour and additional-km rates, billing days and tax figures, then continues through
     * confirmBooking(BookingRoundTrip) like the others.
     */
    fun pricingBillingArrayForOneWay(pricingBillingRequest: PriceBillingRequest, bookingRoundTrip: BookingRoundTrip) {
        val disposable = bookingServices.pricingBillingForOneWay(pricingBillingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Status 1 again requires non-null data, because every field is read with !!.
                if (it.status == 1) {
                    val hashMap = HashMap<String, Any>()
                    // Key names differ from the round-trip variant (for example
                    // "Additiona_Km_Rate" rather than "Additional_KM_rate") and are sent as
                    // written.
                    hashMap["Additiona_Km_Rate"] = it.data!!.additionalKmRate
                    hashMap["KM_Included_in_route"] = it.data!!.kmIncludedRoute
                    hashMap["Hours_included"] = it.data!!.hoursIncluded
                    hashMap["Billing_Days"] = it.data!!.billingDays.toString()
                    hashMap["Driver_allowance"] = it.data!!.driverAllowance
                    hashMap["Extra_hour_charges"] = it.data!!.extraHourCharges
                    hashMap["Route_price"] = it.data!!.routePrice
                    hashMap["Total_Estimated_Billing"] = it.data!!.totalEstimatedBilling
                    hashMap["Estimated_billing_with_service_tax"] = it.data!!.estimatedBillingServiceTax
                    hashMap["Advance_paid_online"] = it.data!!.advancedPaidOnline.toString()
                    hashMap["Service_Tax_percentage"] = it.data!!.serviceTaxPercentage
                    hashMap["Service_Tax_amount"] = it.data!!.serviceTaxAmount
                    hashMap["Bufer_Hours"] = it.data!!.bufferHours
                    hashMap["Online_Trasaction_charges"] = it.data!!.transactionCharges.toString()
                    hashMap["Minimum_Advance_Payment"] = it.data!!.advancedPayment.toString()
                    // advancedPaidOnline fills both Advance_paid_online and
                    // Advance_paid_online_if_any, so those two keys always match.
                    hashMap["Advance_paid_online_if_any"] = it.data!!.advancedPaidOnline.toString()
                    hashMap["P2P_Booking_Commission"] = "0"
                    // Added after the constant commission entry; insertion order has no effect on
                    // the JSON, because HashMap order is unspecified.
                    hashMap["KulDew_Commission"] = it.data!!.kuldewCommission
                    val pricingArray = Gson().toJson(hashMap)
                    val arrayHashMap = HashMap<String, String>()
                    arrayHashMap["pricing_array"] = pricingArray
                    bookingRoundTrip.roundTripPricing = arrayHashMap
                    confirmBooking(bookingRoundTrip)
                } else {
                    bookingConfirmedLiveData.postValue(Resource.error(it.message))
                }
            }, {
                bookingConfirmedLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Requests pricing for a changed extra-km rate and only reports it. Unlike the other
     * pricingBilling methods, it changes no BookingRoundTrip and creates no booking.
     */
    fun pricingBillingArrayChangeExtraKmRate(pricingBillingRequest: PriceBillingRequest) {
        val disposable = bookingServices.pricingBillingArrayChangeExtraKmRate(pricingBillingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    pricingChangeExtraKmRateLiveData.postValue(Resource.success(it.data))
                } else {
                    pricingChangeExtraKmRateLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { pricingChangeExtraKmRateLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * On status 1 it posts the reply's dataOne list rather than data; getOfferInfoRefloat, below,
     * reads data instead.
     */
    fun getOfferInfo(offerInfoRequest: OfferInfoRequest) {
        val disposable = bookingServices.getOfferInfo(offerInfoRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    offerInfoLiveData.postValue(Resource.success(it.dataOne))
                } else {
                    offerInfoLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { offerInfoLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Refloat counterpart of getOfferInfo, posting the reply's data list to its own LiveData.
     */
    fun getOfferInfoRefloat(offerInfoRequest: OfferInfoRequest) {
        val disposable = bookingServices.getOfferInfoRefloat(offerInfoRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    offerInfoRefloatLiveData.postValue(Resource.success(it.data))
                } else {
                    offerInfoRefloatLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { offerInfoRefloatLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Posts into allBookingsLiveData, which getBookingInfo also fills, so calling both leaves
     * whichever finished last.
     */
    fun getBookings(allBookingsRequest: AllBookingsRequest) {
        val disposable = bookingServices.getAllBookings(allBookingsRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    allBookingsLiveData.postValue(Resource.success(it.data))
                } else {
                    allBookingsLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { allBookingsLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Overload taking a BookingConfirmationRequest. The OfferOtpRequest overload calls a service
     * method of the same name but reports on otpConfirmationLiveData.
     */
    fun sendOtpForConfirmation(bookingConfirmationRequest: BookingConfirmationRequest) {
        val disposable = bookingServices.sendOtpForConfirmation(bookingConfirmationRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    bookingOtpConfirmationLiveData.postValue(Resource.success(it))
                } else {
                    bookingOtpConfirmationLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { bookingOtpConfirmationLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Verifies the booking OTP through verifyOtp; the OfferOtpRequest overload of this name calls
     * verifyOtpForConfirmation instead.
     */
    fun verifyOtpForConfirmation(verifyBookingOtp: VerifyBookingOtp) {
        val disposable = bookingServices.verifyOtp(verifyBookingOtp)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    verifyBookingOtpLiveData.postValue(Resource.success(it))
                } else {
                    verifyBookingOtpLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { verifyBookingOtpLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Cancels a booking and posts the whole reply on status 1.
     */
    fun cancelBooking(cancelBookingRequest: CancelBookingRequest) {
        val disposable = bookingServices.cancelBooking(cancelBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    cancelBookingLiveData.postValue(Resource.success(it))
                } else {
                    cancelBookingLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { cancelBookingLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Takes the same request type as cancelBooking but calls the offer-cancel endpoint and reports
     * on cancelOfferLiveData.
     */
    fun cancelOffer(cancelBookingRequest: CancelBookingRequest) {
        val disposable = bookingServices.cancelOffer(cancelBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    cancelOfferLiveData.postValue(Resource.success(it))
                } else {
                    cancelOfferLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { cancelOfferLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches the viewed cars for a booking and posts the whole reply on status 1.
     */
    fun getViewedCars(bookingRequest: BookingRequest) {
        val disposable = bookingServices.getViewCars(bookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                println("DATA IN VIEW CAR IS" + viewedCarsLiveData == null)
                if (it.status == 1) {
                    viewedCarsLiveData.postValue(Resource.success(it))
                } else {
                    viewedCarsLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { viewedCarsLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Resends a booking, then refloats it. On status 1 it calls resendFloatBooking, so
     * resendBookingLiveData receives success only after the float reply.
     */
    fun resendBooking(resendBookingRequest: ResendBookingRequest) {
        val disposable = bookingServices.resendBooking(resendBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // The id to float comes from the request's bookingId converted with toInt(),
                    // not from the resend reply; "GB" and 1 match the values used in
                    // confirmBooking.
                    resendFloatBooking(FloatBookingRequest("GB",
                        resendBookingRequest.bookingId.toInt(),
                        1))
                } else {
                    resendBookingLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { resendBookingLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Same resend endpoint as resendBooking, but it stops after the resend and posts the raw
     * reply, so no float happens on this path.
     */
    fun resendBookingForRejectance(resendBookingRequest: ResendBookingRequest) {
        val disposable = bookingServices.resendBooking(resendBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    resendPricingForRejectance.postValue(Resource.success(it))
                } else {
                    resendPricingForRejectance.postValue(Resource.error(it.message))
                }
            }
            ) { resendPricingForRejectance.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Mirrors floatBooking but posts to resendBookingLiveData, so a refloat never shows up on
     * bookingConfirmedLiveData.
     */
    private fun resendFloatBooking(floatBookingRequest: FloatBookingRequest) {
        val disposable = bookingServices.floatBooking(floatBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // As in floatBooking, the id comes from the request and the car count from the
                    // reply.
                    val floatConfirm = FloatConfirm(it.carsFound, floatBookingRequest.booking_id)
                    resendBookingLiveData.postValue(Resource.success(floatConfirm))
                } else {
                    resendBookingLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { resendBookingLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches a single booking's information but posts into allBookingsLiveData, the same field
     * getBookings uses.
     */
    fun getBookingInfo(bookingInfoRequest: BookingInfoRequest) {
        val disposable = bookingServices.getBookingInfo(bookingInfoRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    allBookingsLiveData.postValue(Resource.success(it.data))
                } else {
                    allBookingsLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { allBookingsLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches the two-range data and posts the reply's data, which may be null.
     */
    fun getTwoRange(twoRangeRequest: TwoRangeRequest) {
        val disposable = bookingServices.getTwoRange(twoRangeRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    twoRangeLiveData.postValue(Resource.success(it.data))
                } else {
                    twoRangeLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { twoRangeLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Lists all offers for the request, posting to allOffersLiveData rather than
     * allBookingsLiveData.
     */
    fun getAllOffers(allBookingsRequest: AllBookingsRequest) {
        val disposable = bookingServices.getAllOffers(allBookingsRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    allOffersLiveData.postValue(Resource.success(it.data))
                } else {
                    allOffersLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { allOffersLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Lists active and upcoming bookings using its own request type.
     */
    fun getAllActiveUpcomingBooking(allBookingsRequest: AllActiveUpcomingBookingRequest) {
        val disposable = bookingServices.getAllActiveUpcomingBooking(allBookingsRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    allUpcomingBookingLiveData.postValue(Resource.success(it.data))
                } else {
                    allUpcomingBookingLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { allUpcomingBookingLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches clock data for a booking and posts the reply's data on status 1.
     */
    fun getTimeDifference(bookingInfoRequest: BookingInfoRequest) {
        val disposable = bookingServices.getTimeDifference(bookingInfoRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    timeDifferenceLiveData.postValue(Resource.success(it.data))
                } else {
                    timeDifferenceLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { timeDifferenceLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Uses the same CarRangeRequest type as the pricing calls but asks the range endpoint, posting
     * the reply's data to carRangeLiveData.
     */
    fun getCarRange(carRangeRequest: CarRangeRequest) {
        val disposable = bookingServices.getRange(carRangeRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    carRangeLiveData.postValue(Resource.success(it.data))
                } else {
                    carRangeLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { carRangeLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches reviews for the request and posts the reply's data list.
     */
    fun getCarReviews(reviewRequest: ReviewRequest) {
        val disposable = bookingServices.getCarReviews(reviewRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    carReviewLiveData.postValue(Resource.success(it.data))
                } else {
                    carReviewLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { carReviewLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Takes a raw user id instead of a request object and posts the reply's notification field,
     * not data.
     */
    fun getAllNotifications(userId: String) {
        val disposable = bookingServices.getAllNotifications(userId)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    notificationLiveData.postValue(Resource.success(it.notification))
                } else {
                    notificationLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { notificationLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches booking links and posts the reply's data on status 1.
     */
    fun getBookingLink(linkRequest: LinkRequest) {
        val disposable = bookingServices.getLinks(linkRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    linkLiveData.postValue(Resource.success(it.data))
                } else {
                    linkLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { linkLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Posts the whole reply, so the observer reads the version details from the DataResponse
     * itself.
     */
    fun getAppVersion(latestVersionRequest: LatestVersionRequest) {
        val disposable = bookingServices.getAppVersion(latestVersionRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    appVersionLiveData.postValue(Resource.success(it))
                } else {
                    appVersionLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { appVersionLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Submits feedback and posts the whole reply on status 1.
     */
    fun submitReview(feedbackRequest: FeedbackRequest) {
        val disposable = bookingServices.submitReview(feedbackRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    submitReviewLiveData.postValue(Resource.success(it))
                } else {
                    submitReviewLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { submitReviewLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Posts the reply's data, a nullable list of nullable strings.
     */
    fun getActiveBookings(activeBookingRequest: ActiveBookingRequest) {
        val disposable = bookingServices.getActiveBookings(activeBookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    activeBookingLiveData.postValue(Resource.success(it.data))
                } else {
                    activeBookingLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { activeBookingLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Builds the CancelReasonRequest itself from the booking id and type, with the same fixed "GB"
     * first argument used for floating.
     */
    fun getCancellationReasons(bookingId: String, type: String) {
        val disposable =
            bookingServices.getCancellationReasons(CancelReasonRequest("GB", bookingId, type))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.status == 1) {
                        cancellationReasonLiveData.postValue(Resource.success(it.data))
                    } else {
                        cancellationReasonLiveData.postValue(Resource.error(it.message))
                    }
                }
                ) { cancellationReasonLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Calls the same getViewCars endpoint as getViewedCars with the same request type; only the
     * target LiveData differs, which keeps a count observer apart from a list observer.
     */
    fun getTotalViewedCarCount(bookingRequest: BookingRequest) {
        val disposable = bookingServices.getViewCars(bookingRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    totalViewedCarLiveData.postValue(Resource.success(it))
                } else {
                    totalViewedCarLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { totalViewedCarLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches breakpoint offers and posts to breakPointOfferLiveData, separate from the plain
     * breakpoint results.
     */
    fun getBreakpointOffer(breakPointData: BreakpointOfferRequest) {
        val disposable = bookingServices.getBreakpointOffer(breakPointData)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    breakPointOfferLiveData.postValue(Resource.success(it.data))
                } else {
                    breakPointOfferLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { breakPointOfferLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Only a thrown error becomes Resource.error here. A reply with any status, including one
     * other than 1, is posted as success, so observers must check the DataResponse themselves.
     */
    fun saveHistory(saveLogRequest: SaveLogRequest) {
        val disposable = bookingServices.saveHistory(saveLogRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ saveHistoryLiveData.postValue(Resource.success(it)) }
            ) { saveHistoryLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Adds a favorite and posts the whole reply on status 1.
     */
    fun addToFavorites(addFavoritesRequest: AddFavoritesRequest) {
        val disposable = bookingServices.addFavorites(addFavoritesRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    addFavoriteLiveData.postValue(Resource.success(it))
                } else {
                    addFavoriteLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { addFavoriteLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches dynamic event data and posts the reply's data list to eventLiveData.
     */
    fun getDynamicData(eventRequest: EventRequest) {
        val disposable = bookingServices.getDynamicData(eventRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    eventLiveData.postValue(Resource.success(it.data))
                } else {
                    eventLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { eventLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches a pending review and posts the reply's data, a single nullable booking.
     */
    fun getPendingReview(pendingReviewRequest: PendingReviewRequest) {
        val disposable = bookingServices.getPendingReview(pendingReviewRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    pendingReviewLiveData.postValue(Resource.success(it.data))
                } else {
                    pendingReviewLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { pendingReviewLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Expires dynamic data on the server and posts the whole reply on status 1.
     */
    fun expireDynamicData(expireDynamicRequest: ExpireDynamicRequest) {
        val disposable = bookingServices.expireDynamicData(expireDynamicRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    expireLiveData.postValue(Resource.success(it))
                } else {
                    expireLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { expireLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Unlike the rest, success is judged by isSuccess and the payload comes from result, read with
     * !!, so a successful reply must carry a non-null result.
     */
    fun getCartType(type: String) {
        val disposable = bookingServices.getCarType(type)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isSuccess) {
                    carTypeLiveData.postValue(Resource.success(it.result!!))
                } else {
                    carTypeLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { carTypeLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Fetches cars that rejected the booking for a BookingInfoRequest.
     */
    fun getRejectedCars(bookingInfoRequest: BookingInfoRequest) {
        val disposable = bookingServices.getRejectedCars(bookingInfoRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    rejectedCarsLiveData.postValue(Resource.success(it.data))
                } else {
                    rejectedCarsLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { rejectedCarsLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Despite the reasons payload, the request type is CarBandRequest; the reply's data goes to
     * carConfirmationLiveData.
     */
    fun getConfirmationReasons(carBandRequest: CarBandRequest) {
        val disposable = bookingServices.getConfirmationReasons(carBandRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    carConfirmationLiveData.postValue(Resource.success(it.data))
                } else {
                    carConfirmationLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { carConfirmationLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Submits chosen reasons and posts the whole reply on status 1.
     */
    fun submitReasons(submitReasonRequest: SubmitReasonRequest) {
        val disposable = bookingServices.submitReason(submitReasonRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    submitReasonLiveData.postValue(Resource.success(it))
                } else {
                    submitReasonLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { submitReasonLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Takes a plain type string and posts the reply's data, which may be null.
     */
    fun getPromotionalImage(type: String) {
        val disposable = bookingServices.getPromotionalImages(type)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    promotionalImageLiveData.postValue(Resource.success(it.data))
                } else {
                    promotionalImageLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { promotionalImageLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Sends campaign data with empty handlers, so neither the reply nor a failure is posted to any
     * LiveData.
     */
    fun updateCampaignData(updateCampaignRequest: UpdateCampaignRequest) {
        val disposable = bookingServices.updateCampaignId(updateCampaignRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
        addDisposable(disposable)
    }

    /**
     * Overload chosen for an OfferOtpRequest; it reports on otpConfirmationLiveData, kept apart
     * from the booking OTP overload's LiveData.
     */
    fun sendOtpForConfirmation(offerOtpRequest: OfferOtpRequest) {
        val disposable = bookingServices.sendOtpForConfirmation(offerOtpRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    otpConfirmationLiveData.postValue(Resource.success(it))
                } else {
                    otpConfirmationLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { otpConfirmationLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Overload for offer OTPs. It calls verifyOtpForConfirmation on the service, unlike the
     * VerifyBookingOtp overload, which calls verifyOtp.
     */
    fun verifyOtpForConfirmation(offerOtpRequest: OfferOtpRequest) {
        val disposable = bookingServices.verifyOtpForConfirmation(offerOtpRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    verifyConfirmationOtpLiveData.postValue(Resource.success(it))
                } else {
                    verifyConfirmationOtpLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { verifyConfirmationOtpLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Checks whether the email or mobile in the request already exists; status 1 posts the whole
     * reply as success, and any other status posts the server's message as an error.
     */
    fun checkAuthExist(checkAuthRequest: CheckAuthRequest) {
        val disposable = bookingServices.checkIfEmailOrMobileExist(checkAuthRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    checkEmailLiveData.postValue(Resource.success(it))
                } else {
                    checkEmailLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { checkEmailLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

    /**
     * Updates the profile and posts the whole reply on status 1. The local user record is not
     * re-read here, so userDataLiveData changes only when getUserData is called again.
     */
    fun updateProfile(updateProfileRequest: UpdateProfileRequest) {
        val disposable = bookingServices.updateProfile(updateProfileRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    updateProfileLiveData.postValue(Resource.success(it))
                } else {
                    updateProfileLiveData.postValue(Resource.error(it.message))
                }
            }
            ) { updateProfileLiveData.postValue(Resource.error(it.message ?: it.toString())) }
        addDisposable(disposable)
    }

}
