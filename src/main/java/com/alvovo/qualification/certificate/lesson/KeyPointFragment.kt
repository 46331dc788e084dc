/*
 * Shows a two-column grid of video files listed from two OssClient folders and opens the tapped
 * one in SimplePlayer. onFirstShow builds the grid and an empty adapter, then starts both
 * listings, whose callbacks append to the shared items list and hand it to the adapter. An item
 * click or a child click stores the file in selectedItem and calls showAdOrRequireVip, passing
 * false for the first tile and true for every other. onAdClosed then starts the player with the
 * stored title and url.
 */
package com.alvovo.qualification.certificate.lesson

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.activity.SimplePlayer
import com.alvovo.qualification.certificate.ad.AdBaseFragment
import com.alvovo.qualification.certificate.adapter.ReadingAdapter
import com.alvovo.qualification.certificate.catalog.DensityUtil
import com.alvovo.qualification.certificate.storage.oss.ListResultCallback
import com.alvovo.qualification.certificate.storage.oss.OssClient
import com.alvovo.qualification.certificate.storage.oss.OssFile
import com.alvovo.qualification.certificate.view.DividerItemDecoration

import org.jetbrains.anko.startActivity

class KeyPointFragment : AdBaseFragment() {
    /**
     * Holds the results of both listings together; the same list instance goes to setNewInstance
     * after each result.
     */
    private val items = ArrayList<OssFile>()
    private lateinit var adapter: ReadingAdapter
    /**
     * Written by both click listeners just before showAdOrRequireVip, then read by onAdClosed to
     * open the player.
     */
    private lateinit var selectedItem: OssFile
    override fun getLayoutId(): Int {
        return R.layout.fragment_jx
    }

    /**
     * The two listings run independently and both append to items. Their order in the grid depends
     * on which callback returns first, and each callback hands the whole list to setNewInstance.
     */
    private fun initData() {
        OssClient.getInstance().listFiles(
            "video/证券从业/基本法律法规/",
            object : ListResultCallback {
                override fun onResult(result: Any?) {
                    // The result is cast to ArrayList<OssFile> without checking its element type.
                    items.addAll(result as ArrayList<OssFile>)
                    adapter.setNewInstance(items)
                }
            })
        OssClient.getInstance().listFiles(
            "video/证券从业/金融市场基础/",
            object : ListResultCallback {
                override fun onResult(result: Any?) {
                    items.addAll(result as ArrayList<OssFile>)
                    adapter.setNewInstance(items)
                }
            })
    }

    override fun onFirstShow() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("考点教学")
        requireView().findViewById<RecyclerView>(R.id.rv_jx).layoutManager =
            GridLayoutManager(activity, 2)
        // The adapter must exist before initData: the listing callbacks call adapter.setNewInstance.
        adapter = ReadingAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_jx).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_jx).visibility = View.VISIBLE
        initData()

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectedItem = (this@KeyPointFragment.adapter.getItem(position)) as OssFile
                // Both flags are position > 0: tapping the third tile (position 2) passes true,
                // true, while the first tile passes false, false.
                showAdOrRequireVip(position > 0, position > 0)
            }

        })

        // Draws horizontal dividers 16dp thick, converted to pixels for the activity, in the
        // default_bg color.
        requireView().findViewById<RecyclerView>(R.id.rv_jx).addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.HORIZONTAL,
                DensityUtil.dp2px(
                    activity,
                    16f
                ),
                resources.getColor(R.color.default_bg)
            )
        )
        // A click registered through setOnItemChildClickListener is handled like an item click.
        adapter.setOnItemChildClickListener(object :
            com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                selectedItem = this@KeyPointFragment.adapter.getItem(position) as OssFile
                showAdOrRequireVip(position > 0, position > 0)
            }

        })
    }

    /**
     * Closing the ad dialog starts nothing; only onAdClosed opens the player.
     */
    override fun onAdDialogClosed() {
    }

    override fun onAdClosed() {
        if (selectedItem != null) {
            // Anko's startActivity builds the intent from these pairs, so SimplePlayer receives
            // the file's title and url as "title" and "url" extras.
            requireActivity().startActivity<SimplePlayer>(
                "title" to selectedItem.title,
                "url" to selectedItem.url
            )
        }
    }
}
