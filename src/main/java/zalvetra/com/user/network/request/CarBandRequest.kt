/*
 * Wraps only a source string, with no serialization annotations.
 */
package zalvetra.com.user.network.request

data class CarBandRequest(
    val source: String,
)
