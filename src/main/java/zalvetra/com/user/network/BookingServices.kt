/*
 * Wraps each booking, pricing, offer, review and profile call of the network layer in a method
 * that returns the RxJava Single it gets from getNetwork(), which is inherited from
 * BaseRepository. Data flows one way: a caller hands in a request object or a string, and the
 * method either passes it on whole or unpacks chosen fields into positional arguments, then
 * returns the Single as is. The class keeps no fields and adds no scheduler, retry, caching or
 * error mapping, so threading, subscription and failure handling are left to callers. Every result
 * is wrapped in DataResponse except getCarType's, which comes in a Wrapper.
 */
package zalvetra.com.user.network

import zalvetra.com.user.network.model.Wrapper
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
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.EventsResponse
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

import io.reactivex.Single

import javax.inject.Inject

/**
 * The injectable constructor takes no parameters, so the injector needs nothing extra to build it;
 * any client setup sits behind getNetwork() in BaseRepository.
 */
class BookingServices @Inject constructor() : BaseRepository() {

    /**
     * Unpacks the CarRangeRequest into positional arguments for getNetwork().getPricing, so the
     * order below must track that call's parameter list; fields of the same type swapped here
     * would still compile but send wrong values. Unlike the local and one-way variants, this one
     * sends toCity, placed right after fromCity and before rate.
     */
    fun getPricing(
        carRangeRequest: CarRangeRequest
    ): Single<DataResponse<RoundTripPricing>> {
        return getNetwork().getPricing(
            carRangeRequest.source,
            carRangeRequest.bandName,
            carRangeRequest.searchType,
            carRangeRequest.fromCity,
            carRangeRequest.toCity,
            carRangeRequest.rate,
            carRangeRequest.fromDate,
            carRangeRequest.toDate,
            carRangeRequest.pickUpTime,
            carRangeRequest.iternary,
            carRangeRequest.route,
            carRangeRequest.packageName,
            carRangeRequest.packageName
        )
    }

    /**
     * Takes only the source string and returns a Wrapper rather than a DataResponse, so callers
     * unwrap the car band list differently from every other result in this class.
     */
    fun getCarType(source: String): Single<Wrapper<List<CarBandResponse>>> {
        return getNetwork().getCarTypes(source)
    }

    /**
     * Sends only customerId from the GetCancelBookingRequest; any other field it holds never
     * reaches the network layer. The body type is Any, so callers get no typed payload.
     */
    fun getCancelBooking(cancelBookingRequest: GetCancelBookingRequest): Single<DataResponse<Any>> {
        return getNetwork().getCancelBooking(cancelBookingRequest.customerId)
    }

    /**
     * Uses the getPricing field order minus toCity, so the argument after fromCity is rate; any
     * change to CarRangeRequest fields has to be checked against this list, getPricing,
     * getPricingForOneWay and getRange.
     */
    fun getPricingForLocal(
        carRangeRequest: CarRangeRequest
    ): Single<DataResponse<LocalPricing>> {
        return getNetwork().getPricingForLocal(
            carRangeRequest.source,
            carRangeRequest.bandName,
            carRangeRequest.searchType,
            carRangeRequest.fromCity,
            carRangeRequest.rate,
            carRangeRequest.fromDate,
            carRangeRequest.toDate,
            carRangeRequest.pickUpTime,
            carRangeRequest.iternary,
            carRangeRequest.route,
            carRangeRequest.packageName
        )
    }

    /**
     * Sends the same eleven fields in the same order as getPricingForLocal and differs only in the
     * network call and its OneWayPricing result.
     */
    fun getPricingForOneWay(
        carRangeRequest: CarRangeRequest
    ): Single<DataResponse<OneWayPricing>> {
        return getNetwork().getPricingForOneWay(
            carRangeRequest.source,
            carRangeRequest.bandName,
            carRangeRequest.searchType,
            carRangeRequest.fromCity,
            carRangeRequest.rate,
            carRangeRequest.fromDate,
            carRangeRequest.toDate,
            carRangeRequest.pickUpTime,
            carRangeRequest.iternary,
            carRangeRequest.route,
            carRangeRequest.packageName
        )
    }

