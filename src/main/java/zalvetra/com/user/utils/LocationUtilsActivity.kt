/*
 * Lets the user choose a location in one of three ways: a typed search, a tap on a recent search,
 * or the device's current position. The chosen text goes back to the caller under result code 2,
 * and the activity then finishes. Text longer than two characters goes to the view model's
 * getLocation, and locationLiveData fills the suggestion list with the results. The
 * current-location path checks permission and whether location is on, asks for one network fix,
 * and passes the coordinates to getAddressFromGoogle. addressLiveData then returns the first
 * candidate's address. Each result also carries the location type the activity was started with.
 */
package zalvetra.com.user.utils

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.network.model.SearchResponse
import zalvetra.com.user.network.response.Candidates
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_location_utils.*
import java.util.Collections

@Suppress("NAME_SHADOWING")
@Content(R.layout.activity_location_utils)
class LocationUtilsActivity : BaseActivity<HomeViewModel>(), LocationListener {
    /**
     * Set from the launch bundle's LOCATION_TYPE entry. It picks between the pick-up and
     * destination layouts, and every result echoes it back under LOCATION_TYPES.
     */
    private var locationType = ""
    lateinit var loader: Loading
    private lateinit var locationManager: LocationManager
    /**
     * A mutable copy of the stored recent searches. The suggestion click handler removes a
     * matching entry from it before rewriting the table.
     */
    private lateinit var recentList: ArrayList<SearchResponse>
    lateinit var customDialog: CustomDialog
    private lateinit var recentSearchAdapter: RecentSearchAdapter
    /**
     * Marks that a tapped suggestion matched a stored recent search, which makes the click handler
     * rewrite the recent-search table.
     */
    private var isExist: Boolean = false
    private lateinit var locationDialog: LocationDialog

    override fun inject(component: ActivityComponent) {
        component.inject(this)

    }
    companion object {

        const val LOCATION_PERMISSION: Int = 1
        const val BUNDLE_EXTRA: String = "BUNDLE"
        const val LOCATION_TYPE: String = "LOCATION TYPE"
        const val LOCATION_TYPES: String = "location type"
        const val LOCATION_NAME: String = "location name"

        /**
         * The type is nested in a Bundle stored under BUNDLE_EXTRA rather than put directly as an
         * extra, and onInitialized reads it back the same way. For example, intent(ctx, "Pick-up
         * Location") opens the screen with the current-location button shown.
         */
        fun intent(context: Context, type: String): Intent {
            val intent = Intent(context, LocationUtilsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(LOCATION_TYPE, type)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onInitialized(savedInstanceState: Bundle?) {
        loader = Loading(this)


        // Emits after onLocationChanged asks for an address. The loader is dismissed on both
        // branches because a progress bar was shown before getusersLocation ran.
        model.addressLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess && !it.data?.candidates.isNullOrEmpty()) {


                val intent = Intent()
                // Reached only when the response carries at least one candidate. Only the
                // first candidate's address is returned.
                intent.putExtra(LOCATION_NAME, it.data!!.candidates[0].formatted_address)
                intent.putExtra(LOCATION_TYPES, locationType)
                // Result code 2 is used by all three selection paths, so the caller must check for
                // 2 and not RESULT_OK.
                setResult(2, intent)
                finish()
            } else {
                DeviceUtils.showToastMessage(
                    this,
                    getString(R.string.error_occurred_tag)
                )

            }
        })


        // A non-empty list shows the recent-search row and fills the adapter. An empty list shows
        // only the no-search text. Neither branch hides the other view.
        model.getRecentSearchLiveData.observe(this, Observer {
            recentList = ArrayList(it)
            if (!recentList.isEmpty()) {
                recent_search_recyclerview.visibility = View.VISIBLE
                recentSearchAdapter.swapAllItems(recentList)
            } else {
                no_search_text.visibility = View.VISIBLE
            }
        })
        // Obtained here so that getusersLocation and onDestroy have a manager once initialization
        // has run.
        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val bundle = intent.getBundleExtra(BUNDLE_EXTRA)
        if (bundle != null) {
            // The !! throws if the bundle exists but holds no LOCATION_TYPE string.
            locationType = bundle.getString(LOCATION_TYPE)!!
            toolbar_title.text = locationType
        }

        model.retrieveRecentSearch(this)


        // Starts empty and is filled by swapAllItems from the recent-search observer. A tap
        // returns the stored searchResult directly and does not touch the database.
        recentSearchAdapter = RecentSearchAdapter(Collections.emptyList()) { position, data ->
            println("click detected" + data.searchResult)
            val intent = Intent()
            intent.putExtra(LOCATION_NAME, data.searchResult)
            intent.putExtra(LOCATION_TYPES, locationType)
            setResult(2, intent)
            finish()
        }

        recent_search_recyclerview.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        recent_search_recyclerview.adapter = recentSearchAdapter

        // Exact string match. Any other type is treated as a destination: the hint changes and the
        // current-location button is hidden.
        if (locationType == "Pick-up Location") {

            current_location.visibility = View.VISIBLE
        } else {
            search_location!!.hint = getString(R.string.going_to_tag)
            current_location.visibility = View.GONE

        }

        back_arrow!!.setImageResource(R.drawable.ic_close_icon)

        back_arrow.setOnClickListener {

            finish()
        }

        //location recycleview
        val address: RecyclerView  = findViewById(R.id.location_recycler_view)
        // Finds the first recent entry whose searchResult equals the tapped description and
        // removes it. If there was a match, the shortened list is written back, and then the
        // description is inserted. For example, recent [A, B] and a tap on B gives [A] written
        // back, then B inserted.
        val locationAdapter = LocationAdapter(Collections.emptyList()) { _, info ->

            for (i in 0 until recentList.size) {

                if (recentList[i].searchResult.equals(info.description)) {
                    isExist = true
                    recentList.removeAt(i)
                    break

                }
            }


            if (isExist) {
                DbManager(this).searchDao().updateRecentSearch(recentList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe()

            }
            // The first argument is the description's hashCode, so the same text always produces
            // the same value.
            DbManager(this).searchDao().addSearch(SearchResponse(info.description.hashCode(), info.description))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    {
                        println("insert location succes")
                    },
                    {
                        println("insert location failure" + it.message)
                    }
                )

            // The result is set and the activity finishes right away. It does not wait for the
            // database subscriptions above to complete.
            val intent = Intent()
            intent.putExtra(LOCATION_NAME, info.description)
            intent.putExtra(LOCATION_TYPES, locationType)
            setResult(2, intent)
            finish()
        }

        address.layoutManager = LinearLayoutManager(this)

        address.adapter = locationAdapter


        // A null or empty candidate list leaves the previously shown suggestions in place.
        model.locationLiveData.observe(this, Observer {

                val address: List<Candidates>? = it.data?.candidates
                if (address != null) {
                    if (address.isNotEmpty()) {
                        locationAdapter.swapAllItems(address)
                    }
                }

        })

        // Three outcomes. With permission granted and location on, a progress bar shows and a fix
        // is requested. With location off, a dialog offers the location settings. Without
        // permission, a request is made and onRequestPermissionsResult continues the flow.
        current_location.setOnClickListener {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (DeviceUtils.isLocationEnabled(this)) {
                    loader.showProgressBar(
                        "Fetching current location",
                        "Please wait"
                    )

                    getusersLocation()
                } else {

                    customDialog = CustomDialog(
                        this,
                        {
                            val intent =
                                Intent(ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent)
                            customDialog.dismiss()
                        },
                        {
                            customDialog.dismiss()
                        },
                        "Yes",
                        "No"
                    )
                    customDialog.showProgress(
                        "Location services disabled",
                        "Cabora works better when we can detect your location.Do you want to enable Location services in the Settings app?"
                    )


                }
            } else {
                requestPermission()
            }
        }

