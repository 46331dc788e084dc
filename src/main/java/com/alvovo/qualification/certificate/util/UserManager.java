package com.alvovo.qualification.certificate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovo.qualification.certificate.App;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.google.gson.Gson;

/**
 * The signed-in user, kept as JSON in SharedPreferences across restarts.
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();

    private User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored user; ads stay off for a VIP after a restart.
     */
    public void init() {
        String json = prefs().getString(KEY_USER, null);
        user = json == null ? null : new Gson().fromJson(json, User.class);
        AdConfig.enabled = !isVip();
    }

    public boolean isLogin() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.getIsVip() == 1;
    }

    public User getCurUser() {
        return user;
    }

    /**
     * Stores the user (null clears it); ads follow the new user's VIP state.
     */
    public void setUser(User user) {
        this.user = user;
        SharedPreferences.Editor editor = prefs().edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        editor.apply();
        AdConfig.enabled = !isVip();
    }

    public void logout() {
        setUser(null);
    }
}
