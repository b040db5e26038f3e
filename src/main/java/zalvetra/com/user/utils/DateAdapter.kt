/*
 * Shows a list of CalendarDate time slots. It greys out slots that fall before a reference time
 * from a TimeResponse and highlights the slot tapped last. Each bind fills the holder's labels and
 * parses the joined labels through DeviceUtils.convertTimeToDate. It then compares that result
 * with the parsed reference time and picks a style. A click passes the position and item to
 * itemClick and stores the slot's label text in newTime, which later binds check against.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.network.model.CalendarDate
import zalvetra.com.user.network.response.TimeResponse

class DateAdapter (items: List<CalendarDate>, private val itemClick: (Int,CalendarDate) -> Unit) : BaseAdapter<CalendarDate, DateViewHolder>(items,itemClick) {
    /**
     * Only the secondary constructor sets this, and every bind reads it, so binding needs that
     * constructor.
     */
    private  lateinit var timeResponse : TimeResponse
    /**
     * Joined date and hour text of the last tapped slot; it stays empty until a click, so no row
     * matches before then.
     */
    private var newTime : String = ""

    constructor(items: List<CalendarDate>, itemClick: (Int,CalendarDate) -> Unit,timeResponse:TimeResponse): this(
        items,
        itemClick
    ){
        this.timeResponse=timeResponse
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DateViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        super.onBindViewHolder(holder,position)
        holder.updateItem(getItem(position))
        // Normalises the reference time before parsing. For example, "10:00 AM" loses ":00" and
        // all whitespace to become "10AM".
        val time=timeResponse.time.replace(":00","").replace("\\s+".toRegex(), "")
        val startDate = DeviceUtils.convertTimeToDate(time)
        // The slot's own time is the date label followed by the hour label, as updateItem set
        // them.
        val toDate = DeviceUtils.convertTimeToDate(holder.dateText.text.toString()+holder.dateHour.text.toString())
        // Slots after the reference time are selectable; earlier ones are greyed out
        if(!toDate!!.before(startDate)){
            holder.timeLayout.isEnabled=true
        }else if((DeviceUtils.convertTimeToDate(holder.dateText.text.toString()+holder.dateHour.text.toString())!!.before(startDate)) && startDate.toString()!=(holder.dateText.text.toString()+":00")){
            holder.timeLayout.isEnabled=false
            holder.dateText.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.calendar_day_disabled_font))
            holder.dateHour.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.calendar_day_disabled_font))
        }
        // Each bind sets a new listener, which captures this bind's position.
        holder.timeLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                itemClick.invoke(position,getItem(position))
                newTime=holder.dateText.text.toString()+holder.dateHour.text.toString()
            }
        })

        // Selection styling overrides the enabled style: the tapped slot gets the primary border
        // and white text. Disabled slots keep the grey text set above.
        if((holder.dateText.text.toString()+holder.dateHour.text.toString()) ==  newTime)
        {
            holder.timeLayout.background = ContextCompat.getDrawable(holder.itemView.context,R.drawable.background_primary_border)
            holder.dateText.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorWhite))
            holder.dateHour.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorWhite))
        }
        else if(holder.timeLayout.isEnabled){
            holder.timeLayout.background = ContextCompat.getDrawable(holder.itemView.context,R.drawable.background_black_border)
            holder.dateText.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorBlack))
            holder.dateHour.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorBlack))
        }

    }

    override fun onItemClick(item: CalendarDate, pos: Int, holder: DateViewHolder) {
    }

}
