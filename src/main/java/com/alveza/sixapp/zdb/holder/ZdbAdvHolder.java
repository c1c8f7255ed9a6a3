/*
 * Shows a banner carousel row and opens the tapped banner's link. initViews builds one AdvAdapter
 * with a cropping image post-processor and a click listener, and that adapter is reused for every
 * bind. bindData hides the pager when there is no banner list. Otherwise it hands the list to the
 * adapter only when the list's hash code differs from the one stored in dataHash, so rebinding an
 * equal list leaves the pager as it is.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.CutImageProcessor;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.zdb.bean.ZdbAdvVD;

public class ZdbAdvHolder extends BaseHolder<ZdbAdvVD> {

    private RollPagerView rollPager;
    private AdvAdapter advAdapter;

    public ZdbAdvHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    /**
     * Hash code of the banner list last given to the adapter. It is reset to 0 in the empty case
     * so that a later non-empty list is compared against that reset value.
     */
    private int dataHash;

    @Override
    protected void initViews() {
        rollPager = (RollPagerView) itemView.findViewById(R.id.roll_pager);
        rollPager.setAnimationDurtion(1000);
        advAdapter = new AdvAdapter(getContext());
        advAdapter.title = "\u8d5a\u591a\u4fdd";
        advAdapter.setPostProcessor(new CutImageProcessor(getContext(), 125));
        advAdapter.setClickListener(new View.OnClickListener() {

            // The event is recorded by the EventTrace aspect
            @EventTrace("app-super-indexbanner")
            private void analy(@EventTraceParam("to") String url, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {

            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Each page view must carry its link under the R.id.url tag and its index as the
                // plain tag. The int cast unboxes the plain tag, so that tag has to be an Integer.
                String url = (String) v.getTag(R.id.url);
                int position = (int) v.getTag();
                // With a null or empty link nothing is recorded and nothing opens, but the
                // auto-track call below still runs.
                if (StringUtils.isNotEmpty(url)) {
                    analy(url, position);
                    // The channel parameter is appended to the link itself before routing, not
                    // passed as a router extra.
                    Router.forUrl(getContext(), URLUtil.appendParam(url, "outer_channel", "1000001001", true)).navigate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindData(final int position, ZdbAdvVD data, IActionListener listener) {

        // Banner rows are not pinned while the list scrolls.
        PinnedLayout.markUnpinned(itemView, position);
        if (data == null || data.getAdvList() == null || data.getAdvList().isEmpty()) {
            dataHash = 0;//no data
            rollPager.setVisibility(View.GONE);
        } else {
            // For example, a first bind stores hash H and attaches the adapter. A rebind whose
            // list also hashes to H skips both setData and setAdapter.
            if (dataHash != data.getAdvList().hashCode()) {
                dataHash = data.getAdvList().hashCode();
                rollPager.setVisibility(View.VISIBLE);
                advAdapter.setData(data.getAdvList());
                // The adapter is attached again after setData so the pager builds its pages from
                // the new list.
                rollPager.setAdapter(advAdapter);
            }
        }
    }
}
