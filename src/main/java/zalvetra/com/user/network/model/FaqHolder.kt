/*
 * Groups a list of FaqData question-answer pairs under one title string.
 */
package zalvetra.com.user.network.model

data class FaqHolder(
    val title: String,
    val data : List<FaqData>
)
