/*
 * With no SerializedName, Gson matches JSON keys to these property names exactly.
 */
package zalvetra.com.user.network.response

data class Candidates(
    val formatted_address: String,
    val name: String,
    val place_id: String,
    val description: String
)
