/*
 * Pairs one FAQ question with its answer, both as plain strings.
 */
package zalvetra.com.user.network.model

data class FaqData(
    val faqQuestion: String,
    val faqAnswer : String
)
