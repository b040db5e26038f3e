/*
 * Callback that receives the chosen start and end dates as strings.
 */
package zalvetra.com.user.utils

interface DateCallback {
    fun startDateSelection(startDate:String)
    fun endDateSelection(endDate:String)
}
