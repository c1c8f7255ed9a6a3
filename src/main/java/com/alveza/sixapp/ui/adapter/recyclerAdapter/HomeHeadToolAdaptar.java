/*
 * Binds HomeToolBean items into RecyclerView tool cells that show an icon and a title, and reports
 * each click with the tool and its position to one listener. Binding goes through bindItem from
 * both bindHolder and onBindViewHolder, and cells fade in through createAnimators. When the first
 * cell binds and the "home_guide" preference is false, the adapter measures that cell after layout
 * and posts its rectangle over EventBus, at most once per adapter because of guideShown.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lorvonor.utils.MeasureUtils;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolReaderRectEvent;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import de.greenrobot.event.EventBus;

public class HomeHeadToolAdaptar extends MyBaseRecyclerAdapter {

    private Context context;

    /**
     * Set the first time the guide rectangle is posted and never reset, so this adapter posts no
     * more rectangles when position 0 binds again.
     */
    private boolean guideShown;

    @Override
    public void bindHolder(MyViewHolder holder, int position) {
        bindItem((ViewHolder) holder,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public interface onActionClickListener {
        void onToolClick(HomeToolBean homeToolBean ,int index);
    }

    public onActionClickListener listener;

    public void setOnActionClickListener(onActionClickListener listener) {
        this.listener = listener;
    }

    public HomeHeadToolAdaptar(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tool_layout, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {
        super.bindHolder(holder, position);
        HomeToolBean homeToolBean = (HomeToolBean) getItem(position);
        holder.bind(homeToolBean);
    }

    class ViewHolder extends MyViewHolder {
        public FrescoImageView iconView;
        public TextView titleView;
        public LinearLayout toolLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.toolLayout = (LinearLayout) itemView.findViewById(R.id.ll_tool);
            this.iconView = (FrescoImageView) itemView.findViewById(R.id.home_tool_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.home_tool_title);
        }

        public void bind(final HomeToolBean tool) {
            iconView.setImageUrl(tool.getIcon_url());
            titleView.setText(tool.getTitle());

            toolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(listener != null){
                        // The position is read when the click happens, not when the cell was
                        // bound.
                        listener.onToolClick(tool, getItemPosition());
                    }
                }
            });
            // Only the cell at position 0 asks for the guide, and only while the "home_guide"
            // preference is false.
            if(getItemPosition() == 0 && !PreferenceManager.getBooleanData("home_guide")){
                // Posting defers the measurement until the view has been laid out and its
                // on-screen rectangle is known.
                toolLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = MeasureUtils.getViewRect(toolLayout);
                        // A top of 100 or less skips the event and leaves guideShown false, so a
                        // later bind of position 0 can try again.
                        if(rect.top>100 && !guideShown){
                            guideShown = true;
                            //减去10的padding
                            rect.right -= ViewUtils.dip2px(context,10);
                            EventBus.getDefault().post(new HomeToolReaderRectEvent(rect));
                        }

                    }
                });
            }
        }
    }
}
