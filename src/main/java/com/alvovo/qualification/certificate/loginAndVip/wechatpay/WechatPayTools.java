/*
 * Places a WeChat Pay unified order of trade type APP. wechatPayUnifyOrder starts a new thread,
 * which builds the signed XML, posts it with the shared OkHttpClient to AppConfig.wechatPayUrl and
 * parses the reply into a map. The listener is called on that thread in every branch. Success
 * needs return_code and result_code both SUCCESS and a non-empty prepay_id, which is passed as msg
 * with code 0. Any other reply or exception gives -1, with err_code_des, return_msg or the
 * exception message, any of which may be null.
 */
package com.alvovo.qualification.certificate.loginAndVip.wechatpay;

import android.content.Context;

import com.alvovo.qualification.certificate.util.AppConfig;
import com.alvovo.qualification.certificate.util.PasswordUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay unified order (APP trade): signs the order, posts it to the pay setting and reports
 * the reply to the listener from a worker thread.
 */
public class WechatPayTools {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void wechatPayUnifyOrder(Context ctx, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        new Thread(() -> {
            try {
                Map<String, String> reply = post(buildOrderXml(appId, mchId, apiKey, model));
                String prepayId = reply.get("prepay_id");
                if ("SUCCESS".equals(reply.get("return_code")) && "SUCCESS".equals(reply.get("result_code"))
                        && prepayId != null && !prepayId.isEmpty()) {
                    listener.onCallback(0, prepayId);
                } else {
                    String msg = reply.get("err_code_des");
                    listener.onCallback(-1, msg != null ? msg : reply.get("return_msg"));
                }
            } catch (Exception e) {
                listener.onCallback(-1, e.getMessage());
            }
        }).start();
    }

    private static String buildOrderXml(String appId, String mchId, String apiKey, WechatModel model) {
        // TreeMap keeps the keys in ascending order, and both the sign text and the XML elements
        // are written in that order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", mchId);
        params.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        params.put("body", model.getBody());
        params.put("out_trade_no", model.getOutTradeNo());
        params.put("total_fee", model.getTotalFeeFen());
        params.put("notify_url", model.getNotifyUrl());
        params.put("trade_type", "APP");
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signText.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The sign covers every parameter except sign itself. With only appid=wx1 and body=Book,
        // the text would be appid=wx1&body=Book&key= followed by apiKey.
        signText.append("key=").append(apiKey);
        params.put("sign", PasswordUtil.encrypt(signText.toString()).toUpperCase());
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Escaping happens only after signing, so the sign is computed over the raw values. A
            // null value throws here, and the caller's catch turns that into a -1 callback.
            String value = e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(e.getKey()).append('>').append(value).append("</").append(e.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    private static Map<String, String> post(String xml) throws Exception {
        Request request = new Request.Builder().url(AppConfig.wechatPayUrl)
                .post(RequestBody.create(xml, MediaType.get("text/xml; charset=utf-8"))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            Map<String, String> reply = new TreeMap<>();
            // Matches each leaf element, taking the CDATA body when present and the plain text
            // otherwise. The backreference makes the closing tag match the opening one. The outer
            // xml element never matches, because its body starts with another tag.
            Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL)
                    .matcher(response.body().string());
            while (m.find()) {
                reply.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
            return reply;
        }
    }
}
