/*
 * Keeps one process-wide list of selected photos behind a lazily created singleton, matching
 * photos by image id so that two PhotoInfo objects with the same id count as one photo. Callers
 * toggle or check selection, then read the list or the compressed bytes of an entry by its index.
 */
package com.alveza.sixapp.util.MultiplePhotoPicker;

import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiplePhotoUtils {

    private static MultiplePhotoUtils instance;

    private List<PhotoInfo> photos = new ArrayList<>();

    public static synchronized MultiplePhotoUtils getInstance() {
        if (instance == null) {
            instance = new MultiplePhotoUtils();
        }
        return instance;
    }

    /**
     * Adds the photo only when selecting and no entry has its image id, and removes the matching
     * entry when deselecting. Selecting an id already present, or deselecting an absent one,
     * changes nothing.
     */
    public void setPhotoSelected(PhotoInfo photoInfo, boolean selected) {

        boolean contain = false;
        if (photoInfo == null) {
            return;
        }

        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo tempPhotoInfo = photos.get(i);
            if (tempPhotoInfo.getImageId() == photoInfo.getImageId()) {
                contain = true;
                if (!selected) {
                    // The break right after stops the loop, so the indices that shift after the
                    // removal are never visited.
                    photos.remove(tempPhotoInfo);
                }
                break;
            }
        }
        if (!contain && selected) {
            photos.add(photoInfo);
        }
    }

    public boolean containsPhoto(PhotoInfo photoInfo) {
        if (photoInfo == null) {
            return false;
        }

        boolean contain = false;

        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo tempPhotoInfo = photos.get(i);
            if (tempPhotoInfo.getImageId() == photoInfo.getImageId()) {
                contain = true;
                break;
            }
        }

        return contain;
    }

    public boolean isEmpty() {
        return photos == null || photos.size() == 0;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * Unlike setPhotoSelected, this skips the image-id check, so the same photo can be added
     * twice.
     */
    public void addPhoto(PhotoInfo photoInfo) {
        if (photoInfo != null) {
            photos.add(photoInfo);
        }
    }

    public void clear() {
        photos.clear();
    }

    public byte[] getPhotoBytes(int index) {
        // The index must lie within the list; List.get throws IndexOutOfBoundsException otherwise.
        return BitmapUtils.compressFileToBytes(photos.get(index).getAbsolutePath());
    }
}