    /**
     * Flattens the BookingRoundTrip into 29 positional arguments. Here toCity follows itenary
     * rather than fromCity, unlike the pricing calls, so the order must be matched against the
     * network layer's newBookingForRoundTrip and not copied from getPricing. Pricing, payment,
     * discount and commission values travel exactly as the caller set them; nothing here checks or
     * recomputes them.
     */
    fun newBookingForRoundTrip(
        bookingRoundTrip: BookingRoundTrip
    ): Single<DataResponse<Any>> {
        return getNetwork().newBookingForRoundTrip(
            bookingRoundTrip.source,
            bookingRoundTrip.bandName,
            bookingRoundTrip.searchType,
            bookingRoundTrip.fromCity,
            bookingRoundTrip.fromDate,
            bookingRoundTrip.toDate,
            bookingRoundTrip.pickupTime,
            bookingRoundTrip.itenary,
            bookingRoundTrip.toCity,
            bookingRoundTrip.route,
            bookingRoundTrip.packageName,
            bookingRoundTrip.pickupLocation,
            bookingRoundTrip.isLumpsum,
            bookingRoundTrip.roundTripPricing,
            bookingRoundTrip.totalPayment,
            bookingRoundTrip.paidPayment,
            bookingRoundTrip.travellerNo,
            bookingRoundTrip.travellerName,
            bookingRoundTrip.isTollIncluded,
            bookingRoundTrip.isPermitIncluded,
            bookingRoundTrip.remark,
            bookingRoundTrip.comission,
            bookingRoundTrip.isDiscount,
            bookingRoundTrip.discoutType,
            bookingRoundTrip.discount,
            bookingRoundTrip.bookerId,
            bookingRoundTrip.bookingMedium,
            bookingRoundTrip.bookingType,
            bookingRoundTrip.onlyDrop
        )
    }

    /**
     * Forwards source, booking_id and isFloat in that order; on this request the booking id field
     * is booking_id, not the bookingId used by BookingRequest.
     */
    fun floatBooking(floatBookingRequest: FloatBookingRequest): Single<DataResponse<Any>> {
        return getNetwork().floatBooking(
            floatBookingRequest.source,
            floatBookingRequest.booking_id,
            floatBookingRequest.isFloat
        )
    }

    /**
     * Reads only source and bookingId from the BookingRequest; carId, if set, is ignored here.
     */
    fun getAcceptedCars(bookingRequest: BookingRequest): Single<DataResponse<List<AcceptedCars>>> {
        return getNetwork().getAcceptedCars(bookingRequest.source, bookingRequest.bookingId)
    }

    /**
     * Passes the FriendInviteRequest whole, so the network layer decides which of its fields are
     * sent.
     */
    fun referFriend(friendInviteRequest: FriendInviteRequest): Single<DataResponse<Any>> {
        return getNetwork().referFriend(friendInviteRequest)
    }

    /**
     * Of the methods taking a BookingRequest, only this one reads carId, sending it after source
     * and bookingId.
     */
    fun allocateCars(bookingRequest: BookingRequest): Single<DataResponse<Any>> {
        return getNetwork().allocateCars(
            bookingRequest.source,
            bookingRequest.bookingId,
            bookingRequest.carId
        )
    }

    /**
     * Sends source and bookingId and expects a LinkPojo in the DataResponse, unlike the untyped
     * Any returned by floatBooking and allocateCars.
     */
    fun confirmBooking(bookingRequest: BookingRequest): Single<DataResponse<LinkPojo>> {
        return getNetwork().confirmBooking(bookingRequest.source, bookingRequest.bookingId)
    }

    fun getBreakpoints(breakpointRequest: BreakpointRequest): Single<DataResponse<List<BreakpointResponse>>> {
        return getNetwork().getBreakpoints(breakpointRequest)
    }

