package com.zoho.desk.attachment.utils

/**
 * The value starts with a space, so matches must include it.
 */
const val IMAGE = " image"
