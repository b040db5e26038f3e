/*
 * Collects the relative paths of the backend's REST calls as compile-time constants, which lets
 * them appear inside Retrofit method annotations. None starts with a slash, so Retrofit resolves
 * each one against the base URL, keeping the base's own path and appending the constant after it.
 * The first segment groups the paths by server area: admin, booking, search_cars, wsnew or ws.
 */
package zalvetra.com.user.network

/**
 * Values are sent verbatim, so each must match the server path character for character. Renaming a
 * constant changes only its call sites, while editing a value changes the request itself.
 */
object ENDPOINTS {
    const val GET_CAR_TYPES = "search_cars/get_bands"
    const val REGISTER_USER = "admin/customer_registration"

    const val REGISTRATION_OTP = "admin/otp_for_customer_registration"

    /**
     * CANCEL_OFFER maps to booking/cancel_booking, while CANCEL_BOOKING further down maps to
     * booking/cancel_confirm_booking, so the two names point at different paths.
     */
    const val CANCEL_OFFER = "booking/cancel_booking"
    const val CANCELLATIONS_REASONS = "booking/get_cancellation_reasons"
    const val SUBMIT_CAR_REVIEW = "booking/submit_review"
    const val GET_ACCEPTED_CARS = "booking/get_accepted_cars"

    const val CHECK_LOGIN_CREDENTIALS = "admin/customer_login"
    const val VERIFY_OTP = "admin/verify_otp_for_customer"
    const val GET_REJECTED_CARS = "booking/get_rejected_cars"
    const val OTP_FOR_LOGIN = "admin/otp_for_customer_login"
    const val GET_REFERRAL_URL = "wsnew/generate_shortlink"

    const val CHECK_EMAIL_EXIST =
        "admin/check_for_already_email_or_phone_for_customer"
    const val GET_ROUTES_ONE_WAY = "search_cars/get_routes"
    const val UPDATE_PASS = "admin/update_customer_password"
    const val TIMING = "search_cars/get_time"
    /**
     * This path lives under search_cars, whereas the similarly named CANCEL_BOOKING is a booking
     * path.
     */
    const val GET_CANCEL_BOOKING =
        "search_cars/get_cancel_confirm_booking"
    const val SAVE_HISTORY_LOG = "wsnew/save_login_history"
    const val GET_VIEW_CARS = "booking/get_view_cars"
    const val ADD_FAVORITE = "booking/add_to_favourites"
    const val CAR_OFFER_INFO = "booking/get_offer_info"
    const val CONFIRM_BOOKING = "booking/confirm_booking"
    const val NEW_BOOKING = "booking/newbooking"
    const val GET_RANGE = "search_cars/get_range_for_car"
    const val CHECK_CAR_AVAILABILITY = "booking/caravailability"
    const val GET_CAR_REVIEWS = "search_cars/carratings"
    const val All_ACTIVE_UPCOMING_BOOKING = "booking/all_active_upcoming_booking"
    const val REFER_FRIEND = "admin/update_referrel"
    const val UPDATE_PROFILE = "admin/update_customers_profile"
    const val CITIES_FOR_ROUTE = "search_cars/get_cities_for_routes"
    const val GET_CONFIRMATION_REASONS =
        "booking/get_booking_confirmation_reasons"
    const val GET_PRICING = "search_cars/get_pricing_array"
    const val GET_ALL_BOOKINGS = "booking/all_bookings"
    const val UPDATE_CAMPAIGN_ID = "booking/update_campaign_id_for_gb"
    const val EXPIRE_DYNAMIC_DATA = "booking/expire_dynamic_data"

    /**
     * Extends the GET_CONFIRMATION_REASONS path with _for_booking, so the two constants name
     * distinct endpoints.
     */
    const val SUBMIT_CONFIRMATION_REASONS =
        "booking/get_booking_confirmation_reasons_for_booking"
    const val GET_PACKAGES = "search_cars/get_packages"
    const val GET_DYNAMIC_DATA = "booking/get_dynamic_data"
    const val GET_PENDING_REVIEW = "booking/get_pending_review"
    const val GET_PACKAGES_FOR_CITY = "search_cars/get_cities_for_packages"
    const val CANCEL_BOOKING =
        "booking/cancel_confirm_booking"
    const val GET_ALL_OFFERS = "booking/all_offers"
    const val OFFER_INFO_REFLOAT = "booking/offer_info_data"
    /**
     * Shares its stem with PRICING_BILLING_ARRAY but sits under booking and adds _for_refloat.
     */
    const val RESEND_BOOKING = "booking/get_pricing_array_from_billng_for_refloat"
    const val GET_OFFER_BREAKPOINTS = "search_cars/get_breakpoints_for_refloat"
    const val GET_LINKS = "booking/link_info"
    const val VERIFY_OTP_FOR_BOOKING = "booking/verify_otp"
    const val SEND_OTP_FOR_BOOKING = "booking/send_otp"
    const val VERIFY_OTP_FOR_CONFIRMATION = "booking/verify_otp_confirmation"
    const val SEND_OTP_FOR_CONFIRMATION = "booking/send_otp_confirmation"
    const val FORGOT_PASS = "admin/forgot_password"
    const val GET_COUNTRY_CODE = "admin/country_code"
    const val SHORT_URL = "wsnew/shorten_url"
    const val ALLOCATE_CARS = "booking/allocate_car"
    const val CHANGE_PASSWORD = "admin/change_password"
    const val REFLOAT_REMOVE_CAR_ID = "wsnew/remove_car_id"


    const val ALL_ACTIVE_BOOKINGS = "booking/all_active_bookings"

    const val PRICING_BILLING_ARRAY = "search_cars/get_pricing_array_from_billng"
    const val GET_TWO_RANGE = "search_cars/get_two_range"
    const val STATIC_CONTENT = "admin/about_info"
    const val CAR_BREAKPOINTS = "search_cars/get_breakpoints"
    const val GET_TIME_DIFFERENCE = "booking/get_time_difference"
    const val FLOAT_BOOKING = "booking/float_bookings"

    /**
     * The only path under ws rather than wsnew.
     */
    const val GET_PROMOTIONAL_IMAGE = "ws/get_promotional_image"
    const val GET_APP_VERSION = "search_cars/check_version_for_android_app"
    const val GET_BOOKING_INFO = "booking/get_booking_info"
    /**
     * The only path without a folder segment, so it resolves directly under the base URL's own
     * path.
     */
    const val GET_ALL_NOTIFICATIONS = "get_particular_user_all_notifications_ws"

}
