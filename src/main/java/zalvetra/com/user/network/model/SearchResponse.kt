/*
 * Pairs a mutable integer id with a search result string.
 */
package zalvetra.com.user.network.model

data class SearchResponse(var id:Int, val searchResult:String)
