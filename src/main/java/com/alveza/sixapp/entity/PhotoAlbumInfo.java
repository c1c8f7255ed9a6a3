/*
 * Serializable album record. photoCount starts at zero and rises by one per addPhotoCount call.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;

public class PhotoAlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String absolutePath;
    public int photoCount = 0;
    public String pathFile;
    public String nameAlbum;
    public int imageId;

    public void addPhotoCount() {
        photoCount++;
    }
}
