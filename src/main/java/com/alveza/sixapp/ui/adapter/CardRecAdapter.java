/*
 * Defines an abstract RecyclerView adapter for card lists whose rows are CardItemData entries of
 * several kinds. onCreateViewHolder picks a holder class from the fragment's LoadType and the
 * row's view type, and onBindViewHolder hands each row's data to that holder's bind. Holders feed
 * clicks back through the abstract onItemClick, which subclasses implement. Header and item
 * holders also record their measured heights into the adapter, which reports them through
 * IRVGridHeaderable so a grid layout can size rows.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.CardHeader;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.interfaces.IRVGridHeaderable;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.fragment.CardFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.DateUtils;

public abstract class CardRecAdapter extends MyBaseRecyclerAdapter<CardRecAdapter.ViewHolder> implements IRVGridHeaderable {
    /**
     * Used as the inflation context for every holder layout.
     */
    Activity activity;
    RecyclerView recyclerView;
    /**
     * Both heights stay 0 until a header or item holder has been laid out, and each newly created
     * holder overwrites them with its own measured height.
     */
    int headerHeight = 0;
    int itemHeight = 0;
    /**
     * Fixed at construction, so the choice of holder class cannot change for the adapter's
     * lifetime.
     */
    CardFragment.LoadType loadType;

    public CardRecAdapter(Activity activity, RecyclerView recyclerView, CardFragment.LoadType loadType){
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.loadType = loadType;
    }

    /**
     * HOLIDAY mode is the only one that creates header holders, and only for HEADER rows.
     * SCENE_LIST mode uses the scene layout for every view type. Anything else, including a HEADER
     * row outside HOLIDAY mode, gets the plain card item holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (loadType == CardFragment.LoadType.HOLIDAY && viewType == CardItemData.Type.HEADER.ordinal()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_card_header, parent, false);
            holder = new HeaderViewHolder(view);
        }
        else if (loadType == CardFragment.LoadType.SCENE_LIST) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_scene_item, parent, false);
            holder = new SceneViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_card_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast assumes every item in the base adapter's data is a CardItemData.
        CardItemData data = (CardItemData) getItem(position);
        // The enum ordinal is the view type, so onCreateViewHolder and isHeaderPosition compare
        // against HEADER.ordinal() rather than the enum itself.
        return data.type.ordinal();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter's bind step runs first, then the holder fills its own views.
        super.onBindViewHolder(holder, position);
        holder.bind((CardItemData) getItem(position), position);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives the base adapter no animators to run on rows.
        return new Animator[0];
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // Decided by the row's data type alone, regardless of loadType.
        return getItemViewType(position) == CardItemData.Type.HEADER.ordinal();
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    public abstract void onItemClick(CardItemData data);

    /**
     * Common base, so that onBindViewHolder can call bind without knowing which concrete holder it
     * has.
     */
    abstract class ViewHolder extends MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(CardItemData data, int position);
    }

    class ItemViewHolder extends ViewHolder {

        FrescoImageView cardImage;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            // Remember the laid-out item height once the view has been measured
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    itemHeight = itemView.getHeight();
                }
            });

            cardImage = (FrescoImageView)itemView.findViewById(R.id.iv_card);
        }

        @Override
        public void bind(final CardItemData data, int position) {
            cardImage.loadImage(data.itemData.getCoverUrl());
            // FIT_XY stretches the cover to fill the view on both axes, ignoring its aspect ratio.
            cardImage.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // A new listener is attached on every bind, so a recycled holder reports the item it
            // currently shows rather than the one it was created for.
            cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The GrowingIO agent records the click before the subclass handles it.
                    VdsAgent.onClick(this, v);
                    onItemClick(data);
                }
            });
        }
    }

    class SceneViewHolder extends  ViewHolder {

        FrescoImageView coverImage;
        TextView nameText;

        public SceneViewHolder(View itemView) {
            super(itemView);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_scene);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(final CardItemData data, int position) {
            // The placeholder stays visible until the cover URL loads.
            coverImage.loadImageWithPlaceholder(data.sceneData.coverUrl,R.drawable.pic_main_15_4);
            nameText.setText(data.sceneData.name);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemClick(data);
                }
            });

        }
    }

    class HeaderViewHolder extends ViewHolder {

        View emptyView;
        TextView timeText;
        TextView restDaysText;
        TextView nameText;

        public HeaderViewHolder(final View itemView) {
            super(itemView);

            // Remember the laid-out header height once the view has been measured
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    headerHeight = itemView.getHeight();
                }
            });

            emptyView = itemView.findViewById(R.id.v_empty0);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            restDaysText = (TextView)itemView.findViewById(R.id.tv_rest_day);
        }

        @Override
        public void bind(CardItemData data, int position) {
            // The spacer is hidden only for the header at position 0, so later headers are
            // separated from the rows above them.
            emptyView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            CardHeader holidayData = data.headerData;
            timeText.setText(DateUtils.formatDate(holidayData.startTs));
            nameText.setText(holidayData.name);
            // When restDays is 0, a fixed label is shown. Otherwise the count goes into the day
            // template, so restDays 3 formats as 3 followed by the suffix.
            String restDayString = data.headerData.restDays == 0 ? String.format("进行中") : String.format("%d天后", data.headerData.restDays);
            restDaysText.setText(restDayString);
        }
    }

}
