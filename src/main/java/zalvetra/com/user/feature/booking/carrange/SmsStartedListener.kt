/*
 * Success callback for starting the SMS receiver; it only prints a line to standard output.
 */
package zalvetra.com.user.feature.booking.carrange

import com.google.android.gms.tasks.OnSuccessListener

internal object SmsStartedListener : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        println("sms reciever started successfully")
    }
}
