/*
 * Holds the single IWXAPI registered by init and sends the auth request from login; the answer
 * arrives later through WXEntryActivity, which calls onAuthResp, and that hands it to the callback
 * login stored. init must run before getInstance, which returns null until then.
 */
package com.alvovo.qualification.certificate.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends the SDK's auth request and hands the answer that
 * wxapi.WXEntryActivity receives back to the caller's callback.
 */
public class WechatHelper {
    private static WechatHelper instance;

    private final IWXAPI api;
    private WechatCallback callback;

    private WechatHelper(IWXAPI api) {
        this.api = api;
    }

    public static void init(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        instance = new WechatHelper(api);
    }

    public static WechatHelper getInstance() {
        return instance;
    }

    public void login(WechatCallback callback) {
        // Only one callback is kept: a second login before the answer replaces the first, which
        // then never hears back.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }

    /**
     * Called by WXEntryActivity with the auth answer.
     */
    public void onAuthResp(SendAuth.Resp resp) {
        WechatCallback cb = callback;
        // Cleared before dispatch so each login gets at most one outcome; a repeated or
        // unrequested answer finds null and is dropped.
        callback = null;
        if (cb == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            cb.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onCancel();
        } else {
            cb.onFailure();
        }
    }

    public interface WechatCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }
}
