/*
 * Assembles the header of the member page from a banner pager, an entrance grid and three child
 * sections for member info, time-limited products and new products. The parent feeds each part
 * through its own setter. The section setters only forward the DTO to the child view, which
 * decides its own visibility. Banner data is applied after a delay on the UI thread. A banner tap
 * is logged and routed using the URL stored on the tapped page.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.ZdbEntranceAdapter;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.AdjustGridView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;

import java.util.HashMap;
import java.util.List;

public class ZdbHeadView extends LinearLayout {
    private ZdbHeadMemberView memberView;
    private ZdbHeadTimeLimitView timeLimitView;
    private ZdbHeadNewView newView;

    private RollPagerView bannerPager;
    private AdvAdapter bannerAdapter;

    private AdjustGridView entranceGrid;
    private ZdbEntranceAdapter entranceAdapter;

    public ZdbHeadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_zdb_head_view, this);
        initViews();
    }

    private void initViews() {
        initBanner();
        entranceGrid = (AdjustGridView) findViewById(R.id.gridview);
        // The child sections are looked up by id in the inflated layout, so that layout must
        // declare them with these classes or the casts fail.
        memberView = (ZdbHeadMemberView) findViewById(R.id.zdb_memeber_view);
        timeLimitView = (ZdbHeadTimeLimitView) findViewById(R.id.zdb_time_limit_view);
        newView = (ZdbHeadNewView) findViewById(R.id.zdb_new_view);
    }

    private void initBanner() {
        bannerPager = (RollPagerView) findViewById(R.id.roll_pager);
        bannerPager.setAnimationDurtion(1000);
        // The height is width / 15 * 4 in integer math, so the division truncates first: a 1080px
        // width gives 72 * 4 = 288px, and a 1000px width gives 66 * 4 = 264px.
        ViewUtils.setHeight(bannerPager, AndroidUtils.getWindowWidth(getContext()) / 15 * 4);
        bannerAdapter = new AdvAdapter(getContext());
        bannerAdapter.setClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each banner page carries its link under R.id.url and its 0-based position as the
                // default tag. The position is logged 1-based, so the first banner reports 1.
                String url = (String) v.getTag(R.id.url);
                int position = (int) v.getTag();
                // Pages with an empty URL are neither logged nor routed.
                if (StringUtils.isNotEmpty(url)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("to", url);
                    map.put("position", String.valueOf(position + 1));
                    AnalyManager.getInstance().trackEventWithDevice(getContext(), "app-super-indexbanner", map);
                    Router.forUrl(getContext(),url).navigate();
                }
            }
        });
    }

    public void setAdvData(final List<Advertisement> ads) {
        // 延时500ms后在主线程更新轮播图
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                // Each call schedules its own update. The list is read only when the task runs, so
                // changes made to it during the 500ms delay are seen.
                if (ads == null || ads.isEmpty()) {
                    bannerPager.setVisibility(GONE);
                } else {
                    bannerPager.setVisibility(VISIBLE);
                    bannerAdapter.setData(ads);
                    bannerPager.setAdapter(bannerAdapter);
                }
            }
        });
    }

    public void setAltenData(Drp.Config cfg) {
        if (cfg == null || cfg.entrances == null || cfg.entrances.isEmpty()) {
            entranceGrid.setVisibility(GONE);
        } else {
            entranceGrid.setVisibility(VISIBLE);
            // One column per entrance keeps them all on one row. Two or fewer entrances get 15dp
            // spacing and three or more get 9dp, so four entrances give four columns 9dp apart.
            entranceGrid.setNumColumns(cfg.entrances.size());
            entranceGrid.setHorizontalSpacing(cfg.entrances.size() <= 2 ? getResources().getDimensionPixelOffset(R.dimen.dp_15) :
                    getResources().getDimensionPixelOffset(R.dimen.dp_9));
            // A new adapter is built on every call, sized by the entrance count.
            entranceAdapter = new ZdbEntranceAdapter(getContext(), cfg.entrances.size());
            entranceAdapter.setData(cfg.entrances);
            entranceGrid.setAdapter(entranceAdapter);
        }
    }

    /**
     * The member, time-limit and new-product setters only forward data. Hiding on null or empty
     * data happens inside the child views.
     */
    public void setMemberData(MemberStatisticsDTO dto) {
        memberView.setData(dto);
    }

    public void hideMemberView() {
        memberView.hide();
    }

    public void setTimeLimitData(ZdbProductTimeLimitDTO dto) {
        timeLimitView.setData(dto);
    }

    public void setNewData(ZdbProductDTO dto) {
        newView.setData(dto);
    }
}
