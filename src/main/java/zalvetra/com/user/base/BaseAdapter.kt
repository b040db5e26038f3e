/*
 * Generic RecyclerView adapter that keeps its own copy of the items and passes each row tap to
 * subclasses and an optional lambda. Every mutator edits the list and then calls
 * notifyDataSetChanged, so all rows rebind after each change.
 */
package zalvetra.com.user.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>
{

    private val items:ArrayList<T> = arrayListOf()
    private var itemClick : ((pos:Int,item: T) -> Unit)? = null


    /**
     * Chains to the list constructor, which copies the given items, so later changes to the
     * caller's list are not seen here.
     */
    constructor(items : List<T>, onItemClick: ((pos:Int,item: T) -> Unit)) : this(items)
    {
        this.itemClick = onItemClick
    }

    constructor(items : List<T>) : this()
    {
        this.items.addAll(items)
    }

    constructor()
    {

    }

    /**
     * Returns the live internal list; changing it directly skips the notify call the mutators
     * make.
     */
    fun getItems() :ArrayList<T>
    {
        return  items
    }
    override fun onBindViewHolder(holder: VH, position: Int) {


        // Each tap calls the abstract onItemClick first, then the optional lambda.
        holder.itemView.setOnClickListener { view  ->

            onItemClick(items[position],position,holder)
            itemClick?.invoke(position,getItem(position))



        }


    }

    abstract fun onItemClick(item:T,pos:Int,holder: VH)

    override fun getItemCount(): Int {
        return items.size
    }

    fun swapAllItems(item: List<T>)
    {
        items.clear()
        items.addAll(item)
        notifyDataSetChanged()

    }

    fun removeAllItems()
    {
        items.clear()
        notifyDataSetChanged()

    }

    /**
     * pos must lie in 0 until size; the item there is replaced in place, so the size stays the
     * same.
     */
    fun swapItemForPosition(pos :Int ,item: T)
    {


        items.removeAt(pos)

        items.add(pos,item)


        notifyDataSetChanged()

    }

    fun appendItems(item: List<T>)
    {

        items.addAll(item)

        notifyDataSetChanged()

    }

    fun appendItem(item: T)
    {

        items.add(item)
        notifyDataSetChanged()

    }

    fun removeItem(item: T)
    {

        items.remove(item)
        notifyDataSetChanged()

    }

    fun addItemAt(pos :Int ,item: T)
    {

        items.add(pos,item)
        notifyDataSetChanged()

    }

    fun getItemList() :List<T>
    {
        return  items

    }

    fun getItem(pos : Int) : T
    {

        return items[pos]
    }
}
