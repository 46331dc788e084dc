/*
 * Builds the "我的" tab: a title bar, a name label, a VIP icon, a two-item shortcut list and a
 * five-item settings list. The label shows the logged-in user's name or a login/register prompt.
 * All setup happens once in onFirstShow, which also registers for EventBus so that each UserEvent
 * re-reads UserManager and refreshes the label. Taps on the name, the VIP icon and the first
 * settings row check UserManager.isLogin. Logged-in users go straight to UserActivity or
 * VipActivity; others are sent to MiddleActivity. Views are found through findCachedView, whose
 * id-to-view cache is emptied in onDestroyView.
 */
package com.alvovo.qualification.certificate.lesson;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.activity.AboutUsActivity;
import com.alvovo.qualification.certificate.activity.FeedbackActivity;
import com.alvovo.qualification.certificate.activity.MinescActivity;
import com.alvovo.qualification.certificate.activity.PrivacyActivity;
import com.alvovo.qualification.certificate.adapter.IconAdapter;
import com.alvovo.qualification.certificate.base.BaseFragment;
import com.alvovo.qualification.certificate.entity.event.UserEvent;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.loginAndVip.ui.MiddleActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.UserActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipActivity;
import com.alvovo.qualification.certificate.util.UserManager;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MineFragment extends BaseFragment {
    /**
     * Maps a boxed view id to the View found for it; findCachedView creates it lazily.
     */
    private HashMap viewCache;

    /**
     * Static entry point through which the click listeners reach the private openUserCenter.
     */
    public static final void gotoUserOrLogin(MineFragment mineFragment) {
        mineFragment.openUserCenter();
    }

    /**
     * Static entry point through which the VIP click listener reaches the private openVip.
     */
    public static final void gotoVip(MineFragment mineFragment) {
        mineFragment.openVip();
    }

    /**
     * Logged-in users get UserActivity with no extras. Others get MiddleActivity.launcher.start
     * with false, whereas openVip passes true.
     */
    private final void openUserCenter() {
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        if (userManager.isLogin()) {
            FragmentActivity activity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
            // Anko's internalStartActivity builds an Intent for the class, adds the pairs as
            // extras (none here) and starts it from the activity.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, UserActivity.class, new Pair[0]);
            return;
        }
        MiddleActivity.launcher.start(getContext(), false);
    }

    private final void openVip() {
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        if (userManager.isLogin()) {
            FragmentActivity activity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, VipActivity.class, new Pair[0]);
            return;
        }
        MiddleActivity.launcher.start(getContext(), true);
    }

    /**
     * Fills tv_personal. A logged-in user whose loginType equals "1" gets getUsername, and any
     * other loginType gets getNickName. With nobody logged in, the label gets the "登录/注册" prompt.
     */
    private final void refreshUserName() {
        TextView textView;
        String nickName;
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        if (userManager.isLogin()) {
            UserManager currentManager = UserManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(currentManager, "UserManager.getInstance()");
            User currentUser = currentManager.getCurUser();
            // Throws NullPointerException if isLogin is true but getCurUser returned null.
            Intrinsics.checkNotNullExpressionValue(currentUser, "user");
            // areEqual uses equals and tolerates null, so a null loginType falls through to the
            // nickname branch.
            if (Intrinsics.areEqual((Object) "1", (Object) currentUser.getLoginType())) {
                textView = (TextView) findCachedView(ViewIds.tv_personal);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_personal");
                nickName = currentUser.getUsername();
            } else {
                textView = (TextView) findCachedView(ViewIds.tv_personal);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_personal");
                nickName = currentUser.getNickName();
            }
            textView.setText(nickName);
            return;
        }
        TextView tv_Personal = (TextView) findCachedView(ViewIds.tv_personal);
        Intrinsics.checkNotNullExpressionValue(tv_Personal, "tv_personal");
        tv_Personal.setText("登录/注册");
    }

    /**
     * Delivered on the main thread because refreshUserName changes views. Events arrive only after
     * onFirstShow has called registerEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshUserName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Called once from BaseFragment.onViewCreated, when the root view exists, so findCachedView
     * can resolve every view used here.
     */
    @Override
    protected void onFirstShow() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("我的");
        // Registration comes before the first refresh; BaseFragment.onDestroy unregisters.
        registerEventBus();
        refreshUserName();
        ((TextView) findCachedView(ViewIds.tv_personal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineFragment.gotoUserOrLogin(MineFragment.this);
            }
        });
        ((ImageView) findCachedView(ViewIds.iv_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineFragment.gotoVip(MineFragment.this);
            }
        });
        // The order of these icons fixes the click positions handled below: 0 icon_set_usercenter,
        // 1 icon_set_feedback, 2 icon_set_privacy_policy, 3 icon_set_about_us, 4
        // icon_set_user_agreement. Change this list and the branches together.
        ArrayList<Integer> settingIcons = new ArrayList<>();
        settingIcons.add(Integer.valueOf((int) R.mipmap.icon_set_usercenter));
        settingIcons.add(Integer.valueOf((int) R.mipmap.icon_set_feedback));
        settingIcons.add(Integer.valueOf((int) R.mipmap.icon_set_privacy_policy));
        settingIcons.add(Integer.valueOf((int) R.mipmap.icon_set_about_us));
        settingIcons.add(Integer.valueOf((int) R.mipmap.icon_set_user_agreement));
        IconAdapter adapterSet = new IconAdapter(settingIcons);
        adapterSet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                // Position 0 calls gotoUserOrLogin, 1 opens FeedbackActivity, 2 calls
                // PrivacyActivity.start with 0, 3 opens AboutUsActivity and 4 calls
                // PrivacyActivity.start with 1. Any other position does nothing. For example,
                // position 4 fails the first two tests, passes both != 2 and != 3, and reaches the
                // == 4 branch.
                if (position == 0) {
                    MineFragment.gotoUserOrLogin(MineFragment.this);
                } else if (position == 1) {
                    FragmentActivity activity = MineFragment.this.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, FeedbackActivity.class, new Pair[0]);
                } else if (position != 2) {
                    if (position != 3) {
                        if (position == 4) {
                            PrivacyActivity.start(MineFragment.this.getContext(), 1);
                        }
                    } else {
                        FragmentActivity activity = MineFragment.this.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, AboutUsActivity.class, new Pair[0]);
                    }
                } else {
                    PrivacyActivity.start(MineFragment.this.getContext(), 0);
                }
            }
        });
        // Both lists use a vertical LinearLayoutManager. The second lookup of the same id is
        // served from the view cache.
        RecyclerView recycler_mine = (RecyclerView) findCachedView(ViewIds.recycler_mine);
        Intrinsics.checkNotNullExpressionValue(recycler_mine, "recycler_mine");
        recycler_mine.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recycler_mine2 = (RecyclerView) findCachedView(ViewIds.recycler_mine);
        Intrinsics.checkNotNullExpressionValue(recycler_mine2, "recycler_mine");
        recycler_mine2.setAdapter(adapterSet);
        // Position 0 is mine_ctj and position 1 is mine_scj; both open MinescActivity, with
        // different extras.
        ArrayList<Integer> topIcons = new ArrayList<>();
        topIcons.add(Integer.valueOf((int) R.mipmap.mine_ctj));
        topIcons.add(Integer.valueOf((int) R.mipmap.mine_scj));
        IconAdapter adapterTop = new IconAdapter(topIcons);
        adapterTop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                if (position == 0) {
                    Fragment fragment = MineFragment.this;
                    FragmentActivity activity = fragment.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                    // Passes querystr "selecttype = 2" and title "错题集" as extras.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MinescActivity.class, new Pair[]{kotlin.TuplesKt.to("querystr", "selecttype = 2"), kotlin.TuplesKt.to("title", "错题集")});
                } else if (position == 1) {
                    Fragment fragment2 = MineFragment.this;
                    FragmentActivity activity = fragment2.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                    // Same activity, with querystr "isfar = 1" and title "收藏夹".
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MinescActivity.class, new Pair[]{kotlin.TuplesKt.to("querystr", "isfar = 1"), kotlin.TuplesKt.to("title", "收藏夹")});
                }
            }
        });
        RecyclerView recycler_top = (RecyclerView) findCachedView(ViewIds.recycler_top);
        Intrinsics.checkNotNullExpressionValue(recycler_top, "recycler_top");
        recycler_top.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recycler_top2 = (RecyclerView) findCachedView(ViewIds.recycler_top);
        Intrinsics.checkNotNullExpressionValue(recycler_top2, "recycler_top");
        recycler_top2.setAdapter(adapterTop);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views here stops a recreated view hierarchy from receiving Views of
        // the destroyed one.
        clearViewCache();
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
     * but null counts as a miss, so the next call searches again.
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
