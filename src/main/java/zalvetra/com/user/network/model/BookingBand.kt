/*
 * Groups a band's display text, offer, toll permit and pickup details with its AcceptedCars items.
 */
package zalvetra.com.user.network.model

import zalvetra.com.user.network.response.AcceptedCars

data class BookingBand(
  val bandName: String,
  val bandInfo: String,
  val offer: String,
  val tollPermit: String,
  val fromLocation: String,
  val fromDate: String,
  val pickUpTime: String,
  val items: AcceptedCars
)
