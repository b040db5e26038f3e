/*
 * Wraps the JSON "data" array; the list is empty when that key is absent.
 */
package com.zoho.desk.provider.mail

import com.google.gson.annotations.SerializedName

open class ZDMailReplyAddressList {

    @SerializedName("data")
    var data: ArrayList<ZDMailReplyAddress> = ArrayList()
}
