/*
 * Pairs a feature name string with its image, stored as an Int.
 */
package zalvetra.com.user.network.model

data class FeatureResponse(
    val featureName : String,
    val featureImage : Int
)
