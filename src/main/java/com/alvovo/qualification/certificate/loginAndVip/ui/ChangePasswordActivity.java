/*
 * Screen that lets a signed-in user change the password. submit reads the three fields, checks
 * them in a fixed order and shows only the first failing message. The old password is compared in
 * encrypted form with the one kept on UserManager's current user, so no request is sent when the
 * old password is wrong or no user is stored. changePassword posts both encrypted values to
 * api/changePassword. On code 200 it writes the new encrypted password into the same User object,
 * stores it again and closes the screen.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.loginAndVip.model.ApiModel;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.util.PasswordUtil;
import com.alvovo.qualification.certificate.util.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;

/**
 * Change password (from the user centre): the old password must match the stored one, the new one
 * follows RegisterActivity's rules; the server is told, then the stored user keeps the new one.
 */
public final class ChangePasswordActivity extends BaseActivity {

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void submit() {
        String oldPassword = text(R.id.et_old_password);
        String newPassword = text(R.id.et_new_password);
        User user = UserManager.getInstance().getCurUser();
        String error = null;
        if (oldPassword.length() == 0) {
            error = "请输入原密码";
        } else if (newPassword.length() == 0) {
            error = "请输入新密码";
        } else if (newPassword.length() < 6) {
            error = "密码的长度不能少于6个字符";
        } else if (!newPassword.equals(text(R.id.et_new_password1))) {
            error = "密码不一致";
        } else if (user == null || !PasswordUtil.encrypt(oldPassword).equals(user.getPassword())) {
            error = "原密码错误";
        }
        if (error != null) {
            showErrorTip(findViewById(R.id.topBar), error);
        } else {
            changePassword(user, PasswordUtil.encrypt(oldPassword), PasswordUtil.encrypt(newPassword));
        }
    }

    private void changePassword(User user, String oldPwd, String newPwd) {
        // Both reply handlers below dismiss this dialog first, before showing a tip or finishing.
        showLoadingUncancelable("请稍后...");
        // RxLife.toMain delivers the reply on the main thread and ties the request to this
        // activity's lifecycle, so both handlers can touch views and call finish.
        RxHttp.postForm("api/changePassword")
                .add("appid", "YOUR_APP_ID")
                .add("username", user.getUsername())
                .add("pwd", oldPwd)
                .add("newPwd", newPwd)
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(apiModel -> {
                    dismissTipDialog();
                    if (apiModel.getCode() == 200) {
                        // newPwd is already encrypted, so the stored password stays in the form
                        // submit compares against next time.
                        user.setPassword(newPwd);
                        UserManager.getInstance().setUser(user);
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // server failures get QMUI's fail icon (type 3 of showSuccessTip), as in the sibling screens
                        showSuccessTip(findViewById(R.id.topBar), TextUtils.isEmpty(apiModel.getMsg()) ? "修改失败，请重试" : apiModel.getMsg());
                    }
                }, throwable -> {
                    dismissTipDialog();
                    showSuccessTip(findViewById(R.id.topBar), "网络异常，请重试！");
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("修改密码");
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        findViewById(R.id.change_submit).setOnClickListener((View view) -> submit());
    }
}
