/*
 * Names three price-slider changes (increase, decrease, default), each carrying a fixed event
 * string in value.
 */
package zalvetra.com.user.network.model

enum class PRICERANGE(val value: String) {
    INCREASE_PRICE_RANGE("slider_increased_range_event"),
    DECREASE_PRICE_RANGE("slider_decreased_range_event"),
    DEFAULT_PRICE_RANGE("slider_default_range_event")
}
