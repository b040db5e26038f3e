/*
 * Failure callback for starting the SMS receiver; it prints the exception message to standard
 * output.
 */
package zalvetra.com.user.feature.booking.carrange

import com.google.android.gms.tasks.OnFailureListener

internal object SmsFailedListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        println("sms reciever started unsuccessfully${exception.message}")
    }
}
