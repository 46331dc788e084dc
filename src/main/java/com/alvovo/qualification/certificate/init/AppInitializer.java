package com.alvovo.qualification.certificate.init;

import android.app.Application;

import com.alvovo.qualification.certificate.util.AppConfig;

import rxhttp.wrapper.param.RxHttp;

/**
 * Start-up work run from App.onCreate before any screen: settings, then the HTTP client's base.
 */
public class AppInitializer {
    public static void init(Application app) {
        AppConfig.init();
        RxHttp.setBaseUrl(AppConfig.apiBaseUrl);
    }
}
