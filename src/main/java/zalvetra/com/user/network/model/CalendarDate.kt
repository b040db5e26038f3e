/*
 * Pairs a date and a time, both kept as plain strings.
 */
package zalvetra.com.user.network.model

data class CalendarDate(
  val date: String,
  val time: String
)