    /**
     * This method, pricingBillingArray, pricingBillingForLocal and pricingBillingForOneWay all
     * take the same PriceBillingRequest whole and differ only in network call and result type, so
     * choosing among them picks the pricing shape the caller will parse.
     */
    fun pricingBillingArrayChangeExtraKmRate(pricingBillingRequest: PriceBillingRequest): Single<DataResponse<PricingChangeExtraKmRate>> {
        return getNetwork().getPricingBillingArrayChangeExtraKmRate(pricingBillingRequest)
    }

    fun pricingBillingArray(pricingBillingRequest: PriceBillingRequest): Single<DataResponse<RoundTripPricing>> {
        return getNetwork().getPricingBillingArray(pricingBillingRequest)
    }

    /**
     * Returns CancellationReasonResponse items; getConfirmationReasons yields the same item type
     * from a CarBandRequest.
     */
    fun getCancellationReasons(cancelReasonRequest: CancelReasonRequest): Single<DataResponse<List<CancellationReasonResponse>>> {
        return getNetwork().getCancellationReasons(cancelReasonRequest)
    }


    fun pricingBillingForLocal(pricingBillingRequest: PriceBillingRequest): Single<DataResponse<LocalPricing>> {
        return getNetwork().getPricingBillingArrayForLocal(pricingBillingRequest)
    }

    fun pricingBillingForOneWay(pricingBillingRequest: PriceBillingRequest): Single<DataResponse<OneWayPricing>> {
        return getNetwork().getPricingBillingArrayForOneWay(pricingBillingRequest)
    }

    /**
     * This method and getOfferInfoRefloat take the same OfferInfoRequest and return the same list
     * type, differing only in getCarOffer versus getCarOfferRefloat, so the endpoint is chosen by
     * which method is called.
     */
    fun getOfferInfo(offerInfoRequest: OfferInfoRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return getNetwork().getCarOffer(offerInfoRequest)
    }

    fun getOfferInfoRefloat(offerInfoRequest: OfferInfoRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return getNetwork().getCarOfferRefloat(offerInfoRequest)
    }

    /**
     * getAllBookings and getAllOffers share AllBookingsRequest and the AllBookingResponse list
     * type; which list comes back depends only on the method called.
     */
    fun getAllBookings(allBookingsRequest: AllBookingsRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return getNetwork().getAllBookings(allBookingsRequest)

    }

    /**
     * One of two sendOtpForConfirmation overloads: this one takes a BookingConfirmationRequest and
     * calls sendOtpForBooking, while the OfferOtpRequest overload calls sendOtpForConfirmation.
     * Kotlin picks the overload by the argument's static type, so passing the other request type
     * routes to the other endpoint.
     */
    fun sendOtpForConfirmation(
        bookingConfirmationRequest: BookingConfirmationRequest
    ): Single<DataResponse<Any>> {
        return getNetwork().sendOtpForBooking(bookingConfirmationRequest)
    }

    /**
     * Pairs with the BookingConfirmationRequest overload through verifyOtpForBooking;
     * verifyOtpForConfirmation is the counterpart for OfferOtpRequest.
     */
    fun verifyOtp(verifyBookingOtp: VerifyBookingOtp): Single<DataResponse<Any>> {
        return getNetwork().verifyOtpForBooking(verifyBookingOtp)
    }

    /**
     * Passes the whole BookingRequest on, unlike the other BookingRequest methods here, which pick
     * individual fields.
     */
    fun getViewCars(bookingRequest: BookingRequest): Single<DataResponse<Any>> {
        return getNetwork().getViewedCars(bookingRequest)
    }

    fun getBreakpointOffer(breakpointOfferRequest: BreakpointOfferRequest): Single<DataResponse<List<BreakpointResponse>>> {
        return getNetwork().getOfferBreakpoints(breakpointOfferRequest)
    }

