/*
 * Lists wrong-answer records. Each row shows a question-type label, the question's HTML content,
 * and how many times it was answered wrong out of all answers. The content goes through the same
 * steps as in OptionAdapter: the trailing part from "(function(){" onward is cut, the HTML is
 * rendered with inline images, and links are recoloured. The counts line is built from HTML font
 * tags and rendered with Html.fromHtml.
 */
package com.alvovo.qualification.certificate.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.entity.WrongModel;
import com.alvovo.qualification.certificate.catalog.HtmlImageGetter;

import androidx.core.text.HtmlCompat;

import java.util.List;

public class WrongAnswerAdapter extends BaseQuickAdapter<WrongModel, BaseViewHolder>{
    public WrongAnswerAdapter(List<WrongModel> data) {
        super(R.layout.item_favorite,data);
    }

    /**
     * Type 1 maps to the single-choice label and 2 to the multiple-choice label; every other
     * value, 0 included, gets the comprehensive label.
     */
    private String getQuestionTypeName(int type) {
        switch (type) {
            case 1:
                return "单项选择题";
            case 2:
                return "多项选择题";
            default:
                return "综合选择题";
        }
    }

    private CharSequence buildContent(String content, TextView contentView) {
        Spanned span = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY, new HtmlImageGetter(getContext(), contentView), null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);

        // The range 0..span.length() covers the whole builder, since the builder starts as a copy
        // of span.
        URLSpan[] urlSpans = ssb.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            applyLinkStyle(ssb, urlSpan);
        }

        return ssb;
    }

    private void applyLinkStyle(SpannableStringBuilder ssb, URLSpan urlSpan) {
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        int flags = ssb.getSpanFlags(urlSpan);

        // Does nothing when tapped; it only changes how the link text is drawn.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#00ce88"));
            }
        };

        ssb.setSpan(clickableSpan, start, end, flags);
    }

    @Override
    protected void convert(BaseViewHolder holder, WrongModel item) {
        holder.setText(R.id.tv_type, getQuestionTypeName(item.getQuestiontype()));

        // This plain text is replaced a few steps later by the rendered HTML.
        holder.setText(R.id.tv_content, item.getQuestioninfocontent());
        TextView tvContent = holder.getView(R.id.tv_content);
        String content = item.getQuestioninfocontent();
        String questioncontent = content.contains("(function(){")
                ? content.replace(content.substring(content.indexOf("(function(){")), "")
                : content;
        tvContent.setText(buildContent(questioncontent, tvContent));

        // For example, errornum 2 and answernum 5 render as grey "做错 ", red 2, grey "次  累计作答 ",
        // then 5.
        String error = "<font color=\"#FF6767\">" + item.getErrornum() + "</font>";
        String answer = "<font color=\"##000000\">" + item.getAnswernum() + "</font>";
        String num = "<font color=\"#828282\">做错 </font>" + error +
                "<font color=\"#828282\">次  累计作答 </font>" + answer;
        holder.setText(R.id.tv_num, Html.fromHtml(num));
    }

}
