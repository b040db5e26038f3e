package zalvetra.com.user.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.BookFragment.adapter.CarTypeAdapter
import zalvetra.com.user.network.response.CarBandResponse

/**
 * Lists the car bands to pick from, with the band at selectedPos highlighted (-1: none). A pick
 * reports its position and band through onTypeClick and closes the sheet; unavailable bands cannot
 * be picked.
 */
class CarBottomSheet(
    private val selectedPos: Int,
    private val carBands: List<CarBandResponse>,
    private val onTypeClick: (Int, CarBandResponse) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_car_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter keeps the highlighted row in its companion, shared by every sheet.
        CarTypeAdapter.selectPos = selectedPos
        val recyclerView = view.findViewById<RecyclerView>(R.id.car_type_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = CarTypeAdapter(carBands) { pos, band ->
            onTypeClick(pos, band)
            dismiss()
        }
    }
}
