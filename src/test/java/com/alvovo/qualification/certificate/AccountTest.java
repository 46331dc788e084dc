/*
 * Drives the account screens under Robolectric against the local server set up in AccountScreens:
 * registration and its checks, the Mine tab rows, password login, the user centre (password
 * change, logout, deletion) and WeChat sign-in. Each test starts with no stored user and asserts
 * on the tip dialog text, the started intents and UserManager's state.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.activity.*;
import com.alvovo.qualification.certificate.lesson.MineFragment;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.loginAndVip.ui.*;
import com.alvovo.qualification.certificate.util.PasswordUtil;
import com.alvovo.qualification.certificate.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 12 and 16-19: Mine tab, login hub with WeChat, register, log in, user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountScreens {
    @Test
    public void registerShowsNameOnMineTab() throws Exception {
        // taken01 exists beforehand so the first complete form meets the duplicate-name reply.
        account("taken01", "secret1");
        MainActivity main = main();
        MineFragment mine = tab(main, MineFragment.class);
        TextView name = mine.requireView().findViewById(R.id.tv_personal);
        // Logged out, the Mine tab header shows the login prompt; after registration the same
        // TextView shows the username.
        assertEquals("登录/注册", name.getText().toString());
        name.performClick();
        MiddleActivity middle = follow(main);
        middle.findViewById(R.id.register).performClick();
        RegisterActivity register = follow(middle);
        // A 3-character name fails the 6-character minimum even though the passwords are still
        // empty, so the length check comes first.
        type(register, R.id.et_account, "abc");
        register.findViewById(R.id.register).performClick();
        assertEquals("ⓘ账号的长度不能少于6个字符", tip());
        type(register, R.id.et_account, "taken01");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password1, "secret1");
        register.findViewById(R.id.register).performClick();
        // All fields valid but the agreement box unticked; asserted with no wait, so this check
        // happens before any request.
        assertEquals("ⓘ请阅读并勾选用户协议", tip());
        register.findViewById(R.id.agreeLayout).performClick();
        register.findViewById(R.id.register).performClick();
        // The server refuses the name; nothing is stored, so the user stays logged out.
        waitFor(() -> tip().endsWith("账号已存在"));
        assertEquals("✗账号已存在", tip());
        assertFalse(UserManager.getInstance().isLogin());
        type(register, R.id.et_account, "alice01");
        register.findViewById(R.id.register).performClick();
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("alice01", name.getText().toString());
        // The stored user carries the MD5 hex of the typed password, as PasswordUtil makes it, not
        // the plain text.
        assertEquals(PasswordUtil.encrypt("secret1"), UserManager.getInstance().getCurUser().getPassword());
        assertTrue(register.isFinishing());
        // Hands RegisterActivity's RESULT_OK back to MiddleActivity, which then finishes as well.
        shadowOf(middle).receiveResult(shadowOf(middle).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(middle.isFinishing());
        // logged in, the user-centre row opens UserActivity
        clickRow(mine.requireView().findViewById(R.id.recycler_mine), 0);
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabSettingsOpenTheirScreens() {
        MainActivity main = main();
        MineFragment mine = tab(main, MineFragment.class);
        RecyclerView settings = mine.requireView().findViewById(R.id.recycler_mine);
        // Rows 2 and 4 open the same PrivacyActivity and differ only by the type extra, 0 and 1.
        Class<?>[] screens = {MiddleActivity.class, FeedbackActivity.class, PrivacyActivity.class, AboutUsActivity.class, PrivacyActivity.class};
        for (int row = 0; row < 5; row++) {
            clickRow(settings, row);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
            if (row == 2 || row == 4) assertEquals(row == 2 ? 0 : 1, started.getIntExtra("type", -1));
            // Row 0 opens the hub with isBuy false, while the VIP icon below opens it with isBuy
            // true.
            if (row == 0) assertFalse(started.getBooleanExtra("isBuy", true));
        }
        mine.requireView().findViewById(R.id.iv_vip).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isBuy", false));
    }

    @Test
    public void loginWrongThenRightPassword() throws Exception {
        account("bob0001", "right1");
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, new Intent().putExtra("isBuy", true)).setup().get();
        middle.findViewById(R.id.login).performClick();
        // A wrong password is reported with the fail icon and leaves the user logged out; the same
        // LoginActivity is then reused for the right one.
        Activity login = login(follow(middle), "bob0001", "wrong1");
        assertEquals("✗账号或密码错误", tip());
        assertFalse(UserManager.getInstance().isLogin());
        login(login, "bob0001", "right1");
        assertEquals("bob0001", UserManager.getInstance().getCurUser().getUsername());
        assertTrue(login.isFinishing());
        // bought from the hub (isBuy) and not VIP: the VIP page follows
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCentreChangePasswordLogoutAndDelete() throws Exception {
        account("carol01", "oldpw1");
        login("carol01", "oldpw1");
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        // A fresh account shows its username as the nickname too, and the VIP state reads as not
        // opened.
        assertEquals("carol01 | carol01 | 未开通会员", texts(centre.findViewById(R.id.username)) + " | "
                + texts(centre.findViewById(R.id.nick)) + " | " + texts(centre.findViewById(R.id.vipState)));
        centre.findViewById(R.id.continueVip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
        centre.findViewById(R.id.changePassword).performClick();
        Activity change = follow(centre);
        type(change, R.id.et_old_password, "wrong1");
        type(change, R.id.et_new_password, "newpw1");
        type(change, R.id.et_new_password1, "newpw1");
        change.findViewById(R.id.change_submit).performClick();
        // Asserted with no wait: a wrong old password is caught before any request.
        assertEquals("ⓘ原密码错误", tip());
        type(change, R.id.et_old_password, "oldpw1");
        change.findViewById(R.id.change_submit).performClick();
        waitFor(change::isFinishing);
        // The change reaches the stored user and the server as well: the old password is refused
        // at the next login below.
        assertEquals(PasswordUtil.encrypt("newpw1"), UserManager.getInstance().getCurUser().getPassword());
        centre.findViewById(R.id.logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(centre.isFinishing());

        Activity login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "carol01", "oldpw1");
        assertEquals("✗账号或密码错误", tip());
        login(login, "carol01", "newpw1");
        assertTrue(UserManager.getInstance().isLogin());

        centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        centre.findViewById(R.id.deleteAccount).performClick();
        // Deletion asks for confirmation first; afterwards the server reports the name as unknown.
        click(latestDialog().getWindow().getDecorView(), "注销");
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertTrue(centre.isFinishing());
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "carol01", "newpw1");
        assertEquals("✗账号不存在", tip());
    }

    @Test
    public void wechatLoginRegistersThenLogsIn() {
        for (int time = 0; time < 2; time++) {
            MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class).setup().get();
            middle.findViewById(R.id.wechatLogin).performClick();
            // WeChat sign-in is blocked until the agreement is ticked, as in registration.
            assertEquals("ⓘ请阅读并勾选用户协议", tip());
            middle.findViewById(R.id.agreeLayout).performClick();
            middle.findViewById(R.id.wechatLogin).performClick();
            // Both passes answer with the same code; loginType "2" marks the resulting account as
            // a WeChat one, and its nickname starts with the 微信用户 prefix.
            wechatAnswers("code-42");
            waitFor(() -> UserManager.getInstance().isLogin());
            User user = UserManager.getInstance().getCurUser();
            assertEquals("2", user.getLoginType());
            assertTrue(user.getNickName().startsWith("微信用户"));
            assertTrue(middle.isFinishing());
            UserManager.getInstance().logout(); // second time the account exists: logs in
        }
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class).setup().get();
        middle.findViewById(R.id.userAgreement).performClick();
        assertEquals(1, shadowOf(middle).getNextStartedActivity().getIntExtra("type", -1));
        middle.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(0, shadowOf(middle).getNextStartedActivity().getIntExtra("type", -1));
    }
}
