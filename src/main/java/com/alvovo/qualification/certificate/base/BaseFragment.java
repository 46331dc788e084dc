/*
 * Base for the app's QMUI fragments. onCreateView inflates the subclass layout, binds ButterKnife
 * to it and calls initViews. onViewCreated then calls onFirstShow once per instance. EventBus
 * registration is opt-in through registerEventBus. onDestroy undoes that registration and cancels
 * the two dialog fields.
 */
package com.alvovo.qualification.certificate.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {
    private QMUITipDialog tipDialog, loadingDialog;
    private boolean firstShow = true;

    @Override
    protected View onCreateView() {
        getContext();
        // The layout is inflated without a parent. Binding runs on this view before initViews, so
        // bound fields are ready inside initViews.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    protected abstract int getLayoutId();

    protected void initViews() {

    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The firstShow flag makes onFirstShow run once per instance, however often onViewCreated is
        // called.
        if (firstShow) {
            onFirstShow();
            firstShow = false;
        }
    }

    protected void onFirstShow() {

    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hook called from onActivityResult when the request code is 1025; this default only prints a
     * line.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a fragment that is being
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (this.tipDialog != null) {
            this.tipDialog.cancel();
            this.tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            this.loadingDialog = null;
        }
    }
}
