/*
 * Runs a practice session over questions loaded through LitePal, using a where clause taken from
 * the intent, and shows one question at a time at index pos. initView loads the list on a worker
 * thread, then on the UI thread sets up the option adapter and calls bindQuestion, which renders
 * the question, its type, the answer and the explanation for pos. Submitting turns the selection
 * into letters and creates or updates a WrongModel row per question id with correctness counters.
 * The same row carries the favourite flag that toggleFavorite flips and applyFavoriteIcon reads.
 * Moving forward from any question after the first needs a logged-in VIP user.
 */
package com.alvovo.qualification.certificate.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.ad.AdBaseActivity
import com.alvovo.qualification.certificate.adapter.OptionAdapter
import com.alvovo.qualification.certificate.entity.QuestionInfo
import com.alvovo.qualification.certificate.entity.WrongModel
import com.alvovo.qualification.certificate.catalog.HtmlImageGetter
import com.alvovo.qualification.certificate.loginAndVip.ui.LoginActivity
import com.alvovo.qualification.certificate.util.UserManager

import kotlin.concurrent.thread

import org.litepal.LitePal

/**
 * Acts as its own touch listener so onTouch can manage scrolling inside the free-text EditText; bt
 * holds the favourite button added in initView.
 */
class ExerciseActivity : AdBaseActivity(),View.OnTouchListener{

