/*
 * Pairs a string status code with an optional message and data, and exposes boolean checks for
 * each code.
 */
package zalvetra.com.user.network.model

class Resource<T>
constructor(var message: String?, val status: String, val data: T? = null) {

    val isSuccess: Boolean
        get() = "1" == status


    /**
     * "2" is a second success code, separate from "1", so isSuccess is false for it.
     */
    val isSuccessResponse: Boolean
        get() = "2" == status

    val isFailure: Boolean
        get() = "0" == status

    companion object {

        fun <T> success(data: T?): Resource<T> {
            return Resource(null, "1", data)
        }


        fun <T> successResponse(data: T?): Resource<T> {
            return Resource(null, "2", data)
        }

        fun <T> error(msg: String): Resource<T> {
            return Resource(msg, "0", null)
        }

        /**
         * The status is kept as given, so a code other than "0" leaves isFailure false.
         */
        fun <T> error(msg: String, status: String): Resource<T> {
            return Resource(msg, status, null)
        }
    }
}
