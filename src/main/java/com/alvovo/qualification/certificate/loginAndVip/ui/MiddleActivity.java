/*
 * Offers three ways into an account from one screen: WeChat sign-in, a registration screen and a
 * login screen, plus the agreement checkbox and two document links. The WeChat path is a chain of
 * asynchronous steps. The SDK returns an authorization code. The code is exchanged for an openid
 * and access token, and the token fetches the WeChat profile. The profile is registered with the
 * app's server, and a password login with the openid follows when the account already exists. A
 * successful sign-in stores the user, posts a UserEvent, may open the VIP screen when isBuy is
 * set, and closes this activity.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatLoginModel;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatUserInfo;
import com.alvovo.qualification.certificate.util.AppConfig;
import com.alvovo.qualification.certificate.util.PasswordUtil;
import com.alvovo.qualification.certificate.util.UserManager;
import com.alvovo.qualification.certificate.util.WechatHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Arrays;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class MiddleActivity extends BaseActivity {


    /**
     * Shared entry point; startMiddle only forwards to it.
     */
    public static final Launcher launcher = new Launcher((DefaultConstructorMarker)null);
    /**
     * Registered while the activity is being constructed, because the result API requires
     * registration before the activity starts. When RegisterActivity finishes with RESULT_OK, the
     * callback closes this screen as well.
     */
    private final androidx.activity.result.ActivityResultLauncher<android.content.Intent> registerResult = RegisterActivity.launcher.register(this);
    /**
     * Copied from the intent extra in initView and false when the extra is absent. After a
     * successful sign-in, a user whose isVip is 0 is sent on to VipActivity only when this is
     * true.
     */
    private boolean isBuy;
    /**
     * Created lazily by getCachedView; maps view ids to the views found for them.
     */
    private HashMap viewCache;

    /**
     * Second step of the WeChat chain: exchanges the SDK's authorization code for an openid and
     * access token, then hands both to requestWechatUserInfo through onWechatToken.
     */
    private final void requestAccessToken(String code) {
        // The three arguments fill the appid, secret and code placeholders in that order, so their
        // order must match the query string.
        String accessTokenUrl = String.format(AppConfig.wechatApiUrl + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        // This loading dialog stays up across the user-info and registration requests. Only their
        // failure branches and final result handlers dismiss it.
        showLoading("正在登录...");
        // Bound to this activity so the request is disposed with it, and delivered on the main
        // thread where toasts and dialogs may be touched.
        ObservableLife tokenCall = (ObservableLife) RxHttp.get(accessTokenUrl).asClass(WechatLoginModel.class).to(RxLife.toMain(this));
        io.reactivex.rxjava3.functions.Consumer<WechatLoginModel> onToken = new io.reactivex.rxjava3.functions.Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel model) {
                MiddleActivity.onWechatToken(MiddleActivity.this, model.openid, model.access_token);
            }
        };
        // A network or parse failure ends the chain here: the dialog closes and nothing further is
        // requested.
        tokenCall.subscribe(onToken, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Third step: fetches the WeChat profile for this openid and token, and passes it to
     * registerWechatUser unless the response carries an error code.
     */
    private final void requestWechatUserInfo(String openId, String accessToken) {
        String userInfoUrl = String.format(AppConfig.wechatApiUrl + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openId}, 2));
        ObservableLife userInfoCall = (ObservableLife) RxHttp.get(userInfoUrl).asClass(WechatUserInfo.class).to(RxLife.toMain(this));
        io.reactivex.rxjava3.functions.Consumer<WechatUserInfo> onUserInfo = new io.reactivex.rxjava3.functions.Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo userInfo) {
                // a non-empty errcode means WeChat rejected the request
                if (userInfo.errcode != null && userInfo.errcode.length() != 0) {
                    Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    MiddleActivity.dismissLoading(MiddleActivity.this);
                } else {
                    // The dialog is left open here; the registration request dismisses it.
                    MiddleActivity.onWechatUserInfo(MiddleActivity.this, userInfo);
                }
            }
        };
        userInfoCall.subscribe(onUserInfo, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used as the fallback when registration reports that the WeChat account already exists. Posts
     * the app id, username and encrypted password to the login endpoint.
     */
    private final void loginWithPassword(final String username, String password) {
        // Encrypted once and reused, so the value sent to the server is the same value stored on
        // the returned user.
        final String encryptedPassword = PasswordUtil.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", encryptedPassword);
        ObservableLife loginCall = (ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this));
        io.reactivex.rxjava3.functions.Consumer<ApiModel> onResult = new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Dismissed before branching, so every outcome below leaves the dialog closed.
                dismissLoading(MiddleActivity.this);
                if (apiModel.getCode() == 200) {
                    Toast.makeText((Context)MiddleActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = (User)apiModel.getObj();
                    user.setPassword(encryptedPassword);

                    UserManager.getInstance().setUser(user);
                    // Posted after setUser, so the new user is already stored when the event goes
                    // out.
                    EventBus.getDefault().post(new UserEvent());
                    // For example, isBuy true with isVip 0 opens VipActivity and then closes this
                    // screen. isBuy false, or any other isVip value, only closes it.
                    if (isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(MiddleActivity.this, VipActivity.class, new Pair[0]);
                    }

                    finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                }

            }
        };
        io.reactivex.rxjava3.functions.Consumer<Throwable> onError = new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "登录失败");
            }
        };
        loginCall.subscribe(onResult, onError);
    }

    /**
     * Fourth step: registers the WeChat profile with the app's server. It sends loginType 2 and
     * the nickname, with the openid as the username and, encrypted, as the password.
     */
    private final void registerWechatUser(final WechatUserInfo userInfo) {
        // Because the openid doubles as the password, the code 1 fallback can rebuild the same
        // credentials from the profile alone.
        final String encryptedPassword = PasswordUtil.encrypt(userInfo.openid);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", userInfo.openid);
        request.add("pwd", encryptedPassword);
        request.add("loginType", "2");
        request.add("nickName", userInfo.nickname);
        ObservableLife registerCall = (ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this));
        io.reactivex.rxjava3.functions.Consumer<ApiModel> onResult = new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // The dialog is dismissed per branch rather than up front, because code 1 goes on
                // to another request that needs the dialog kept open.
                if (apiModel.getCode() == 200) {
                    MiddleActivity.dismissLoading(MiddleActivity.this);
                    Toast.makeText((Context)MiddleActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = (User)apiModel.getObj();
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().setUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(MiddleActivity.this, VipActivity.class, new Pair[0]);
                    }

                    finish();
                } else if (apiModel.getCode() == 1) {
                    // account already registered: log in with the openid instead
                    MiddleActivity activity = MiddleActivity.this;
                    String username = userInfo.openid;
                    String password = userInfo.openid;
                    // The raw openid is passed; loginWithPassword applies the same encryption that
                    // registration applied to it.
                    MiddleActivity.onExistingAccount(activity, username, password);
                } else {
                    MiddleActivity.dismissLoading(MiddleActivity.this);
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                    }
                }

            }
        };
        io.reactivex.rxjava3.functions.Consumer<Throwable> onError = new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        };
        registerCall.subscribe(onResult, onError);
    }

    /**
     * A null context starts nothing.
     */
    public static final void startMiddle(Context context, boolean isBuy) {
        launcher.start(context, isBuy);
    }

    /**
     * First step of the WeChat chain, allowed only once the agreement checkbox is ticked.
     * Otherwise an error tip appears beside the agreement row and nothing is requested.
     */
    private final void loginWithWechat() {
        if (!((ImageView)getCachedView(ViewIds.agree)).isSelected()) {
            showErrorTip((LinearLayout)getCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
        } else {
            // The helper is initialised on every attempt, right before its shared instance is
            // used.
            WechatHelper.init(this, "YOUR_WECHAT_APP_ID");
            WechatHelper.getInstance().login(new WechatHelper.WechatCallback() {
                @Override
                public void onSuccess(String code) {
                    // Only the code path goes on to the token exchange. Cancel and failure just
                    // toast, because no loading dialog is open yet.
                    onWechatCode(MiddleActivity.this, code);
                }

                @Override
                public void onCancel() {
                    Toast.makeText((Context)MiddleActivity.this, "用户取消", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText((Context)MiddleActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.login_activity_middle;
        return layoutId;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout)this.getCachedView(ViewIds.topBar);
        QMUIAlphaImageButton backButton = topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MiddleActivity.this.finish();
            }
        };

        backButton.setOnClickListener(backListener);
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        // Registers the app with the WeChat SDK when the screen is built, ahead of any login tap.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isTransparentStatus() {
        return false;
    }

    /**
     * Looks each id up once with findViewById and memoises the result. A lookup that returns null
     * is stored as null, so it is retried on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View)this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    /**
     * Matches the clicked view against the cached views. Plain View equality is identity, so each
     * branch fires only for that exact view.
     */
    public final void onItemBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.wechatLogin))) {
            this.loginWithWechat();
        } else if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.register))) {
            // Launched through the pre-registered result launcher, so a successful registration
            // also finishes this screen.
            RegisterActivity.launcher.start(registerResult, this, isBuy);
        } else if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.login))) {
            LoginActivity.Companion.start(this, isBuy);
        } else {
            boolean selected;
            if (v.equals((LinearLayout)getCachedView(ViewIds.agreeLayout))) {
                // Flips the selected state and then re-reads it to choose the ticked or unticked
                // image, keeping the image in step with the state.
                selected = !((ImageView)getCachedView(ViewIds.agree)).isSelected();
                ImageView agreeView = (ImageView)getCachedView(ViewIds.agree);
                agreeView.setSelected(selected);
                selected = ((ImageView)this.getCachedView(ViewIds.agree)).isSelected();
                ((ImageView)this.getCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
            } else if (v.equals((TextView)getCachedView(ViewIds.userAgreement))) {
                // Both links open the same screen and differ only in the number passed.
                PrivacyActivity.companion.start(this, 1);
            } else if (v.equals((TextView)getCachedView(ViewIds.privacyPolicy))) {
                PrivacyActivity.companion.start(this, 0);
            }
        }
    }

    /**
     * Static bridges like this let the anonymous callbacks reach the private steps; each one
     * forwards to the matching instance method.
     */
    public static final void onWechatCode(MiddleActivity activity, String code) {
        activity.requestAccessToken(code);
    }

    public static final void onWechatToken(MiddleActivity activity, String openId, String accessToken) {
        activity.requestWechatUserInfo(openId, accessToken);
    }

    /**
     * Closes the dialog opened by showLoading.
     */
    public static final void dismissLoading(MiddleActivity activity) {
        activity.dismissTipDialog();
    }

    public static final boolean getIsBuy(MiddleActivity activity) {
        return activity.isBuy;
    }



    public static final void onExistingAccount(MiddleActivity activity, String username, String password) {
        activity.loginWithPassword(username, password);
    }

    public static final void onWechatUserInfo(MiddleActivity activity, WechatUserInfo userInfo) {
        activity.registerWechatUser(userInfo);
    }

    /**
     * Every tip from the network callbacks goes through here, anchored to the given view.
     */
    public static final void showTip(MiddleActivity activity, View target, String msg) {
        activity.showSuccessTip(target, msg);
    }

    /**
     * Singleton holder of the start logic; the marker constructor is used once, for the static
     * field.
     */
    public static final class Launcher {
        public final void start(Context context, boolean isBuy) {
            // A null context is ignored.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, MiddleActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
            }

        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