    /**
     * Index into listdata of the question on screen; bindQuestion and every handler read
     * listdata[pos], so it must stay within 0 until listdata.size - 1.
     */
    private var pos = 0
    /**
     * Assigned on a worker thread in initView and read on the UI thread afterwards.
     */
    private lateinit var listdata: ArrayList<QuestionInfo>
    /**
     * Starts empty; bindQuestion gives it the options of the current question.
     */
    private var adapter = OptionAdapter(arrayListOf())
    /**
     * Indexes of submitted questions, sent to DtkActivity as listinput; a question that is
     * revisited and submitted again is added again.
     */
    private var selectedPositions = arrayListOf<Int>()
    private lateinit var bt: QMUIAlphaImageButton
    override fun getLayoutId() = R.layout.activity_exercise

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val title = intent.getStringExtra("title")
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(title)
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The button starts with the not-favourite icon until applyFavoriteIcon runs after
        // loading.
        bt = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.sc_u, R.id.qmui_dialog_edit_right_icon)
        bt.setOnClickListener {
            toggleFavorite()
        }

        // Passed unchanged as the LitePal where clause, so the caller decides which questions make
        // up the session.
        val querystr = intent.getStringExtra("querystr")
        val jsonbasemodel_id = intent.getIntExtra("jsonbasemodel_id",0)

        // Dismissed at the end of the UI block, only once a non-empty list has been bound.
        showLoading("加载中")

        thread {

            // The true argument asks LitePal to load associated rows eagerly along with each
            // question.
            listdata = LitePal.where(querystr).find(QuestionInfo::class.java, true) as ArrayList<QuestionInfo>
            runOnUiThread {
                // An empty result closes the screen before pos 0 is ever bound.
                if (listdata.isEmpty()) {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    finish()
                    return@runOnUiThread
                }
                findViewById<RecyclerView>(R.id.rv_option).layoutManager = GridLayoutManager(this,1)
                findViewById<RecyclerView>(R.id.rv_option).adapter = adapter

                adapter.setMode(listdata[pos].questionType)

                // Tapping an option only changes the adapter's selection; nothing is graded until
                // submit.
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.select(position)
                }

                bindQuestion()
                setAnswerVisible(false)
                applyFavoriteIcon()
                dismissTipDialog()
            }
        }

        // Submit grades and records the current question and shows the explanation toggle and
        // prev/next buttons, while the answer texts stay hidden until iv_jx is tapped.
        findViewById<QMUIAlphaImageButton>(R.id.qtv_submit).setOnClickListener {
            findViewById<ImageView>(R.id.iv_jx).visibility = View.VISIBLE
            findViewById<QMUIAlphaTextView>(R.id.qib_upyt).visibility = View.VISIBLE
            findViewById<QMUIAlphaTextView>(R.id.qib_downyt).visibility = View.VISIBLE
            findViewById<QMUIAlphaImageButton>(R.id.qtv_submit).visibility = View.GONE

            // dtcheck becomes the user's answer as letters; for multiple choice (type 2) the
            // selected indexes are sorted and joined, e.g. selections 2 and 0 give "A,C", which
            // must match answers in exactly that form to count as correct.
            var dtcheck = if (listdata[pos].questionType == 2) {

                if (adapter.getSelectedPositions() == null)
                    ""
                else {
                    val list = adapter.getSelectedPositions()
                    list.sortWith(Comparator { s1, s2 -> s1 - s2 })
                    var dtcheck = ""
                    for (pos in list) {
                        if (dtcheck == "") {
                            dtcheck = indexToLetter(pos)
                        } else {
                            dtcheck = dtcheck + "," + indexToLetter(pos)
                        }
                    }
                    listdata[pos].save()

                    // Looks up the WrongModel row for this question id, so repeated submits update
                    // its counters instead of adding rows.
                    val conditions = arrayOf("questioninfo_id =?", "" + listdata[pos].id.toString())
                    var wrongModel: WrongModel? =
                        LitePal.where(*conditions).findFirst(WrongModel::class.java)
                    if (wrongModel == null) {
                        wrongModel = WrongModel()
                    }

                    wrongModel.questiontype = listdata[pos].questionType
                    wrongModel.questioninfo_id = listdata[pos].id
                    wrongModel.jsonbasemodel_id =
                        intent.getIntExtra("jsonbasemodel_id", 0)
                    wrongModel.selectcheck = dtcheck
                    wrongModel.questioninfocontent = listdata[pos].content
                    // answernum counts every submit, errornum grows only on a mismatch, and
                    // selecttype keeps the latest outcome.
                    wrongModel.answernum++
                    if (TextUtils.equals(dtcheck, listdata[pos].answers)) {
                        wrongModel.selecttype = 1 //正确答案
                    } else {
                        wrongModel.selecttype = 2 //错误答案
                        wrongModel.errornum++
                    }
                    wrongModel.save()

                    dtcheck
                }

            } else {
                // Single choice (type 1): the one selected index becomes one letter, compared with
                // answers.
                if (listdata[pos].questionType == 1) {
                    val conditions = arrayOf("questioninfo_id =?", "" + listdata[pos].id.toString())
                    var wrongModel: WrongModel? =
                        LitePal.where(*conditions).findFirst(WrongModel::class.java)
                    if (wrongModel == null) {
                        wrongModel = WrongModel()
                    }
                    val dtcheck = indexToLetter(adapter.getSelectedPosition())
                    if (TextUtils.equals(
                            dtcheck,
                            listdata[pos].answers
                        )
                    ) {
                        wrongModel.selecttype = 1 //正确答案
                    } else {
                        wrongModel.selecttype = 2 //错误答案
                        wrongModel.errornum++
                    }
                    wrongModel.questiontype = listdata[pos].questionType
                    wrongModel.questioninfo_id = listdata[pos].id
                    wrongModel.jsonbasemodel_id =
                        intent.getIntExtra("jsonbasemodel_id", 0)
                    wrongModel.selectcheck = dtcheck
                    wrongModel.questioninfocontent = listdata[pos].content
                    wrongModel.answernum++
                    wrongModel.save()
                    dtcheck
                } else {
                    // Any other type is not graded: selecttype is 3 and neither counter changes.
                    val conditions = arrayOf("questioninfo_id =?", "" + listdata[pos].id.toString())
                    var wrongModel: WrongModel? =
                        LitePal.where(*conditions).findFirst(WrongModel::class.java)
                    if (wrongModel == null) {
                        wrongModel = WrongModel()
                    }
                    val dtcheck = indexToLetter(adapter.getSelectedPosition())
                    wrongModel.selecttype = 3
                    wrongModel.questiontype = listdata[pos].questionType
                    wrongModel.questioninfo_id = listdata[pos].id
                    wrongModel.jsonbasemodel_id =
                        intent.getIntExtra("jsonbasemodel_id", 0)
                    wrongModel.selectcheck = dtcheck
                    wrongModel.questioninfocontent = listdata[pos].content
                    wrongModel.save()
                    dtcheck
                }

            }

            // Single choice is listed as submitted only when an option is picked; other types are
            // listed unless a multiple-choice selection is null.
            if (listdata[pos].questionType == 1) {
                if (adapter.getSelectedPosition() != -1) {
                    selectedPositions.add(pos)
                }
            } else if (listdata[pos].questionType != 2 || adapter.getSelectedPositions() != null) {
                selectedPositions.add(pos)
            }
            // Builds the answer text to display; for types other than 1 and 2 the your-answer and
            // correct-answer lines are hidden instead.
            when (listdata[pos].questionType) {
                2 -> {

                    if (adapter.getSelectedPositions() != null) {
                        val list = adapter.getSelectedPositions()
                        list.sortWith(Comparator { s1, s2 -> s1 - s2 })
                        dtcheck = ""
                        for (pos in list) {
                            if (dtcheck == "") {
                                dtcheck = indexToLetter(pos)
                            } else {
                                dtcheck = dtcheck + "," + indexToLetter(pos)
                            }
                        }
                    }
                }
                1 -> {
                    dtcheck = indexToLetter(adapter.getSelectedPosition())
                }
                else -> {
                    findViewById<TextView>(R.id.tv_srda).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_zqda).visibility = View.GONE
                }
            }

            findViewById<TextView>(R.id.tv_srda).text = "您的答案是：" + dtcheck
            // Only the in-memory question object is changed here.
            listdata[pos].cc_CutVideoId = "1"
        }
        // Sends the submitted indexes and the question count to DtkActivity.
        findViewById<ImageView>(R.id.ivDtk).setOnClickListener {

            // Request code 1 is matched in
            // onActivityResult.
            val intent = Intent(this, DtkActivity::class.java)
            intent.putExtra("listinput", selectedPositions)
            intent.putExtra("count", listdata.size)
            startActivityForResult(intent, 1)
        }

        // Lets onTouch keep scroll gestures inside the input box when its text overflows.
        findViewById<EditText>(R.id.etinput).setOnTouchListener(this)

        // At pos 0 the screen stays on the first question; otherwise it steps back and rebinds.
        findViewById<QMUIAlphaTextView>(R.id.qib_upyt).setOnClickListener {
            setAnswerVisible(false)
            if(pos != 0){
                pos--
                bindQuestion()
            }else{
                pos = 0
            }

            applyFavoriteIcon()
        }

        findViewById<QMUIAlphaTextView>(R.id.qib_downyt).setOnClickListener {
            setAnswerVisible(false)

            // From the second question onward, moving forward needs login and then VIP; going from
            // pos 0 to 1 is free. A blocked tap leaves pos unchanged.
            if (pos > 0 ) {
                if(!UserManager.getInstance().isLogin()){
                    LoginActivity.start(this, false)
                    return@setOnClickListener
                }
                if(!UserManager.getInstance().isVip()){
                    showAdOrRequireVip(true,true)
                    return@setOnClickListener
                }
            }
            // On the last question the session ends with a toast instead of advancing; each
            // successful step also requests a full-screen ad.
            if (pos != listdata.size - 1){
                pos++
                bindQuestion()
                showFullScreenAd()
            }
            else {
                Toast.makeText(this, "已经最后一题", Toast.LENGTH_SHORT).show();
                finish()
            }
        }

        // Shows the correct answer, the user's answer and the explanation.
        findViewById<ImageView>(R.id.iv_jx).setOnClickListener {
            setAnswerVisible(true)
        }

        showFullScreenAd()

        showBannerAd(findViewById<FrameLayout>(R.id.banner_container))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1 && resultCode == RESULT_OK){
            // Jumps to the index returned by the answer card; the card must return a value inside
            // listdata.
            pos = data?.getIntExtra("pos", 0)!!
            bindQuestion()
        }
    }

    /**
     * Maps questionType to its label: 1 single choice, 2 multiple choice, any other value the
     * combined type.
     */
    private fun getQuestionTypeName(type: Int) = when(type) {
        1 -> "单选题"
        2 -> "多选题"
        else -> "综合题"
    }

    /**
     * 替换LinkSpan为不带下划线的链接
     */
    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        // Reuses the URLSpan's range and flags so the new span covers exactly the same text; the
        // URLSpan itself also stays attached.
        val spanStart = builder.getSpanStart(span)
        val spanEnd = builder.getSpanEnd(span)
        val spanFlags = builder.getSpanFlags(span)
        val noUnderlineSpan = NoUnderlineLinkSpan()
        builder.setSpan(noUnderlineSpan, spanStart, spanEnd, spanFlags)
    }

    /**
     * 展示当前题目、答案与解析
     */
    @SuppressLint("SetTextI18n")
    private fun bindQuestion() {
        // The counter is 1-based: pos 2 of 10 questions shows 3/10.
        findViewById<TextView>(R.id.tv_num).text = "${pos+ 1}/${listdata.size}"

        adapter.setMode(listdata[pos].questionType)
        // A question without options gets a free-text EditText in place of the option list.
        if(listdata[pos].options == null) {
            findViewById<EditText>(R.id.etinput).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_option).visibility = View.GONE
        } else {
            findViewById<EditText>(R.id.etinput).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_option).visibility = View.VISIBLE
        }

        adapter.setList(listdata[pos].options)

        // Resets scrolling so each new question starts at the top.
        findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)

        val model = listdata[pos]
        val tvQuestion = findViewById<TextView>(R.id.tv_centext)
        val content = model.content
        // Everything from the first "(function(){" onward is dropped before rendering, e.g. "Which
        // one?(function(){...})" keeps only "Which one?".
        val realcontent = if (content.contains("(function(){")) {
            val mycontent = content.substring(content.indexOf("(function(){"));
            content.replace(mycontent,"");
        } else
            content

        tvQuestion.text = htmlToText(realcontent, tvQuestion)
        findViewById<TextView>(R.id.tv_zqda).text = "正确答案是：" + model.answers

        val textAnalysis = model.textAnalysis
        // The explanation is trimmed the same way as the question.
        val myJx = if (textAnalysis.contains("(function(){")) {
            val substring = textAnalysis.substring(textAnalysis.indexOf("(function(){"))
            textAnalysis.replace(substring, "")
        } else
            textAnalysis
        val tvJx = findViewById<TextView>(R.id.tv_jx)
        tvJx.text = htmlToText(myJx, tvJx)

        findViewById<TextView>(R.id.tv_texttype).text = getQuestionTypeName(listdata[pos].questionType)
        // Each rebind hides the answer area and shows submit again, so moving between questions
        // never shows an answer before a new submit.
        setAnswerVisible(false)
        applyFavoriteIcon()
    }

    private fun htmlToText(html: String, textView: TextView): CharSequence {
        val sp = HtmlCompat.fromHtml(
            html,
            HtmlCompat.FROM_HTML_MODE_LEGACY,
            HtmlImageGetter(this@ExerciseActivity, textView),
            null
        )
        // Copied into a mutable builder so link spans can be added.
        val stringBuilder = SpannableStringBuilder(sp)
        // Every link gets a NoUnderlineLinkSpan over the same range.
        val urls = stringBuilder.getSpans(0, sp.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(stringBuilder, span)
        }
        return stringBuilder
    }


    /**
     * Maps an option index to its letter; only 0..5 (A..F) are handled, and any other index, such
     * as -1, gives an empty string.
     */
    private fun indexToLetter(i:Int): String {
        return when (i) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            else -> ""
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // While the input can scroll, each event tells the parent scroll view not to intercept,
        // and ACTION_UP gives control back.
        if(v != null) {
            if(v.id == R.id.etinput) {
                val tv = findViewById<EditText>(R.id.etinput)
                if(canScrollText(tv)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)    //按下时让父布局不拦截
                    when(event?.action) {
                        MotionEvent.ACTION_UP -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
        return false  //此处返回false，仍然可以移动光标；true会拦截移动光标的手势；
    }

    private fun canScrollText(editText:EditText): Boolean {
        val offset = editText.scrollY
        // height is how far the text overflows its visible box, e.g. a 500 px layout in a 300 px
        // view with 20 px top and bottom padding gives 500 - 260 = 240.
        val height = editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        if(height == 0){
            return false
        }
        // With overflow 240 this is true at scrollY 0 (0 < 239); with text shorter than the box,
        // e.g. -50, it is false at scrollY 0.
        return if(offset > 0 || offset < height - 1) true else false
    }

    /**
     * 收藏逻辑：切换当前题目的收藏状态
     */
    private fun toggleFavorite() {

        // Favourite state lives on the same WrongModel row as the answer results, keyed by
        // question id.
        val conditions = arrayOf("questioninfo_id = ?", listdata[pos].id.toString())
        val mfarquestion = LitePal.where(*conditions).findFirst(WrongModel::class.java)
        var wrongModel: WrongModel
        var iconId = R.mipmap.sc_u
        // With no row yet, a new one is created already marked favourite, with selecttype 3 like
        // an ungraded question.
        if (mfarquestion == null){
            iconId = R.mipmap.icon_sc
            wrongModel = WrongModel()
            wrongModel.isfar = 1
            wrongModel.questiontype = listdata[pos].questionType
            wrongModel.questioninfo_id = listdata[pos].id
            wrongModel.jsonbasemodel_id = intent.getIntExtra("jsonbasemodel_id", 0)
            wrongModel.selecttype = 3
            wrongModel.questioninfocontent = listdata[pos].content

        }else{
            // For an existing row, isfar is flipped: icon_sc means favourite and sc_u means not.
            if (mfarquestion.isfar == 1) {
                iconId = R.mipmap.sc_u
                wrongModel = mfarquestion
                wrongModel.isfar = 0
            } else {
                iconId = R.mipmap.icon_sc
                wrongModel = mfarquestion
                wrongModel.isfar = 1
            }
        }
        bt.setImageResource(iconId)
        // Saving after the icon change stores the new flag for applyFavoriteIcon to read.
        wrongModel.save()

    }

    /**
     * 答案是否展示
     */
    private fun setAnswerVisible(visible: Boolean) {
        // true shows the explanation toggle, the navigation and the three answer texts and hides
        // submit; false does the reverse.
        findViewById<ImageView>(R.id.iv_jx).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<QMUIAlphaTextView>(R.id.qib_upyt).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<QMUIAlphaTextView>(R.id.qib_downyt).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<QMUIAlphaImageButton>(R.id.qtv_submit).visibility = if (visible) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_zqda).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_jx).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_srda).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 更新收藏按钮状态
     */
    private fun applyFavoriteIcon() {
        // Shows icon_sc only when this question's row has isfar 1; no row or any other value shows
        // sc_u.
        val conditions = arrayOf("questioninfo_id = ?", listdata[pos].id.toString())
        val mfarquestion = LitePal.where(*conditions).findFirst(WrongModel::class.java)
        var iconId = R.mipmap.sc_u
        mfarquestion?.let {
            if (it.isfar == 1) {
                iconId = R.mipmap.icon_sc
                it.isfar = 0
            } else {
                it.isfar = 1
            }
        }
        bt.setImageResource(iconId)
    }
}
