/*
 * Turns a list of CardItemData entries into RecyclerView rows, using one of three row layouts
 * chosen from the fragment's load type and each entry's type. Both bind entry points pass through
 * bindCardViewHolder, which runs the base class binding and then has the holder fill its views.
 * Clicks on a card or scene cover are passed to the subclass's abstract bindItemData. Header and
 * item holders write their laid-out heights into shared adapter fields, so getHeaderHeight and
 * getItemHeight return 0 until a row of that kind has been laid out.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.CardHeader;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.interfaces.IRVGridHeaderable;
import com.alveza.sixapp.ui.fragment.CardFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public abstract class CardRecAdapter extends MyBaseRecyclerAdapter implements IRVGridHeaderable {
    /**
     * Set once at construction; together with the view type, it decides which holder
     * createCardViewHolder builds.
     */
    CardFragment.LoadType loadType;

    Activity activity;
    RecyclerView recyclerView;

    public CardRecAdapter(Activity activity, RecyclerView recyclerView, CardFragment.LoadType loadType) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.loadType = loadType;
    }

    @Override
    public void onBindHolder(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        // The cast expects every holder to come from createCardViewHolder; a holder of any other
        // class would throw ClassCastException.
        bindCardViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        // HEADER entries get the header layout only in HOLIDAY mode. In any other mode except
        // SCENE_LIST, a HEADER entry falls through to the card item layout, and SCENE_LIST ignores
        // viewType entirely.
        if (loadType == CardFragment.LoadType.HOLIDAY && viewType == CardItemData.Type.HEADER.ordinal()) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_card_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (loadType == CardFragment.LoadType.SCENE_LIST) {//场景分类列表item
            view = LayoutInflater.from(activity).inflate(R.layout.item_scene_item, parent, false);
            holder = new SceneViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_card_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the entry's type enum, which is why isHeaderPosition and
        // createCardViewHolder compare against HEADER.ordinal().
        CardItemData data = (CardItemData) getItem(position);
        return data.type.ordinal();
    }

    public void bindCardViewHolder(ViewHolder holder, int position) {
        // Base class binding runs first, then the holder fills its own views from the same entry.
        super.onBindHolder(holder, position);
        CardItemData data = (CardItemData) getItem(position);
        holder.bindItemData(data,position);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades from fully transparent to opaque.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        };
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // This is true for every HEADER entry whatever the load type, including modes that draw it
        // with the card item layout.
        return getItemViewType(position) == CardItemData.Type.HEADER.ordinal();
    }

    /**
     * These heights are written by runnables that holders post, so they stay 0 until layout. Each
     * newly laid-out holder overwrites the value.
     */
    private int headerHeight = 0;
    private int itemHeight = 0;

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Receives the clicked entry and the position it had when it was last bound.
     */
    public abstract void bindItemData(CardItemData data, int position);

    abstract class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItemData(CardItemData data, int position);

    }

    class HeaderViewHolder extends ViewHolder {
        TextView timeText;
        TextView nameText;
        TextView restDayText;
        View emptyView;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
            // remember the header height once it has been laid out
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    headerHeight = itemView.getHeight();
                }
            });
            emptyView = itemView.findViewById(R.id.v_empty0);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            restDayText = (TextView) itemView.findViewById(R.id.tv_rest_day);
        }

        @Override
        public void bindItemData(CardItemData itemData, int position) {
            // Only a header at position 0 hides its spacer; every later header shows it.
            if (position == 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
            CardHeader data = itemData.headerData;
            timeText.setText(DateUtils.formatYYYYMMDD(data.startTs));
            nameText.setText(data.name);
            String text;
            // A restDays of 0 shows the in-progress label. Any other value is formatted with %d,
            // so 3 gives "3天后".
            if (itemData.headerData.restDays == 0) {
                text = String.format("进行中");
            } else {
                text = String.format("%d天后", itemData.headerData.restDays);
            }
            restDayText.setText(text);
        }
    }

    class ItemViewHolder extends ViewHolder {
        FrescoImageView coverImage;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            // remember the item height once it has been laid out
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    itemHeight = itemView.getHeight();
                }
            });
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_card);
        }

        @Override
        public void bindItemData(final CardItemData data, final int position) {
            coverImage.loadImage(data.itemData.getThumbnailUrl());
            // FIT_XY stretches the thumbnail to the view's bounds without keeping its aspect
            // ratio.
            coverImage.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subclass callback runs before the tracking call. Both receive the
                    // position captured at bind time, not one looked up at click time.
                    CardRecAdapter.this.bindItemData(data,position);
                    analyAppClick("列表点击",position,data.itemData.getId());
                }
            });
        }
    }

    // Body is empty: the tracking is driven by the @SensorsTrace annotation.
    @SensorsTrace(paramsK = {"event_type", "$title", "type", "$element_content"}, paramsV = {"列表点击", "生日贺卡", "生日贺卡", "生日贺卡"}, value = "$AppClick")
    protected void analyAppClick(@SensorsTraceParam("event_type") String event_type, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position, @SensorsTraceParam("object_id") int objectId) {
    }

    class SceneViewHolder extends ViewHolder {
        FrescoImageView coverImage;
        TextView nameText;

        public SceneViewHolder(View itemView) {
            super(itemView);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_scene);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindItemData(final CardItemData data, final int position) {
            coverImage.loadImage(data.sceneData.coverUrl, R.drawable.pic_main_15_4);
            nameText.setText(data.sceneData.name);
            // Unlike card rows, a scene click only calls the subclass callback and sends no
            // tracking event. Scene rows also never record a height.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardRecAdapter.this.bindItemData(data,position);
                }
            });
        }
    }
}
