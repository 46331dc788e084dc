/*
 * Shows expandable chapter rows, each holding a nested list of its sub-packages drawn by
 * ChildAdapter. Expansion is tracked by adapter position in expandedPositions: toggleExpand and
 * collapseAll change it and ask for a redraw, and convert reads it to show or hide the nested
 * list. Tapping a sub-package opens ExerciseActivity for it. Each bind also uses LitePal to count
 * wrong records and questions across all of the chapter's sub-packages and shows the two as a
 * pair.
 */
package com.alvovo.qualification.certificate.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.activity.ExerciseActivity;
import com.alvovo.qualification.certificate.entity.QuestionInfo;
import com.alvovo.qualification.certificate.entity.TmsModel;
import com.alvovo.qualification.certificate.entity.WrongModel;
import com.alvovo.qualification.certificate.entity.name_moedl;

import java.util.ArrayList;

import org.litepal.LitePal;

public class ChapterAdapter extends BaseQuickAdapter<TmsModel, BaseViewHolder> {

    /**
     * Holds adapter positions, not items; toggleExpand keeps each position in it at most once.
     */
    private final ArrayList<Integer> expandedPositions = new ArrayList<>();

    public ChapterAdapter(ArrayList<TmsModel> lists) {
        super(R.layout.item_parent, lists);
    }

    private void startExercise(TmsModel item, BaseQuickAdapter childAdapter, View view, int i) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ExerciseActivity.class);

        // The sub-package id is passed twice: as a ready-made where clause under "querystr" and as
        // its own extra. For example, id 7 gives "jsonbasemodel_id = 7".
        String queryStr = "jsonbasemodel_id = " + item.getModel().get(i).getId();
        intent.putExtra("querystr", queryStr);
        intent.putExtra("title", item.getModel().get(i).getName());
        intent.putExtra("jsonbasemodel_id", item.getModel().get(i).getId()); //试题包子Id

        getContext().startActivity(intent);
    }

    public void toggleExpand(int position) {
        if (expandedPositions.contains(position)) {
            // Boxing to Integer selects remove(Object); remove(int) would instead drop whatever
            // entry sits at that index.
            expandedPositions.remove(Integer.valueOf(position));
        } else {
            expandedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public void collapseAll() {
        expandedPositions.clear();
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, TmsModel model) {
        final RecyclerView rv = holder.getView(R.id.rv);

        if (expandedPositions.contains(holder.getAdapterPosition())) {
            rv.setVisibility(View.VISIBLE);
            holder.setGone(R.id.item_line, false);
            holder.setImageResource(R.id.zk, R.mipmap.home_sq);
        } else {
            rv.setVisibility(View.GONE);
            holder.setGone(R.id.item_line, true);
            holder.setImageResource(R.id.zk, R.mipmap.home_zk);
        }

        holder.setText(R.id.tv_text, model.getName());
        ChildAdapter adapter = new ChildAdapter(model.getModel());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, i) -> startExercise(model, adapter1, view, i));

        // 设置已做和总数
        int errorNum = 0;
        for (name_moedl item : model.getModel()) {
            // Counts this sub-package's WrongModel rows whose selecttype is anything other than 3.
            String errorStr = "jsonbasemodel_id = " + item.getId() + " and selecttype != 3";
            int error = LitePal.where(errorStr).count(WrongModel.class);
            errorNum = errorNum + error;
        }

        int all = 0;
        for (name_moedl item : model.getModel()) {
            int count = LitePal.where("jsonbasemodel_id = ?", item.getId() + "").count(QuestionInfo.class);
            all = all + count;
        }
        // Shown as wrong/total: wrong counts of 4 and 3 over sub-packages of 20 and 30 questions
        // give "7/50".
        holder.setText(R.id.tv_num, errorNum + "/" + all);
    }
}
