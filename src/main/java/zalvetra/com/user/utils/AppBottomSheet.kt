package zalvetra.com.user.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter

/**
 * Lists the installed apps that can share text and sends shareMsg with the one the user taps.
 */
class AppBottomSheet(
    private val shareMsg: String,
    private val activity: Activity
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val apps = activity.packageManager.queryIntentActivities(shareIntent(), 0)
        val recyclerView = view.findViewById<RecyclerView>(R.id.app_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        recyclerView.adapter = AppAdapter(apps) { _, app ->
            activity.startActivity(shareIntent().apply {
                component = ComponentName(app.activityInfo.packageName, app.activityInfo.name)
            })
            dismiss()
        }
    }

    private fun shareIntent() = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareMsg)
    }

    class AppAdapter(items: List<ResolveInfo>, itemClick: (Int, ResolveInfo) -> Unit) :
        BaseAdapter<ResolveInfo, AppViewHolder>(items, itemClick) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return AppViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.updateItem(getItem(position))
        }

        override fun onItemClick(item: ResolveInfo, pos: Int, holder: AppViewHolder) {
        }
    }

    class AppViewHolder(inflater: LayoutInflater, container: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_app, container, false)) {
        private val appIcon: AppCompatImageView = itemView.findViewById(R.id.app_icon)
        private val appName: AppCompatTextView = itemView.findViewById(R.id.app_name)

        fun updateItem(item: ResolveInfo) {
            val packageManager = itemView.context.packageManager
            appIcon.setImageDrawable(item.loadIcon(packageManager))
            appName.text = item.loadLabel(packageManager)
        }
    }
}
