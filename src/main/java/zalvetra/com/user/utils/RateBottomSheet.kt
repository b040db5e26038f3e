package zalvetra.com.user.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R

/**
 * Asks the user to rate the app: Rate Now opens the app's Play Store page, Later just closes.
 */
class RateBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rate_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.dialog_title).text = "Rate ZalveTra"
        view.findViewById<AppCompatTextView>(R.id.dialog_message).text =
            "Hope you are enjoying our app, please rate us on PlayStore."
        view.findViewById<AppCompatButton>(R.id.positive_button).apply {
            text = "Rate Now"
            setOnClickListener {
                DeviceUtils.redirectAppToPlayStore(requireContext())
                dismiss()
            }
        }
        view.findViewById<AppCompatButton>(R.id.negative_button).apply {
            text = "Later"
            setOnClickListener { dismiss() }
        }
    }
}
