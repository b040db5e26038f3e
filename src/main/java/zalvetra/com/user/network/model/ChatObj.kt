/*
 * A chat message with its side and date, plus optional prompt strings.
 */
package zalvetra.com.user.network.model

class ChatObj(val chatSide: String, val chatMessage: String, val chatDate: String) {
  /**
   * Stays an empty list unless the four-argument constructor replaces it.
   */
  var prompts: List<String> = ArrayList()

  constructor(
    chatSide: String,
    chatMessage: String,
    chatDate: String,
    prompts: List<String>
  ) : this(chatSide, chatMessage, chatDate) {
    this.prompts = prompts
  }
}
