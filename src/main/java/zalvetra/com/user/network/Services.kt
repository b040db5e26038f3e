/*
 * Declares the client's HTTP API as a Retrofit interface. Retrofit turns each abstract method into
 * a request whose path, JSON body or form fields come from the annotations, and decodes the reply
 * into the declared type. Every method returns an RxJava Single, so the Retrofit instance must
 * have an RxJava 2 call adapter and a body converter registered. The request is sent when the
 * Single is subscribed, and it emits either one decoded reply or an error. Most replies share the
 * DataResponse envelope with a per-call payload type, so callers unwrap the same shape whether the
 * request went out as JSON or as form fields.
 */
package zalvetra.com.user.network

import zalvetra.com.user.network.model.ChangePassRequest
import zalvetra.com.user.network.model.OtpVerificationRequest
import zalvetra.com.user.network.model.Wrapper
import zalvetra.com.user.network.request.ActiveBookingRequest
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.request.AllActiveUpcomingBookingRequest
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.BookingConfirmationRequest
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.BreakpointOfferRequest
import zalvetra.com.user.network.request.BreakpointRequest
import zalvetra.com.user.network.request.CancelBookingRequest
import zalvetra.com.user.network.request.CancelReasonRequest
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.ChangePasswordRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.EventRequest
import zalvetra.com.user.network.request.ExpireDynamicRequest
import zalvetra.com.user.network.request.FeedbackRequest
import zalvetra.com.user.network.request.ForgotPassRequest
import zalvetra.com.user.network.request.FriendInviteRequest
import zalvetra.com.user.network.request.GenerateUrlRequest
import zalvetra.com.user.network.request.LatestVersionRequest
import zalvetra.com.user.network.request.LinkRequest
import zalvetra.com.user.network.request.LoginRequest
import zalvetra.com.user.network.request.OfferInfoRequest
import zalvetra.com.user.network.request.OfferOtpRequest
import zalvetra.com.user.network.request.PendingReviewRequest
import zalvetra.com.user.network.request.PriceBillingRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.request.ReviewRequest
import zalvetra.com.user.network.request.RouteRequest
import zalvetra.com.user.network.request.ShortUrlRequest
import zalvetra.com.user.network.request.SubmitReasonRequest
import zalvetra.com.user.network.request.TimingRequest
import zalvetra.com.user.network.request.TwoRangeRequest
import zalvetra.com.user.network.request.UpdateCampaignRequest
import zalvetra.com.user.network.request.VerifyBookingOtp
import zalvetra.com.user.network.response.AcceptedCars
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.BreakpointResponse
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.ClockResponse
import zalvetra.com.user.network.response.CountryCodeResponse
import zalvetra.com.user.network.response.CurrentLocation
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.EventsResponse
import zalvetra.com.user.network.response.LinkPojo
import zalvetra.com.user.network.response.LinkResponse
import zalvetra.com.user.network.response.LocalPricing
import zalvetra.com.user.network.response.LocalRange
import zalvetra.com.user.network.response.Location
import zalvetra.com.user.network.response.NotificationResponse
import zalvetra.com.user.network.response.OneWayPricing
import zalvetra.com.user.network.response.OneWayRange
import zalvetra.com.user.network.response.OneWayRouteResponse
import zalvetra.com.user.network.response.PackageResponse
import zalvetra.com.user.network.response.PricingChangeExtraKmRate
import zalvetra.com.user.network.response.PromotionalResponse
import zalvetra.com.user.network.response.ReviewResponse
import zalvetra.com.user.network.response.RoundTripPricing
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.network.response.RouteResponse
import zalvetra.com.user.network.response.StaticContent
import zalvetra.com.user.network.response.TimeResponse
import zalvetra.com.user.network.response.TwoRangeResponse
import zalvetra.com.user.network.response.UpcomingBookingResponse
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Paths here have no leading slash, so Retrofit resolves each one against the base URL's own path.
 * A leading slash would instead resolve from the host root and drop that prefix.
 */
interface Services {

    @POST("admin/customer_login")
    fun checkCredentials(@Body loginRequest: LoginRequest): Single<DataResponse<UserResponse>>

