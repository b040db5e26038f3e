/*
 * Binds a fixed list of bottom-sheet items to rows inflated from zd_bottom_sheet_item, each
 * showing the item's displayValue. The ticked row depends only on the selected text given at
 * construction, so showing another selection needs a new adapter. A tap passes the bound item to
 * listener.onItemClick.
 */
package com.zoho.desk.ticket.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDActionInterface
import com.zoho.desk.ticket.utils.ZDBottomSheetItem

/**
 * Rows of a bottom sheet. The row whose text equals selected carries a tick; a tap on a row goes to
 * listener.
 */
class ZDBottomSheetAdapter(
    private val items: List<ZDBottomSheetItem>,
    private val selected: String?,
    private val listener: ZDActionInterface
) : RecyclerView.Adapter<ZDBottomSheetAdapter.ZDBottomSheetHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZDBottomSheetHolder =
        ZDBottomSheetHolder(LayoutInflater.from(parent.context).inflate(R.layout.zd_bottom_sheet_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ZDBottomSheetHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.displayValue
        // The tick shows only when selected is non-empty and equals the row text; for example,
        // selected "High" ticks the "High" row, while null or "" ticks none. INVISIBLE rather than
        // GONE keeps the tick's space in the layout.
        holder.tick.visibility = if (!selected.isNullOrEmpty() && selected == item.displayValue) View.VISIBLE else View.INVISIBLE
        // The listener is set again at each bind so a recycled row reports the item it now holds.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    class ZDBottomSheetHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val tick: ImageView = view.findViewById(R.id.tick)
    }
}
