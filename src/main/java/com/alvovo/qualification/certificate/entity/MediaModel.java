/*
 * Immutable, serializable record of one local media file as built by MediaLoader. It holds the
 * path, the type flag and the duration text, with getters only and no setters.
 */
package com.alvovo.qualification.certificate.entity;

import java.io.Serializable;

/**
 * 一个本地媒体文件。flag：0 图片，1 音频，2 视频；duration 为 "mm:ss" 文本（图片为空串）。
 */
public class MediaModel implements Serializable {
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }
}
