/*
 * A grid of media items from which the user can pick up to maxCount. The adapter registers itself
 * as its own click listener. Each tap toggles the item in selectedItems and redraws that row, and
 * convert reads the same list to set each radio button. Items with flag 1 show a fixed audio icon,
 * other items load their path through Glide, and items with flag 0 hide the duration text.
 */
package com.alvovo.qualification.certificate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder>
        implements com.chad.library.adapter.base.listener.OnItemClickListener {

    private final int maxCount;
    /**
     * Kept in tap order. Membership is tested with MediaModel's equals, so the selection follows
     * equal items, not positions.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        // 设置图标或缩略图
        QMUIRadiusImageView2 qiv = holder.getView(R.id.qiv2_item);
        if (item.getFlag() == 1) {
            qiv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv.setImageResource(R.drawable.icon_audio);
        } else {
            qiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load(item.getPath())
                    .into(qiv);
        }

        // 设置选中状态
        RadioButton rb = holder.getView(R.id.rb_item);
        rb.clearFocus();
        // Set from selectedItems on every bind, so a recycled row never keeps an old check mark.
        rb.setChecked(selectedItems.contains(item));

        // 设置时长
        TextView tv = holder.getView(R.id.tv_item);
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the adapter's
     * selection.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        MediaModel item = getItem(i);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // Deselecting is always allowed. A new pick past the limit instead shows a message
            // naming the item's kind and leaves the selection unchanged; with maxCount 9 and an
            // image, it reads "最多9张图片！".
            if (selectedItems.size() >= maxCount) {
                String type;
                if (item.getFlag() == 0) {
                    type = "张图片";
                } else if (item.getFlag() == 1) {
                    type = "个音频";
                } else {
                    type = "个视频";
                }

                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(getContext());
                builder.setMessage("最多" + maxCount + type + "！");
                builder.addAction("确定", (dialog, index) -> dialog.dismiss());

                builder.show();
                return;
            }
            selectedItems.add(item);
        }
        notifyItemChanged(i);
    }
}
