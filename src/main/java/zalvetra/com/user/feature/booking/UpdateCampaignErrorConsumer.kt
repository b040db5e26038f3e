/*
 * Singleton RxJava error consumer whose accept ignores the Throwable it receives.
 */
package zalvetra.com.user.feature.booking

import io.reactivex.functions.Consumer

object UpdateCampaignErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {

    }
}
