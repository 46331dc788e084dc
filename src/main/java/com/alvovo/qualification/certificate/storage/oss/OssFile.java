package com.alvovo.qualification.certificate.storage.oss;

/**
 * One object in OSS storage: its title (file name without extension) and its url.
 */
public class OssFile {
    private final String title;
    private final String url;

    public OssFile(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
