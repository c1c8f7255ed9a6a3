/*
 * Shows home-page learning tools as a list of rows, each with a square icon and a title that opens
 * the tool's link when tapped. The constructor sizes the icon once from the window width. Each
 * ViewHolder is an inner class, so it reads that size and the adapter's context. onBindViewHolder
 * runs the base adapter's step first, then hands the item to ViewHolder.bind, which fills the
 * views, sets the click route and calls the tracking hook.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.LearnHomeTool;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * Description: 首页学习工具适配器
 * <p>
 */
public class LearnHomeToolAdapter extends MyBaseRecyclerAdapter<LearnHomeTool, LearnHomeToolAdapter.ViewHolder> {

    /**
     * Kept from the constructor and used both to inflate rows and to build the Router navigation
     * when a row is tapped.
     */
    private Context mContext;

    // 学习的icon图标，正方形
    private final int toolIconSize;


    public LearnHomeToolAdapter(final Context context) {
        mContext = context;

        //计算图标宽度
        double mWidth = AndroidUtils.getWindowWidth(context) * 1d * 194 / 720;
        // Takes 194/720 of the window width, floors it, then subtracts the dp_50 dimension in
        // pixels; for a 1080-pixel-wide window that is 1080 × 194 / 720 = 291 pixels before the
        // subtraction. It is computed once, so rows keep this size even if the window width
        // changes later.
        toolIconSize = (int) Math.floor(mWidth) - context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Returns a single animator to the base adapter that fades the row's alpha from 0 to 1.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_learn_tool_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LearnHomeTool data = getItem(position);
        holder.bind(data);
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public LinearLayout toolContainer;
        public FrescoImageView toolIcon;
        public TextView toolTitle;

        /**
         * Right after the views are found, the holder gives every icon the same square size,
         * replacing the layout params from item_learn_tool_layout, so bind never has to resize it.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            toolContainer = (LinearLayout) itemView.findViewById(R.id.ll_tool);
            toolIcon = (FrescoImageView) itemView.findViewById(R.id.tool_icon);
            toolTitle = (TextView) itemView.findViewById(R.id.tool_title);

            // 设置Icon的图标大小
            toolIcon.setLayoutParams(new LinearLayout.LayoutParams(toolIconSize, toolIconSize));
        }

        /**
         * 填充数据
         *
         * @param tool
         */
        public void bind(final LearnHomeTool tool) {
            // A null item returns before any view is touched, so a recycled row keeps whatever was
            // last bound to it.
            if (tool == null) {
                return;
            }
            toolIcon.loadUrl(tool.icon);
            toolTitle.setText(tool.label);
            // The listener captures this item's link; a tap navigates to it and then reports the
            // click to Sensors Analytics.
            toolContainer.setOnClickListener(v -> {
                Router.forUrl(mContext, tool.link).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Called on every bind, not on a tap. The annotations pass the context, the container
            // view and the link, as the $url parameter, to the tracing aspect.
            analyAppClick(mContext, toolContainer, tool.link);
        }

    }

    //   analyAppClick ------------------------------------------------------------------------------------------------

    // 埋点由SensorsTrace切面处理，方法体为空
    @SensorsTrace(paramsK = "event_type", paramsV = "图标点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,@SensorsTraceParam("$url") String url) {
    }


}
