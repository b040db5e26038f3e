/*
 * Status "1" counts as success and "0" as failure, and any other code is neither.
 */
package zalvetra.com.user.network.model

class Wrapper<T> {
    var status: String = ""
    var result: T? = null
    var results: List<T>? = null
    var message: String = ""

    val isSuccess: Boolean
        get() = "1" == status

    val isFailure: Boolean
        get() = "0" == status
}
