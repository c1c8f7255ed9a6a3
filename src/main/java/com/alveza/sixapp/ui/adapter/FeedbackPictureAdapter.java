/*
 * Shows the pictures attached to a feedback form in a RecyclerView. A PhotoInfo with an empty path
 * acts as the "add photo" cell. Tapping that cell opens the picker with the remaining quota, and
 * tapping a real photo opens an editor that writes back a path. The close button does not change
 * the list itself: it posts a PhotoInfoEvent on the default EventBus, and the list owner must
 * update the data. getItem and getBindPosition come from MyBaseRecyclerAdapter, and the maximum
 * count is fixed at construction.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.dialog.PhotoEditDialog;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.PhotoUtils;

import org.greenrobot.eventbus.EventBus;

public class FeedbackPictureAdapter extends MyBaseRecyclerAdapter<PhotoInfo, FeedbackPictureAdapter.ViewHolder> {

    private Context context;
    /**
     * Upper limit on pictures, used to work out how many more the picker may add.
     */
    private int maxPictures;

    public FeedbackPictureAdapter(Context context, int maxPictures) {
        this.context = context;
        this.maxPictures = maxPictures;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's own root layout parameters are not applied from a
        // parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_picture, null, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(getItem(position));
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives items no entry animation.
        return new Animator[0];
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {

        private FrescoImageView pictureView;
        private TextView shadeView;
        private ImageView closeView;
        /**
         * Built lazily on first bind and then reused, so decoding is capped at 80dp square.
         */
        private ResizeOptions resizeOptions;

        public ViewHolder(View itemView) {
            super(itemView);

            pictureView = (FrescoImageView) itemView.findViewById(R.id.fiv_picture);
            shadeView = (TextView) itemView.findViewById(R.id.tv_shade);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);

            pictureView.setOnClickListener(this);
            closeView.setOnClickListener(this);
        }

        private void showEditDialog(final PhotoInfo photo) {
            PhotoEditDialog.OnJustEditListener justEditListener = new PhotoEditDialog.OnJustEditListener() {
                @Override
                public void onImageEdited(String path) {
                    // If the editor saved over the same file, the cached bitmap for that file URI
                    // is evicted so the reload shows the new pixels. Otherwise the photo takes the
                    // new path. Either way the whole list is rebound.
                    if (photo.getAbsolutePath().equals(path)) {
                        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse("file://" + path));
                        notifyDataSetChanged();
                    } else {
                        photo.setAbsolutePath(path);
                        notifyDataSetChanged();
                    }
                }
            };
            PhotoEditDialog dialog = new PhotoEditDialog(context, photo.getAbsolutePath(), justEditListener);
            dialog.show();
        }

        public void bindData(PhotoInfo photo) {
            if(photo==null) return;

        	// A photo counts as editable only when it has a path; an empty path marks the add
        	// cell.
        	boolean editable = StringUtils.isNotEmpty(photo.getAbsolutePath());

            if (resizeOptions == null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
                resizeOptions = new ResizeOptions(size, size);
            }
            pictureView.setResizeOptions(resizeOptions);
            // Real photos show a generic placeholder while loading; the add cell shows the
            // add-photo drawable.
            pictureView.loadLocalImage(photo.getAbsolutePath(), editable?R.drawable.pic_main:R.drawable.common_button_addphoto);

            shadeView.setVisibility(editable ? View.VISIBLE : View.GONE);
            closeView.setVisibility(StringUtils.isEmpty(photo.getAbsolutePath())?View.GONE:View.VISIBLE);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fiv_picture: {
                    final PhotoInfo photo = getItem(getBindPosition());
                    if(photo == null) break;

                    if (StringUtils.isEmpty(photo.getAbsolutePath())) {
                        // The quota subtracts the items present and adds one back for this empty
                        // cell. For example, 3 photos plus this cell make 4 items, so with a
                        // maximum of 9 the picker allows 6.
                        PhotoUtils.showSelectDialog(context, maxPictures - getItemCount() + 1);
                    } else {
                        showEditDialog(photo);
                    }
                }
                break;
                case R.id.iv_close: {
                    PhotoInfo photo = getItem(getBindPosition());
                    // The add cell has no close action, so an empty path is ignored.
                    if(photo == null || StringUtils.isEmpty(photo.getAbsolutePath())) break;
                    PhotoInfoEvent event = new PhotoInfoEvent();
                    event.state = 1;
                    // The event carries state 1 and the photo id as a string; subscribers decide
                    // how to act on it.
                    event.id = String.valueOf(photo.getId());
                    EventBus.getDefault().post(event);
                }
                break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
