/*
 * Steps through stored answer records one question at a time, letting the user pick options, save
 * the choice and reveal the correct answer with its explanation. initView reads the query, start
 * index and title from the intent, loads the matching WrongModel rows into wrongList, wires the
 * buttons and then calls bindQuestion. bindQuestion loads the QuestionInfo for wrongList[position]
 * into question, feeds its options to optionAdapter and renders the content and analysis as HTML.
 * The next button stores the current selection as letters in a WrongModel before moving on.
 * position, question and optionAdapter are shared state that every handler reads.
 */
package com.alvovo.qualification.certificate.activity

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.adapter.OptionAdapter
import com.alvovo.qualification.certificate.base.BaseActivity
import com.alvovo.qualification.certificate.entity.QuestionInfo
import com.alvovo.qualification.certificate.entity.WrongModel
import com.alvovo.qualification.certificate.catalog.HtmlImageGetter
import kotlinx.android.synthetic.main.activity_ffactivity.*
import org.jetbrains.anko.toast
import org.litepal.LitePal

/**
 *刷题
 */
class FFActivity : BaseActivity(), View.OnTouchListener {
    /**
     * Index into wrongList of the question on screen. It starts from the pos extra and the
     * previous and next handlers keep it within 0 to wrongList.size - 1.
     */
    private var position: Int = 0
    private var optionAdapter: OptionAdapter = OptionAdapter(arrayListOf())
    /**
     * QuestionInfo currently shown. bindQuestion replaces it each time, and the next and reveal
     * handlers read it.
     */
    private var question = QuestionInfo()
    /**
     * Answer records matching the querystr extra, loaded together with their associations. Each
     * row points to its question through questioninfo_id.
     */
    private lateinit var wrongList: ArrayList<WrongModel>

