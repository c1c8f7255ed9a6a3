/*
 * Describes a video by its play URL, its title and its thumbnail URL.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * 视频信息
 */
public class VideoInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable for as long as the class shape
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public VideoInfo(String videoUrl, String title, String imgUrl) {
        this.videoUrl = videoUrl;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String videoUrl; // 视频播放的网址
    public String title;    // 视频的标题
    public String imgUrl;     // 视频的缩略图
}
