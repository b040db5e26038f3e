/*
 * Maps the JSON predictions array into a list of Candidates.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class Location(
        @SerializedName("predictions") val candidates: List<Candidates>
)
