/*
 * Inflates one car-type row and fills it from a CarBandResponse: the name, an image that Glide
 * loads from image_path, and an availability state. The name and background views are public so
 * the adapter can apply selection colours and check isEnabled before it handles a tap.
 */
package zalvetra.com.user.feature.homepage.BookFragment.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import zalvetra.com.user.R
import zalvetra.com.user.network.response.CarBandResponse

class CarTypeViewHolder(inflator: LayoutInflater, container: ViewGroup) :
        RecyclerView.ViewHolder(inflator.inflate(R.layout.item_layout_car_type,container,false)){
       val carBandName: TextView = itemView.findViewById(R.id.car_band_name)
       val carImage: ImageView = itemView.findViewById(R.id.car_image)
       val background: ConstraintLayout = itemView.findViewById(R.id.car_background)
       private val carErrorMsg: AppCompatTextView = itemView.findViewById(R.id.car_error_message)
       fun updateItem(carBandResponse: CarBandResponse){
            carBandName.text = carBandResponse.car_band_name
            Glide.with(itemView.context).load(carBandResponse.image_path).into(carImage)
            // Only the exact string "1" counts as available; any other value shows the error
            // message and disables the background. Both branches set both properties because
            // holders are reused across rows.
            if(carBandResponse.availability == "1"){
                carErrorMsg.visibility = View.GONE
                background.isEnabled = true
            }else {
                carErrorMsg.visibility = View.VISIBLE
                background.isEnabled = false
            }
       }
}
