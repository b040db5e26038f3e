/*
 * Lists the origin tags for ZDMailObj entries. Entries start as DEFAULT, and agent rows set USER.
 */
package com.zoho.desk.replyeditor

enum class ADDEDBY {
    DEFAULT,USER,FROM
}
