package com.alveza.sixapp.util.MultiplePhotoPicker;

import com.alveza.sixapp.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked in the multi-photo picker, kept by MultiplePhotoUtils.
 */
public class PhotoPickerManager {
    private static PhotoPickerManager instance;

    public static synchronized PhotoPickerManager getInstance() {
        if (instance == null) {
            instance = new PhotoPickerManager();
        }
        return instance;
    }

    /**
     * A copy, so clearing the selection afterwards does not empty it.
     */
    public List<PhotoInfo> getPhotos() {
        return new ArrayList<PhotoInfo>(MultiplePhotoUtils.getInstance().getPhotos());
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return getPhotos();
    }

    public void clear() {
        MultiplePhotoUtils.getInstance().clear();
    }

    public void clearSelected() {
        clear();
    }
}
