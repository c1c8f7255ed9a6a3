/*
 * A RecyclerView that shows a list of image urls, either as a three-column grid of thumbnails or
 * as a vertical list with transparent spacing, as chosen by setType. Each type change installs a
 * new adapter and layout manager, so images have to be set again after setType. In grid mode,
 * tapping a thumbnail collects the on-screen rectangles of the image views and opens a photo
 * browser at the tapped position, using the original urls when they are given and the thumbnails
 * otherwise.
 */
package com.alveza.sixapp.learn.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridView extends RecyclerView {

    public static final int TYPE_GRID = 1;
    public static final int TYPE_LIST = 2;

    private MyBaseRecyclerAdapter adapter;

    private DividerItemDecoration divider;

    /**
     * Starts at 0, which matches neither constant, so the constructor sets up the grid; only
     * TYPE_LIST selects the list.
     */
    private int type;

    public ImageGridView(Context context) {
        this(context, null);
    }

    public ImageGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateLayout();
    }

    private void updateLayout() {
        if (type == TYPE_LIST) {
            // A fresh adapter on every call means any images set before the type change are
            // dropped.
            adapter = new QuestionDetailShrinkLayout.WrapImageAdapter();
            setLayoutManager(new LinearLayoutManager(getContext()));
            // The divider is created and added only once, so repeated setType(TYPE_LIST) calls
            // don't stack spacing.
            if (divider == null) {
                divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL)
                        .setDividerColor(Color.TRANSPARENT)
                        .setDividerSize(getResources()
                                .getDimensionPixelOffset(R.dimen.dp_15));
                addItemDecoration(divider);
            }
            setAdapter(adapter);
        } else {
            adapter = new MyAdapter();
            setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Grid mode removes the list divider, so grid cells get no extra gaps.
            if (divider != null) {
                removeItemDecoration(divider);
                divider = null;
            }
            setAdapter(adapter);
        }

    }

    public void setType(int type) {
        this.type = type;
        updateLayout();
    }


    /**
     * Dispatches by the installed adapter's class, because each adapter declares its own
     * setImages.
     */
    public void setImages(List<String> thumbUrls, List<String> originalUrls) {
        if (adapter instanceof MyAdapter) {
            ((MyAdapter) adapter).setImages(thumbUrls, originalUrls);
        } else if (adapter instanceof QuestionDetailShrinkLayout.WrapImageAdapter) {
            ((QuestionDetailShrinkLayout.WrapImageAdapter) adapter).setImages(thumbUrls, originalUrls);
        }
    }

    class MyAdapter extends MyBaseRecyclerAdapter<String, MyAdapter.ViewHolder> {

        /**
         * imageViews collects each holder's image view once, as holders are created; imageRects is
         * rebuilt from it on every tap.
         */
        private List<Rect> imageRects = new ArrayList<>();
        private List<View> imageViews = new ArrayList<>();

        /**
         * Full-size urls for the photo browser; when null, the thumbnail urls are used in their
         * place.
         */
        private List<String> originalUrls;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_gridview, null, false);
            return new ViewHolder(view);
        }


        public void setImages(List<String> thumbUrls, List<String> originalUrls) {
            this.originalUrls = originalUrls;
            replaceItems(thumbUrls);
        }

        public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
            private FrescoImageView image;
            /**
             * Cell side is the window width minus the dp_64 dimension, split three ways. For
             * example, a 1080px window with dp_64 at 192px gives (1080 - 192) / 3 = 296px.
             */
            private int itemSize = (AndroidUtils.getWindowWidth(ImageGridView.this.getContext())
                    - ImageGridView.this.getResources().getDimensionPixelOffset(R.dimen.dp_64)) / 3;

            /**
             * Asks the image pipeline to decode each thumbnail at about the cell size, not at full
             * resolution.
             */
            private ResizeOptions resizeOptions = new ResizeOptions(itemSize, itemSize);

            public ViewHolder(View itemView) {
                super(itemView);
                image = (FrescoImageView) itemView.findViewById(R.id.ivImage);
                // Guards against adding the same view twice, which would add a duplicate rectangle
                // on each tap.
                if (!imageViews.contains(image)) {
                    imageViews.add(image);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //获取点击位置的图片在屏幕的位置，以及图片的数据
                        imageRects.clear();
                        // Reads where each known image view currently sits on screen, in the order
                        // the holders were created.
                        for (View view : imageViews) {
                            Rect dotRect = new Rect();
                            view.getGlobalVisibleRect(dotRect);
                            imageRects.add(dotRect);
                        }
                        // Each picture gets its thumbnail url and its original url, with the
                        // thumbnail list standing in when no originals were set.
                        List<PictureShow> shows = PictureShow.createPhotoNetShows(v.getContext(), getItems(),
                                (originalUrls != null) ? originalUrls : getItems(), v);
                        // The holder's bound position tells the browser which picture to open
                        // first.
                        OpenActivityManager.getOpenActivityManager().openPhotoBrowser(v.getContext(), imageRects, shows,
                                getBindPosition(), true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            public void bindImage(int position) {
                String url = getItem(position);
                // An empty url leaves the image view untouched, so a recycled holder keeps its
                // previous picture.
                if (!TextUtils.isEmpty(url)) {
                    image.setTag(url);
                    image.loadImage(null, url, R.drawable.pic_main_32_21, resizeOptions);
                }
            }
        }

        @Override
        protected Animator[] getAnimators(View inView) {
            // An empty array gives the base adapter no item animators to run.
            return new Animator[0];
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The base class binds first, then this holder loads the url for the position.
            super.onBindViewHolder(holder, position);
            holder.bindImage(position);
        }
    }
}
