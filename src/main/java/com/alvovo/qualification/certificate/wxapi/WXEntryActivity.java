/*
 * Receives the intent the WeChat app sends back, lets the SDK decode it into onReq or onResp,
 * forwards sign-in answers to WechatHelper and then closes.
 */
package com.alvovo.qualification.certificate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvovo.qualification.certificate.util.WechatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app returns the sign-in answer here; it goes on to WechatHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false for an intent the SDK cannot read; with no answer to wait
        // for, the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the instance is reused, the new intent replaces the old one and is decoded the same
        // way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth answers are forwarded, and only once WechatHelper.init has run; otherwise the
        // answer is dropped.
        if (resp instanceof SendAuth.Resp && WechatHelper.getInstance() != null) {
            WechatHelper.getInstance().onAuthResp((SendAuth.Resp) resp);
        }
        finish();
    }
}
