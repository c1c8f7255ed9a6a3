package com.alveza.sixapp.entity;

import com.alveza.sixapp.custom.entity.Follow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture in a picker or photo grid: either a local file (absolutePath, pathFile) or one already
 * on the server (thumbnail_url, image_url).
 */
public class PhotoInfo implements Serializable {

    private int id;
    /**
     * The media store id of a picked picture, 0 for others.
     */
    private long imageId;
    private String absolutePath;
    private String pathFile;
    private String thumbnail_url;
    private String image_url;
    private long attachmentId;

    public PhotoInfo() {
    }

    public PhotoInfo(String path) {
        this.absolutePath = path;
        this.pathFile = path;
    }

    public PhotoInfo(long imageId, String path) {
        this(path);
        this.imageId = imageId;
    }

    /**
     * Server pictures of a follow-up record as PhotoInfo; non-image attachments are left out.
     */
    public static List<PhotoInfo> FollowAttachmentParsePhotoInfo(List<Follow.Attachment> attachments) {
        List<PhotoInfo> photos = new ArrayList<>();
        if (attachments == null) {
            return photos;
        }
        for (Follow.Attachment attachment : attachments) {
            if (attachment.mediaType != null && !Follow.Attachment.TYPE_IMAGE.equals(attachment.mediaType)) {
                continue;
            }
            PhotoInfo info = new PhotoInfo();
            info.attachmentId = attachment.id;
            info.thumbnail_url = attachment.thumbnailUrl;
            info.image_url = attachment.imageUrl;
            photos.add(info);
        }
        return photos;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
        this.pathFile = absolutePath;
    }

    /**
     * The local file, or null for a picture on the server.
     */
    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getAttachmentId() {
        return attachmentId;
    }
}
