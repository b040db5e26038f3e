/*
 * Shows a list of live bookings passed in through the fragment arguments and lets the user open a
 * booking's details, open its tracking link, or change its vendor's favourite state. The list is
 * serialized into the arguments by instance(), read back in onViewCreated and handed to
 * BookingAdapter. A favourite tap stores userVendorId and status, shows the loader and calls
 * model.addToFavorites. The observer registered in onInitialized then dismisses the loader and
 * updates every row for that vendor, so it relies on those fields and the loader being set before
 * a result arrives.
 */
package zalvetra.com.user.feature.mybookings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.mybookings.adapter.BookingAdapter
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager
import kotlinx.android.synthetic.main.fragment_live_booking.*
import java.io.Serializable
import java.util.Collections

@Content(R.layout.fragment_live_booking)
class LiveBookingFragment : BaseFragment<BookingViewModel>() {

    private lateinit var allBookingResponse:List<AllBookingResponse>
    private lateinit var mAdapter : BookingAdapter
    private lateinit var loader: Loading
    /**
     * Set by the adapter's favourite callback and read by the addFavoriteLiveData observer to find
     * which rows to update.
     */
    private lateinit var userVendorId:String
    private lateinit var status: String
    companion object {
        const val BOOKING_OBJS = "booking"

        fun instance(
            allBookingResponse: List<AllBookingResponse>
        ): LiveBookingFragment {
            val fragment = LiveBookingFragment()
            val args = Bundle()
            // The cast only succeeds if the list's runtime type implements Serializable; otherwise
            // it throws ClassCastException.
            args.putSerializable(BOOKING_OBJS, allBookingResponse as Serializable)
            return fragment.apply {
                arguments = args
            }
        }
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        model.addFavoriteLiveData.observe(
            this@LiveBookingFragment,
            Observer<Resource<DataResponse<Any>>> { resource ->
                loader.dismiss()
                if (resource.isSuccess) {
                    DeviceUtils.showToastMessage(this@LiveBookingFragment.context!!, resource.data!!.message)
                    // A status of "1" sets isFavourite to "1", and any other status sets it to
                    // "0". Every row with the same vendorId is changed, so three bookings with
                    // vendor V7 all change together.
                    if(status=="1"){
                        for(i in 0 until  mAdapter.itemCount){
                            if(mAdapter.getItem(i).vendorId == userVendorId){
                                mAdapter.getItem(i).isFavourite="1"
                                // Passes the changed item back to the adapter for position i.
                                mAdapter.swapItemForPosition(i,mAdapter.getItem(i))
                            }
                        }
                    }else {
                        for(i in 0 until  mAdapter.itemCount){
                            if(mAdapter.getItem(i).vendorId == userVendorId){
                                mAdapter.getItem(i).isFavourite="0"
                                mAdapter.swapItemForPosition(i,mAdapter.getItem(i))
                            }
                        }
                    }
                }
            })
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        loader = Loading(context!!)
        if (bundle != null) {
            // Read back with an unchecked cast to List<AllBookingResponse>.
            allBookingResponse =
                bundle.getSerializable(BOOKING_OBJS) as List<AllBookingResponse>
        }
        // The adapter starts empty and is filled at the end of this method. The callbacks are
        // positional: the first opens BookingDetailsActivity with the booking id and 1, and the
        // "live" action opens a URL. The favourite callback issues the request, and the other
        // callbacks do nothing.
        this.mAdapter=BookingAdapter(Collections.emptyList(), { position,allbookingresponse->
            startActivity(BookingDetailsActivity.intent(context!!,allbookingresponse.bookingId,1))
        },getString(R.string.live_booking_tag),{ type,bookingId->
            when(type){
                "live"->{
                    System.out.println("link is"+SessionManager.getInstance(context!!).getSessionData("track_link")+bookingId)
                    // The URL is the session value "track_link" with the booking id appended
                    // directly, with no separator.
                    startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(SessionManager.getInstance(context!!).getSessionData("track_link")+bookingId)))
                }
            }
        },{ _,_,_,_->},{ _,_->},{ _,_->},{ _,_->},{ customerId, bookingStatus, item->
            userVendorId=item.vendorId //vendorId
            status=bookingStatus  //liked or unliked
            loader.showProgressBar("Adding to Favourites","Please wait")
            // Sends fixed "GB" and "2" values along with the customer id, the vendor id and the
            // new status.
            model.addToFavorites(AddFavoritesRequest("GB",customerId,item.vendorId,"2",bookingStatus))
        },{ _,_->},{ _,_->},{ }
            )
        live_recycler_view.layoutManager=LinearLayoutManager(context)
        live_recycler_view.adapter=mAdapter
        // An empty list leaves the adapter empty and shows the no_booking view instead.
        if(allBookingResponse.isNotEmpty()) {
            mAdapter.swapAllItems(allBookingResponse)
        }else {
            no_booking.visibility=View.VISIBLE
        }
    }


}
