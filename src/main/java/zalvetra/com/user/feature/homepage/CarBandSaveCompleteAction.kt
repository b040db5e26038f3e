/*
 * Completion callback for the car band insert that takes no action.
 */
package zalvetra.com.user.feature.homepage

import io.reactivex.functions.Action

object CarBandSaveCompleteAction : Action {
    override fun run() {

    }

}