    /**
     * Sends userType, loginId and location as positional arguments in that order.
     */
    fun saveHistory(saveLogRequest: SaveLogRequest): Single<DataResponse<Any>> {
        return getNetwork().saveHistoryLog(
            saveLogRequest.userType,
            saveLogRequest.loginId,
            saveLogRequest.location
        )
    }

    fun addFavorites(addFavoritesRequest: AddFavoritesRequest): Single<DataResponse<Any>> {
        return getNetwork().addFavorites(addFavoritesRequest)
    }

    /**
     * cancelBooking and cancelOffer accept the same CancelBookingRequest; only the network call
     * differs.
     */
    fun cancelBooking(cancelBookingRequest: CancelBookingRequest): Single<DataResponse<Any>> {
        return getNetwork().cancelBooking(cancelBookingRequest)
    }

    fun cancelOffer(cancelBookingRequest: CancelBookingRequest): Single<DataResponse<Any>> {
        return getNetwork().cancelOffer(cancelBookingRequest)
    }

    /**
     * Builds its argument list in a different shape from the pricing calls: no rate, iternary,
     * route or packageName, but customerId, customerMobile and customerType, with toCity placed
     * after customerType. The positional order must match getNetwork().getRange.
     */
    fun getRange(carRangeRequest: CarRangeRequest): Single<DataResponse<RoundTripRange>> {
        return getNetwork().getRange(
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
            carRangeRequest.carAvailable
        )
    }

    /**
     * Returns a list of EventsResponse items; expireDynamicData below takes its own
     * ExpireDynamicRequest and returns no typed body.
     */
    fun getDynamicData(eventRequest: EventRequest): Single<DataResponse<List<EventsResponse>>> {
        return getNetwork().getDynamicData(eventRequest)
    }

    fun expireDynamicData(expireDynamicRequest: ExpireDynamicRequest): Single<DataResponse<Any>> {
        return getNetwork().expireDynamicData(expireDynamicRequest)
    }

    fun resendBooking(resendBookingRequest: ResendBookingRequest): Single<DataResponse<Any>> {
        return getNetwork().resendBooking(resendBookingRequest)
    }

    /**
     * getBookingInfo, getTimeDifference and getRejectedCars all pass a BookingInfoRequest whole
     * but return different shapes: an AllBookingResponse list, a ClockResponse and an AcceptedCars
     * list.
     */
    fun getBookingInfo(bookingInfoRequest: BookingInfoRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return getNetwork().getBookingInfo(bookingInfoRequest)
    }

    fun getTwoRange(twoRangeRequest: TwoRangeRequest): Single<DataResponse<TwoRangeResponse>> {
        return getNetwork().getTwoRange(twoRangeRequest)
    }

    fun getAllOffers(allBookingsRequest: AllBookingsRequest): Single<DataResponse<List<AllBookingResponse>>> {
        return getNetwork().getAllOffers(allBookingsRequest)
    }

    /**
     * Takes an AllActiveUpcomingBookingRequest even though the parameter is named
     * allBookingsRequest, and returns UpcomingBookingResponse items rather than
     * AllBookingResponse.
     */
    fun getAllActiveUpcomingBooking(allBookingsRequest: AllActiveUpcomingBookingRequest): Single<DataResponse<List<UpcomingBookingResponse>>> {
        return getNetwork().getAllActiveUpcomingBooking(allBookingsRequest)
    }

    fun getTimeDifference(infoRequest: BookingInfoRequest): Single<DataResponse<ClockResponse>> {
        return getNetwork().getTimeDifference(infoRequest)
    }

    fun getCarReviews(reviewRequest: ReviewRequest): Single<DataResponse<List<ReviewResponse>>> {
        return getNetwork().getCarReviews(reviewRequest)
    }

    /**
     * Takes a bare user id string instead of a request object and passes it unchanged.
     */
    fun getAllNotifications(userId: String): Single<DataResponse<List<NotificationResponse>>> {
        return getNetwork().getAllNotifications(userId)
    }

