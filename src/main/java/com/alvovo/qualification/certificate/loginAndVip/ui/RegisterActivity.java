/*
 * Creates an account from a username and password typed on this screen. A tap on register runs
 * local checks in a fixed order. If all pass, it posts the encrypted password to the register
 * endpoint behind an uncancelable loading dialog. On success the user is stored, a UserEvent is
 * posted, the VIP screen may open, and the activity finishes with RESULT_OK. The nested launcher
 * pairs a result registration made by the caller with a start that passes isBuy, so that result
 * lets the caller close itself.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.activity.PrivacyActivity;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.entity.event.UserEvent;
import com.alvovo.qualification.certificate.loginAndVip.model.ApiModel;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.util.PasswordUtil;
import com.alvovo.qualification.certificate.util.UserManager;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class RegisterActivity extends BaseActivity {
    /**
     * Callers register through this during construction and later start through it.
     */
    public static final RegisterActivity.Launcher launcher = new RegisterActivity.Launcher((DefaultConstructorMarker) null);
    /**
     * Read from the intent in initView; with a non-VIP user it decides whether VipActivity opens
     * after success.
     */
    private boolean isBuy;
    private HashMap viewCache;

    /**
     * Checks stop at the first failure, each shown as an error tip beside the agreement row. The
     * order is: empty account, account under 6, empty password, password under 6, mismatch with
     * the confirmation field, then agreement not ticked. For example, account "abcde" fails at the
     * length check before the password is read.
     */
    private final void submitRegister() {
        String account = ((EditText) this.getCachedView(ViewIds.et_account)).getText().toString();
        LinearLayout tipTarget;
        String tipMessage;
        if (account.length() == 0) {
            tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);

            tipMessage = "请输入账号";
            showErrorTip(tipTarget, tipMessage);
        } else if (account.length() < 6) {
            tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);
            tipMessage = "账号的长度不能少于6个字符";
            showErrorTip(tipTarget, tipMessage);
        } else {
            String password = ((EditText) this.getCachedView(ViewIds.et_password)).getText().toString();
            if (password.length() == 0) {
                tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);
                tipMessage = "请输入密码";
                showErrorTip(tipTarget, tipMessage);
            } else if (password.length() < 6) {
                tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);
                tipMessage = "密码的长度不能少于6个字符";
                showErrorTip(tipTarget, tipMessage);
            } else if (!password.equals(((EditText) this.getCachedView(ViewIds.et_password1)).getText().toString())) {
                tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);
                tipMessage = "密码不一致";
                showErrorTip(tipTarget, tipMessage);
            } else if (((ImageView) this.getCachedView(ViewIds.agree)).isSelected()) {
                this.doRegister(account, password);
            } else {
                tipTarget = (LinearLayout) this.getCachedView(ViewIds.agreeLayout);
                tipMessage = "请阅读并勾选用户协议";
                showErrorTip(tipTarget, tipMessage);
            }
        }

    }

    /**
     * Sends loginType 1 with the typed credentials. The user cannot dismiss the dialog, so only
     * the callbacks below close it.
     */
    private final void doRegister(String username, String password) {
        showLoadingUncancelable("请稍后...");
        // Encrypted once, so the same value is sent and later stored on the user.
        final String encryptedPassword = PasswordUtil.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", encryptedPassword);
        request.add("loginType", "1");
        ObservableLife registerCall = (ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this));
        io.reactivex.rxjava3.functions.Consumer<ApiModel> onResult = new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel apiModel) {
                // Dismissed before branching, so every outcome leaves the dialog closed.
                dismissLoading(RegisterActivity.this);
                if (apiModel.getCode() == 200) {
                    Toast.makeText((Context) RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User user = (User) apiModel.getObj();
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().setUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // For example, isBuy true with isVip 0 opens VipActivity before this screen
                    // finishes.
                    if (isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }

                    // The caller's registered callback waits for RESULT_OK to close itself; it is
                    // set before finish so that it is delivered.
                    setResult(RESULT_OK);
                    finish();
                } else if (apiModel.getCode() == 1) {
                    showTip(RegisterActivity.this, (LinearLayout) getCachedView(ViewIds.agreeLayout), "账号已存在");
                } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    showTip(RegisterActivity.this, (LinearLayout) getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                } else {
                    RegisterActivity activity = RegisterActivity.this;
                    LinearLayout target = (LinearLayout) activity.getCachedView(ViewIds.agreeLayout);
                    String message = "网络异常，请重试！";
                    showTip(activity, target, message);
                }

            }
        };
        io.reactivex.rxjava3.functions.Consumer<Throwable> onError = new io.reactivex.rxjava3.functions.Consumer<Throwable>() {


            @Override
            public final void accept(Throwable it) {
                // A network or parse failure closes the dialog and shows the generic network tip.
                dismissLoading(RegisterActivity.this);
                showTip(RegisterActivity.this, (LinearLayout) getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        };
        registerCall.subscribe(onResult, onError);
    }


    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.login_activity_register;
        return layoutId;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.getCachedView(ViewIds.topBar);
        QMUIAlphaImageButton backButton = topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RegisterActivity.this.finish();
            }
        };
        backButton.setOnClickListener(backListener);
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        // An absent extra means false, so the VIP redirect is skipped.
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isTransparentStatus() {
        return false;
    }

    /**
     * Each id is found once and memoised; a null result is stored as null and looked up again next
     * time.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Matches the clicked view by identity against the cached register button, agreement row and
     * the two links.
     */
    public final void onItemBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton) getCachedView(ViewIds.register))) {
            this.submitRegister();
        } else {
            boolean selected;
            if (v.equals((LinearLayout) getCachedView(ViewIds.agreeLayout))) {
                // Flips the selected state, then re-reads it to choose the checkbox image, keeping
                // the image in step with the state.
                selected = !((ImageView) this.getCachedView(ViewIds.agree)).isSelected();
                ImageView agreeView = (ImageView) this.getCachedView(ViewIds.agree);
                agreeView.setSelected(selected);
                agreeView = (ImageView) this.getCachedView(ViewIds.agree);
                selected = agreeView.isSelected();
                ((ImageView) this.getCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
            } else if (v.equals((TextView) getCachedView(ViewIds.userAgreement))) {
                PrivacyActivity.companion.start((Context) this, 1);
            } else if (v.equals((TextView) getCachedView(ViewIds.privacyPolicy))) {
                PrivacyActivity.companion.start((Context) this, 0);
            }

        }
    }

    public static final boolean getIsBuy(RegisterActivity activity) {
        return activity.isBuy;
    }

    public static final void dismissLoading(RegisterActivity activity) {
        activity.dismissTipDialog();
    }

    public static final void showTip(RegisterActivity activity, View target, String msg) {
        activity.showSuccessTip(target, msg);
    }

    public static final class Launcher {
        // Call from a field initialiser, before the caller starts; start only launches.
        public final ActivityResultLauncher<Intent> register(final ComponentActivity context) {
            // close the calling screen once registration reports success
            return context.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Any other result code, including RESULT_CANCELED when the user backs out, leaves
                // the caller open.
                @Override
                public void onActivityResult(ActivityResult it) {
                    if (it.getResultCode() == Activity.RESULT_OK) {
                        context.finish();
                    }

                }
            });
        }

        /**
         * The launcher must be one returned by register for the caller's result callback to run.
         * isBuy travels as the extra that initView reads.
         */
        public final void start(ActivityResultLauncher<Intent> launcher, Context context, final boolean isBuy) {
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("isBuy", isBuy);
            launcher.launch(new Intent(intent));
        }

        private Launcher() {
        }

        /**
         * Used once, for the static launcher field.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
