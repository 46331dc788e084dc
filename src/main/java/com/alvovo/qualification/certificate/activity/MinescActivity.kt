/*
 * Lists the answer records matching the querystr extra under the title extra, and opens FFActivity
 * at the tapped row. initView fetches the list in one LitePal query and hands it to
 * WrongAnswerAdapter. A tap chooses the follow-up query from the title: the mistakes title sends
 * selecttype = 2, and any other title sends isfar = 1 with the favourites title. The row position
 * goes along as pos, which FFActivity uses as an index into the rows its own query returns.
 */
package com.alvovo.qualification.certificate.activity

import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.adapter.WrongAnswerAdapter
import com.alvovo.qualification.certificate.base.BaseActivity
import com.alvovo.qualification.certificate.entity.WrongModel
import kotlinx.android.synthetic.main.activity_minesc.*
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

/**我的模块
 */
class MinescActivity : BaseActivity() {
    private var wrongList = arrayListOf<WrongModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_minesc
    }

    override fun initView() {
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        val title = intent.getStringExtra("title")
        topbar.setTitle(title)
        // The where clause comes straight from the intent, so the caller decides which rows
        // appear.
        wrongList = LitePal.where(intent.getStringExtra("querystr"))
                .find(WrongModel::class.java) as ArrayList<WrongModel>
        if (wrongList==null||wrongList.size == 0){
            Toast.makeText(activity,"暂无数据", Toast.LENGTH_SHORT).show()
            // finish() does not end initView, so the adapter is still built for the empty list.
            finish()
        }
        //初始化列表
        rv_fa.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = WrongAnswerAdapter(wrongList).apply {
                setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                    if (TextUtils.equals("错题集", title)) {
                        startActivity<FFActivity>("title" to "错题集", "querystr" to "selecttype = 2", "pos" to position)
                    } else {
                        startActivity<FFActivity>("querystr" to "isfar = 1", "title" to "我的收藏", "pos" to position)
                    }
                })
            }
        }
    }
}
