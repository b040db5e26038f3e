/*
 * Holds one transaction's source, date, username and amount as strings.
 */
package zalvetra.com.user.network.model

data class Transaction(
    val transactionSource: String,
    val transactionDate: String,
    val transactionUsername: String,
    val transactionAmount: String
)
