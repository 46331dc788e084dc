/*
 * Builds the question-bank tab: a title, a subject label that toggles between two subjects, an
 * expandable chapter list, and two counters for answers and accuracy. The chosen subject is held
 * as the app-wide mode on App, 1 or 2. The label and the switch icon flip that mode and then call
 * loadQuestions, which reads it to choose the SubjectCatalog chapter set. onResume redraws the
 * list and computes the counters from LitePal WrongModel rows on a background thread, posting the
 * text back to the UI thread. Views are found through an id-keyed cache that onDestroyView clears.
 */
package com.alvovo.qualification.certificate.lesson;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.App;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.ad.AdBaseFragment;
import com.alvovo.qualification.certificate.adapter.ChapterAdapter;
import com.alvovo.qualification.certificate.entity.TmsModel;
import com.alvovo.qualification.certificate.entity.WrongModel;
import com.alvovo.qualification.certificate.catalog.SubjectCatalog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.litepal.LitePal;

public final class QuestionFragment extends AdBaseFragment {
    private HashMap viewCache;
    /**
     * Set in onFirstShow; until then, loadQuestions and getAdapter throw
     * UninitializedPropertyAccessException.
     */
    private ChapterAdapter adapter;

    public static final void onSwitchSubject(QuestionFragment questionFragment) {
        questionFragment.loadQuestions();
    }

