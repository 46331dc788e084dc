/*
 * Shows the logged-in user's profile and membership state, and handles the account actions on that
 * screen. initView sets up the top bar, then calls refreshUserInfo and refreshVipInfo. Both read
 * the current user from UserManager and write into views found through findCachedView. btnClick
 * sends taps to password change, the VIP screen, logout or account deletion. The VIP screen is
 * launched through vipResult, so a successful return redraws membership details. Logout and a
 * successful deletion both clear the session, post a UserEvent on the default EventBus, and close
 * the activity.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.entity.event.UserEvent;
import com.alvovo.qualification.certificate.loginAndVip.model.AdConfigModel;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.util.UserManager;
import com.alvovo.qualification.certificate.util.VipTypeNames;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    // Registered before the activity starts; the click only launches.
    private final androidx.activity.result.ActivityResultLauncher<Intent> vipResult = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
        // Only a RESULT_OK return redraws membership; a cancelled or failed purchase leaves the
        // displayed state unchanged.
        if (result.getResultCode() == RESULT_OK) {
            refreshVipInfo();
        }
    });

    /**
     * Asks the server to delete the current account, sending the stored username and password. The
     * reply is delivered on the main thread through RxLife bound to this activity, so both
     * callbacks can touch views and show toasts. Both callbacks call dismissTipDialog first,
     * pairing with the showLoading call at the start.
     */
    private void deleteAccount() {
        showLoading("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        request.add("username", UserManager.getInstance().getCurUser().getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", UserManager.getInstance().getCurUser().getPassword());
        ((ObservableLife) request.asClass(AdConfigModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<AdConfigModel>() {
            @Override
            public void accept(AdConfigModel apiModel) {
                dismissTipDialog();
                // Any code other than 200 counts as failure and leaves the user logged in. A
                // network or parsing error goes to the error consumer below and shows the same
                // failure message.
                if (apiModel.getCode() == 200) {
                    // Same order as logout in btnClick: clear the session, notify EventBus
                    // subscribers, then close this screen.
                    UserManager.getInstance().logout();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dismissTipDialog();
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nothing is sent until the user confirms. Cancel uses the shared DismissListener, while
     * confirm closes the dialog and then calls deleteAccount.
     */
    private void showDeleteAccountDialog() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n"
                + "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n"
                + "3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.addAction("取消", DismissListener.INSTANCE);
        builder.addAction("注销", (dialog, index) -> {
            dialog.dismiss();
            deleteAccount();
        });
        builder.show();
    }

    private void refreshUserInfo() {
        User user = UserManager.getInstance().getCurUser();
        // Login type "1" shows the username in both name fields and offers password change. Any
        // other type, including null, shows the nickname and hides the password entry.
        if ("1".equals(user.getLoginType())) {
            ((TextView) findCachedView(ViewIds.username)).setText(user.getUsername());
            ((TextView) findCachedView(ViewIds.nick)).setText(user.getUsername());
            findCachedView(ViewIds.changePassword).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findCachedView(ViewIds.username)).setText(user.getNickName());
            ((TextView) findCachedView(ViewIds.nick)).setText(user.getNickName());
            findCachedView(ViewIds.changePassword).setVisibility(View.GONE);
        }
    }

    /**
     * A non-VIP user sees the purchase entry and a day count of "0". VIP type "0" is shown as
     * having no expiry. For other types, the days row appears only when vipDay is non-empty.
     * limitDayLayout's visibility is changed only in those last two branches and otherwise keeps
     * its previous state.
     */
    private void refreshVipInfo() {
        User user = UserManager.getInstance().getCurUser();
        if (UserManager.getInstance().isVip()) {
            findCachedView(ViewIds.continueVip).setVisibility(View.GONE);
            ((TextView) findCachedView(ViewIds.vipState)).setText("已开通会员");
            ((TextView) findCachedView(ViewIds.vipType)).setText(VipTypeNames.getName(user.getVipType()));
            if ("0".equals(user.getVipType())) {
                ((TextView) findCachedView(ViewIds.vipAvailableDays)).setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                findCachedView(ViewIds.limitDayLayout).setVisibility(View.GONE);
            } else {
                findCachedView(ViewIds.limitDayLayout).setVisibility(View.VISIBLE);
                ((TextView) findCachedView(ViewIds.vipAvailableDays)).setText(user.getVipDay());
            }
        } else {
            findCachedView(ViewIds.continueVip).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.vipState)).setText("未开通会员");
            ((TextView) findCachedView(ViewIds.vipType)).setText("普通用户");
            ((TextView) findCachedView(ViewIds.vipAvailableDays)).setText("0");
        }
    }

    /**
     * Lazily created id-to-view map, so repeated lookups skip findViewById.
     */
    private HashMap<Integer, View> viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing view is stored as null, and get returns null the same way as for an absent
        // key, so such an id is searched again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Compares the tapped view with the cached views using equals, which for View is identity; a
     * tap on any other view does nothing.
     */
    public final void btnClick(View view) {
        if (kotlin.jvm.internal.Intrinsics.areEqual(view, findCachedView(ViewIds.changePassword))) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(view, findCachedView(ViewIds.continueVip))) {
            vipResult.launch(new Intent(this, VipActivity.class));
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(view, findCachedView(ViewIds.logout))) {
            UserManager.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(view, findCachedView(ViewIds.deleteAccount))) {
            showDeleteAccountDialog();
        }
    }
}
