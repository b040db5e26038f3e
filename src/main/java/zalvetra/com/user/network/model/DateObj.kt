/*
 * Holds one date as date, month, time strings and a Days value.
 */
package zalvetra.com.user.network.model

data class DateObj(val date: String,val month : String, val day: Days, val time : String )
