/*
 * Unchecked exception base whose secondary constructors take only a message or only a cause.
 */
package zalvetra.com.user.base

open  class ZalveTraException(message: String?,cause: Throwable?): RuntimeException(message,cause) {
    constructor(message: String) : this(message, null)
    constructor(cause: Throwable?) : this(null, cause)
}