    fun getLinks(linkRequest: LinkRequest): Single<DataResponse<LinkResponse>> {
        return getNetwork().getLinks(linkRequest)
    }

    fun getAppVersion(latestVersionRequest: LatestVersionRequest): Single<DataResponse<Any>> {
        return getNetwork().getAppVersion(latestVersionRequest)
    }

    fun submitReview(feedbackRequest: FeedbackRequest): Single<DataResponse<Any>> {
        return getNetwork().submitReview(feedbackRequest)
    }

    /**
     * Returns only a list of strings, not booking objects.
     */
    fun getActiveBookings(activeBookingRequest: ActiveBookingRequest): Single<DataResponse<List<String>>> {
        return getNetwork().getActiveBookings(activeBookingRequest)
    }

    fun getRejectedCars(bookingInfoRequest: BookingInfoRequest): Single<DataResponse<List<AcceptedCars>>> {
        return getNetwork().getRejectedCars(bookingInfoRequest)
    }

    fun getConfirmationReasons(carBandRequest: CarBandRequest): Single<DataResponse<List<CancellationReasonResponse>>> {
        return getNetwork().getConfirmationReasons(carBandRequest)
    }

    /**
     * Forwards to submitConfirmationReason; the reasons a caller offers come from
     * getConfirmationReasons above.
     */
    fun submitReason(submitReasonRequest: SubmitReasonRequest): Single<DataResponse<Any>> {
        return getNetwork().submitConfirmationReason(submitReasonRequest)
    }

    /**
     * The type string is passed to getPromotionalImage as is.
     */
    fun getPromotionalImages(type: String): Single<DataResponse<PromotionalResponse>> {
        return getNetwork().getPromotionalImage(type)
    }

    /**
     * Returns a single AllBookingResponse, not a list like the other calls with that item type.
     */
    fun getPendingReview(pendingReviewRequest: PendingReviewRequest): Single<DataResponse<AllBookingResponse>> {
        return getNetwork().getPendingReview(pendingReviewRequest)
    }

    fun updateCampaignId(updateCampaignRequest: UpdateCampaignRequest): Single<DataResponse<Any>> {
        return getNetwork().updateCampaign(updateCampaignRequest)
    }

    /**
     * Second sendOtpForConfirmation overload, selected when the argument is an OfferOtpRequest;
     * verifyOtpForConfirmation below takes the same request type.
     */
    fun sendOtpForConfirmation(offerOtpRequest: OfferOtpRequest): Single<DataResponse<Any>> {
        return getNetwork().sendOtpForConfirmation(offerOtpRequest)
    }

    fun verifyOtpForConfirmation(offerOtpRequest: OfferOtpRequest): Single<DataResponse<Any>> {
        return getNetwork().verifyOtpForConfirmation(offerOtpRequest)
    }

    /**
     * Forwards to checkEmailExist; the body type is Any, so callers can't read a modeled result
     * here.
     */
    fun checkIfEmailOrMobileExist(checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>> {
        return getNetwork().checkEmailExist(checkAuthRequest)
    }

    /**
     * Sends customerId, customerName, customerMobileNumber, customerCityName and
     * customerEmailAddress positionally; if these share a type, a reorder would still compile and
     * write values into the wrong profile fields.
     */
    fun updateProfile(updateProfileRequest: UpdateProfileRequest): Single<DataResponse<Any>> {
        return getNetwork().updateProfile(
            updateProfileRequest.customerId,
            updateProfileRequest.customerName,
            updateProfileRequest.customerMobileNumber,
            updateProfileRequest.customerCityName,
            updateProfileRequest.customerEmailAddress
        )
    }

    /**
     * Takes no arguments, so nothing from the caller identifies a booking; whatever selects it
     * must come from the network layer or the server.
     */
    fun changeProviderForBooking(): Single<DataResponse<Any>> {
        return getNetwork().changeProviderForBooking()
    }
}
