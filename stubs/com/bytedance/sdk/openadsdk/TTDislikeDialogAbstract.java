// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract (placeholder ad service): a
// Dialog built from the app's own layout, whose dislike lists must be TTDislikeListViews.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    /** Layout params for the content, or null for the default. */
    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(content, params);
        } else {
            setContentView(content);
        }
        int[] ids = getTTDislikeListViewIds();
        if (ids != null) {
            for (int id : ids) {
                if (!(findViewById(id) instanceof TTDislikeListView)) {
                    throw new IllegalArgumentException("getTTDislikeListViewIds() must name TTDislikeListViews of the layout");
                }
            }
        }
    }
}
