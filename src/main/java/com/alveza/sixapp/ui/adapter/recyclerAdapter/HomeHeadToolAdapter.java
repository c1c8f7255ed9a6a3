/*
 * A RecyclerView adapter for a row of home tool entries, each with an icon, a title, an optional
 * cue word and an optional new-point dot. The constructor computes one square icon size from the
 * window width, and each holder applies it to its icon's layout params. bindItem shows the cue
 * word only within the item's time window, shows the dot only for one particular title while
 * showNewPoint is set, and forwards taps to actionClickListener. setShowNewPoint and setTextColor
 * change shared adapter state and rebind all rows.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class HomeHeadToolAdapter extends MyBaseRecyclerAdapter<HomeToolBean, HomeHeadToolAdapter.ViewHolder> {

    private Context context;
    /**
     * This defaults to false; while false, no row shows the dot or reports a notice click.
     */
    private boolean showNewPoint;
    /**
     * Zero means no colour has been set, and titles then use the text_black resource.
     */
    private int textColor;
    private int iconSize;
    public onActionClickListener actionClickListener;

    /**
     * iconSize is computed once, as floor(windowWidth × 194 / 720) minus dp_50 in pixels; for a
     * width of 1080 that is 291 minus dp_50. It is not recomputed when the window size changes.
     */
    public HomeHeadToolAdapter(Context context) {
        this.context = context;
        // 按屏幕宽度比例计算icon的size
        iconSize = (int) Math.floor(AndroidUtils.getWindowWidth(context) * 194 / 720D) - context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)};
    }

    /**
     * notifyDataSetChanged rebinds every row, so the captured dot state in each click handler is
     * refreshed too.
     */
    public void setShowNewPoint(boolean showNewPoint) {
        this.showNewPoint = showNewPoint;
        notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public RelativeLayout toolLayout;
        public FrescoImageView icon;
        public TextView cueIcon;
        public TextView title;
        public ImageView newPoint;

        public ViewHolder(View itemView) {
            super(itemView);
            toolLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tool);
            icon = (FrescoImageView) itemView.findViewById(R.id.home_tool_icon);
            cueIcon = (TextView) itemView.findViewById(R.id.tv_cue_icon);
            title = (TextView) itemView.findViewById(R.id.home_tool_title);
            newPoint = (ImageView) itemView.findViewById(R.id.iv_new_point);
            // This assumes the icon's parent is a RelativeLayout; the params are changed in place
            // before the first layout pass, so no requestLayout is needed.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            lp.width = iconSize;
            lp.height = iconSize;
        }

        public void bindItem(HomeToolBean item) {
            if (item == null) {
                return;
            }
            icon.loadUrl(item.getIconUrl());
            long curTime = System.currentTimeMillis();
            // Both time bounds must be positive and now must be in [start, end), so with start
            // 1000 and end 2000 the cue shows at 1000 but not at 2000. The cue word must also be
            // non-empty.
            boolean showCue = item.getStartAt() > 0 && item.getEndAt() > 0 && curTime >= item.getStartAt() && curTime < item.getEndAt() && StringUtils.isNotEmpty(item.getCueWord());
            // The dot is shown only when the adapter flag is set and the title equals one specific
            // label.
            boolean _showNewPoint = showNewPoint && "获客".equals(item.getTitle());
            newPoint.setVisibility(_showNewPoint ? View.VISIBLE : View.GONE);
            cueIcon.setText(item.getCueWord());
            // The dot takes priority, so the cue word is hidden whenever the dot shows, even
            // inside its time window.
            cueIcon.setVisibility(_showNewPoint || !showCue ? View.GONE : View.VISIBLE);
            title.setText(item.getTitle());
            title.setTextColor(getOuterAdapter().textColor != 0 ? getOuterAdapter().textColor : ContextCompat.getColor(getOuterAdapter().context, R.color.text_black));
            toolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (getOuterAdapter().actionClickListener != null) {
                        getOuterAdapter().actionClickListener.onActionClick(item, getBindPosition());
                    }
                    // _showNewPoint is captured at bind time, so a tap reports the
                    // "who_read_record" notice according to the state of the last bind.
                    if (_showNewPoint) {
                        NoticeManager.handleNoticeClick("who_read_record");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The title is stored as the row view's tag, so other code can identify a row by it.
            itemView.setTag(item.getTitle());
        }

        final HomeHeadToolAdapter getOuterAdapter() {
            return HomeHeadToolAdapter.this;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tool_layout, parent, false));
    }

    public void setOnActionClickListener(HomeHeadToolAdapter.onActionClickListener onActionClickListener) {
        this.actionClickListener = onActionClickListener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // getItem may return null, and bindItem then returns without touching the views, leaving a
        // recycled row's old contents.
        holder.bindItem(getItem(position));
    }

    public interface onActionClickListener{
        void onActionClick(HomeToolBean item , int position);
    }

}
