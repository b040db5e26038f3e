package zalvetra.com.user.network.model

/**
 * Days of the week, in Calendar.DAY_OF_WEEK order; the names are shown as they are.
 */
enum class Days {
    Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
}