        search_location!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                // The length must be more than two. "Ma" sends nothing and "Mai" sends a query,
                // and each further edit past that length sends another query.
                if (p0.toString().length > 2) {
                    model.getLocation(
                        p0.toString()
                    )
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

    }


    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermission() {
        // Runtime requests exist only from Android M. Below that this method does nothing.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                LOCATION_PERMISSION
            )

        }

    }

    @SuppressLint("MissingPermission")
    fun getusersLocation() {
        // Proceeds when either fine or coarse permission is held. If neither is held, the loader
        // shown by the caller is dismissed so the progress bar does not stay up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            loader.dismiss()
        } else {
            // Uses the network provider with zero minimum time and distance, so the first
            // available fix is delivered to onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION -> {
                // Granted and denied are the only two outcomes checked, so in practice this tests
                // for a non-empty result. An empty array, such as from an interrupted request,
                // asks again.
                if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        // On denial, the dialog's positive action opens this app's system details
                        // page, built from a package URI, where the permission can be granted by
                        // hand.
                        locationDialog = LocationDialog(this, {
                            locationDialog.dismiss()
                            val intent = Intent()
                            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }, {
                            locationDialog.dismiss()
                        })

                        locationDialog.showProgress()
                    } else {

                        loader.showProgressBar(
                            "Fetching current location",
                            "Please wait"
                        )
                        getusersLocation()
                    }
                } else {
                    requestPermission()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Location Utils Activity")
    }

    override fun onDestroy() {
        // The check is needed because locationManager is lateinit and is only set inside
        // onInitialized.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
        super.onDestroy()
    }

    /**
     * Only the first fix is used. Updates are removed right after it, so each request produces one
     * address lookup.
     */
    override fun onLocationChanged(p0: Location) {
        model.getAddressFromGoogle(p0.latitude, p0.longitude)
        locationManager.removeUpdates(this)
    }
}
