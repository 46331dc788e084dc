/*
 * Base for the app's screens, built on QMUIActivity. onCreate runs a fixed setup order: status-bar
 * mode, slide-in transition, the beforeSetContentView hook, the subclass layout, ButterKnife
 * binding, then initView. Subclasses therefore supply only getLayoutId and initView. Two QMUI tip
 * dialogs are held in fields: tipDialog for loading indicators that callers close themselves, and
 * delayDialog for short messages that close after one second. EventBus registration is opt-in
 * through registerEventBus; onDestroy undoes it and cancels both dialogs.
 */
package com.alvovo.qualification.certificate.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.alvovo.qualification.certificate.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    protected Context context;
    protected Activity activity;
    private QMUITipDialog tipDialog, delayDialog;

    /**
     * Returning true selects QMUI's light status-bar mode in onCreate; a subclass overrides this
     * to return false for dark mode.
     */
    protected boolean isTransparentStatus() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The isRegistered check makes repeated calls harmless, since EventBus throws when the same
     * subscriber registers twice.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 在setContentView之前执行的方法
     */
    protected void beforeSetContentView() {

    }

    /**
     * 展示tipDialog，一秒后自动关闭
     */
    protected void showSuccessTip(View view, String str) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(str);
        this.delayDialog = builder.create();
        this.delayDialog.show();
        // The callback closes whatever delayDialog holds when the second has passed, so if another
        // tip was shown within that second, the newer one is the one closed.
        view.postDelayed(() -> {
            dismissDelayDialog();
        }, 1000);
    }

    /**
     * 展示tipDialog
     */
    protected void showLoading(String msg) {
        tipDialog = null;
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        this.tipDialog = builder.create();
        this.tipDialog.show();
    }

    /**
     * 展示不可取消的tipDialog
     */
    protected void showLoadingUncancelable(String msg) {
        tipDialog = null;
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        // create(false) builds the dialog as not cancelable, so a back press or outside touch does
        // not close it; only dismissTipDialog or onDestroy does.
        this.tipDialog = builder.create(false);
        this.tipDialog.show();
    }

    /**
     * 关闭tipDialog
     */
    protected void dismissTipDialog() {
        // Only the dialog from the latest showLoading or showLoadingUncancelable call can be
        // reached, because each call replaces the field.
        if (this.tipDialog != null) {
            this.tipDialog.dismiss();
        }
    }

    /**
     * 关闭delayDialog
     */
    private void dismissDelayDialog() {
        // The isShowing check skips a dialog that is no longer on screen.
        if (delayDialog != null && delayDialog.isShowing()) {
            delayDialog.dismiss();
        }
    }

    /**
     * 展示tipDialog，一秒后自动关闭
     */
    protected void showErrorTip(View view, String str) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(str);
        this.delayDialog = builder.create();
        this.delayDialog.show();
        view.postDelayed(() -> {
            dismissDelayDialog();
        }, 1000);
    }

    /**
     * Hook called from onActivityResult when the request code is 1025; this default only prints a
     * line, and subclasses override it.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the back_enter/back_exit animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            turnSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatus()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        this.context = this;
        this.activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContentView();
        // beforeSetContentView runs first so subclasses can act before inflation. ButterKnife.bind
        // must follow setContentView because it looks up the inflated views. initView runs last,
        // once the bound fields are set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to, or keeping a reference to,
        // an activity being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and nulled so that neither outlives the activity window.
        if (this.delayDialog != null) {
            this.delayDialog.cancel();
            this.delayDialog = null;
        }

        if (this.tipDialog != null) {
            this.tipDialog.cancel();
            this.tipDialog = null;
        }
    }
}
