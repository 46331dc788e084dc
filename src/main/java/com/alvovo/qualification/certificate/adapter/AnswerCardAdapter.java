/*
 * Draws an answer-card grid with one cell per Boolean item. Each cell shows its 1-based position,
 * and its background and text colour change with whether the value is true.
 */
package com.alvovo.qualification.certificate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvovo.qualification.certificate.R;

import java.util.List;

public class AnswerCardAdapter extends BaseQuickAdapter<Boolean, BaseViewHolder> {
    public AnswerCardAdapter(List<Boolean> data) {
        super(R.layout.item_dtk, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Boolean selected) {
        // The int addition runs before the string concatenation, so position 4 shows "5", not
        // "41".
        holder.setText(R.id.tv_name, holder.getAdapterPosition() + 1 + "");
        holder.setBackgroundResource(R.id.tv_name, selected ? R.mipmap.dtksleect : R.mipmap.dtkselect_u);
        holder.setTextColorRes(R.id.tv_name, selected ? R.color.white : R.color.caaa);
    }
}