    /**
     * Collapses every expanded chapter and then replaces the list with setNewInstance. Mode 1
     * loads getMarketModels, and any other mode loads getPractitionerModels. The adapter must
     * already exist, so this works only after onFirstShow.
     */
    private final void loadQuestions() {
        ChapterAdapter chapterAdapter = this.adapter;
        ArrayList<TmsModel> chapters;
        if (chapterAdapter != null) {
            chapterAdapter.collapseAll();
            if (App.getInstance().getMode() == 1) {
                ChapterAdapter chapterAdapter2 = this.adapter;
                if (chapterAdapter2 != null) {
                    chapters = SubjectCatalog.getMarketModels();
                    chapterAdapter2.setNewInstance(chapters);
                    return;
                }
            } else {
                ChapterAdapter chapterAdapter3 = this.adapter;
                if (chapterAdapter3 != null) {
                    chapters = SubjectCatalog.getPractitionerModels();
                    chapterAdapter3.setNewInstance(chapters);
                    return;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // An unset adapter ends here with UninitializedPropertyAccessException rather than a
        // NullPointerException.
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Static accessor used by the chapter click listener; it throws instead of returning null.
     */
    public static final ChapterAdapter getAdapter(QuestionFragment questionFragment) {
        ChapterAdapter chapterAdapter = questionFragment.adapter;
        if (chapterAdapter != null) {
            return chapterAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tk;
    }

    /**
     * Both AdBaseFragment ad callbacks are left empty, so closing an ad or ad dialog triggers
     * nothing on this tab.
     */
    @Override
    protected void onAdClosed() {
    }

    @Override
    protected void onAdDialogClosed() {
    }

    @Override
    protected void onFirstShow() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("题库");
        // Mode 1 goes with the label "证券基础" and with getMarketModels; the two click handlers keep
        // label and mode in step.
        App.getInstance().setMode(1);
        TextView tv_name = (TextView) findCachedView(ViewIds.tv_name);
        Intrinsics.checkNotNullExpressionValue(tv_name, "tv_name");
        tv_name.setText("证券基础");
        ((TextView) findCachedView(ViewIds.tv_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView tv_name2 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                Intrinsics.checkNotNullExpressionValue(tv_name2, "tv_name");
                // The label text drives the toggle: "证券基础" becomes "证券法规" with mode 2, and any
                // other text becomes "证券基础" with mode 1. The mode is set before onSwitchSubject
                // because loadQuestions reads it.
                if (TextUtils.equals(tv_name2.getText(), "证券基础")) {
                    TextView tv_name3 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                    Intrinsics.checkNotNullExpressionValue(tv_name3, "tv_name");
                    tv_name3.setText("证券法规");
                    App.getInstance().setMode(2);
                } else {
                    TextView tv_name4 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                    Intrinsics.checkNotNullExpressionValue(tv_name4, "tv_name");
                    tv_name4.setText("证券基础");
                    App.getInstance().setMode(1);
                }
                QuestionFragment.onSwitchSubject(QuestionFragment.this);
            }
        });
        ((ImageView) findCachedView(ViewIds.iv_switch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView tv_name2 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                Intrinsics.checkNotNullExpressionValue(tv_name2, "tv_name");
                if (TextUtils.equals(tv_name2.getText(), "证券基础")) {
                    TextView tv_name3 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                    Intrinsics.checkNotNullExpressionValue(tv_name3, "tv_name");
                    tv_name3.setText("证券法规");
                    App.getInstance().setMode(2);
                } else {
                    TextView tv_name4 = (TextView) QuestionFragment.this.findCachedView(ViewIds.tv_name);
                    Intrinsics.checkNotNullExpressionValue(tv_name4, "tv_name");
                    tv_name4.setText("证券基础");
                    App.getInstance().setMode(1);
                }
                QuestionFragment.onSwitchSubject(QuestionFragment.this);
            }
        });
        // The list starts with the mode-1 chapter set; the loadQuestions call at the end reloads
        // it from the current mode.
        this.adapter = new ChapterAdapter(SubjectCatalog.getMarketModels());
        RecyclerView rvtk = (RecyclerView) findCachedView(ViewIds.rvtk);
        Intrinsics.checkNotNullExpressionValue(rvtk, "rvtk");
        rvtk.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView rvtk2 = (RecyclerView) findCachedView(ViewIds.rvtk);
        Intrinsics.checkNotNullExpressionValue(rvtk2, "rvtk");
        ChapterAdapter chapterAdapter = this.adapter;
        if (chapterAdapter != null) {
            rvtk2.setAdapter(chapterAdapter);
            ChapterAdapter chapterAdapter2 = this.adapter;
            if (chapterAdapter2 != null) {
                chapterAdapter2.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                        // Tapping a chapter row expands or collapses it in place.
                        QuestionFragment.getAdapter(QuestionFragment.this).toggleExpand(position);
                    }
                });
                loadQuestions();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the adapter is still unset.
        if (adapter != null) adapter.notifyDataSetChanged();
        // The counts are database queries, so they run off the UI thread; the results return
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final IntRef num = new IntRef();
                // num counts rows with selecttype 1 or 2, and sure counts those with selecttype 1,
                // so sure never exceeds num.
                num.element = (int) LitePal.where("selecttype = 1 or selecttype = 2").count(WrongModel.class);
                final IntRef sure = new IntRef();
                sure.element = (int) LitePal.where("selecttype = 1").count(WrongModel.class);
                android.app.Activity activity = QuestionFragment.this.getActivity();
                // The fragment may have been detached while the queries ran; without an activity
                // there is no UI thread to post to.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The view may have been destroyed before this runnable runs, and
                        // findCachedView would then return null.
                        if (QuestionFragment.this.getView() == null) return;
                        TextView oftennum = (TextView) QuestionFragment.this.findCachedView(ViewIds.oftennum);
                        oftennum.setText(String.valueOf(num.element) + "\n答题量");
                        // sure is nonzero only when num is nonzero, so the division never divides
                        // by zero; with sure at 0 the text is simply "0%". Example: sure 3 and num
                        // 7 give 3/7*100 = 42.857…, formatted with at most two fraction digits as
                        // 42.86 in the default locale.
                        if (sure.element != 0) {
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            Intrinsics.checkNotNullExpressionValue(numberFormat, "NumberFormat.getInstance()");
                            numberFormat.setMaximumFractionDigits(2);
                            String result = numberFormat.format(Float.valueOf((((float) sure.element) / ((float) num.element)) * ((float) 100)));
                            Intrinsics.checkNotNullExpressionValue(result, "numberFormat.format(sure\u2026() / num.toFloat() * 100)");
                            TextView rightnum = (TextView) QuestionFragment.this.findCachedView(ViewIds.rightnum);
                            rightnum.setText(result + "%\n正确率");
                            return;
                        }
                        TextView rightnum2 = (TextView) QuestionFragment.this.findCachedView(ViewIds.rightnum);
                        rightnum2.setText("0%\n正确率");
                    }
                });
            }
        }).start();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for an id, or else looks it up under getView() and caches it. With
     * no root view it returns null and caches nothing. A lookup that finds nothing stores null,
     * which still counts as a miss on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
