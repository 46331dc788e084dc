/*
 * Application entry point. It keeps a static reference to itself and installs MultiDex before
 * onCreate. It then sets up permissions, swipe-back, the app-wide initializers and the LitePal
 * database when the process starts.
 */
package com.alvovo.qualification.certificate;

import android.app.Application;
import android.content.Context;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import com.alvovo.qualification.certificate.init.AppInitializer;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static App instance;
    public int mode = 1;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers run, so any of them can reach the application through
        // getInstance.
        instance = this;

        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);

        AppInitializer.init(this);
        // 初始化 LitePal 框架
        LitePal.initialize(this);
    }

}
