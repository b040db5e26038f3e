/*
 * Shows the signed-in customer's notifications in a list and opens a notification's link in
 * another app when it is tapped. onInitialized first registers two observers on the
 * BookingViewModel, then shows a loader and asks for user data. The user-data observer then
 * requests notifications by customer ID. The notifications observer hides the loader and either
 * fills the adapter or shows an empty-state text and a toast. The adapter starts with an empty
 * list, and its contents are replaced through swapAllItems.
 */
package zalvetra.com.user.feature.homepage

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.homepage.adapter.NotificationAdapter
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.NotificationResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import java.util.Collections

@Content(R.layout.activity_notification_view)
class NotificationViewActivity : BaseActivity<BookingViewModel>() {
    private lateinit var mAdapter: NotificationAdapter
    private lateinit var loader: Loading

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        val context: Context = this
        // This observer uses loader and mAdapter, which are lateinit and only assigned further
        // down, so it relies on no value arriving before those lines have run.
        model.notificationLiveData.observe(this, Observer<Resource<List<NotificationResponse>>> { response ->
            loader.dismiss()
            if (response.isSuccess) {
                // On success, data is treated as non-null and replaces the whole list in the
                // adapter.
                mAdapter.swapAllItems(response.data!!)
            } else {
                // The empty-state text is shown only on a failed response; a successful empty list
                // leaves it hidden.
                val textView = findViewById<AppCompatTextView>(R.id.no_notifications)
                textView.visibility = View.VISIBLE
                DeviceUtils.showToastMessage(context, response.message!!)
            }
        })

        model.userDataLiveData.observe(this, Observer<UserResponse> { userResponse ->
            if (userResponse != null) {
                // A null user emission is skipped, so no notification request is made for it.
                model.getAllNotifications(userResponse.customerId)
            }
        })

        loader = Loading(context)
        findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.notifications_tag)
        findViewById<RecyclerView>(R.id.notification_recycler_view).layoutManager = LinearLayoutManager(context)

        loader.showProgressBar("Loading Notifications", "Please wait")
        model.getUserData(context)

        // This is only the first contents of the adapter; the real data arrives later through
        // swapAllItems.
        val notification = Collections.emptyList<NotificationResponse>()
        val notificationAdapter = NotificationAdapter(notification) { i, ntfResponse ->
            if (ntfResponse.link.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(ntfResponse.link)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    DeviceUtils.showToastMessage(context, "No app can open this link")
                }
            }
        }

        mAdapter = notificationAdapter
        findViewById<RecyclerView>(R.id.notification_recycler_view).adapter = notificationAdapter

        findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener {
            finish()
        }
    }
}
