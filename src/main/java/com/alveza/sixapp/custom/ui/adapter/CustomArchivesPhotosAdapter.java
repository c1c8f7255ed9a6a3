/*
 * Shows a follow-up record's attachments as thumbnails in a grid and opens a photo browser when
 * one is tapped. setData copies the thumbnail and full-size URLs into two parallel lists in item
 * order, so index i in each list matches grid position i. Each inflated ImageView is remembered in
 * itemViews. On a tap, the screen rectangle of every remembered view is measured and passed to the
 * browser together with the URL lists and the tapped position.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomArchivesPhotosAdapter extends MyBaseAdapter<Follow.Attachment> {

    public Context              context;
    /**
     * Full-size URLs, index-aligned with thumbnailUrls and with the adapter's items. Both lists
     * are rebuilt only in setData.
     */
    List<String>                imageUrls      = new ArrayList<>();
    List<String>                thumbnailUrls  = new ArrayList<>();

    private List<View>          itemViews      = new ArrayList<>();
    private List<Rect>          visibleRects   = new ArrayList<>();

    public CustomArchivesPhotosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setData(List<Follow.Attachment> list) {
        super.setData(list);
        thumbnailUrls.clear();
        imageUrls.clear();
        // Iterates getData() after super.setData, so the lists follow whatever collection the base
        // adapter now holds.
        for (Follow.Attachment attachment : getData()) {
            thumbnailUrls.add(attachment.thumbnailUrl);
            imageUrls.add(attachment.imageUrl);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Follow.Attachment attachment = getItem(position);

        final FollowPhotoHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_follow_photo, null);
            holder = new FollowPhotoHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_follow);

            // A view is added only when it is first inflated. Recycled views are already in the
            // list, so its size matches the number of views created, not the number of items.
            if (!itemViews.contains(holder.imageView)) {
                itemViews.add(holder.imageView);
            }

            convertView.setTag(holder);
        } else {
            holder = (FollowPhotoHolder) convertView.getTag();
        }
        if (attachment != null) {
            holder.imageView.setImageURI(Uri.parse(attachment.thumbnailUrl));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // 记录各图片在屏幕上的位置，供大图预览使用
                    visibleRects.clear();
                    Rect rect;
                    // Measures each remembered view's current on-screen bounds at the moment of
                    // the tap, so the rectangles reflect scrolling since the views were bound.
                    for (View itemView : itemViews) {
                        rect = new Rect();
                        itemView.getGlobalVisibleRect(rect);
                        visibleRects.add(rect);
                    }
                    List<PictureShow> shows = PictureShow.createPhotoNetShows(context, thumbnailUrls, imageUrls, holder.imageView);
                    // The tapped grid position selects which picture the browser opens first.
                    OpenActivityManager.getOpenActivityManager().openPhotoBrowser(context, visibleRects, shows, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
        return convertView;
    }

    public class FollowPhotoHolder {
        public ImageView imageView;
    }
}
