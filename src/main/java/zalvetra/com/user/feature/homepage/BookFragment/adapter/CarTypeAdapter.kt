/*
 * Lists car types (CarBandResponse) and highlights one selected row. The chosen position lives in
 * a companion field, so every CarTypeAdapter instance shares it. Binding paints the row white on
 * green when its position matches and black on white otherwise. Taps on rows that the view holder
 * left enabled store the position and report it to itemClick.
 */
package zalvetra.com.user.feature.homepage.BookFragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.homepage.BookFragment.viewholder.CarTypeViewHolder
import zalvetra.com.user.network.response.CarBandResponse

class CarTypeAdapter(
   items:List<CarBandResponse>,
   private val itemClick: (Int, CarBandResponse) -> Unit
): BaseAdapter<CarBandResponse, CarTypeViewHolder>(items,itemClick){

    override fun onItemClick(item: CarBandResponse, pos: Int, holder: CarTypeViewHolder) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarTypeViewHolder {
        return CarTypeViewHolder(LayoutInflater.from(parent.context),parent)
    }

    override fun onBindViewHolder(holder: CarTypeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
         // Both branches set colours because a recycled holder may still carry the previous row's
         // look. For example, with selectPos 2 only position 2 turns green.
         if (selectPos == position) {
             holder.carBandName.setTextColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
             holder.background.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.light_green))
         } else {
             holder.carBandName.setTextColor(holder.itemView.context.resources.getColor(R.color.colorBlack))
             holder.background.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
         }
        holder.background.setOnClickListener {
              // CarTypeViewHolder.updateItem sets isEnabled from availability, so unavailable car
              // types ignore taps.
              if(holder.background.isEnabled) {
                  selectPos = position
                  itemClick(position,getItem(position))
              }
        }
    }

    companion object{
        // Position of the highlighted car type, -1 when none is selected
        var selectPos = -1
    }

}
