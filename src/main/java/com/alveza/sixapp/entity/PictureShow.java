package com.alveza.sixapp.entity;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture handed to the photo browser or preview: its small and full addresses (or a local
 * file) and where its thumbnail sat on the screen, for the opening animation.
 */
public class PictureShow implements Serializable {

    public String smallUrl;
    public String bigUrl;
    public String localPath;
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * smallUrl falls back to bigUrl when it is empty; the thumbnail's place is read from view when
     * one is given.
     */
    public static PictureShow createPictureShow(String smallUrl, String bigUrl, View view) {
        PictureShow show = new PictureShow();
        show.smallUrl = smallUrl == null || smallUrl.isEmpty() ? bigUrl : smallUrl;
        show.bigUrl = bigUrl;
        show.setLocation(view);
        return show;
    }

    /**
     * One show for each address pair; the full list falls back to the small one where it is
     * shorter.
     */
    public static List<PictureShow> createPhotoNetShows(Context context, List<String> smallUrls, List<String> bigUrls, View view) {
        List<PictureShow> shows = new ArrayList<>();
        if (smallUrls == null) {
            return shows;
        }
        for (int i = 0; i < smallUrls.size(); i++) {
            String big = bigUrls != null && i < bigUrls.size() ? bigUrls.get(i) : smallUrls.get(i);
            shows.add(createPictureShow(smallUrls.get(i), big, view));
        }
        return shows;
    }

    public static List<PictureShow> createPhotoNetShows(Context context, List<String> smallUrls, List<String> bigUrls) {
        return createPhotoNetShows(context, smallUrls, bigUrls, null);
    }

    /**
     * Shows of picked pictures: local files, or the server addresses of pictures already
     * uploaded.
     */
    public static List<PictureShow> createPhotoPreviewShows(List<PhotoInfo> photos, View view) {
        List<PictureShow> shows = new ArrayList<>();
        if (photos == null) {
            return shows;
        }
        for (PhotoInfo photo : photos) {
            PictureShow show;
            if (photo.getPathFile() != null && !photo.getPathFile().isEmpty()) {
                show = new PictureShow();
                show.localPath = photo.getPathFile();
                show.setLocation(view);
            } else {
                show = createPictureShow(photo.getThumbnail_url(), photo.getImage_url(), view);
            }
            shows.add(show);
        }
        return shows;
    }

    private void setLocation(View view) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        width = view.getWidth();
        height = view.getHeight();
    }
}
