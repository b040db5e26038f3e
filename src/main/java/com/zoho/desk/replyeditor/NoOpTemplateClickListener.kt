/*
 * Template click listener that does nothing when a view is clicked.
 */
package com.zoho.desk.replyeditor

import android.view.View

val NoOpTemplateClickListener = View.OnClickListener {}
