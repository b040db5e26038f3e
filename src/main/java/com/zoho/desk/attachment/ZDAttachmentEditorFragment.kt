/*
 * Lets a user pick, photograph or record files and upload them as attachments, with device images
 * shown in a grid and the chosen files in a list. A ZDAttachmentDataSource (orgId, config,
 * attachment list) moves between the fragment arguments, the saved state and the view model, and
 * onCreateView decides which copy wins. onActivityCreated sets up the views and then queries
 * MediaStore for images; the view model publishes them through attachmentList, and the observer
 * loads them into mAdapter. Gallery taps and results from the picker, camera or video app all pass
 * through uploadAttachment, which checks size, starts the upload and adds the item to
 * mSelectedAdapter. done() hands the selected list to a host that implements
 * ZDAttachmentInterface.
 */
package com.zoho.desk.attachment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.attachment.utils.FILE_CHOOSE_REQUEST
import com.zoho.desk.attachment.utils.REQUEST_CAMERA
import com.zoho.desk.attachment.utils.REQUEST_VIDEO
import com.zoho.desk.attachment.utils.UPLOAD_STATUS
import com.zoho.desk.attachment.utils.ZDAttachment
import com.zoho.desk.attachment.utils.ZDAttachmentConfig
import com.zoho.desk.attachment.utils.ZDAttachmentSelectionInterface
import com.zoho.desk.attachment.utils.checkSize
import com.zoho.desk.attachment.utils.getAttachmentFileUri
import com.zoho.desk.attachment.utils.getTicketAttachmentFileUri
import com.zoho.desk.attachment.utils.parseDataFromIntent
import com.zoho.desk.attachment.utils.parseDataFromUri

import java.util.ArrayList

import org.json.JSONObject

import com.zoho.desk.attachment.R

/**
 * Two adapters share viewModel.dataSource: mAdapter holds the device gallery and mSelectedAdapter
 * holds the attachments chosen for upload.
 */
