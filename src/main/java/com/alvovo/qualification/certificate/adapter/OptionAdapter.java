/*
 * Shows answer options whose content is HTML, rendered with inline images through HtmlImageGetter
 * and with recoloured links. setMode chooses one of two selection modes: single mode tracks one
 * selectedPosition, multi mode a list of positions. select updates that state and requests
 * redraws, and convert highlights a row when its position is selected in the current mode.
 */
package com.alvovo.qualification.certificate.adapter;

import android.graphics.Color;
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
import com.alvovo.qualification.certificate.entity.OptionsMOdel;
import com.alvovo.qualification.certificate.catalog.HtmlImageGetter;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseQuickAdapter<OptionsMOdel, BaseViewHolder> {
    private int selectedPosition = -1;
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private boolean multiSelect = false;

    public OptionAdapter(List<OptionsMOdel> data) {
        super(R.layout.item_option, data);
    }

    private CharSequence buildContent(String content, TextView contentView) {
        Spanned span = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY, new HtmlImageGetter(getContext(), contentView), null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);

        // Each link gets a ClickableSpan over the same range that does nothing when tapped but
        // draws green, non-underlined text; the URLSpan itself stays in place.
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
    protected void convert(BaseViewHolder holder, OptionsMOdel item) {
        TextView tvContent = holder.getView(R.id.tv_cent);
        holder.setText(R.id.tv_name, item.getName());

        String content = item.getContent();
        // Everything from the first "(function(){" to the end is removed before rendering, so
        // "A<b>x</b>(function(){...})" becomes "A<b>x</b>". Null content throws here.
        String questioncontent = content.contains("(function(){") ? content.replace(content.substring(content.indexOf("(function(){")), "") : content;
        tvContent.setText(buildContent(questioncontent, tvContent));

        // Positions, not items, decide the highlight, so the data must not be reordered while a
        // selection is held.
        boolean isSelected = multiSelect ? selectedPositions.contains(holder.getAdapterPosition()) : (selectedPosition == holder.getAdapterPosition());
        holder.itemView.setBackgroundResource(isSelected ? R.drawable.shape_up : R.color.white);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * In single mode the new position is stored and both the new and the old rows are redrawn; in
     * multi mode the position is toggled. For example, select(2) after select(0) in single mode
     * redraws rows 2 and 0.
     */
    public void select(int position) {
        notifyItemChanged(position);

        if (!multiSelect) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (oldPosition != -1) {
                notifyItemChanged(position);
                notifyItemChanged(oldPosition);
            }
        } else {
            if (selectedPositions.contains(position)) {
                // Boxing selects remove(Object), so the value is removed, not the entry at that
                // index.
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                selectedPositions.add(position);
            }
        }
    }

    public void setMode(int mode) {
        selectedPosition = -1;
        selectedPositions = new ArrayList<>();
        // Mode 1 is single choice, and any other value turns on multi-select. Any earlier
        // selection is dropped, and no redraw is requested here.
        multiSelect = mode != 1;
    }
}
