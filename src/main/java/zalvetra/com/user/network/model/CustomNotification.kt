/*
 * Notification title, message and booking id, made Serializable for Java serialization.
 */
package zalvetra.com.user.network.model

import java.io.Serializable

data class CustomNotification(
  val notificationTitle: String,
  val notificationMessage: String,
  val bookingId: String
) : Serializable
