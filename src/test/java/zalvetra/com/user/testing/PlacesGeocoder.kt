package zalvetra.com.user.testing

import android.location.Address
import android.location.Geocoder
import com.google.gson.JsonParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import zalvetra.com.user.network.NetworkManager
import java.net.URL
import java.util.Locale

/**
 * Stands in for the phone's geocoding service behind android.location.Geocoder (Robolectric's own answers
 * nothing): addresses for a point come from the places stand-in's geocoding, at NetworkManager.MAPS_BASE_URL,
 * nearest first. Use with @Config(shadows = [PlacesGeocoder::class]).
 */
@Implements(Geocoder::class)
class PlacesGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val answer = URL("${NetworkManager.MAPS_BASE_URL}maps/api/geocode/json?latlng=$latitude,$longitude").readText()
        return JsonParser.parseString(answer).asJsonObject.getAsJsonArray("results").take(maxResults).map {
            val place = it.asJsonObject
            val at = place.getAsJsonObject("geometry").getAsJsonObject("location")
            Address(Locale.getDefault()).apply {
                setAddressLine(0, place["formatted_address"].asString)
                this.latitude = at["lat"].asDouble
                this.longitude = at["lng"].asDouble
            }
        }
    }
}
