/*
 * Backs an editable photo grid that shows an add tile after the photos while fewer than nine are
 * present. getCount and getItemViewType together decide whether the last cell is the add tile.
 * getView inflates either a preview or an add layout; for photo cells it loads the local file or
 * the remote thumbnail and opens a preview of all items at the tapped position. removeItem and
 * removeItems change the backing list and refresh the grid, and getLocalPhotos returns the items
 * that still carry a local file path.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomInfoPhotoEditAdapter extends MyBaseAdapter<PhotoInfo> {
    /**
     * ListView requires getItemViewType results to fall within 0 to getViewTypeCount() - 1, and
     * the two values returned here are 0 and 1.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EXTRA = 2;

    private Context context;

    public CustomInfoPhotoEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes every element that removeList also contains, then refreshes even when there is no
     * backing list.
     */
    public void removeItems(List<PhotoInfo> removeList) {
        if (getItems() != null) {
            getItems().removeAll(removeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With exactly nine photos there is no add tile; otherwise one extra cell is added, e.g. 3
        // photos give a count of 4.
        if (getItems().size() == 9) {
            return getItems().size();
        }

        return getItems() != null ? getItems().size() + 1 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the cell just past the last photo, e.g. position 3 when there are 3
        // photos; with nine photos that position does not exist.
        if ((position == getItems().size()) && (getItems().size() < 9)) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder;
        final PhotoInfo info = getItem(position);
        // Because getViewTypeCount is 2, ListView only passes back a convertView inflated for the
        // same view type, so the cached holder matches the layout.
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_PHOTO) {
                convertView = View.inflate(context, R.layout.item_custom_info_photo_pre, null);
            } else {
                convertView = View.inflate(context, R.layout.item_custom_info_photo_add, null);
            }
            holder = new PhotoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }

        if (getItemViewType(position) == TYPE_PHOTO) {
            if (info != null) {
                // Items without a local file path load their remote thumbnail; items picked from
                // the device load from the absolute local path.
                if (StringUtils.isEmpty(info.getPathFile())) {
                    holder.image.loadUrl(info.getThumbnail_url());
                } else {
                    holder.image.loadLocalImage(info.getAbsolutePath());
                }

                holder.image.setCornerRadiusWithOverlay(context.getResources().getDimensionPixelOffset(R.dimen.dp_5), Color.WHITE);
            }
            final PhotoHolder finalHolder = holder;
            // The listener is replaced on every bind so the captured position matches this cell;
            // the add tile gets no listener here.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The preview receives every item plus the tapped image view and starts at the
                    // tapped position.
                    List<PictureShow> list = PictureShow.createPhotoPreviewShows(getItems(), finalHolder.image);
                    OpenActivityManager.getOpenActivityManager().openPhotoPreview(context, list, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        return convertView;
    }

    /**
     * Removes by index, so a position outside the list makes List.remove throw
     * IndexOutOfBoundsException before the refresh.
     */
    public void removeItem(int position) {
        if (getItems() != null) {
            getItems().remove(position);
        }
        notifyDataSetChanged();
    }

    public List<PhotoInfo> getLocalPhotos() {
        List<PhotoInfo> photos = new ArrayList<>();
        // Only items with a non-empty local file path are returned; items with only a remote
        // thumbnail are left out.
        for (PhotoInfo info : getItems()) {
            if (StringUtils.isNotEmpty(info.getPathFile())) {
                photos.add(info);
            }
        }
        return photos;
    }

    public class PhotoHolder {
        public FrescoImageView image;

        public PhotoHolder(View view) {
            image = (FrescoImageView) view.findViewById(R.id.item_image);
        }
    }

}
