package zalvetra.com.user.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R

/**
 * Shares shareMsg as text: straight to WhatsApp, or through the system chooser for any other app.
 */
class AppBottomSheet(
    private val shareMsg: String,
    private val activity: Activity
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.whatsapp_share).setOnClickListener {
            // Pinning the package makes startActivity throw when WhatsApp is not installed.
            try {
                activity.startActivity(shareIntent().setPackage("com.whatsapp"))
            } catch (e: ActivityNotFoundException) {
                DeviceUtils.showToastMessage(activity, "WhatsApp not installed")
            }
            dismiss()
        }
        view.findViewById<ConstraintLayout>(R.id.other_apps_share).setOnClickListener {
            activity.startActivity(
                Intent.createChooser(shareIntent(), activity.getString(R.string.share_using))
            )
            dismiss()
        }
    }

    private fun shareIntent() = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareMsg)
    }
}
