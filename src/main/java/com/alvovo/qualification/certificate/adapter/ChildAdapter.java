/*
 * Lists the sub-packages of one chapter. Each row shows a name and a count of wrong records over
 * question count, both read from LitePal on every bind. The divider under the last row is hidden.
 */
package com.alvovo.qualification.certificate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.entity.QuestionInfo;
import com.alvovo.qualification.certificate.entity.WrongModel;
import com.alvovo.qualification.certificate.entity.name_moedl;

import java.util.ArrayList;

import org.litepal.LitePal;

public class ChildAdapter extends BaseQuickAdapter<name_moedl, BaseViewHolder> {

    public ChildAdapter(ArrayList<name_moedl> lists) {
        super(R.layout.item_child, lists);
    }

    @Override
    protected void convert(BaseViewHolder holder, name_moedl item) {
        // 设置项目名称
        holder.setText(R.id.tv_text, item.getName());

        // 设置试题数量
        int totalCount = LitePal.where("jsonbasemodel_id = ?", item.getId() + "").count(QuestionInfo.class);
        // Only records with selecttype 2 are counted here, unlike the chapter total in
        // ChapterAdapter, which counts every selecttype except 3.
        int wrongCount = LitePal.where(" selecttype = 2 and jsonbasemodel_id = " + item.getId())
                .count(WrongModel.class);
        // For example, 2 wrong out of 15 questions reads "2/15".
        String numText = wrongCount + "/" + totalCount;
        holder.setText(R.id.tv_num, numText);

        // 设置底部线条
        holder.setGone(R.id.Bottom_line, holder.getAdapterPosition() == getData().size() - 1);
    }
}
