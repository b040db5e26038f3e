/*
 * One call record; only callType may be null, and callDate is a java.util.Date.
 */
package zalvetra.com.user.network.model

import java.util.Date

data class CallLogs(
  val callNumber: String,
  val callType: String?,
  val callDate: Date,
  val callDuration: String
)
