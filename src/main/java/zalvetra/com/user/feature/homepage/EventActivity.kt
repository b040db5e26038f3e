/*
 * Shows one event's title, description, optional link and image on a screen with a back arrow that
 * closes it. Callers build the launching Intent through the companion's intent function, which
 * puts the serialized event in a Bundle and stores that Bundle as an extra. onInitialized reads it
 * back with the same two keys. A default picture is requested first and replaced only when the
 * event has a non-empty image address.
 */
package zalvetra.com.user.feature.homepage

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.squareup.picasso.Picasso

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.network.response.EventsResponse

@Content(R.layout.activity_event)
class EventActivity : BaseActivity<BookingViewModel>() {

    companion object {
        const val EVENT_OBJ = "event_obj"
        const val BUNDLE_EXTRA = "bundle_extra"
        fun intent(context: Context, item: EventsResponse): Intent {
            val bundle = Bundle()
            bundle.putSerializable(EVENT_OBJ, item)
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
    }

    /**
     * Set only when the Bundle extra is present, so reading it elsewhere without that extra
     * throws.
     */
    private lateinit var eventsResponse: EventsResponse

    override fun inject(component: ActivityComponent) = component.inject(this)

    override fun onInitialized(bundle: Bundle?) {
        findViewById<AppCompatTextView>(R.id.toolbar_title).text =
            getString(R.string.gaadi_booking_events)
        findViewById<AppCompatImageView>(R.id.back_arrow).run {
            setOnClickListener {
                finish()
            }
        }

        // Default image, replaced below when the event has its own
        Picasso.get()
            .load("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/pngs%2Fevent_image.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN")
            .into(findViewById<AppCompatImageView>(R.id.event_image))

        // Without the extra, the screen keeps the default image and the layout's own texts.
        intent.getBundleExtra(BUNDLE_EXTRA)?.let {
            eventsResponse =
                it.getSerializable(EVENT_OBJ) as EventsResponse
            // An empty link leaves the link view untouched; a link of "abc" shows as "Link - abc".
            if (eventsResponse.link.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.event_link).run {
                    text = String.format("Link - %s", eventsResponse.link)
                }
            }
            findViewById<AppCompatTextView>(R.id.event_title).text = eventsResponse.title
            findViewById<AppCompatTextView>(R.id.event_description).text =
                eventsResponse.description
            // This later load into the same view replaces the default image requested above.
            if (eventsResponse.image.isNotEmpty()) {
                Picasso.get()
                    .load(eventsResponse.image)
                    .into(findViewById<AppCompatImageView>(R.id.event_image))
            }
        }

    }
}
