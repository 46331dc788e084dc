/*
 * Lets the user pick local images, videos or audio from a four-column grid and hands the selection
 * back to the calling screen. The intent extras "type", "max" and "min" fix the media kind, the
 * count given to MediaPickerAdapter and the minimum the next button demands. Storage permissions
 * are requested first; when both are granted, the loader for the chosen kind fills the adapter
 * from its callback and then decides whether the empty view shows. Without them, the empty view
 * offers a button to the system permission screen, and turnSystemPermissionBack reloads once both
 * permissions are held.
 */
package com.alvovo.qualification.certificate.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.adapter.MediaPickerAdapter
import com.alvovo.qualification.certificate.base.BaseActivity
import com.alvovo.qualification.certificate.entity.MediaModel
import com.alvovo.qualification.certificate.catalog.MediaLoader

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {
    // 1 = images, 2 = videos, anything else = audio
    private var mediaType = 1
    private lateinit var adapter: MediaPickerAdapter
    private lateinit var title: String
    /**
     * Handed to MediaPickerAdapter at construction; stays 1 when the intent carries no "max"
     * extra.
     */
    private var maxCount = 1
    /**
     * Read only by the next-button handler; stays 1 when the intent carries no "min" extra.
     */
    private var minCount = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topbar).addRightTextButton("下一步", R.id.top_bar_right_text)
            .setOnClickListener {
                // Checks run in order: nothing selected, then fewer than minCount, otherwise
                // return the selection. With min 3 and two images picked, the second branch shows
                // the minimum with 张 and 图片.
                if (adapter.selectedItems.isEmpty()) {
                    showErrorTip(findViewById(R.id.topbar), "请选择$title")
                } else if (adapter.selectedItems.size < minCount) {
                    // Images count with 张; videos and audio with 个.
                    val unit = if (mediaType == 1)
                        "张" else "个"
                    showErrorTip(findViewById(R.id.topbar), "最少$minCount$unit$title")
                } else {
                    val data = Intent()
                    data.putExtra("pickerMedia", adapter.selectedItems)
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        // The click listener above is registered before mediaType and title are set here, but it
        // runs only on a later tap, so it reads the values assigned in this method.
        mediaType = intent.getIntExtra("type", mediaType)
        title = when (mediaType) {
            2 -> "视频"
            1 -> "图片"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(title)
        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)
        // Built after "max" is read because the count is fixed at construction; it starts empty
        // until a loader callback replaces its data.
        adapter = MediaPickerAdapter(arrayListOf(), maxCount)
        findViewById<RecyclerView>(R.id.recycler_picker_media).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(R.id.recycler_picker_media).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                // all is false when only some of the requested permissions were granted, and that
                // case gets the same denied screen as onDenied.
                if (all) {
                    when (mediaType) {
                        2 -> {
                            loadVideos()
                        }
                        1 -> loadImages()
                        else -> loadAudio()
                    }
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                showPermissionDenied()
            }

        })


    }

    /**
     * Shows the empty view without a loading spinner and with a button that opens the system
     * settings for the same two permissions.
     */
    private fun showPermissionDenied() {
        findViewById<QMUIEmptyView>(R.id.emptyView).show(
            false, "未授予访问存储权限，无法访问本地${title}！", "",
            "去授权", View.OnClickListener {
                XXPermissions.startPermissionActivity(
                    this@PickerMediaActivity,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            }
        )
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Only when both permissions are now held does it show the loading state and rerun the
        // loader for the current mediaType; otherwise the denied view stays.
        if (XXPermissions.isGranted(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            findViewById<QMUIEmptyView>(R.id.emptyView).show(
                true,
                "正在加载...",
                null,
                null,
                null
            )
            when (mediaType) {
                2 -> loadVideos()
                1 -> loadImages()
                else -> loadAudio()
            }
        }
    }

    private fun loadImages() {
        MediaLoader.loadImages(
            this,
            object : MediaLoader.MediaLoadCallback {
                override fun onLoaded(media: ArrayList<MediaModel>) {
                    // setNewInstance must run before showEmptyState, which reads adapter.itemCount.
                    adapter.setNewInstance(media)
                    showEmptyState()
                }
            })

    }

    private fun loadVideos() {
        MediaLoader.loadVideos(
            this,
            object : MediaLoader.MediaLoadCallback {
                override fun onLoaded(media: ArrayList<MediaModel>) {
                    adapter.setNewInstance(media)
                    showEmptyState()
                }
            })

    }

    private fun loadAudio() {
        MediaLoader.loadAudio(
            this,
            object : MediaLoader.MediaLoadCallback {
                override fun onLoaded(media: ArrayList<MediaModel>) {
                    adapter.setNewInstance(media)
                    showEmptyState()
                }
            })

    }

    /**
     * Called after setNewInstance: any items hide the empty view, none shows the 暂无 message
     * followed by title, such as 暂无视频 for videos.
     */
    private fun showEmptyState() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(R.id.emptyView).hide()
        } else {
            findViewById<QMUIEmptyView>(R.id.emptyView).show(
                false,
                "暂无$title", null, null, null
            )
        }
    }
}
