/*
 * Gives subclasses one way to fetch Services from NetworkManager on each call.
 */
package zalvetra.com.user.network

abstract class BaseRepository {
    fun getNetwork(): Services = NetworkManager.getInstance().services()
}
