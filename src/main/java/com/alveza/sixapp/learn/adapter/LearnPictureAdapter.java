/*
 * Shows a question's picture slots as thumbnails, each with a close icon. Items come from the
 * QuestionDetailManager state when a manager was passed in, and otherwise from the adapter's own
 * list; binding and click handling pick the source the same way. The adapter observes that
 * manager, so action 33 reloads the list and action 34 animates a move. Tapping the close icon
 * posts a PhotoInfoEvent on the default EventBus, tapping an empty slot opens PhotoUtils' select
 * dialog, and tapping a filled slot opens a preview of every picture that has a path.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.learn.QuestionDetailManager;
import com.alveza.sixapp.learn.ViewModel;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class LearnPictureAdapter extends MyBaseRecyclerAdapter implements Observer {

    private Context context;
    private QuestionDetailManager questionDetailManager;
    /**
     * Used only in the select dialog's index calculation in onClick.
     */
    private int questionPosition;

    /**
     * Without a manager getDetailState stays null, so every bind and click reads the adapter's own
     * items and update always returns early.
     */
    public LearnPictureAdapter(Context context, int questionPosition) {
        this.context = context;
        this.questionPosition = questionPosition;
    }

    /**
     * Registering here is what lets update react to the manager's actions; a null manager behaves
     * like the two-argument constructor.
     */
    public LearnPictureAdapter(Context context, QuestionDetailManager questionDetailManager, int questionPosition) {
        this.context = context;
        this.questionDetailManager = questionDetailManager;
        this.questionPosition = questionPosition;
        if (this.questionDetailManager != null) {
            this.questionDetailManager.addObserver(this);
        }
    }

    /**
     * Callers use the null result as the switch: null means read the adapter's own items, non-null
     * means read photos from the manager state.
     */
    private QuestionDetailManager.State getDetailState() {
        return questionDetailManager == null ? null : questionDetailManager.getState();
    }

    public void bindItem(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindPhotoItem((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureViewHolder(parent, viewType);
    }

    public ViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_learn_picture, null, false);
        return new ViewHolder(view);
    }

    /**
     * With manager state, a slot whose photo is null is not rebound and keeps what the holder last
     * showed. Without state, getItem is cast to PhotoInfo and a null is ignored by bindPhoto.
     */
    public void bindPhotoItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getDetailState() != null && getDetailState().getPhotoInfo(position) != null) {
            holder.bindPhoto(getDetailState().getPhotoInfo(position));
        } else if (getDetailState() == null) {
            holder.bindPhoto((PhotoInfo) getItem(position));
        }
    }

    @Override
    protected Animator[] getAnimators(View animateTarget) {
        return new Animator[0];
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {

        private FrescoImageView pictureView;
        private ImageView closeView;
        private ResizeOptions resizeOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureView = (FrescoImageView) itemView.findViewById(R.id.fiv_picture);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);

            pictureView.setOnClickListener(this);
            closeView.setOnClickListener(this);
        }

        public void bindPhoto(PhotoInfo photoInfo) {
            if (photoInfo != null) {
                boolean isHaveUrl = StringUtils.isNotEmpty(photoInfo.getAbsolutePath());
                // The resize target is built once per holder from dp_80 and reused on every
                // rebind.
                if (resizeOptions == null) {
                    int size = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
                    resizeOptions = new ResizeOptions(size, size);
                }
                pictureView.setResizeOptions(resizeOptions);
                // The second argument is pic_main when the photo has a path and the add-photo
                // drawable when it does not.
                pictureView.loadImage(photoInfo.getAbsolutePath(), isHaveUrl ? R.drawable.pic_main : R.drawable.common_button_addphoto);
                // Hiding the close icon for an empty path means only filled slots offer removal.
                if (StringUtils.isEmpty(photoInfo.getAbsolutePath())) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    PhotoInfo photoInfoClose;
                    if (getDetailState() != null) {
                        photoInfoClose = getDetailState().getPhotoInfo(getBindPosition());
                    } else {
                        photoInfoClose = (PhotoInfo) LearnPictureAdapter.this.getItem(getBindPosition());
                    }
                    // A removal event is posted only when getPathFile is non-empty; it carries
                    // state 1 and the photo's id as a String.
                    if (photoInfoClose != null && !StringUtils.isEmpty(photoInfoClose.getPathFile())) {
                        PhotoInfoEvent photoInfoEvent = new PhotoInfoEvent();
                        photoInfoEvent.state = 1;
                        photoInfoEvent.id = String.valueOf(photoInfoClose.getId());
                        EventBus.getDefault().post(photoInfoEvent);
                    }
                    break;
                case R.id.fiv_picture:
                    PhotoInfo photoInfo;
                    if (getDetailState() != null) {
                        photoInfo = getDetailState().getPhotoInfo(getBindPosition());
                    } else {
                        photoInfo = (PhotoInfo) LearnPictureAdapter.this.getItem(getBindPosition());
                    }
                    if (photoInfo != null) {
                        if (StringUtils.isEmpty(photoInfo.getPathFile())) {
                            // The index passed is questionPosition minus the item count plus one;
                            // for questionPosition 9 and 4 items it is 6.
                            PhotoUtils.showSelectDialog(context, questionPosition - getItemCount() + 1);
                        } else {
                            // The preview list is built from the adapter's own data even when
                            // manager state is used. It keeps only entries with a non-empty
                            // absolute path and starts at getBindPosition.
                            List<PhotoInfo> lists = new ArrayList<>();
                            for (PhotoInfo photoInfo1 : (List<PhotoInfo>) LearnPictureAdapter.this.getData()) {
                                if (photoInfo1 != null && StringUtils.isNotEmpty(photoInfo1.getAbsolutePath())) {
                                    lists.add(photoInfo1);
                                }
                            }
                            List<PictureShow> lsLocalImages = PictureShow.createPhotoPreviewShows(lists, pictureView);
                            OpenActivityManager.getOpenActivityManager().openPhotoPreview(context, lsLocalImages, getBindPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications are dropped when there is no manager state or no photo list, so action 33
        // never sets null data.
        if (getDetailState() == null || getDetailState().getPhotos() == null) return;
        // The payload must be a ViewModel.Action; any other object throws ClassCastException here.
        ViewModel.Action action = (ViewModel.Action) data;
        switch (action.getType()) {
            case 33:
                setData(getDetailState().getPhotos());
                LearnPictureAdapter.this.notifyDataSetChanged();
                break;
            case 34:
                // Action 34 carries a from and to pair; only the move is signalled here, and
                // arrays of any other length are ignored.
                int[] pansition = (int[]) action.getValue();
                if (pansition != null && pansition.length == 2) {
                    notifyItemMoved(pansition[0], pansition[1]);
                }
                break;
        }
    }
}
