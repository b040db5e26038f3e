/*
 * Gson reads the JSON results array into the candidates list.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

class CurrentLocation(
    @SerializedName("results")
    val candidates: List<Candidates>
)
