/*
 * Pairs a call's data with its exception; either may be null.
 */
package com.zoho.desk.replyeditor

import com.zoho.desk.provider.exceptions.ZDBaseException

data class Result(var data:Any?,var exception:ZDBaseException?)
