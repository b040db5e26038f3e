package zalvetra.com.user.network

/**
 * Holds a reference to the created retrofit service.
 */
class MyServiceHolder {

    /**
     * Null until NetworkManager.services() stores the service it has just created.
     */
    var myService: Services? = null



    fun get(): Services? = myService

    fun set(myService: Services?) {
        this.myService = myService
    }

}
