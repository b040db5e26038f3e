/*
 * Builds one T lazily from the first argument passed to initialize, using double-checked locking
 * on a volatile field. Later arguments are ignored, and getInstance throws if called before
 * initialize.
 */
package zalvetra.com.user.network

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(): T = instance!!

    fun initialize(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }

    }

}
