/*
 * Shows a horizontal row of small images, either one coach icon or a list of medal image urls,
 * inside a RecyclerView. setItems turns the input into Item objects and hands them to the inner
 * adapter. Each holder creates a square FrescoImageView whose edge is the medal size, and once an
 * image loads, its width is stretched to keep the image's aspect ratio at that height. Tapping a
 * medal item opens the medal info page, while tapping a coach item is only tracked. The square
 * size is fixed when each holder is created, but the width rescaling reads the current size value.
 */
package com.alveza.sixapp.learn.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class MedalView extends RecyclerView {


    private DividerItemDecoration itemDecoration;

    /**
     * Fallback edge length in pixels, used whenever medalSize is zero or negative.
     */
    private final int defaultSize = getResources().getDimensionPixelSize(R.dimen.dp_16);
    /**
     * Edge length in pixels set by setMedalSize; it is 0 until set, which selects defaultSize.
     */
    private int medalSize;

    /**
     * Counts the items now in the adapter, so it is 0 after an empty or null list and 1 after a
     * coach row.
     */
    public int getCount() {
        return adapter.getItemCount();
    }

    public void setMedalSize(int size) {
        this.medalSize = size;
    }

    /**
     * Shortcut for the medal case; a null list leaves the row empty.
     */
    public void setMedals(List<String> medals) {
        setItems(false, medals);
    }

    public MedalView(Context context) {
        this(context, null);
    }

    public MedalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    MyAdapter adapter;

    /**
     * Called from the three-argument constructor, which the other constructors chain to, so the
     * adapter exists before any setter can run.
     */
    private void initRecycler() {

        adapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(manager);
        // The field is only cleared here, so no decoration stays attached through it.
        if (itemDecoration != null) {
            removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        setAdapter(adapter);
        // Sets dp_3 of padding on the left and right, and resets top and bottom padding to 0.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_3);
        setPadding(padding, 0, padding, 0);
    }

    public MedalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecycler();
    }

    /**
     * Replaces the whole list. With coach true, the urls are ignored and exactly one coach item is
     * shown, using the config's coach_icon, or null when no config is available. That item has
     * resource id 0, so a null or empty icon hides it. With coach false, each url becomes a medal
     * item, including null or empty ones, which bind as GONE.
     */
    public void setItems(boolean coach, List<String> urls) {
        List<Item> items = new ArrayList<>();
        if (coach) {
            LearnConfig cfg = LearnConfig.getLearnConfig();
            items.add(new Item(Item.TYPE_COACH, 0, cfg != null ? cfg.coach_icon : null));
        } else {
            if (urls != null) {
                for (String url : urls) {
                    items.add(new Item(url));
                }
            }
        }
        adapter.setData(items);

    }

    /**
     * Binds Item objects to image holders; returning an empty animator array turns off item
     * animations.
     */
    class MyAdapter extends MyBaseRecyclerAdapter<Item, MyAdapter.ViewHolder> {

        @Override
        protected Animator[] getAnimators(View view) {
            return new Animator[0];
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            holder.bind(i);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            FrescoImageView imageView = new FrescoImageView(viewGroup.getContext());
            // The size is read when the holder is created, so a later setMedalSize call does not
            // change the height of existing holders.
            int size = medalSize > 0 ? medalSize : defaultSize;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            ViewHolder holder = new ViewHolder(imageView);
            return holder;
        }


        public class ViewHolder extends MyViewHolder {

            private FrescoImageView imageView;

            public ViewHolder(FrescoImageView v) {
                super(v);
                imageView = v;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Reads the item at the holder's bound position at tap time, so the
                        // current data decides the action.
                        Item item = getItem(getBindPosition());
                        if (item.type == Item.TYPE_MEDAL) {
                            Router.forUrl(v.getContext(), "https://app.example/activity/html/m201805medalinfo/html/index.html").navigate();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            /**
             * Same rule as at holder creation, but read when each image finishes loading.
             */
            private int getDisplaySize() {
                return medalSize > 0 ? medalSize : defaultSize;
            }

            /**
             * Each bind installs a fresh controller listener before loading, so a recycled holder
             * never keeps the listener from its previous url.
             */
            public void bind(int position) {

                Item item = getItem(position);
                String url = item.imageUrl;
                imageView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    imageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            if (imageView == null) { //可能已经被释放了
                                return;
                            }
                            // Keeps the image's aspect ratio at the fixed height. For a display
                            // size of 30 px and an image 120 wide by 60 high, the ratio is 0.5 and
                            // the width becomes 60 px.
                            float ratio = getDisplaySize() / (float) imageInfo.getHeight();
                            int width = (int) (imageInfo.getWidth() * ratio);

                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.width = width;
                            imageView.setLayoutParams(params);
                        }
                    });

                    imageView.setTag(url);
                    imageView.loadUrl(url, R.color.transparent);
                } else if (item.resourceId > 0) {
                    imageView.loadUrl(null, item.resourceId);
                } else {
                    imageView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * One image in the row. The type defaults to TYPE_MEDAL, and only TYPE_MEDAL items open the
     * medal page when tapped.
     */
    public static class Item {
        public static final int TYPE_MEDAL = 0;
        public static final int TYPE_COACH = 1;
        private int type = TYPE_MEDAL;
        public int resourceId;
        public String imageUrl;

        public Item(String url) {
            imageUrl = url;
        }

        public Item(int type, int resourceId, String url) {
            this.type = type;
            this.resourceId = resourceId;
            imageUrl = url;
        }
    }

}