class ZDAttachmentEditorFragment : Fragment() {
    companion object {
        /**
         * The layout lives in the companion, so every instance inflates the same resource in
         * onCreateView.
         */
        private var layout = R.layout.fragment_attachment_upload
        /**
         * Stores only orgId in a new data source under the "dataSource" key, which onCreateView,
         * setAttachmentList and setConfig all read.
         */
        fun create(orgId: String): ZDAttachmentEditorFragment {
            val fragment = ZDAttachmentEditorFragment()
            val dataSource = ZDAttachmentDataSource().apply {
                this.orgId = orgId
            }
            val bundle = Bundle()
            bundle.putParcelable("dataSource", dataSource)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The hosting activity or parent fragment implements this to receive the final list from
         * done(); the activity is checked first.
         */
        interface ZDAttachmentInterface {
            fun setAttachmentLists(attachmentList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>)
        }
    }

    /**
     * The view model is scoped to this fragment, but onCreateView replaces its dataSource every
     * time from saved state or arguments.
     */
    internal val viewModel: AttachmentViewModel by lazy {
        ViewModelProviders.of(this).get(AttachmentViewModel::class.java)
    }
    /**
     * Its contract is only assigned in loadAttachments, so callbacks depend on that call having
     * run.
     */
    internal val mAdapter = AttachmentsAdapter()
    /**
     * Holds the output location given to the camera or video app. It is written before launch and
     * saved in onSaveInstanceState so the result can still be read after the activity is
     * recreated.
     */
    var fileUri: Uri? = null
    /**
     * Lazy because it needs orgId: onCreateView first touches it only after assigning
     * viewModel.dataSource, so it takes that data source's orgId.
     */
    private val mSelectedAdapter: AttachmentSelectedAdapter by lazy {
        AttachmentSelectedAdapter(viewModel.dataSource.orgId, object : ZDAttachmentSelectionInterface {
            // Selected items are never size-checked again here; this always reports false.
            override fun checkFileSize(attachment: ZDAttachment): Boolean {
                return false
            }

            // Tapping a selected item passes it back to the gallery adapter and refreshes the
            // count label.
            override fun onTap(attachment: ZDAttachment) {
                mAdapter.addAttachment(attachment)
                updateAttachmentCount()
            }

            // Retries the upload through the view model with the same orgId.
            override fun reSend(attachment: ZDAttachment) {
                viewModel.uploadAttachment(viewModel.dataSource.orgId, attachment)
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved state takes priority over arguments, because the saved data source also carries
        // the selection captured in onSaveInstanceState.
        if (savedInstanceState != null) {
            val minSource: ZDAttachmentDataSource? = savedInstanceState.getParcelable("dataSource")
            fileUri = savedInstanceState.getParcelable("fileUri")
            // A missing key falls back to an empty data source, so later code never sees a null
            // one.
            viewModel.dataSource = minSource ?: ZDAttachmentDataSource()
            mSelectedAdapter.setAttachmentList(viewModel.dataSource.attachmentList)
        } else {
            arguments?.let {
                val minSource: ZDAttachmentDataSource? = it.getParcelable("dataSource")
                viewModel.dataSource = minSource ?: ZDAttachmentDataSource()
                mSelectedAdapter.setAttachmentList(viewModel.dataSource.attachmentList)
            }
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the adapter's current list into the data source before it is parcelled, so the
        // selections survive recreation.
        viewModel.dataSource.attachmentList = mSelectedAdapter.getAllAttachment()
        outState.putParcelable("dataSource", viewModel.dataSource)
        outState.putParcelable("fileUri", fileUri)
    }

    /**
     * The order matters: the views and adapter contract are set up before getImageFile starts the
     * MediaStore query whose result reaches mAdapter through setObserver.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        loadAttachments()
        loadSelectedAttachment()
        setObserver()
        clickEvent()
        // Both storage permissions must already be granted to query right away; otherwise request
        // code 100 defers the query to onRequestPermissionsResult.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getImageFile()
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored and fileUri is left as it was.
        if (resultCode != Activity.RESULT_OK)
            return
        // The photo result ignores data and reads the file written to fileUri before launch.
        if (requestCode == REQUEST_CAMERA) {
            fileUri?.let {
                parseDataFromUri(it, requireContext())?.let { attachment ->
                    uploadAttachment(mAdapter.getAttachment(attachment))
                    // A captured photo is also added to the gallery grid, which then scrolls to
                    // the top to show it.
                    mAdapter.addAttachment(attachment)
                    requireView().findViewById<RecyclerView>(R.id.all_file_list)?.smoothScrollToPosition(0)
                }

            }
        } else if (requestCode == REQUEST_VIDEO || requestCode == FILE_CHOOSE_REQUEST) {
            // A video capture may return no intent or no URI, as it wrote to fileUri.
            if (requestCode == REQUEST_VIDEO && data?.clipData == null && data?.data == null) {
                fileUri?.let {
                    parseDataFromUri(it, requireContext())?.let { attachment ->
                        uploadAttachment(mAdapter.getAttachment(attachment))
                    }
                }
                // Returning here keeps the intent branch below from running with no data.
                return
            }
            data?.let {
                // clipData is present when several files were picked (EXTRA_ALLOW_MULTIPLE); a
                // single pick arrives only in data.
                if (it.clipData != null) {
                    val clipData = it.clipData
                    // Each parsed item is passed through mAdapter.getAttachment before upload, as
                    // in the other result branches.
                    parseDataFromIntent(clipData, requireContext()).forEach { attachment ->
                        uploadAttachment(mAdapter.getAttachment(attachment))
                    }
                } else {
                    parseDataFromUri(it.data, requireContext())?.let { attachment ->
                        uploadAttachment(mAdapter.getAttachment(attachment))
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant is checked, which is READ_EXTERNAL_STORAGE given the order of the
        // request array.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getImageFile()
        }
    }

    /**
     * Rebuilds the arguments bundle with this list in the data source. It only takes effect if
     * called before onCreateView reads the arguments, and does nothing when the fragment has no
     * arguments (not built by create).
     */
    fun setAttachmentList(attachmentList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>) {
        arguments?.let {
            var minSource: ZDAttachmentDataSource? = it.getParcelable("dataSource")
            if (minSource == null)
                minSource = ZDAttachmentDataSource()
            minSource.attachmentList = attachmentList
            val bundle = Bundle()
            bundle.putParcelable("dataSource", minSource)
            arguments = bundle
        }
    }

    /**
     * Uses the same rebuild-arguments pattern as setAttachmentList, with the same timing and
     * null-arguments limits.
     */
    fun setConfig(config: ZDAttachmentConfig) {
        arguments?.let {
            var minSource: ZDAttachmentDataSource? = it.getParcelable("dataSource")
            if (minSource == null)
                minSource = ZDAttachmentDataSource()
            minSource.config = config
            val bundle = Bundle()
            bundle.putParcelable("dataSource", minSource)
            arguments = bundle
        }
    }

    private fun checkPermission(permission: String): Boolean {
        // Reports false when the fragment is detached and has no context.
        context?.let { return it.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED }
        return false
    }

    private fun loadAttachments() {
        // Gallery items are size-checked against the config and the current selection before a tap
        // is accepted; resending has no meaning for them.
        mAdapter.contract = object : ZDAttachmentSelectionInterface {
            override fun checkFileSize(attachment: ZDAttachment): Boolean {
                val isSuccess = checkSize(requireContext(), viewModel.dataSource.config, attachment.size, mSelectedAdapter.getAllAttachment())
                if (isSuccess)
                    return true
                return false
            }

            override fun onTap(attachment: ZDAttachment) {
                uploadAttachment(attachment)
            }

            override fun reSend(attachment: ZDAttachment) {

            }
        }
        requireView().findViewById<RecyclerView>(R.id.all_file_list).apply {
            // Five columns in landscape and four in portrait; recreation on rotation rebuilds
            // this.
            layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                GridLayoutManager(context, 5)
            else
                GridLayoutManager(context, 4)
            adapter = mAdapter
        }
    }

    private fun loadSelectedAttachment() {
        requireView().findViewById<RecyclerView>(R.id.attachment_list)?.apply {
            layoutManager = LinearLayoutManager(this@ZDAttachmentEditorFragment.context)
            adapter = mSelectedAdapter
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.done).apply {
            // The done button is shown or hidden by config.doneVisibility.
            visibility = if (viewModel.dataSource.config.doneVisibility) {
                View.VISIBLE
            } else View.GONE
        }
        updateAttachmentCount()
        val bottomSheetBehavior =
                BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet))
        bottomSheetBehavior.skipCollapsed = true
        // The sheet starts collapsed; in landscape the gallery button toggles it (see clickEvent).
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Does nothing unless every selected attachment has finished uploading, and gives no feedback
     * in that case. A parent fragment receives the list only when the activity does not implement
     * the interface.
     */
    fun done() {
        if (mSelectedAdapter.isAllAttachmentUploaded())
            if (requireActivity() is ZDAttachmentInterface) {
                (activity as ZDAttachmentInterface).setAttachmentLists(mSelectedAdapter.getAllAttachment())
            } else if (parentFragment is ZDAttachmentInterface) {
                (parentFragment as ZDAttachmentInterface).setAttachmentLists(mSelectedAdapter.getAllAttachment())
            }
    }

    private fun clickEvent() {
        requireView().findViewById<TextView>(R.id.done).apply {
            setOnClickListener {
                done()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.all_files).apply {
            setOnClickListener {
                // Opens a chooser for any MIME type with multiple selection allowed; results
                // return under FILE_CHOOSE_REQUEST.
                val intent = Intent()
                intent.run {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                    addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    action = Intent.ACTION_GET_CONTENT
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                this@ZDAttachmentEditorFragment.startActivityForResult(Intent.createChooser(intent, "files"), FILE_CHOOSE_REQUEST)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.camera).apply {
            setOnClickListener {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The output URI is kept in a field because the camera result gives it back only
                // through REQUEST_CAMERA.
                fileUri = getAttachmentFileUri(requireContext())
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // If no camera app exists, the exception is swallowed and nothing happens.
                try {
                    this@ZDAttachmentEditorFragment.startActivityForResult(cameraIntent, REQUEST_CAMERA)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.video).apply {
            setOnClickListener {
                val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                fileUri = getTicketAttachmentFileUri(requireContext(), true)
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                // MediaStore uses 1 here to ask for high quality.
                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                try {
                    this@ZDAttachmentEditorFragment.startActivityForResult(videoIntent, REQUEST_VIDEO)
                } catch (e: ActivityNotFoundException) {
                    JSONObject().put("File Uri", fileUri)
                }
            }
        }
        // The gallery toggle is wired only in landscape; in portrait this code sets no listener on
        // it.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<LinearLayout>(R.id.gallery).apply {
                setOnClickListener {
                    val bottomSheetBehavior =
                            BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet))
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

    }

    private fun setObserver() {
        // The observer is tied to viewLifecycleOwner so it stops with the view; a null list is
        // skipped.
        viewModel.attachmentList.observe(viewLifecycleOwner, Observer {
            it?.let { list ->
                mAdapter.loadAttachmentList(list)
            }
        })
    }

    /**
     * Selected items must pass checkSize against the config and the current selection, or only the
     * count is refreshed and nothing is added. An upload starts only when the status is START;
     * items in any other status are just added to the selected list. For example, a selected item
     * whose size pushes the total past the configured limit returns early and is never added.
     */
    private fun uploadAttachment(attachment: ZDAttachment) {
        val config = viewModel.dataSource.config
        if (attachment.isSelected) {
            if (!checkSize(requireContext(), config, attachment.size, mSelectedAdapter.getAllAttachment())) {
                updateAttachmentCount()
                return
            }
        }
        if (attachment.uploadStatus == UPLOAD_STATUS.START) {
            viewModel.uploadAttachment(viewModel.dataSource.orgId, attachment)
        }
        mSelectedAdapter.addAttachment(attachment)
        if (attachment.isSelected)
            requireView().findViewById<RecyclerView>(R.id.attachment_list)?.smoothScrollToPosition(0)
        updateAttachmentCount()
    }

    /**
     * Does nothing when the view is gone, since adapter callbacks can call it at any time.
     */
    internal fun updateAttachmentCount() {
        val attachmentCount = view?.findViewById<TextView>(R.id.attachment_count)
        if (attachmentCount != null) attachmentCount.text = getString(
            R.string.zd_attachment_count, mSelectedAdapter
                .attachmentCount.toString()
        )
    }

    /**
     * Queries image paths and bucket names, newest first by DATE_TAKEN, and hands the cursor to
     * the view model, which fills attachmentList. A null cursor loads nothing.
     */
    private fun getImageFile() {
        @Suppress("DEPRECATION")
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        @Suppress("DEPRECATION")
        val columns = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        @Suppress("DEPRECATION")
        val orderBy = MediaStore.Images.Media.DATE_TAKEN
        val cursor = requireContext().contentResolver
            .query(uri, columns, null, null, "$orderBy DESC")
        cursor?.let { viewModel.getImageFile(it) }
    }
}
