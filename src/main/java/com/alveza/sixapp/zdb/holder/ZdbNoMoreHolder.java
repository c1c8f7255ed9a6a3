/*
 * Sizes and fills the footer row at the end of the product list. bind stretches the row to a fixed
 * design height minus the data's position value, then uses the data's state to choose which of two
 * tip views to show.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baiiu.filter.util.UIUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.zdb.bean.ZdbNoMoreVD;

public class ZdbNoMoreHolder extends BaseHolder<ZdbNoMoreVD> {
    public static final int designHeight = 800;//设计图高度
    public static final int footerHeight = 60;//设计图FootHeight的高度

    public ZdbNoMoreHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void bind(int position, ZdbNoMoreVD data, IActionListener listener) {
        // The position and the data are attached to the view before layout, so PinnedLayout and
        // anything reading the tag see the current binding.
        PinnedLayout.setPinnedPosition(itemView, position);
        itemView.setTag(data);
        Log.e("ZdbNewFragment", "setViews: " + data.position);
        int screenHeight = UIUtil.dp(getContext(), designHeight);
        //减去最后一个item的高度
        final int height = screenHeight - (data.position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        itemView.setLayoutParams(layoutParams);
        itemView.requestLayout();
        // State 2 shows only rl_tips, 1 only tv_tips, 0 hides both. Any other value leaves both
        // views as an earlier binding of this recycled view set them.
        if (data.state == 2) {
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
            itemView.findViewById(R.id.rl_tips).setVisibility(View.VISIBLE);
        } else if (data.state == 1) {
            itemView.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.rl_tips).setVisibility(View.GONE);
        } else if (data.state == 0) {
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
            itemView.findViewById(R.id.rl_tips).setVisibility(View.GONE);
        }
    }
}
