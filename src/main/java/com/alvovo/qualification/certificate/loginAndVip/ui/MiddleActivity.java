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
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ViewIds;
import com.alvovo.qualification.certificate.activity.PrivacyActivity;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.entity.event.UserEvent;
import com.alvovo.qualification.certificate.loginAndVip.model.ApiModel;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatLoginModel;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatUserInfo;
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

import k.f.i.r;
import k.f.i.t;

public final class MiddleActivity extends BaseActivity {


    public static final Launcher launcher = new Launcher((DefaultConstructorMarker)null);
    private boolean isBuy;
    private HashMap viewCache;

    private final void requestAccessToken(String code) {
        String accessTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        showLoading("正在登录...");
        f_2 tokenCall = (f_2) r.k(accessTokenUrl).b(WechatLoginModel.class).g(h_2.c(this));
        g.a.a.e.c<WechatLoginModel> onToken = new g.a.a.e.c<WechatLoginModel>() {
            @Override
            public final void a(WechatLoginModel o) {
                MiddleActivity.onWechatToken(MiddleActivity.this, o.openid, o.access_token);
            }
        };
        tokenCall.a(onToken, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void requestWechatUserInfo(String openId, String accessToken) {
        String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openId}, 2));
        f_2 userInfoCall = (f_2) r.k(userInfoUrl).b(WechatUserInfo.class).g(h_2.c(this));
        g.a.a.e.c<WechatUserInfo> onUserInfo = new g.a.a.e.c<WechatUserInfo>() {
            @Override
            public final void a(WechatUserInfo o) {
                // a non-empty errcode means WeChat rejected the request
                if (o.errcode != null && o.errcode.length() != 0) {
                    Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", 0).show();
                    MiddleActivity.dismissLoading(MiddleActivity.this);
                } else {
                    MiddleActivity.onWechatUserInfo(MiddleActivity.this, o);
                }
            }
        };
        userInfoCall.a(onUserInfo, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                Toast.makeText((Context)MiddleActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void loginWithPassword(final String username, String password) {
        final String encryptedPassword = PasswordUtil.encrypt(password);
        t request = r.p("api/dologin");
        request.s("appid", "YOUR_APP_ID");
        request.s("username", username);
        request.s("pwd", encryptedPassword);
        f_2 loginCall = (f_2) request.b(ApiModel.class).g(h_2.c(this));
        g.a.a.e.c<ApiModel> onResult = new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel apiModel) {
                dismissLoading(MiddleActivity.this);
                if (apiModel.getCode() == 200) {
                    Toast.makeText((Context)MiddleActivity.this, "登录成功", 1).show();
                    User user = (User)apiModel.getObj();
                    user.setPassword(encryptedPassword);

                    UserManager.getInstance().setUser(user);
                    EventBus.getDefault().post(new UserEvent());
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
        g.a.a.e.c<Throwable> onError = new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "登录失败");
            }
        };
        loginCall.a(onResult, onError);
    }

    private final void registerWechatUser(final WechatUserInfo userInfo) {
        final String encryptedPassword = PasswordUtil.encrypt(userInfo.openid);
        t request = r.p("api/doRegister");
        request.s("appid", "YOUR_APP_ID");
        request.s("username", userInfo.openid);
        request.s("pwd", encryptedPassword);
        request.s("loginType", "2");
        request.s("nickName", userInfo.nickname);
        f_2 registerCall = (f_2) request.b(ApiModel.class).g(h_2.c(this));
        g.a.a.e.c<ApiModel> onResult = new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel apiModel) {
                if (apiModel.getCode() == 200) {
                    MiddleActivity.dismissLoading(MiddleActivity.this);
                    Toast.makeText((Context)MiddleActivity.this, "登录成功", 1).show();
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
        g.a.a.e.c<Throwable> onError = new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable it) {
                MiddleActivity.dismissLoading(MiddleActivity.this);
                MiddleActivity.showTip(MiddleActivity.this, (LinearLayout)getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        };
        registerCall.a(onResult, onError);
    }

    public static final void startMiddle(Context context, boolean isBuy) {
        launcher.start(context, isBuy);
    }

    private final void loginWithWechat() {
        if (!((ImageView)getCachedView(ViewIds.agree)).isSelected()) {
            showErrorTip((LinearLayout)getCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
        } else {
            WechatHelper.init(this, "YOUR_WECHAT_APP_ID");
            WechatHelper.getInstance().login(new WechatHelper.WechatCallback() {
                @Override
                public void onSuccess(String code) {
                    onWechatCode(MiddleActivity.this, code);
                }

                @Override
                public void onCancel() {
                    Toast.makeText((Context)MiddleActivity.this, "用户取消", 1).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText((Context)MiddleActivity.this, "登录失败", 1).show();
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
        QMUIAlphaImageButton backButton = topBar.q(R.mipmap.login_back, R.id.top_bar_left_image);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MiddleActivity.this.finish();
            }
        };

        backButton.setOnClickListener(backListener);
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topBar)).g(0);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isTransparentStatus() {
        return false;
    }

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


    public final void onItemBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.wechatLogin))) {
            this.loginWithWechat();
        } else if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.register))) {
            RegisterActivity.launcher.start(this, isBuy);
        } else if (v.equals((QMUIAlphaImageButton)getCachedView(ViewIds.login))) {
            LoginActivity.companion.start(this, isBuy);
        } else {
            boolean selected;
            if (v.equals((LinearLayout)getCachedView(ViewIds.agreeLayout))) {
                selected = !((ImageView)getCachedView(ViewIds.agree)).isSelected();
                ImageView agreeView = (ImageView)getCachedView(ViewIds.agree);
                agreeView.setSelected(selected);
                selected = ((ImageView)this.getCachedView(ViewIds.agree)).isSelected();
                ((ImageView)this.getCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
            } else if (v.equals((TextView)getCachedView(ViewIds.userAgreement))) {
                PrivacyActivity.companion.start(this, 0);
            } else if (v.equals((TextView)getCachedView(ViewIds.privacyPolicy))) {
                PrivacyActivity.companion.start(this, 1);
            }
        }
    }

    public static final void onWechatCode(MiddleActivity $receiver, String code) {
        $receiver.requestAccessToken(code);
    }

    public static final void onWechatToken(MiddleActivity $receiver, String openId, String accessToken) {
        $receiver.requestWechatUserInfo(openId, accessToken);
    }

    public static final void dismissLoading(MiddleActivity $receiver) {
        $receiver.dismissLoading();
    }

    public static final boolean getIsBuy(MiddleActivity $receiver) {
        return $receiver.isBuy;
    }



    public static final void onExistingAccount(MiddleActivity $receiver, String username, String password) {
        $receiver.loginWithPassword(username, password);
    }

    public static final void onWechatUserInfo(MiddleActivity $receiver, WechatUserInfo userInfo) {
        $receiver.registerWechatUser(userInfo);
    }

    public static final void showTip(MiddleActivity $receiver, View target, String msg) {
        $receiver.showSuccessTip(target, msg);
    }

    public static final class Launcher {
        public final void start(Context context, boolean isBuy) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, MiddleActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
            }

        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
