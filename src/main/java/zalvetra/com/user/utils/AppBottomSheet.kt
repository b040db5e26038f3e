package zalvetra.com.user.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R

/**
 * Shares shareMsg as text: straight to WhatsApp, or through the system chooser for any other app.
 * The message travels in the arguments, so the sheet is recreated with it after a rotation.
 */
class AppBottomSheet() : BottomSheetDialogFragment() {

    constructor(shareMsg: String) : this() {
        arguments = bundleOf(SHARE_MSG to shareMsg)
    }

    private val shareMsg get() = requireArguments().getString(SHARE_MSG, "")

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
                requireActivity().startActivity(shareIntent().setPackage("com.whatsapp"))
            } catch (e: ActivityNotFoundException) {
                DeviceUtils.showToastMessage(requireActivity(), "WhatsApp not installed")
            }
            dismiss()
        }
        view.findViewById<ConstraintLayout>(R.id.other_apps_share).setOnClickListener {
            requireActivity().startActivity(
                Intent.createChooser(shareIntent(), getString(R.string.share_using))
            )
            dismiss()
        }
    }

    private fun shareIntent() = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareMsg)
    }

    companion object {
        private const val SHARE_MSG = "share_msg"
    }
}
