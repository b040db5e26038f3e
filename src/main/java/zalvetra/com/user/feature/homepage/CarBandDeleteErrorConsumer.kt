/*
 * Prints the stack trace of a failed car band delete.
 */
package zalvetra.com.user.feature.homepage

import io.reactivex.functions.Consumer

object CarBandDeleteErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }

}
