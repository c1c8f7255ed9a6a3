package com.alveza.modvideo.data;

import java.io.Serializable;

/**
 * A downloaded video: its url, the local file, the module (tag) that fetched it and when.
 */
public class VideoInfo implements Serializable {
    public Long id;
    public String module;
    public String filePath;
    public String url;
    public long createTime;
    public long updateTime;

    public VideoInfo() {
    }

    public VideoInfo(Long id, String module, String filePath, String url, long createTime) {
        this.id = id;
        this.module = module;
        this.filePath = filePath;
        this.url = url;
        this.createTime = createTime;
        this.updateTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String path) {
        this.filePath = path;
    }

    public String getLocalPath() {
        return filePath;
    }

    public void setLocalPath(String path) {
        this.filePath = path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }

    public void setTime(long time) {
        this.updateTime = time;
    }
}
