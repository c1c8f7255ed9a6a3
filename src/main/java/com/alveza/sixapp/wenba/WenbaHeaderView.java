/*
 * Header of the question home page: it inflates a layout with a banner pager and a column of
 * announcement rows. All constructors chain to the three-argument one, which inflates and sets up
 * childLayout, rollPager and adapter before any setter can run. setAdapter rebuilds the
 * announcement rows, and setAdvData fills or hides the banner after a delay on the UI thread. The
 * two static listeners open tapped banners and announcements through Router, and their handlers
 * carry EventTrace annotations.
 */
package com.alveza.sixapp.wenba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;

import java.util.List;

/**
 * 问吧首页 -> 头显示控件
 */
public class WenbaHeaderView extends LinearLayout {
    private LinearLayout childLayout;
    /**
     * Holds the last non-empty list given to setAdapter; a null or empty call clears the rows but
     * leaves this value as it was.
     */
    List<WenbaAnnouncement> announcements;
    private RollPagerView rollPager;
    private AdvAdapter adapter;

    public WenbaHeaderView(Context context) {
        this(context,null);
    }

    public WenbaHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WenbaHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_wenba_home_head_view,this);
        initViews();
    }

    private void initViews(){
        childLayout = (LinearLayout) findViewById(R.id.ll_child);
        initAdapter();
    }

    private void initAdapter(){
        rollPager = (RollPagerView) findViewById(R.id.roll_pager);
        rollPager.setAnimationDurtion(1000);
        // Integer division runs first, so a 1080 px wide window gives 1080/15 = 72, and 72*4 = 288
        // px of height.
        ViewUtils.setHeight(rollPager, AndroidUtils.getWindowWidth(getContext())/15*4);
        adapter = new AdvAdapter(getContext());
        // The adapter is attached to rollPager only when setAdvData receives at least one
        // advertisement.
        adapter.title = "问吧";
        adapter.setClickListener(new BannerClickListener(this));
    }
    /**
     * True while no announcement rows are shown, including after a null or empty setAdapter call.
     */
    public boolean isChildEmpty(){
        return childLayout.getChildCount()==0;
    }
    public List<WenbaAnnouncement> getData(){
        return announcements;
    }
    public void setAdapter(List<WenbaAnnouncement> data){
        // Rows are removed before the empty check, so a null or empty list clears the header.
        childLayout.removeAllViews();;
        if (data == null || data.isEmpty()) return;
        announcements = data;
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_47);
        // -1 is MATCH_PARENT for the width, and the height comes from the dp_47 dimension; all
        // rows share this one params object.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1,height);
        for (WenbaAnnouncement announcement : data) {
            // The row is inflated against this view but not attached, so it can be added to
            // childLayout below with the shared params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wenba_announce, this,false);
            TextView tvAnnouncement = (TextView)view.findViewById(R.id.tv_announcement);
            View dividerView = view.findViewById(R.id.v_divider);
            tvAnnouncement.setText(announcement.getTitle());
            // indexOf returns the first equal element, so the divider is hidden only when that
            // first match is the last index. INVISIBLE hides the line but keeps its space.
            if (data.indexOf(announcement) == data.size()-1){
                dividerView.setVisibility(INVISIBLE);
            }else{
                dividerView.setVisibility(VISIBLE);
            }
            view.setOnClickListener(new AnnouncementClickListener(this, announcement));
            childLayout.addView(view,layoutParams);
        }
        childLayout.requestLayout();
    }

    public void setAdvData(List<Advertisement> advertisements) {
        // Each call schedules its own task 500 ms later, and that task uses the list that was
        // passed to this call.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                if (advertisements != null && !advertisements.isEmpty()){
                    adapter.setItems(advertisements);
                    rollPager.setAdapter(adapter);
                    rollPager.setVisibility(VISIBLE);
                }else{
                    // GONE also takes away the pager's space when there are no advertisements.
                    rollPager.setVisibility(GONE);
                }
            }
        });

    }

    static class BannerClickListener implements View.OnClickListener {

        final WenbaHeaderView headerView;

        BannerClickListener(WenbaHeaderView view) {
            this.headerView = view;
        }

        @EventTrace("app-iask-bannerclick")
        private void onClickAd(@EventTraceParam("to") String url, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
            Router.forUrl(headerView.getContext(), url).navigate();
        }

        @Override
        public void onClick(View v) {
            // The banner item view has to carry the url under R.id.url and an Integer position as
            // its plain tag; a null position would throw when it is unboxed to int.
            String url = (String) v.getTag(R.id.url);
            int position = (Integer) v.getTag();
            // Navigation happens only when StringUtils.isNotEmpty accepts the url; any other tap
            // does nothing.
            if (StringUtils.isNotEmpty(url)) {
                onClickAd(url, position);
            }
        }
    }

    /**
     * Each announcement row gets its own listener, which is bound to that row's announcement when
     * the row is built.
     */
    static class AnnouncementClickListener implements View.OnClickListener {

        final WenbaAnnouncement announcement;
        final WenbaHeaderView headerView;

        AnnouncementClickListener(WenbaHeaderView view, WenbaAnnouncement wenbaAnnouncement) {
            this.headerView = view;
            this.announcement = wenbaAnnouncement;
        }

        @EventTrace("app-iask-gonggaoclick")
        private void openLink(@EventTraceParam("to") String url) {
            Router.forUrl(this.headerView.getContext(), url).navigate();
        }

        @Override
        public void onClick(View v) {
            // Unlike the banner listener, this one passes the link url to Router without checking
            // it first.
            openLink(this.announcement.getLinkUrl());
        }
    }
}
