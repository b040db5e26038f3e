/*
 * Caches data in a global in-memory map keyed by org ID, then by module; flushCache empties every
 * org.
 */
package com.zoho.desk.caching

val caching: HashMap<String,HashMap<String,Any>> = hashMapOf()
fun setData(orgId: String, module: String, data: Any) {
    val sCache: HashMap<String, Any> = caching[orgId] ?: hashMapOf()
    sCache[module] = data
    if(!caching.containsKey(orgId)) {
        caching[orgId] = sCache
    }
}

fun getData(orgId: String, module: String): Any {
   // On a miss this returns a new Any(), not null, so use isDataAvailable to tell the cases apart.
   return caching[orgId]?.get(module) ?: Any()
}

fun isDataAvailable(orgId: String, module: String): Boolean {
    return (caching[orgId]?.get(module) != null)
}

fun flushCache(){
    caching.clear()
}
