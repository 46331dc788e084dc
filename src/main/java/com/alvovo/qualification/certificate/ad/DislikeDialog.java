/*
 * A custom dislike dialog for the ad SDK. It gives the SDK base class a layout and the id of the
 * list view inside it, and shows the ad's filter words as plain centred text rows. The constructor
 * flattens nested filter words into one list of leaf words, which WordAdapter reads. When a row is
 * tapped, the dialog closes first, then hands the tapped word to the listener set through
 * setListener, or null if the adapter lookup fails.
 */
package com.alvovo.qualification.certificate.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.alvovo.qualification.certificate.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * Optional; when null, a tap only dismisses the dialog.
     */
    private OnWordSelectListener listener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        this.dislikeInfo = info;
        this.filterWords = flattenWords(info.getFilterWords());
        this.personalizationPrompt = info.getPersonalizationPrompt();
    }

    /**
     * Recursively replaces each word that has second-level options with its leaf options, keeping
     * order; e.g. [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null list gives an empty list, so
     * filterWords is never null.
     */
    private List<FilterWord> flattenWords(List<FilterWord> src) {
        List<FilterWord> result = new ArrayList<>();
        if (src != null) {
            for (FilterWord word : src) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    public void setListener(OnWordSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This id must match the one returned by getTTDislikeListViewIds and must exist in
        // dlg_dislike_custom.
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new WordAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                FilterWord word = null;
                try {
                    // A failed lookup is swallowed, so the listener is still called, with null.
                    word = (FilterWord) parent.getAdapter().getItem(position);
                } catch (Throwable ignored) {
                    // ignored
                }
                listener.onWordSelect(word);
            }
        });
    }

    public interface OnWordSelectListener {

        void onWordSelect(FilterWord word);
    }

    class WordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord word = (FilterWord) getItem(position);
            // A new TextView is built for every row; convertView is not reused.
            TextView view = new TextView(getContext());
            view.setPadding(40, 40, 40, 40);
            view.setTextColor(0xff000000);
            view.setGravity(Gravity.CENTER);
            view.setText(word.getName());
            return view;
        }
    }
}
