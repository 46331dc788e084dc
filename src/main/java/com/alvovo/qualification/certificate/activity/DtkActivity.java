/*
 * Answer card screen. From the intent's count and list of indexes it builds one flag per question
 * and shows them in a five-column grid. It returns the tapped position to the caller as the
 * activity result. Every position except the first needs a logged-in VIP user; otherwise the login
 * page or the ad-or-VIP prompt opens and no result is set.
 */
package com.alvovo.qualification.certificate.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.ad.AdBaseActivity;
import com.alvovo.qualification.certificate.adapter.AnswerCardAdapter;
import com.alvovo.qualification.certificate.loginAndVip.ui.LoginActivity;
import com.alvovo.qualification.certificate.util.UserManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class DtkActivity extends AdBaseActivity {
    private HashMap viewCache;
    /**
     * One entry per question, true where that index appeared in the input list; passed to the
     * adapter as its data after the adapter is attached.
     */
    private ArrayList<Boolean> selected = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dtk;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("答题卡");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        ArrayList<Integer> list = getIntent().getIntegerArrayListExtra("listinput");
        int count = getIntent().getIntExtra("count",0);
        // Builds exactly count flags. With count 5 and listinput [1, 3] this gives false, true,
        // false, true, false. A missing list leaves every flag false, and a count of 0 leaves the
        // card empty.
        for(int i = 0;i<count;i++){
            if(list!=null&&list.contains(i)){
                selected.add(true);
            }else{
                selected.add(false);
            }
        }

        AnswerCardAdapter cardAdapter = new AnswerCardAdapter(new ArrayList());

        RecyclerView rv_option = (RecyclerView) findCachedView(ViewIds.rv_option);
        Intrinsics.checkNotNullExpressionValue(rv_option, "rv_option");
        rv_option.setLayoutManager(new GridLayoutManager(this, 5));
        RecyclerView rv_option2 = (RecyclerView) findCachedView(ViewIds.rv_option);
        Intrinsics.checkNotNullExpressionValue(rv_option2, "rv_option");
        rv_option2.setAdapter(cardAdapter);
        cardAdapter.setNewInstance(this.selected);
        cardAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                // Position 0 skips both checks and always returns a result. For higher positions,
                // login is checked first, then VIP status.
                if (position > 0) {
                    UserManager instance = UserManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(instance, "UserManager.getInstance()");
                    if (!instance.isLogin()) {
                        LoginActivity.Companion.start(DtkActivity.this, false);
                        return;
                    }
                    UserManager instance2 = UserManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(instance2, "UserManager.getInstance()");
                    if (!instance2.isVip()) {
                        // Non-VIP users go to the ad-or-VIP flow of AdBaseActivity with both flags
                        // true, and the page stays open.
                        notifyLoginRequired(DtkActivity.this,true, true);
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("pos",position);
                // The caller reads the chosen index from "pos".
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Static forwarder to showAdOrRequireVip on the given activity, called from the click
     * listener.
     */
    public static final void notifyLoginRequired(DtkActivity dtkActivity,boolean notifyLogin, boolean notifyVip) {
        dtkActivity.showAdOrRequireVip(notifyLogin, notifyVip);
    }

    /**
     * Same per-id view cache as the other pages: the first lookup of an id calls findViewById, and
     * later ones read the map unless the stored view was null.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
}
