/*
 * Singleton RxJava consumer of a DataResponse<Any>; its accept leaves the response unused.
 */
package zalvetra.com.user.feature.booking

import zalvetra.com.user.network.response.DataResponse
import io.reactivex.functions.Consumer

object ReferFriendResponseConsumer : Consumer<DataResponse<Any>> {
    override fun accept(response: DataResponse<Any>) {

    }
}
