/*
 * Shows photos from a cursor as square grid cells, each with a selection marker. The adapter
 * starts with no cursor. Rows are inflated in newView and filled in bindView, which reads the id
 * and path, takes the current selection from MultiplePhotoUtils and wires both click targets to
 * the OnActionImageClickListener. Each ViewHolder is also the image controller listener: a failed
 * load hides the marker and disables the cell, and a finished load restores both.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;

public class PhotoGridAdapter extends CursorAdapter {

    private OnActionImageClickListener actionListener;
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;


    public void setActionListener(OnActionImageClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public PhotoGridAdapter(Context context) {
        // Starts with no cursor and no auto-requery; getCount reports 0 until a cursor is
        // supplied.
        super(context, null, false);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Three columns with four gaps of dp_4. For example, a 1080-pixel window with a 12-pixel
        // gap gives (1080 - 48) / 3 = 344 pixels per cell.
        itemWidth = (AndroidUtils.getWindowWidth(this.context) - 4 * this.context.getResources().getDimensionPixelSize(R.dimen.dp_4)) / 3;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.photo_item, null);
        return convertView;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder;
        // A recycled view keeps its holder, so the size and controller setup run once per view.
        if (view.getTag() == null) {
            holder = new ViewHolder(view, itemWidth);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.position = cursor.getPosition();
        // Column 0 must be the photo id and column 1 the file path, so the cursor's projection has
        // to keep that order.
        final long photoId = cursor.getLong(0);
        String path = cursor.getString(1);
        final PhotoInfo photoInfo = new PhotoInfo(photoId, path);
        // The marker is reset from the shared selection on every bind, so a recycled cell does not
        // keep the previous row's marker.
        holder.selectImage.setSelected(MultiplePhotoUtils.getInstance().containsPhoto(photoInfo));
        holder.photoImage.loadLocalImage(path);

        final ViewHolder currentHolder = holder;
        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // actionListener is called without a null check, so it must be set before any
                // click. Returning true only flips the marker here; any change to the shared
                // selection is left to the listener.
                if (actionListener.onImageClick(photoInfo))
                    toggleSelection(currentHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same contract for a tap on the photo itself, through onInfoClick.
                if (actionListener.onInfoClick(photoInfo))
                    toggleSelection(currentHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void toggleSelection(ViewHolder currentHolder) {
        currentHolder.selectImage.setSelected(!currentHolder.selectImage.isSelected());
    }

    @Override
    public int getCount() {
        // Returns 0 rather than failing while no cursor is set.
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    public static class ViewHolder extends BaseControllerListener {
        int position;
        ImageView selectImage;
        FrescoImageView photoImage;
        ResizeOptions resizeOptions;

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            applyFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        public ViewHolder(View view, int itemWidth) {
            selectImage = (ImageView) view.findViewById(R.id.select_img);
            photoImage = (FrescoImageView) view.findViewById(R.id.img_photo);
            if (resizeOptions == null) {
                // Decodes at half the cell size, for example 172x172 for a 344-pixel cell.
                resizeOptions = new ResizeOptions(itemWidth / 2, itemWidth / 2);
            }
            photoImage.setResizeOptions(resizeOptions);
            ViewUtils.setSize(photoImage, itemWidth, itemWidth);
            photoImage.setAnim(false);
            photoImage.setControllerListener(this);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            selectImage.setVisibility(View.GONE);
            photoImage.setEnabled(false);
        }

        /**
         * Undoes the failure state, because the holder and its views may be reused for a photo
         * that does load.
         */
        public void applyFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            selectImage.setVisibility(View.VISIBLE);
            photoImage.setEnabled(true);
        }
    }

    /**
     * Each method returns whether the adapter should flip the cell's selection marker.
     */
    public interface OnActionImageClickListener {
        boolean onImageClick(PhotoInfo photoInfo);

        boolean onInfoClick(PhotoInfo photoInfo);
    }
}
