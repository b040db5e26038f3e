/*
 * Holds one analytics event's customer, event names, category and vendor as strings.
 */
package zalvetra.com.user.network.model

data class AnalyticsData(
  val customerId: String,
  val event: String,
  val eventName: String,
  val category: String,
  val vendorName: String
)
