package com.zoho.desk.attachment.utils

/**
 * The kind part of an image's MIME type ("image/jpeg").
 */
const val IMAGE = "image"