    override fun getLayoutId(): Int {
        return R.layout.activity_ffactivity
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val title: String? = intent.getStringExtra("title")
        topbar.setTitle(title)
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        //获取数据源
        position = intent.getIntExtra("pos",0)
        // The querystr extra is passed unchanged as the where clause, for example selecttype = 2
        // from the mistakes list.
        wrongList = LitePal.where(intent.getStringExtra("querystr"))
                .find(WrongModel::class.java,true) as ArrayList<WrongModel>
        // finish() does not stop initView, so the code below still runs. The empty check inside
        // bindQuestion keeps it from indexing the empty list.
        if (wrongList.size==0){
            Toast.makeText(this,"暂无数据", Toast.LENGTH_SHORT).show()
            finish()
        }

        etinput.setOnTouchListener(this)         //处理EditText的滑动冲突
        tv_previous.setOnClickListener {         //处理上一题点击事件
            // On the first question the tap changes nothing.
            if (position != 0){
                position--
                bindQuestion()
            }else {
                position = 0
            }
        }
        tv_next.setOnClickListener {         //处理下一题点击事件
            // The answer is saved first, so the last question keeps it too before the screen closes.
            when (question.questionType) {
                1 -> {
                    // A single choice keeps one letter, for example index 2 gives C.
                    val questionstr = indexToLetter(optionAdapter.selectedPosition)
                    //实时保存答案
                    question.save()                                 //保存题目
                    // Looks up the record for this question and creates one only if none exists.
                    // Each question therefore keeps a single answer row, which is overwritten on
                    // every save.
                    var wrongModel = LitePal.where("questioninfo_id =?",question.id.toString()).findFirst(WrongModel::class.java)
                    if (null == wrongModel){
                        wrongModel = WrongModel()
                    }
                    wrongModel.questioninfo_id = question.id         //题目id
                    wrongModel.questiontype = question.questionType  //题目类型
                    wrongModel.selectcheck = questionstr            //用户选择
                    wrongModel.save()
                }
                2 -> {
                    if (null != optionAdapter.selectedPositions){
                        optionAdapter.selectedPositions.run {
                            // Sorts the adapter's own selection list in place, so picks made in
                            // the order 2, 0 are stored as A,C and not C,A.
                            sortWith(SelectionOrderComparator.ASCENDING)
                            var questionstrmulty = ""
                            this.forEach {
                                // Commas go only between letters: the first letter starts the
                                // string and each later letter is prefixed with a comma.
                                questionstrmulty += if (questionstrmulty == "") {
                                    indexToLetter(it)
                                } else {
                                    ",${indexToLetter(it)}"
                                }
                            }
                            val wrongModel = LitePal.where("questioninfo_id =?",question.id.toString()).findFirst(WrongModel::class.java) ?: WrongModel()
                            wrongModel.questioninfo_id = question.id
                            wrongModel.questiontype = question.questionType
                            wrongModel.selectcheck = questionstrmulty
                            wrongModel.save()
                        }
                    }

                }
            }
            // Types other than 1 and 2 store nothing but still advance. On the last record the
            // screen closes after saving instead of moving on.
            if (position != wrongList.size - 1){
                position++
                bindQuestion()
            }else {
                toast("已经最后一题")
                finish()
            }
        }
        iv_jx.setOnClickListener {
            // Shows the correct answer, the analysis and the user's answer and hides the reveal
            // button, before the answer text is built.
            setAnswerVisibility(true)
            var combanswers  = ""
            when(question.questionType){
                1->{
                    combanswers  = indexToLetter(optionAdapter.selectedPosition)
                }
                2 -> {
                    if (null != optionAdapter.selectedPositions) {
                        optionAdapter.selectedPositions.run {
                            // Uses the same in-place sort and comma joining as the next button, so
                            // the answer shown matches the answer saved.
                            sortWith(AnswerOrderComparator.ASCENDING)
                            this.forEach {
                                combanswers += if (combanswers == "") {
                                    indexToLetter(it)
                                } else {
                                    ",${indexToLetter(it)}"
                                }
                            }
                        }
                    }
                }
                else -> {tv_srda.visibility = View.GONE
                    tv_zqda.visibility = View.GONE
                }
            }
            tv_srda.text = "您的答案是："+combanswers
        }
        rv_option.layoutManager = GridLayoutManager(this, 1)
        rv_option.adapter = optionAdapter
        // The lambda's position is the tapped option index and shadows the activity's position
        // field.
        optionAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            optionAdapter.select(position)
        })
        bindQuestion()
    }


    @SuppressLint("SetTextI18n")
    private fun bindQuestion() {
        if (wrongList.size==0){
            // Returns straight after finish() so that position is never used to index an empty
            // list.
            finish()
            return
        }
        // Passing true loads the question's associations eagerly, which brings its options with
        // it. The id comes from questioninfo_id of the current record.
        question = LitePal.where("id = ?",wrongList[position].questioninfo_id.toString()).findFirst(QuestionInfo::class.java,true)
        //设置展示类型
        optionAdapter.setMode(question.questionType)
        optionAdapter.setNewInstance(question.options)
        // Shows a 1-based counter, for example position 0 of 5 records shows 1/5.
        tv_num.text = "${position + 1}/${wrongList.size}"
        optionAdapter.setMode(question.questionType)
        // 无选项时显示输入框
        if (question.options == null) {
            // Questions without options get the free-text box in place of the option list.
            etinput.visibility = View.VISIBLE
            rv_option.visibility = View.GONE
        } else {
            etinput.visibility = View.GONE
            rv_option.visibility = View.VISIBLE
        }
        optionAdapter.setList(question.options)

        // Each new question starts scrolled to the top with the answer section hidden.
        scroll_view.scrollTo(0, 0)
        setAnswerVisibility(false)

        //题目内容
        if (question.content.contains("(function(){")) {
            // Everything from the first (function(){ to the end is cut before parsing, so
            // abc(function(){x}) renders as abc.
            tv_centext.text = buildClickableHtml(question.content.replace(question.content.substring(question.content.indexOf("(function(){")),""), tv_centext)
        } else {
            tv_centext.text = buildClickableHtml(question.content, tv_centext)
        }
        tv_zqda.text = "正确答案是："+ question.answers
        //答案解析
        if (question.textAnalysis.contains("(function(){")){
            tv_jx.text = buildClickableHtml(question.textAnalysis.replace(question.textAnalysis.substring(question.textAnalysis.indexOf("(function(){")),""), tv_jx)
        }else{
            tv_jx.text = buildClickableHtml(question.textAnalysis, tv_jx)
        }
        //题目类型
        tv_texttype.text = getTypeName(question.questionType)
    }

    /**
     * When show is true, the reveal button is hidden and the correct answer, analysis and user
     * answer are shown. When false, each of these is reversed.
     */
    private fun setAnswerVisibility(show: Boolean) {
        iv_jx.visibility = if (show) View.GONE else View.VISIBLE
        iv_jx.visibility = if (show) View.GONE else View.VISIBLE
        tv_zqda.visibility = if (show) View.VISIBLE else View.GONE
        tv_jx.visibility = if (show) View.VISIBLE else View.GONE
        tv_srda.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun hasScrollableText(editText: EditText): Boolean {
        //EditText能否滑动
        var scrollable = false
        val scrollY = editText.scrollY                           //垂直滑动距离
        // hiddenHeight is the text layout height minus the inner box height. For example, layout
        // 500, view 200 and paddings of 10 and 10 give 320, so the text can scroll. Text shorter
        // than the box gives a negative value, and with scrollY 0 the check returns false.
        val hiddenHeight = editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        if (hiddenHeight == 0) {
            return false
        }
        if (scrollY > 0 || scrollY < hiddenHeight - 1) {
            scrollable = true
        }
        return scrollable
    }

    //加载网页格式
    private fun buildClickableHtml(html: String, textView: TextView): CharSequence {
        val htmlgetter = HtmlImageGetter(this, textView)
        // Images are fetched through HtmlImageGetter bound to the target
        // view.
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY,htmlgetter,null)
        // Copied into a builder so spans can be added. Each URLSpan across the whole text gets a
        // NoUnderlineSpan over the same range with the same flags, and the URLSpan itself is left
        // in place.
        val result = SpannableStringBuilder(spanned)
        val urlSpans = result.getSpans(0, result.length, URLSpan::class.java)
        for (span in urlSpans) {
            disableLinkStyle(result, span)
        }
        return result
    }

    // 将索引转换为对应的选项字母
    private fun indexToLetter(pos: Int): String {
        // Indices 0 to 5 map to A to F. Any other index gives an empty string.
        when (pos) {
            0 -> return "A"
            1 -> return "B"
            2 -> return "C"
            3 -> return "D"
            4 -> return "E"
            5 -> return "F"
        }
        return ""
    }

    /**
     * Maps 1 and 2 to the single and multiple choice labels. Every other type is labelled as a
     * comprehensive question.
     */
    private fun getTypeName(questionType: Int): String {
        when (questionType) {
            //单选
            1 -> return "单选题"
            2 -> return "多选题"
        }
        return "综合题"
    }

    // 禁用SpannableStringBuilder中某个URLSpan的下划线样式
    private fun disableLinkStyle(ssb: SpannableStringBuilder, span: URLSpan) {
        val spanStart = ssb.getSpanStart(span)
        val spanEnd = ssb.getSpanEnd(span)
        val spanFlags = ssb.getSpanFlags(span)
        ssb.setSpan(NoUnderlineSpan(), spanStart, spanEnd, spanFlags)
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // While the input box has text to scroll, the parent is asked not to intercept the drag.
        // The hold is released on ACTION_UP so the page can scroll again. Returning false lets the
        // EditText still handle the event itself.
        if (view != null) {
            when(view.id){
                R.id.etinput->{
                    val editText = etinput
                    if (hasScrollableText(editText)) {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        if (event?.action == MotionEvent.ACTION_UP) {
                            view.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
        return false
    }
}
