/*
 * Turns the seek bar position into one of up to five offered prices, shows it in the price text
 * view and stores it in the shared newRate reference, so whoever holds that reference can read the
 * last pick. Only onProgressChanged does any work. Which price is chosen depends on how many
 * prices there are: exact positions pick the lower prices, and any other position falls to the
 * last price. With zero or more than five prices, neither the text nor the rate changes.
 */
package zalvetra.com.user.feature.myoffers

import androidx.appcompat.widget.AppCompatTextView
import com.xw.repo.BubbleSeekBar
import kotlin.jvm.internal.Ref

/**
 * Maps the seek bar position to one of the offered prices, shows it and keeps it as the new rate.
 */
class ResendBookingProgressListener(
    private val items: ArrayList<String>,
    private val newPrice: AppCompatTextView,
    private var newRate : Ref.ObjectRef<String>
) :  BubbleSeekBar.OnProgressChangedListener
{
    // Left empty, so releasing the thumb does not change the selection that onProgressChanged
    // already made.
    override fun getProgressOnActionUp(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float
    ) {

    }

    // Left empty as well; the shown price and the stored rate come only from onProgressChanged.
    override fun getProgressOnFinally(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {


    }

    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        // Each branch indexes items only up to its own size, so every index it uses is within
        // range.
        when (items.size) {
            1 -> {

                // With a single price, every position selects it.
                newPrice.text = String.format("New selected price - ₹ %s", items[0])
                newRate.element = items[0]
            }
            2 -> {
                // Only position 0 picks the first price; for example, progress 1 or 100 picks
                // items[1].
                if (progress == 0) {
                    newPrice.text = String.format("New selected price - ₹ %s", items[0])
                    newRate.element = items[0]
                } else {
                    newPrice.text = String.format("New selected price - ₹ %s", items[1])
                    newRate.element = items[1]
                }
            }
            3-> {

                // Progress 0 and 50 pick the first two prices; every other value picks the third.
                when(progress) {
                    0 -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[0])
                        newRate.element = items[0]
                    }
                    50 -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[1])
                        newRate.element = items[1]
                    }
                    else -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[2])
                        newRate.element = items[2]
                    }
                }
            }

            4-> {

                // Writes the raw progress to standard output on every change.
                println("progress of 4 eize is"+progress)
                // Matches exact integer positions: 0 gives items[0], 33 gives items[1] and 67
                // gives items[2]. Any other value, such as 34 or 100, gives items[3].
                when(progress) {
                    0-> {

                        newPrice.text = String.format("New selected price - ₹ %s", items[0])
                        newRate.element = items[0]

                    }
                    33 -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[1])
                        newRate.element = items[1]
                    }

                    67 -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[2])
                        newRate.element = items[2]
                    }
                    else -> {
                        newPrice.text = String.format("New selected price - ₹ %s", items[3])
                        newRate.element = items[3]
                    }


                }
            }

            5 -> {
                // This branch compares the exact float value rather than progress. So 25.0f picks
                // items[1], while 30.0f or 100.0f falls through to items[4].
                if(progressFloat == 0.0f){

                    newPrice.text = String.format("New selected price - ₹ %s", items[0])
                    newRate.element = items[0]

                }
                else if(progressFloat == 25.0f){
                    newPrice.text = String.format("New selected price - ₹ %s", items[1])
                    newRate.element = items[1]
                }

                else if(progressFloat == 50.0f){
                    newPrice.text = String.format("New selected price - ₹ %s", items[2])
                    newRate.element = items[2]
                }
                else if(progressFloat == 75.0f){
                    newPrice.text = String.format("New selected price - ₹ %s", items[3])
                    newRate.element = items[3]
                }
                else {
                    newPrice.text = String.format("New selected price - ₹ %s", items[4])
                    newRate.element = items[4]
                }
            }
        }


    }
}
