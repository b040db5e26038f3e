/*
 * Binds a FeatureResponse into a row: the name is shown as text, and featureImage is an int
 * drawable resource id passed to setImageResource, not a URL or path.
 */
package zalvetra.com.user.feature.booking.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R
import zalvetra.com.user.network.model.FeatureResponse

class FeatureViewHolder(inflator: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflator.inflate(R.layout.item_layout_features, parent, false)) {

    private val featureName = itemView.findViewById<AppCompatTextView>(R.id.feature_name)
    private val featureImage = itemView.findViewById<AppCompatImageView>(R.id.feature_image)

    fun updateItem(featureResponse: FeatureResponse) {
        featureName.text = featureResponse.featureName
        featureImage.setImageResource(featureResponse.featureImage)
    }
}
