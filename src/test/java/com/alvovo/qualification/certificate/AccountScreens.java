package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.LoginActivity;
import com.alvovo.qualification.certificate.util.PasswordUtil;
import com.alvovo.qualification.certificate.util.UserManager;
import com.alvovo.qualification.certificate.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by AccountTest and VipTest: the phone's part on the account and VIP screens. */
public abstract class AccountScreens {
    static ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server();
        UserManager.getInstance().init(); // as LauncherActivity does: loads the (empty) stored user
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy(); // its fragments leave EventBus as on a phone
        home = null;
    }

    /** Plays the phone from the launcher (consent agreed in its dialog) to MainActivity. */
    static MainActivity main() {
        home = launchToMain((name, view) -> { });
        return home.get();
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Text of the dialog shown last (tips, confirmations), after ✗ or ⓘ for QMUI's fail or info icon. */
    static String tip() {
        View root = latestDialog().getWindow().getDecorView();
        View icon = find(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null);
        int res = icon == null ? 0 : shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId();
        return (res == com.qmuiteam.qmui.R.drawable.qmui_icon_notify_error ? "✗"
                : res == com.qmuiteam.qmui.R.drawable.qmui_icon_notify_info ? "ⓘ" : "") + texts(root);
    }

    /** Clicks the view under root whose text is exactly the given one. */
    static void click(View root, String text) {
        find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).performClick();
    }

    static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), match);
            if (hit != null) return hit;
        }
        return null;
    }

    /** An account made on the stand-in server, as RegisterActivity would make it. */
    static void account(String name, String password) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + PORT + "/api/doRegister")
                .post(new FormBody.Builder().add("username", name).add("pwd", PasswordUtil.encrypt(password)).build())
                .build()).execute().close();
    }

    /** Logs in through LoginActivity; returns it. */
    static Activity login(Activity login, String name, String password) {
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> UserManager.getInstance().isLogin() || !tip().equals("请稍后..."));
        return login;
    }

    static Activity login(String name, String password) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(a, name, password);
        assertTrue(UserManager.getInstance().isLogin());
        return a;
    }

    static void clickRow(RecyclerView list, int row) {
        list.scrollToPosition(row);
        idleFor(10);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Plays the WeChat app: returns an auth answer with this code to the entry activity, as the SDK's intent. */
    static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x26080000;
        Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
