/*
 * Backs a read-only photo grid that shows each PhotoInfo's remote thumbnail and, on tap, opens a
 * photo browser at the tapped item. Every image view a holder creates is kept in photoViews and
 * tagged with the position it currently shows. At click time the adapter measures where each
 * on-screen photo sits and passes one rectangle per item to the browser.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomInfoPhotoPreViewAdapter extends MyBaseAdapter<PhotoInfo> {

    private Context context;
    /**
     * Grows by one entry for each newly created holder and is never pruned, so it also holds views
     * that later scroll off screen.
     */
    private List<View> photoViews = new ArrayList<>();
    /**
     * Reused across clicks and rebuilt on each one so its size always equals the current item
     * count.
     */
    private List<Rect> visibleRects = new ArrayList<>();

    public CustomInfoPhotoPreViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder;
        final PhotoInfo info = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_custom_info_photo_pre, null);
            holder = new PhotoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // Always loads the remote thumbnail; unlike the edit adapter, there is no local-file
        // branch.
        holder.image.loadUrl(info.getThumbnail_url());
        // Rebinding overwrites this tag, so a recycled view always reports the position it now
        // displays.
        holder.image.setTag(R.id.item_image, position);

        final PhotoHolder finalHolder = holder;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rectangles are measured at click time so they match the current scroll.
                // visibleRects is indexed by item position.
                visibleRects.clear();
                // Each item starts with an empty Rect, so items that are not on screen reach the
                // browser with a zero-sized rectangle.
                for (int i = 0; i < getItems().size(); i++) {
                    visibleRects.add(new Rect());
                }
                for (View view : photoViews) {
                    Object tag = view.getTag(R.id.item_image);
                    // isShown skips hidden or detached views, and the bounds check skips tags left
                    // over from a longer list.
                    if (tag instanceof Integer && view.isShown()) {
                        int index = (Integer) tag;
                        if (index >= 0 && index < visibleRects.size()) {
                            // getGlobalVisibleRect writes the on-screen bounds into the
                            // pre-allocated Rect for that index.
                            view.getGlobalVisibleRect(visibleRects.get(index));
                        }
                    }
                }
                List<PictureShow> list = PictureShow.createPhotoPreviewShows(getItems(), finalHolder.image);
                OpenActivityManager.getOpenActivityManager().openPhotoBrowser(context, visibleRects, list, position);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    public class PhotoHolder {
        public FrescoImageView image;

        public PhotoHolder(View view) {
            image = (FrescoImageView) view.findViewById(R.id.item_image);
            // The contains check keeps the same image view from being registered twice.
            if (!photoViews.contains(image)) {
                photoViews.add(image);
            }
        }
    }
}
