package zalvetra.com.user.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R

/**
 * Asks the user to rate the app after a booking: Rate us opens the app's Play Store page, Later
 * just closes.
 */
class RateBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_rate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.positive_button).setOnClickListener {
            DeviceUtils.redirectAppToPlayStore(requireContext())
            dismiss()
        }
        view.findViewById<AppCompatButton>(R.id.negative_button).setOnClickListener { dismiss() }
    }
}
