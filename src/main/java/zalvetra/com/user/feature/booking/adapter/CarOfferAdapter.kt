/*
 * Binds CarDetailsResponse offers to CarOfferViewHolder rows, setting each row's price, up to
 * three feature icons and its click listeners. The secondary constructor stores the callbacks that
 * those listeners call. Confirming a row opens a BookingConfirmationDialog, and its callback
 * passes the car on to allocateCar. The comma-separated features string is matched against known
 * names to build an icon list. That list fills the inline slots and feeds a separate two-column
 * dialog that shows every matched feature.
 */
package zalvetra.com.user.feature.booking.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.booking.viewholder.CarOfferViewHolder
import zalvetra.com.user.network.model.FeatureResponse
import zalvetra.com.user.network.response.CarDetailsResponse
import zalvetra.com.user.utils.BookingConfirmationDialog

/**
 * The primary constructor passes items and the row-click callback to BaseAdapter and leaves the
 * lateinit callbacks unset.
 */
class CarOfferAdapter(items: MutableList<CarDetailsResponse>, private val itemClick: (Int, CarDetailsResponse) -> Unit) :
    BaseAdapter<CarDetailsResponse, CarOfferViewHolder>(items, itemClick) {
    /**
     * Called with the row's car after the user confirms in the booking dialog.
     */
    private lateinit var allocateCar: (carData: CarDetailsResponse) -> Unit
    /**
     * Receives the row's carId when the rating area is tapped.
     */
    private lateinit var loadReviews: (String) -> Unit
    /**
     * Shared by all rows and replaced on every confirm tap, so the dialog's own callback can reach
     * it and dismiss it.
     */
    private lateinit var dialog: BookingConfirmationDialog
    private lateinit var viewCarType: String
    /**
     * Receives the bound position and the car when the call layout is tapped.
     */
    private lateinit var callClick: (callPos: Int, carData: CarDetailsResponse) -> Unit

    /**
     * Delegates to the primary constructor and then fills the lateinit callbacks. This is the only
     * place they are set, so the confirm, call and rating clicks need the adapter to be built this
     * way.
     */
    constructor(
        items: MutableList<CarDetailsResponse>,
        itemClick: (Int, CarDetailsResponse) -> Unit,
        allocateCar: (carData: CarDetailsResponse) -> Unit,
        loadReviews: (String) -> Unit,
        viewType: String,
        callClick: (callPos: Int, carData: CarDetailsResponse) -> Unit
    ): this(items, itemClick) {
        this.allocateCar = allocateCar
        this.loadReviews = loadReviews
        this.viewCarType = viewType
        this.callClick = callClick
    }

    /**
     * Every row uses the same holder type, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarOfferViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return CarOfferViewHolder(layoutInflater, parent)
    }

    override fun onBindViewHolder(holder: CarOfferViewHolder, position: Int) {
        // The base binding runs before the holder is filled and before the price, features and
        // listeners below are set.
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))

        // Only an isRejectance of exactly "1" shows the vendor's accepted price with the
        // high-price icon. For example, an acceptedPriceByVendor of "1200" displays "₹ 1200". Any
        // other value, including null, shows totalPayment and hides the icon. Both branches set
        // visibility because holders are recycled.
        if (getItem(position).isRejectance == "1") {
            holder.carPrice.text = String.format("₹ %s", getItem(position).acceptedPriceByVendor)
            holder.highPriceIcon.visibility = View.VISIBLE
        } else {
            holder.carPrice.text = String.format("₹ %s", getItem(position).totalPayment)
            holder.highPriceIcon.visibility = View.GONE
        }

        // The listeners capture the position from this bind and read the item again through
        // getItem when tapped.
        holder.confirmCar.setOnClickListener {
            // Each tap creates a new dialog and stores it in the shared field before showing it.
            // The callback dismisses that stored dialog and then hands its car argument to
            // allocateCar.
            dialog = BookingConfirmationDialog(
                holder.itemView.context,
                getItem(position)) {
                dialog.dismiss()
                allocateCar(it)
            }
            dialog.showDialog()
        }

        holder.callLayout.setOnClickListener {
            callClick(position, getItem(position))
        }

        holder.itemView.setOnClickListener {
            itemClick(position, getItem(position))
        }

        holder.ratingBarLayout.setOnClickListener {
            loadReviews(getItem(position).carId)
        }

        // featureList keeps only the names matched below, in their original order, while features
        // holds the raw split names.
        val featureList = ArrayList<FeatureResponse>()
        val features = ArrayList<String>()

        // Features arrive as a comma-separated list of names; known names are mapped to their icons
        if (getItem(position).features != null) {
            // The string is split on "," with no trimming, so matching is exact. "AC,Rear AC"
            // yields two icons, but with a space after the comma the second name fails to match.
            getItem(position).features?.let { feature ->
                when {
                    feature.contains(",") -> {
                        features.addAll(feature.split(","))
                    }
                    else -> {
                        features.add(feature)
                    }
                }
            }
            for (feature in features) {
                // Names with no matching case add nothing, and a repeated name is added once per
                // occurrence.
                when (feature) {
                    "Carrier" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_car_carrier
                        )
                    )

                    "Rear AC" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_rear_ac
                        )
                    )

                    "Water bottle" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_water_bottle
                        )
                    )

                    "Air Bags" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_airbag
                        )
                    )

                    "AC" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_ac_black_icon
                        )
                    )

                    "TV Video" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_television
                        )
                    )

                    "News Paper" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_newspaper
                        )
                    )

                    "Free WiFi" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_wifi_signal
                        )
                    )

                    "Music system" -> featureList.add(
                        FeatureResponse(
                            feature,
                            R.drawable.ic_music_system
                        )
                    )
                }
            }
        }
        // At most three features are shown inline; the rest are reachable through the "more" dialog
        holder.moreFeatures.visibility = View.VISIBLE
        // All six slots are made visible first, so a recycled holder whose slots were hidden by a
        // previous row is reset. The when below then hides whatever this row does not use.
        holder.featureImageOne.visibility = View.VISIBLE
        holder.featureImageTwo.visibility = View.VISIBLE
        holder.featureImageThree.visibility = View.VISIBLE
        holder.featureNameOne.visibility = View.VISIBLE
        holder.featureNameTwo.visibility = View.VISIBLE
        holder.featureNameThree.visibility = View.VISIBLE
        // The "more" button stays visible whenever at least one feature matched, even if none are
        // left beyond the inline slots. Only the empty case hides it.
        when {
            featureList.size == 1 ->{
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.visibility = View.GONE
                holder.featureNameTwo.visibility = View.GONE
                holder.featureImageThree.visibility = View.GONE
                holder.featureNameThree.visibility = View.GONE
            }
            featureList.size == 2 ->{
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.setImageResource(featureList[1].featureImage)
                holder.featureNameTwo.text = featureList[1].featureName
                holder.featureImageThree.visibility = View.GONE
                holder.featureNameThree.visibility = View.GONE
            }
            // With no matched features, every slot and the "more" button are hidden.
            featureList.size == 0 ->{
                holder.moreFeatures.visibility = View.GONE
                holder.featureImageOne.visibility = View.GONE
                holder.featureImageTwo.visibility = View.GONE
                holder.featureImageThree.visibility = View.GONE
                holder.featureNameOne.visibility = View.GONE
                holder.featureNameTwo.visibility = View.GONE
                holder.featureNameThree.visibility = View.GONE
            }
            else ->{
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.setImageResource(featureList[1].featureImage)
                holder.featureNameTwo.text = featureList[1].featureName
                holder.featureImageThree.setImageResource(featureList[2].featureImage)
                holder.featureNameThree.text = featureList[2].featureName
            }
        }
        // The dialog receives the full featureList built in this bind, including the features
        // already shown inline.
        holder.moreFeatures.setOnClickListener {
            showMoreFeaturesDialog(holder.itemView.context, featureList)
        }
    }

    /**
     * Builds a new dialog on each tap, sized to full width and content height, with a transparent
     * window background.
     */
    private fun showMoreFeaturesDialog(context: Context, featureList: List<FeatureResponse>) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.item_features_dialog)
        // The !! throws if the dialog has no window.
        dialog.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val closeImg = dialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        val featureRecyclerView = dialog.findViewById<RecyclerView>(R.id.feature_recycler_view)
        // The adapter starts with an empty list and a no-op click handler, and is filled through
        // swapAllItems once it is attached.
        val featureAdapter = FeatureAdapter(emptyList()) { _, _ -> }
        closeImg.setOnClickListener {
            dialog.dismiss()
        }
        // Features are laid out in two columns.
        featureRecyclerView.layoutManager = GridLayoutManager(context, 2)
        featureRecyclerView.adapter = featureAdapter
        featureAdapter.swapAllItems(featureList)
        dialog.create()
        dialog.show()
    }

    /**
     * This base item-click hook does nothing. Row taps go through the itemView listener set in
     * onBindViewHolder instead.
     */
    override fun onItemClick(item: CarDetailsResponse, pos: Int, holder: CarOfferViewHolder) {

    }
}
