/*
 * Uploads local files and loads device images for the attachment picker, exposing the loaded
 * images through observable LiveData. uploadAttachment changes the passed ZDAttachment in place
 * from the upload callbacks and reports each change through its progress function, with -1 marking
 * failure and 100 marking success. getImageFile reads a media cursor on an IO thread, builds one
 * attachment per row and posts the resulting list to attachmentList on the main thread. The cursor
 * is closed whether rows are read or skipped.
 */
package com.zoho.desk.attachment

import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.desk.attachment.utils.UPLOAD_STATUS
import com.zoho.desk.attachment.utils.ZDAttachment
import com.zoho.desk.attachment.utils.ZDAttachmentProgress
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList

class AttachmentViewModel : ViewModel() {

    /**
     * Stays null until the first cursor load posts a value, and getImageFile treats null the same
     * as an empty list.
     */
    val attachmentList: MutableLiveData<ArrayList<ZDAttachment>> = MutableLiveData()
    var dataSource: ZDAttachmentDataSource = ZDAttachmentDataSource()

    /**
     * Does nothing when no file exists at attachmentUrl, so that field must hold a local path.
     * Results arrive only through the attachment's own fields and its progress function, never as
     * a return value.
     */
    fun uploadAttachment(orgId: String, attachment: com.zoho.desk.attachment.utils.ZDAttachment) {
        val file = File(attachment.attachmentUrl)
        if (file.exists()) {
            try {
                attachment.uploadStatus = UPLOAD_STATUS.INPROGRESS

                com.zoho.desk.provider.ZDUploadsAPIHandler.uploadFile(object :
                    com.zoho.desk.provider.callbacks.ZDCallback<com.zoho.desk.provider.attachments.ZDAttachment>() {
                    override fun onFailure(
                        call: retrofit2.Call<com.zoho.desk.provider.attachments.ZDAttachment>?,
                        exception: ZDBaseException
                    ) {
                        // A failure from the API callback is reported the same way as the request
                        // body's onError, with status FAILED and -1 as both the stored and the
                        // reported progress.
                        attachment.uploadStatus = UPLOAD_STATUS.FAILED
                        attachment.currentUploadProgress = -1
                        attachment.progress.invoke(
                            ZDAttachmentProgress(
                                attachment.attachmentUrl, -1
                            )
                        )
                    }

                    override fun onSuccess(zdcallbackResult: com.zoho.desk.provider.callbacks.ZDResult<com.zoho.desk.provider.attachments.ZDAttachment>) {
                        // A success with null data leaves the attachment untouched, so its status
                        // stays INPROGRESS.
                        zdcallbackResult.data?.let { data ->
                            attachment.id = data.id
                            attachment.href = data.href
                            attachment.name = data.name
                            attachment.createdTime = data.createdTime
                            attachment.creatorId = data.creatorId
                            attachment.isPublic = data.isPublic
                            attachment.size = data.size
                            // The server fields are copied before progress is invoked, so a
                            // listener that reacts to 100 already sees the new id and href.
                            attachment.currentUploadProgress = 100
                            attachment.uploadStatus = UPLOAD_STATUS.SUCCESS
                            attachment.progress.invoke(
                                ZDAttachmentProgress(
                                    attachment.attachmentUrl, 100
                                )
                            )
                        }
                    }
                }, orgId, file, object : ZDProgressRequestBody.UploadCallbacks {
                    override fun onProgressUpdate(percentage: Int) {
                        // The listener runs before the percentage is stored, so during that call
                        // currentUploadProgress still holds the previous value.
                        attachment.progress.invoke(
                            ZDAttachmentProgress(
                                attachment.attachmentUrl, percentage
                            )
                        )
                        attachment.currentUploadProgress = percentage
                        attachment.uploadStatus = UPLOAD_STATUS.INPROGRESS
                    }

                    override fun onError() {
                        attachment.uploadStatus = UPLOAD_STATUS.FAILED
                        attachment.currentUploadProgress = -1
                        attachment.progress.invoke(
                            ZDAttachmentProgress(
                                attachment.attachmentUrl, -1
                            )
                        )
                    }

                    override fun onFinish() {
                        // This leaves the final status to onSuccess or onFailure.
                        attachment.uploadStatus = UPLOAD_STATUS.INPROGRESS
                    }
                })
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This consumes and closes the cursor on every branch, so the caller must not reuse it. Once
     * images are loaded, later calls read nothing; for example, with 12 images already in the
     * list, a second call only closes the cursor.
     */
    fun getImageFile(cursor: Cursor) {
        // Only read the cursor while no images have been loaded yet
        if (attachmentList.value?.isEmpty() != false) {
            val disposable = CompositeDisposable()
            disposable.add(Single.fromCallable {
                val images = ArrayList<ZDAttachment>()
                val column_index_data: Int
                // When the DATA column is missing, the cursor is closed before the error is
                // rethrown, so the error handler receives it and no list is posted.
                column_index_data = try {
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                } catch (e: Exception) {
                    cursor.close()
                    throw e
                }
                while (cursor.moveToNext()) {
                    // A row that throws, such as one with a null path, is skipped and the
                    // remaining rows still load.
                    try {
                        val absolutePathOfImage: String = cursor.getString(column_index_data)
                        val zdAttachment = ZDAttachment().apply {
                            attachmentUrl = absolutePathOfImage
                        }
                        // Name and size come from the file on disk, and File.length() returns 0
                        // for a missing file, so such a row still appears with size 0.
                        File(absolutePathOfImage).let { file ->
                            zdAttachment.name  = file.name
                            zdAttachment.size = file.length()
                        }
                        images.add(zdAttachment)
                    } catch (e: Exception) {
                    }
                }
                cursor.close()
                images
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Observers receive the whole list at once rather than one row at a time.
                attachmentList.postValue(it)
            }, {

            }))

        } else {
            cursor.close()
        }
    }
}
