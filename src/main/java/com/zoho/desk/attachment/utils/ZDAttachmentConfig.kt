/*
 * Holds attachment limits (file count, per-file size, total size, size unit) and whether Done is
 * shown; ZDBuilder assembles one fluently.
 */
package com.zoho.desk.attachment.utils

class ZDAttachmentConfig(
    var fileCount: Int = 10,
    var singleFileSize: Long = 20,
    var totalFileSize: Long = 20,
    var sizeIn: SIZE = SIZE.MB,
    var doneVisibility: Boolean = true
){
    class ZDBuilder{

        private var fileCount: Int? = null
        private var singleFileSize: Long? = null
        private var totalFileSize: Long? = null
        private var sizeIn: SIZE = SIZE.MB
        private var doneVisibility: Boolean = true

        /**
         * Each setter returns the builder itself, so calls can chain before build().
         */
        fun setFileCount(fileCount: Int) = also { this.fileCount = fileCount }
        fun setSingleFileSize(singleFileSize: Long) = also { this.singleFileSize = singleFileSize }
        fun setTotalFileSize(totalFileSize: Long) = also { this.totalFileSize = totalFileSize }
        fun setSizeIn(sizeIn: SIZE) = also { this.sizeIn = sizeIn }
        fun setDoneVisibility(doneVisibility: Boolean) = also { this.doneVisibility = doneVisibility }
        /**
         * Any limit not set on the builder becomes -1, not the constructor defaults of 10 and 20.
         */
        fun build() = ZDAttachmentConfig(
            fileCount ?: -1,
            singleFileSize ?: -1L,
            totalFileSize ?: -1L,
            sizeIn,
            doneVisibility
        )
    }
}
