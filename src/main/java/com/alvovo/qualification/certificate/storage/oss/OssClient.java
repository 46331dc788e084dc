/*
 * Fetches the bucket listing for a prefix from AppConfig.ossEndpoint on a new thread, pulls each
 * Key element out of the XML reply with a regex and turns every non-folder key into an OssFile,
 * titled by titleOf and addressed by the endpoint followed by encodePath(key). The finished list
 * is posted to the main thread, so the callback can touch views.
 */
package com.alvovo.qualification.certificate.storage.oss;

import android.os.Handler;
import android.os.Looper;

import com.alvovo.qualification.certificate.util.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists the objects under a prefix of the OSS bucket at the oss_endpoint setting.
 */
public class OssClient {
    private static final OssClient INSTANCE = new OssClient();
    private static final Pattern KEY = Pattern.compile("<Key>(.*?)</Key>");

    private final OkHttpClient client = new OkHttpClient();

    public static OssClient getInstance() {
        return INSTANCE;
    }

    public void listFiles(String prefix, ListResultCallback callback) {
        new Thread(() -> {
            ArrayList<OssFile> files = new ArrayList<>();
            try {
                String url = AppConfig.ossEndpoint + "?prefix=" + URLEncoder.encode(prefix, "UTF-8");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        Matcher m = KEY.matcher(response.body().string());
                        while (m.find()) {
                            String key = unescape(m.group(1));
                            if (!key.endsWith("/")) {
                                files.add(new OssFile(titleOf(key), AppConfig.ossEndpoint + encodePath(key)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure empties the list, so the callback gets either the whole listing or
                // nothing, never part of it; a reply that is not successful also leaves it empty.
                files.clear();
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(files));
        }).start();
    }

    private static String titleOf(String key) {
        String name = key.substring(key.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: "a.b.pdf" gives "a.b", while ".pdf"
        // stays ".pdf".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String encodePath(String key) throws Exception {
        String[] segments = key.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            // Segments are encoded one by one so the slashes between them survive; URLEncoder
            // writes a space as "+", turned into %20 for a path, while a real "+" is already %2B
            // and is left alone.
            sb.append(i > 0 ? "/" : "").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String unescape(String text) {
        // &amp; is replaced last, so an escaped "&amp;lt;" ends as the text "&lt;" instead of
        // being unescaped twice into "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
