/*
 * Splash screen that runs StartupHelper.init, then either waits on the privacy dialog or forwards
 * at once to LauncherActivity and finishes itself.
 */
package com.alvovo.qualification.certificate.activity;

import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.helper.StartupHelper;
import com.alvovo.qualification.certificate.view.PrivacyDialog;

import kotlin.Pair;

/**
 * Description: 闪屏页
 */
public final class StartActivity extends BaseActivity {
    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override // com.alvovo.qualification.certificate.base.BaseActivity
    protected void initView() {
        // Runs before the privacy check on every start of this screen.
        new StartupHelper().init(this);

        // When showPrivacy returns false the launch goes ahead at once; otherwise the listener
        // decides, where declining finishes without launching and accepting starts
        // LauncherActivity, then finishes.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
