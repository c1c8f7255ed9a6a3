/*
 * Shows clue records in a RecyclerView built on MyBaseRecyclerAdapter, with a fade-in animation
 * for each item view. All positions report the single TYPE_CLUE view type, so every row inflates
 * the clue layout and is filled by ViewHolder.bindClue. Tapping a row clears the clue's new flag,
 * calls updateDB on it, posts a ClueUpdateEvent on the default EventBus, hides the new badge and
 * opens CustomClueDetailActivity. The inner ViewHolder reads the adapter's context for strings and
 * for starting the activity.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.event.ClueUpdateEvent;
import com.alveza.sixapp.custom.ui.activity.CustomClueDetailActivity;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;

public class CustomClueListAdapter extends MyBaseRecyclerAdapter<ClueEntity, CustomClueListAdapter.ViewHolder>{
    public static final int TYPE_CLUE = 1;
    private Context context;

    public CustomClueListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Animates the view's alpha from fully transparent to opaque.
        return new Animator[]{
            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        // getItemViewType always returns TYPE_CLUE, so the blank View fallback below is reached
        // only for other view types.
        switch (viewType) {
            case TYPE_CLUE:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clue_layout, parent,false));
        }
        return new ViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        holder.bindClue(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CLUE;
    }

    /**
     * Declared non-static so it can reach the adapter's context.
     */
    public class ViewHolder extends MyViewHolder {
        public TextView nameView;
        public TextView saveView;
        public TextView sourceView;
        public TextView timeView;
        public TextView eventView;
        public ImageView newView;
        public RelativeLayout contentLayout;
        public ViewHolder(View v) {
            super(v);
            // When v is null the fields stay null, and bindClue then returns early because
            // contentLayout is null.
            if(v == null) return;
            nameView = (TextView) v.findViewById(R.id.tv_name);
            saveView = (TextView) v.findViewById(R.id.tv_save);
            sourceView = (TextView) v.findViewById(R.id.tv_source);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            eventView = (TextView) v.findViewById(R.id.tv_event);
            newView = (ImageView) v.findViewById(R.id.img_new);
            contentLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
        }

        public void bindClue(final ClueEntity clue) {
            if(clue == null || contentLayout == null) return;
            // The name falls back to the phone when realName is empty; if both are empty the
            // unknown-name string replaces it on the next lines.
            nameView.setText(StringUtils.isEmpty(clue.realName) ? clue.phone : clue.realName);
            if(StringUtils.isEmpty(clue.realName) && StringUtils.isEmpty(clue.phone)) {
                nameView.setText(context.getString(R.string.clue_unknow_name));
            }
            // The save view is visible only for clues with no customerId.
            saveView.setVisibility(clue.customerId == null ? View.VISIBLE: View.GONE);
            // createdTime and isNew are unboxed, so both must be non-null here.
            timeView.setText(DateUtils.formatyyyymmddhhmm(clue.createdTime.longValue()));
            eventView.setText(clue.event);
            sourceView.setText(String.format(context.getString(R.string.clue_source),clue.source));
            newView.setVisibility(clue.isNew.booleanValue() ? View.VISIBLE : View.GONE);
            // A new listener is attached on each bind, so the captured clue always matches the row
            // currently shown.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The flag is cleared and updateDB is called before the event is posted, so
                    // receivers of ClueUpdateEvent see isNew as false.
                    clue.isNew = false;
                    clue.updateDB();
                    EventBus.getDefault().post(new ClueUpdateEvent(clue));
                    if(newView.getVisibility() == View.VISIBLE) {
                        newView.setVisibility(View.GONE);
                    }
                    CustomClueDetailActivity.start(context,clue);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
