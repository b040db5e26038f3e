/*
 * Integer request codes for the record, camera, video, file-choose and storage-read requests.
 */
package com.zoho.desk.attachment.utils

const val REQUEST_RECORD_PERMISSION = 100
const val REQUEST_CAMERA = 21
const val REQUEST_VIDEO = 22
const val FILE_CHOOSE_REQUEST = 24
const val READ_EXTERNAL_STORAGE_REQUEST = 25
