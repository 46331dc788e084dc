/*
 * Account login screen. initView reads the isBuy extra and wires the login button. submitLogin
 * checks the account, then the password, each for empty and then for fewer than 6 characters, and
 * shows the first message. Otherwise doLogin encrypts the password and posts it to api/dologin.
 * Success needs code 200 and a non-null user. The user then gets the encrypted password and is
 * stored, UserEvent is posted, and VipActivity opens if the screen was started to buy and isVip is
 * 0. start is the entry point, callable from Java through @JvmStatic.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.alvovo.qualification.certificate.R
import com.alvovo.qualification.certificate.base.BaseActivity
import com.alvovo.qualification.certificate.entity.event.UserEvent
import com.alvovo.qualification.certificate.loginAndVip.model.ApiModel
import com.alvovo.qualification.certificate.util.PasswordUtil
import com.alvovo.qualification.certificate.util.UserManager
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Account login: checks the input like RegisterActivity, then api/dologin; on success the user is
 * stored, UserEvent posted, VipActivity opened when buying and not VIP, and the screen closed.
 */
class LoginActivity : BaseActivity() {
    private var isBuy = false

    override fun getLayoutId(): Int = R.layout.login_activity_login

    override fun isTransparentStatus(): Boolean = false

    override fun initView() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.setBottomDividerAlpha(0)
        // Set by start. It defaults to false when the screen is opened without the extra.
        isBuy = intent.getBooleanExtra("isBuy", false)
        findViewById<View>(R.id.login).setOnClickListener { submitLogin() }
    }

    private fun submitLogin() {
        val account = findViewById<EditText>(R.id.et_account).text.toString()
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        val error = when {
            account.isEmpty() -> "请输入账号"
            // A 5-character account stops here. 6 or more goes on to the password checks.
            account.length < 6 -> "账号的长度不能少于6个字符"
            password.isEmpty() -> "请输入密码"
            password.length < 6 -> "密码的长度不能少于6个字符"
            else -> null
        }
        if (error != null) {
            showErrorTip(findViewById(R.id.login), error)
        } else {
            doLogin(account, password)
        }
    }

    private fun doLogin(username: String, password: String) {
        showLoadingUncancelable("请稍后...")
        val encryptedPassword = PasswordUtil.encrypt(password)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", encryptedPassword)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                dismissTipDialog()
                val user = apiModel.obj
                // Code 200 with a null obj still counts as failure and shows the server message or
                // "登录失败".
                if (apiModel.code == 200 && user != null) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    // The encrypted password replaces whatever the server sent.
                    // ChangePasswordActivity later compares against this form.
                    user.password = encryptedPassword
                    UserManager.getInstance().setUser(user)
                    EventBus.getDefault().post(UserEvent())
                    // VipActivity is started before this screen finishes, so buying continues
                    // straight after login.
                    if (isBuy && user.isVip == 0) {
                        startActivity(Intent(this, VipActivity::class.java))
                    }
                    finish()
                } else {
                    // like the sibling screens: server failures get showSuccessTip, whose icon type 3 is QMUI's fail icon
                    showSuccessTip(findViewById(R.id.login), apiModel.msg?.takeIf { it.isNotEmpty() } ?: "登录失败")
                }
            }, {
                dismissTipDialog()
                showSuccessTip(findViewById(R.id.login), "网络异常，请重试！")
            })
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            // With a null context nothing is started.
            context?.startActivity(Intent(context, LoginActivity::class.java).putExtra("isBuy", isBuy))
        }
    }
}