    /**
     * This takes the same CheckAuthRequest type as checkEmailExist and sendOtpForRegistration. An
     * Any payload is untyped, so any value a caller needs must be read out of it at runtime.
     */
    @POST("admin/otp_for_customer_login")
    fun sendOtpForLogin(@Body checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>

    @POST("admin/verify_otp_for_customer")
    fun verifyOtp(@Body otpVerificationRequest: OtpVerificationRequest): Single<DataResponse<Any>>

    @POST("admin/check_for_already_email_or_phone_for_customer")
    fun checkEmailExist(@Body checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>

    @POST("admin/otp_for_customer_registration")
    fun sendOtpForRegistration(@Body checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>

    @POST("admin/customer_registration")
    fun registerUser(@Body registerUser: RegisterUser): Single<DataResponse<UserResponse>>

    @POST("admin/update_customer_password")
    fun updatePass(@Body changePassRequest: ChangePassRequest): Single<DataResponse<Any>>

    @POST("admin/forgot_password")
    fun forgotPass(@Body forgotPassRequest: ForgotPassRequest): Single<DataResponse<Any>>

    @POST("admin/change_password")
    fun changePassword(@Body changePasswordRequest: ChangePasswordRequest): Single<DataResponse<Any>>

    @GET
    fun getLocation(@Url url: String):Single<Location>

    /**
     * This works the same way as getLocation, except that the converter builds a CurrentLocation
     * from the body.
     */
    @GET
    fun getCurrentLocation(@Url url: String):Single<CurrentLocation>

    @FormUrlEncoded
    @POST("get_particular_user_all_notifications_ws")
    fun getAllNotifications(@Field("user_id") customerId: String): Single<DataResponse<List<NotificationResponse>>>

    @POST("booking/all_active_bookings")
    fun getActiveBookings(@Body activeBookingRequest: ActiveBookingRequest): Single<DataResponse<List<String>>>

    @FormUrlEncoded
    @POST("booking/confirm_booking")
    fun confirmBooking(@Field("source") source: String, @Field("booking_id") bookingId: Int): Single<DataResponse<LinkPojo>>

    /**
     * isFloat is sent as whatever Int it is given; nothing here limits it to a flag range.
     */
    @FormUrlEncoded
    @POST("booking/float_bookings")
    fun floatBooking(@Field("source") source: String, @Field("booking_id") bookingId: Int, @Field("is_float") isFloat: Int): Single<DataResponse<Any>>

    /**
     * getAllBookings and getAllOffers take the same AllBookingsRequest and decode the same list
     * type; only the server route differs.
     */
    @POST("booking/all_bookings")
    fun getAllBookings(@Body allBookingsRequest: AllBookingsRequest): Single<DataResponse<List<AllBookingResponse>>>

    /**
     * getCarOffer and getCarOfferRefloat send the same OfferInfoRequest and expect the same
     * payload type, so switching between them changes only which route answers.
     */
    @POST("booking/get_offer_info")
    fun getCarOffer(@Body carOfferInfoRequest: OfferInfoRequest): Single<DataResponse<List<AllBookingResponse>>>

    @POST("booking/offer_info_data")
    fun getCarOfferRefloat(@Body carOfferInfoRequest: OfferInfoRequest): Single<DataResponse<List<AllBookingResponse>>>

    /**
     * getBookingInfo, getRejectedCars and getTimeDifference all take BookingInfoRequest, so one
     * request object can drive all three lookups.
     */
    @POST("booking/get_booking_info")
    fun getBookingInfo(@Body bookingInfoRequest: BookingInfoRequest): Single<DataResponse<List<AllBookingResponse>>>

    @POST("booking/get_rejected_cars")
    fun getRejectedCars(@Body bookingInfoRequest: BookingInfoRequest): Single<DataResponse<List<AcceptedCars>>>

    @POST("booking/get_time_difference")
    fun getTimeDifference(@Body bookingInfoRequest: BookingInfoRequest): Single<DataResponse<ClockResponse>>

    @FormUrlEncoded
    @POST("booking/get_accepted_cars")
    fun getAcceptedCars(@Field("source") source: String, @Field("booking_id") bookingId: Int): Single<DataResponse<List<AcceptedCars>>>

    /**
     * This posts a ResendBookingRequest to the refloat pricing route, and the untyped payload has
     * to be inspected at runtime.
     */
    @POST("booking/get_pricing_array_from_billng_for_refloat")
    fun resendBooking(@Body resendBookingRequest: ResendBookingRequest): Single<DataResponse<Any>>

    @POST("booking/all_offers")
    fun getAllOffers(@Body allBookingsRequest: AllBookingsRequest): Single<DataResponse<List<AllBookingResponse>>>

    /**
     * All three values are form fields, and both Ints are sent as decimal text.
     */
    @FormUrlEncoded
    @POST("booking/allocate_car")
    fun allocateCars(@Field("source") source: String, @Field("booking_id") bookingId: Int, @Field("car_id") carId: Int): Single<DataResponse<Any>>

    /**
     * cancelBooking and cancelOffer share CancelBookingRequest but post to different routes, so
     * the same object is accepted by either method.
     */
    @POST("booking/cancel_confirm_booking")
    fun cancelBooking(@Body cancelBookingRequest: CancelBookingRequest): Single<DataResponse<Any>>

    /**
     * sendOtpForConfirmation and verifyOtpForConfirmation take the same OfferOtpRequest type and
     * differ only in route.
     */
    @POST("booking/send_otp_confirmation")
    fun sendOtpForConfirmation(@Body offerOtpRequest: OfferOtpRequest): Single<DataResponse<Any>>

    @POST("booking/verify_otp_confirmation")
    fun verifyOtpForConfirmation(@Body offerOtpRequest: OfferOtpRequest): Single<DataResponse<Any>>

    @POST("booking/cancel_booking")
    fun cancelOffer(@Body cancelBookingRequest: CancelBookingRequest): Single<DataResponse<Any>>

    /**
     * sendOtpForBooking and verifyOtpForBooking take different request types, unlike the offer
     * confirmation pair above.
     */
    @POST("booking/send_otp")
    fun sendOtpForBooking(@Body bookingConfirmationRequest: BookingConfirmationRequest): Single<DataResponse<Any>>

    @POST("booking/verify_otp")
    fun verifyOtpForBooking(@Body verifyBookingOtp: VerifyBookingOtp): Single<DataResponse<Any>>

    /**
     * The body type is CarBandRequest, the same type getCountryCode sends.
     */
    @POST("booking/get_booking_confirmation_reasons")
    fun getConfirmationReasons(@Body carBandRequest: CarBandRequest): Single<DataResponse<List<CancellationReasonResponse>>>

    @POST("booking/get_booking_confirmation_reasons_for_booking")
    fun submitConfirmationReason(@Body submitReasonRequest: SubmitReasonRequest): Single<DataResponse<Any>>

    /**
     * Unlike most lookups here, the payload is a single AllBookingResponse rather than a list.
     */
    @POST("booking/get_pending_review")
    fun getPendingReview(@Body pendingReviewRequest: PendingReviewRequest): Single<DataResponse<AllBookingResponse>>

    @POST("booking/submit_review")
    fun submitReview(@Body feedbackRequest: FeedbackRequest): Single<DataResponse<Any>>

    @POST("booking/get_cancellation_reasons")
    fun getCancellationReasons(@Body cancelReasonRequest: CancelReasonRequest): Single<DataResponse<List<CancellationReasonResponse>>>

    @POST("booking/add_to_favourites")
    fun addFavorites(@Body addFavoritesRequest: AddFavoritesRequest): Single<DataResponse<Any>>

    /**
     * The request is form-encoded with 28 named fields plus the isTbb map. Every parameter is
     * non-null, so each named field is always present in the body. The map adds one form pair per
     * entry, and Retrofit throws when building the request if the map holds a null key or value.
     * Map keys are chosen at runtime, so a key can repeat a name already sent as a field; both
     * pairs are then written. Many adjacent parameters are Strings, so swapping two positional
     * arguments still compiles; named arguments at call sites avoid that.
     */
    @FormUrlEncoded
    @POST("booking/newbooking")
    fun newBookingForRoundTrip(@Field("source") source: String,
                               @Field("band_name") band_name: String,
                               @Field("search_type") search_type: String,
                               @Field("from_city") from_city: String,
                               @Field("from_date") from_date: String,
                               @Field("to_date") to_date: String,
                               @Field("pickup_time") pickup_time: String,
                               @Field("iternary") iternary: String,
                               @Field("to_city") to_city: String,
                               @Field("route") route: String,
                               @Field("package_name") package_name: String,
                               @Field("pickup_location") pickup_location: String,
                               @Field("is_lumpsum") is_lumpsum: Int,
                               @FieldMap isTbb: HashMap<String, String>,
                               @Field("total_payment") total_payment: String,
                               @Field("paid_payment") paid_payment: Int,
                               @Field("traveller_no") traveller_no: String,
                               @Field("traveller_name") traveller_name: String,
                               @Field(" is_toll_included") is_toll_included: Int,
                               @Field("is_permit_included") is_permit_included: Int,
                               @Field("remark") remark: String,
                               @Field("comission") comission: Int,
                               @Field(" is_discount") is_discount: String,
                               @Field("discount_type") discount_type: String,
                               @Field("discount") discount: String,
                               @Field(" booker_id") booker_id: Int,
                               @Field("booking_medium") booking_medium: String,
                               @Field("booking_type") booking_type: Int,
                               @Field("only_drop") onlyDrop: String):
            Single<DataResponse<Any>>

    /**
     * expireDynamicData and getDynamicData post to sibling routes with different request types.
     */
    @POST("booking/expire_dynamic_data")
    fun expireDynamicData(@Body expireDynamicRequest: ExpireDynamicRequest): Single<DataResponse<Any>>

    @POST("booking/get_dynamic_data")
    fun getDynamicData(@Body eventRequest: EventRequest): Single<DataResponse<List<EventsResponse>>>

    @POST("booking/link_info")
    fun getLinks(@Body linkRequest: LinkRequest): Single<DataResponse<LinkResponse>>

    /**
     * The payload is a single TimeResponse decoded from the reply.
     */
    @POST("search_cars/get_time")
    fun getTimings(@Body timingRequest: TimingRequest): Single<DataResponse<TimeResponse>>



    /**
     * This round-trip form sends 13 fields, including to_city and only_drop. getPricingForLocal
     * and getPricingForOneWay post to the same route with 11 fields that omit those two keys, so
     * the server sees no value for them at all.
     */
    @FormUrlEncoded
    @POST("search_cars/get_pricing_array")
    fun getPricing(@Field("source") source: String,
                   @Field("band_name") band_name: String,
                   @Field("search_type") search_type: String,
                   @Field("from_city") from_city: String,
                   @Field("to_city") to_city: String,
                   @Field("rate") rate: String,
                   @Field("from_date") from_date: String,
                   @Field("to_date") to_date: String,
                   @Field("pickup_time") pickup_time: String,
                   @Field("iternary") iternary: String,
                   @Field("route") route: String,
                   @Field("package_name") package_name: String,
                   @Field("only_drop") only_drop: String):
            Single<DataResponse<RoundTripPricing>>

    /**
     * Four methods post the same PriceBillingRequest to this same route and differ only in the
     * payload type. The caller picks the method whose type matches the reply shape it expects. If
     * the body does not fit the chosen type, the result depends on the registered converter.
     */
    @POST("search_cars/get_pricing_array_from_billng")
    fun getPricingBillingArray(@Body pricingBillingRequest: PriceBillingRequest): Single<DataResponse<RoundTripPricing>>

    @POST("search_cars/get_pricing_array_from_billng")
    fun getPricingBillingArrayChangeExtraKmRate(@Body pricingBillingRequest: PriceBillingRequest): Single<DataResponse<PricingChangeExtraKmRate>>

    /**
     * Same request and route as getPricingBillingArray, decoded as LocalPricing.
     */
    @POST("search_cars/get_pricing_array_from_billng")
    fun getPricingBillingArrayForLocal(@Body pricingBillingRequest: PriceBillingRequest): Single<DataResponse<LocalPricing>>

    /**
     * Same request and route again, decoded as OneWayPricing.
     */
    @POST("search_cars/get_pricing_array_from_billng")
    fun getPricingBillingArrayForOneWay(@Body pricingBillingRequest: PriceBillingRequest): Single<DataResponse<OneWayPricing>>

    /**
     * The form fields are identical to getPricingForOneWay's, and both omit to_city and only_drop.
     */
    @FormUrlEncoded
    @POST("search_cars/get_pricing_array")
    fun getPricingForLocal(@Field("source") source: String,
                           @Field("band_name") band_name: String,
                           @Field("search_type") search_type: String,
                           @Field("from_city") from_city: String,
                           @Field("rate") rate: String,
                           @Field("from_date") from_date: String,
                           @Field("to_date") to_date: String,
                           @Field("pickup_time") pickup_time: String,
                           @Field("iternary") iternary: String,
                           @Field("route") route: String,
                           @Field("package_name") package_name: String):
            Single<DataResponse<LocalPricing>>

    /**
     * The parameter list matches getPricingForLocal exactly. The two can coexist only because
     * their names differ, and only the decoded payload type sets them apart.
     */
    @FormUrlEncoded
    @POST("search_cars/get_pricing_array")
    fun getPricingForOneWay(@Field("source") source: String,
                            @Field("band_name") band_name: String,
                            @Field("search_type") search_type: String,
                            @Field("from_city") from_city: String,
                            @Field("rate") rate: String,
                            @Field("from_date") from_date: String,
                            @Field("to_date") to_date: String,
                            @Field("pickup_time") pickup_time: String,
                            @Field("iternary") iternary: String,
                            @Field("route") route: String,
                            @Field("package_name") package_name: String):
            Single<DataResponse<OneWayPricing>>


    /**
     * There are two getRange overloads, and both take only String parameters. This one has 13 and
     * yields RoundTripRange; the other has 14, adds route, and yields OneWayRange. Kotlin resolves
     * a call by argument count alone, so adding or removing a parameter on either one can redirect
     * calls to the other overload or make them ambiguous.
     */
    @FormUrlEncoded
    @POST("search_cars/get_range_for_car")
    fun getRange(@Field("source") source: String,
                 @Field("band_name") band_name: String,
                 @Field("search_type") search_type: String,
                 @Field("from_city") from_city: String,
                 @Field("from_date") from_date: String,
                 @Field("to_date") to_date: String,
                 @Field("pickup_time") pickup_time: String,
                 @Field("customer_id") customer_id: String,
                 @Field("customer_no") customer_no: String,
                 @Field("is_no_float") is_no_float: String,
                 @Field("to_city") to_city: String,
                 @Field("is_available") is_available: String,
                 @Field("only_drop") onlyDrop: String):
            Single<DataResponse<RoundTripRange>>


    /**
     * This has its own name and sends route and package_name without to_city or only_drop. It
     * decodes into LocalRange.
     */
    @FormUrlEncoded
    @POST("search_cars/get_range_for_car")
    fun getLocalRange(@Field("source") source: String,
                      @Field("band_name") band_name: String,
                      @Field("search_type") search_type: String,
                      @Field("from_city") from_city: String,
                      @Field("route") route: String,
                      @Field("package_name") package_name: String,
                      @Field("from_date") from_date: String,
                      @Field("to_date") to_date: String,
                      @Field("pickup_time") pickup_time: String,
                      @Field("customer_id") customer_id: String,
                      @Field("customer_no") customer_no: String,
                      @Field("is_no_float") is_no_float: String,
                      @Field("is_available") is_available: String):
            Single<DataResponse<LocalRange>>


    /**
     * This is the 14-parameter overload, with route added after from_city. A call with exactly 14
     * String arguments lands here.
     */
    @FormUrlEncoded
    @POST("search_cars/get_range_for_car")
    fun getRange(@Field("source") source: String,
                 @Field("band_name") band_name: String,
                 @Field("search_type") search_type: String,
                 @Field("from_city") from_city: String,
                 @Field("route") route: String,
                 @Field("from_date") from_date: String,
                 @Field("to_date") to_date: String,
                 @Field("pickup_time") pickup_time: String,
                 @Field("customer_id") customer_id: String,
                 @Field("customer_no") customer_no: String,
                 @Field("is_no_float") is_no_float: String,
                 @Field("to_city") to_city: String,
                 @Field("is_available") is_available: String,
                 @Field("only_drop") onlyDrop: String):
            Single<DataResponse<OneWayRange>>

    /**
     * The four route and package lookups that follow all take a RouteRequest. Only the path and
     * the element type of the returned list change.
     */
    @POST("search_cars/get_routes")
    fun getCitiesForRoute(@Body routeRequest: RouteRequest): Single<DataResponse<List<OneWayRouteResponse>>>

    @POST("search_cars/get_packages")
    fun getPackages(@Body routeRequest: RouteRequest): Single<DataResponse<List<PackageResponse>>>

    @POST("search_cars/get_cities_for_packages")
    fun getPackageForCity(@Body routeRequest: RouteRequest): Single<DataResponse<List<RouteResponse>>>

    @POST("search_cars/get_cities_for_routes")
    fun getPickupRoute(@Body routeRequest: RouteRequest): Single<DataResponse<List<RouteResponse>>>

    @POST("search_cars/get_two_range")
    fun getTwoRange(@Body twoRangeRequest: TwoRangeRequest): Single<DataResponse<TwoRangeResponse>>

    /**
     * getBreakpoints and getOfferBreakpoints return the same list type but take different request
     * types.
     */
    @POST("search_cars/get_breakpoints")
    fun getBreakpoints(@Body breakpointRequest: BreakpointRequest): Single<DataResponse<List<BreakpointResponse>>>

    @POST("search_cars/get_breakpoints_for_refloat")
    fun getOfferBreakpoints(@Body breakpointOfferRequest: BreakpointOfferRequest): Single<DataResponse<List<BreakpointResponse>>>

    /**
     * The three Strings map positionally to user_type, login_id and location.
     */
    @FormUrlEncoded
    @POST("wsnew/save_login_history")
    fun saveHistoryLog(@Field("user_type") userTpe:String, @Field("login_id") id:String,
                       @Field("location") location:String): Single<DataResponse<Any>>

    /**
     * All five values are adjacent Strings, so positional callers must keep this exact order. The
     * order is id, name, mobile number, city, email.
     */
    @FormUrlEncoded
    @POST("admin/update_customers_profile")
    fun updateProfile(@Field("customer_id") id:String,@Field("customer_name") name:String,
                       @Field("customer_mobile_number") mobile:String,
                       @Field("customer_city_name") city:String,
                       @Field("customer_email_address") email:String): Single<DataResponse<Any>>

    @POST("search_cars/carratings")
    fun getCarReviews(@Body reviewRequest: ReviewRequest):
            Single<DataResponse<List<ReviewResponse>>>

    /**
     * The same CarBandRequest type that getConfirmationReasons sends is reused here as the body.
     */
    @POST ("admin/country_code")
    fun getCountryCode(@Body carBandRequest: CarBandRequest):Single<DataResponse<List<CountryCodeResponse>>>

    /**
     * A single form field, customer_id, is sent, and the untyped payload is left to the caller.
     */
    @FormUrlEncoded
    @POST("search_cars/get_cancel_confirm_booking")
    fun getCancelBooking(@Field("customer_id")cusId:String):
            Single<DataResponse<Any>>

    @POST("ws/get_promotional_image")
    @FormUrlEncoded
    fun getPromotionalImage(@Field("type")type:String):Single<DataResponse<PromotionalResponse>>

    @POST("search_cars/check_version_for_android_app")
    fun getAppVersion(@Body latestVersionRequest: LatestVersionRequest): Single<DataResponse<Any>>

    /**
     * shortUrl and getReferralUrl return untyped payloads, so the resulting link must be pulled
     * out at runtime.
     */
    @POST ("wsnew/shorten_url")
    fun shortUrl(@Body shortUrlRequest: ShortUrlRequest):Single<DataResponse<Any>>

    @POST ("wsnew/generate_shortlink")
    fun getReferralUrl(@Body generateUrlRequest: GenerateUrlRequest):Single<DataResponse<Any>>

    @POST ("booking/update_campaign_id_for_gb")
    fun updateCampaign(@Body updateCampaignRequest: UpdateCampaignRequest):Single<DataResponse<Any>>

    /**
     * This takes no arguments, so Retrofit sends a POST with an empty body. Nothing in the call
     * itself identifies a booking.
     */
    @POST ("wsnew/remove_car_id")
    fun changeProviderForBooking():Single<DataResponse<Any>>

    @POST ("booking/get_view_cars")
    fun getViewedCars(@Body bookingRequest: BookingRequest):Single<DataResponse<Any>>

    @FormUrlEncoded
    @POST("booking/caravailability")
    fun checkCarAvailability(@Field("source")source:String,
                             @Field("from_date")fromDate:String,
                             @Field("to_date")toDate:String,
                             @Field("band_name")bandName:String,
                             @Field("from_city")fromCity:String):Single<DataResponse<List<CarBandResponse>>>

    @POST ("admin/update_referrel")
    /**
     * FriendInviteRequest is serialized as the JSON body, and the payload is untyped.
     */
    fun referFriend(@Body friendInviteRequest: FriendInviteRequest):Single<DataResponse<Any>>

    /**
     * This returns a list of UpcomingBookingResponse, a type none of the other booking lookups
     * use.
     */
    @POST ("booking/all_active_upcoming_booking")
    fun getAllActiveUpcomingBooking(@Body allBookingsRequest: AllActiveUpcomingBookingRequest):Single<DataResponse<List<UpcomingBookingResponse>>>

    /**
     * The reply is decoded into Wrapper rather than DataResponse, so callers unwrap this envelope
     * through Wrapper's own members.
     */
    @FormUrlEncoded
    @POST("search_cars/get_bands")
    fun getCarTypes(@Field("source")source:String):Single<Wrapper<List<CarBandResponse>>>

    /**
     * This takes no arguments and sends an empty POST body, yet it still expects a DataResponse
     * list of StaticContent.
     */
    @POST("admin/about_info")
    fun staticContent(): Single<DataResponse<List<StaticContent>>>

}
