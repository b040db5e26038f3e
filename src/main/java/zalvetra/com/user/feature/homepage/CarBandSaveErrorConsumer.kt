package zalvetra.com.user.feature.homepage

import io.reactivex.functions.Consumer

/**
 * Error handler for the car band insert started by CarBandSaveAction.
 */
object CarBandSaveErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors while caching car bands are ignored
    }

}
