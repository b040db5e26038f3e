/*
 * Serializable user whose fields start as empty strings, never null.
 */
package zalvetra.com.user.network.model

import java.io.Serializable

class User : Serializable {
    var email = ""
    var username = ""
    var phone = ""

}
