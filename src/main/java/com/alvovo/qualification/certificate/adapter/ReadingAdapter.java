/*
 * Lists reading items from OssFile objects. Each row shows the item's title beside a fixed
 * "3000+阅读" label that does not come from the item.
 */
package com.alvovo.qualification.certificate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.storage.oss.OssFile;

import java.util.ArrayList;

public class ReadingAdapter extends BaseQuickAdapter<OssFile, BaseViewHolder> {

    public ReadingAdapter(ArrayList<OssFile> lists) {
        super(R.layout.item_spk, lists);
    }

    @Override
    protected void convert(BaseViewHolder holder, OssFile item) {
        // 设置标题和固定的阅读数
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.wor, "3000+阅读");
    }
}
