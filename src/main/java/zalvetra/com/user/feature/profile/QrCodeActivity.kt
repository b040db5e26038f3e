/*
 * Scans a QR code with the back camera, expands the scanned link, pulls a vendor name and id out
 * of its query string and offers to add that vendor to the user's favorites. onInitialized
 * registers two observers on the BookingViewModel, starts loading the user data and configures the
 * scanner. The decode callback parses the link and opens the confirmation dialog, whose positive
 * button sends an add-favorite request carrying the customerId from the loaded user data. A
 * successful result then shows a dialog whose button closes the activity. Camera permission is
 * requested when missing, and the preview is restarted once it is granted.
 */
package zalvetra.com.user.feature.profile

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CameraPermissionDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import java.net.URLDecoder

@Content(R.layout.activity_scan_qr)
class QrCodeActivity : BaseActivity<BookingViewModel>() {

    private lateinit var codeScanner: CodeScanner
    private lateinit var dialog: CameraPermissionDialog
    private lateinit var userResponse: UserResponse
    private lateinit var loader: Loading
    var newUrl = ""
    var vendorName = ""
    private var vendorId = ""
    override fun inject(component: ActivityComponent) {
        component.inject(this)

    }

    override fun onInitialized(bundle: Bundle?) {
        findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.scan_qr_tag)
        findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener { finish() }
        loader = Loading(this)
        // The loader is dismissed on every emission, but userResponse is assigned only on a
        // non-null one, and the confirm button of showAddToFavouriteDialog reads it, so the user
        // data must have arrived before the user confirms.
        model.userDataLiveData.observe(this) {
            loader.dismiss()
            it?.let {
                userResponse = it
            }
        }

        // Only a successful result opens the success dialog; on failure the loader just closes and
        // the screen stays open.
        model.addFavoriteLiveData.observe(this) {
            loader.dismiss()
            if (it.isSuccess) {
                showAddedToFavoriteDialog(vendorName)
            }
        }
        // This loader is dismissed by the userDataLiveData observer above.
        loader.showProgressBar("Initializing Camera", "Please wait")
        model.getUserData(this@QrCodeActivity)
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this@QrCodeActivity, scannerView)
        codeScanner.camera = CodeScanner.CAMERA_BACK;
        codeScanner.formats = CodeScanner.ALL_FORMATS;
        codeScanner.autoFocusMode = AutoFocusMode.SAFE;
        codeScanner.scanMode = ScanMode.SINGLE;
        codeScanner.isAutoFocusEnabled = true;
        codeScanner.isFlashEnabled = false;
        // The decode and expandUrl callbacks are both hopped onto the main thread, because the
        // dialogs, toasts and finish() below touch the UI.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                DeviceUtils.expandUrl(it.text) {
                    runOnUiThread {
                        try {
                            val outputArr = it.split("=")
                            newUrl = decodeUrl(outputArr[2])
                            val vendors = splitUrl(newUrl, 2)
                            vendorName =  vendors[1]
                            vendorId = splitUrl(newUrl, 3)[1]
                            showAddToFavouriteDialog()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            DeviceUtils.showToastMessage(this, "Wrong Qr Code Scanned")
                            finish()
                        }
                    }

                }


            }
        }
        // Scanner errors are shown as a toast on the main thread and do not close the screen.
        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        }
        // The preview is started whether or not permission is held. If a request is made here, the
        // result callback starts the preview again once the permission is granted.
        if (!isPermissionGranted()) {
            requestPermission()
        }
        codeScanner.startPreview()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA_PERMISSION
        )
    }

    /**
     * Below API 23 this is always false, so a permission request is still made there and the
     * preview is started from its result.
     */
    private fun isPermissionGranted(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, or any value other than granted or denied, triggers a fresh
            // request.
            if (grantResults.isEmpty() || (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[0] != PackageManager.PERMISSION_DENIED)) {
                requestPermission()
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The dialog field is assigned before either button lambda can run, so both
                    // lambdas can dismiss it. The first button also opens this app's system
                    // settings page.
                    dialog = CameraPermissionDialog(this@QrCodeActivity,
                        {
                            dialog.dismiss()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        },
                        {
                            dialog.dismiss()
                        }
                    )
                    dialog.showProgress()
                } else {
                    codeScanner.startPreview()
                }
            }
        }
    }


    companion object {
        const val REQUEST_CAMERA_PERMISSION = 1
    }

    // Returns the key/value pair of the query parameter at the given position
    fun splitUrl(url: String, index: Int): Array<String> {

        // There is no bounds check: an index at or past the number of "&" parts throws. The result
        // holds the key at [0] and the value at [1]; a value containing "=" is split into further
        // elements.
        val str = url.split("&").toTypedArray()

        val arr = str[index].split("=").toTypedArray()

        return arr
    }

    // Decodes repeatedly until the value no longer changes
    fun decodeUrl(url: String): String {
        var luckyURL = ""
        var lastURL = url
        try {
            while (!luckyURL.equals(lastURL, true)) {
                luckyURL = lastURL
                val decodedURL: String = URLDecoder.decode(lastURL, "UTF-8")
                lastURL = decodedURL
            }
            return lastURL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The dialog can be cancelled without leaving the screen; only its button also finishes the
     * activity.
     */
    private fun showAddedToFavoriteDialog(vendorName: String) {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.item_added_favorite)
        mDialog.setCancelable(true)
        mDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogTitle = mDialog.findViewById<AppCompatTextView>(R.id.dialog_message)
        val btnSuspend = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val message = String.format("Congratulations !! %s has been added to your favorites",vendorName)
        dialogTitle.text = message
        btnSuspend.setOnClickListener {
            mDialog.dismiss()
            finish()
        }
        mDialog.create()
        mDialog.show()

    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The negative button closes
     * the activity, and the positive one sends the request whose result reaches the
     * addFavoriteLiveData observer.
     */
    fun showAddToFavouriteDialog() {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_add_to_favourite)
        mDialog.setCancelable(false)
        mDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogTitle = mDialog.findViewById<AppCompatTextView>(R.id.dialog_message)
        val btnPositive = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val btnNegative = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        dialogTitle.text = String.format("Do you want to add %s to your Favourite list?", vendorName)
        btnPositive.setOnClickListener {
            mDialog.dismiss()
            loader.showProgressBar("Adding to Favorite", "Please wait")
            model.addToFavorites(
                AddFavoritesRequest(
                    "GB",
                    userResponse.customerId,
                    vendorId,
                    "2",
                    "1"
                )
            )
        }
        btnNegative.setOnClickListener {
            mDialog.dismiss()
            finish()
        }

        mDialog.create()
        mDialog.show()

    }
}
