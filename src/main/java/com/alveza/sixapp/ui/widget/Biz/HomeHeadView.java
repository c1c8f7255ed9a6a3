/*
 * Builds the home screen header: a grid of tool shortcuts, an ad web view and a themed tab strip,
 * all inflated from one layout in the constructor. A tool tap goes to the router and then to an
 * empty method, so the click is recorded through that method's @EventTrace annotation. Callers
 * feed data in afterwards: setToolData picks the grid's column count, setThemeData swaps the tab
 * background and tool text colour, and the Adv methods drive the web view. Subclasses supply only
 * the current company id, which is used when a tapped tool opens the plan page.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.HomeConfig;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeHeadToolAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;

import java.util.List;

public abstract class HomeHeadView extends LinearLayout {

    private RecyclerView toolRecyclerView;
    private HomeHeadToolAdapter toolAdapter;
    private RelativeLayout tabLayout;
    private FrescoImageView tabBackground;
    private MyAdvWebView advWebView;

    /**
     * Read on each tap of a tool whose app-scheme link routes to plan/index, and sent as the
     * company_id trace parameter.
     */
    public abstract int getCurrentCompanyId();

    public HomeHeadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_head_view, this);
        // Runs after inflate because every init step looks its views up by id in the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        initToolViews();
        initAdvWebView();
        initTabViews();
    }

    private void initTabViews() {
        tabLayout = (RelativeLayout) findViewById(R.id.rl_tab_layout);
        tabBackground = (FrescoImageView) findViewById(R.id.img_tab_bg);
    }

    private void initAdvWebView() {
        advWebView = (MyAdvWebView) findViewById(R.id.wv_my_adv);
        advWebView.setBannerState(true);
        advWebView.pageName = "首页";
        advWebView.setOpenLinkListener(new MyAdvWebView.OpenLinkListener() {
            @Override
            public void onLinkOpen(String link) {
                // Hands the link to openLink only so the ad click is traced with the link as its
                // "to" parameter.
                HomeHeadView.this.openLink(link);

            }
        });
    }

    // Empty on purpose: the click is recorded through @EventTrace.
    @EventTrace("app-main_ad")
    private void openLink(@EventTraceParam("to") String url) {

    }

    private void initToolViews() {
        toolRecyclerView = (RecyclerView) findViewById(R.id.recyclertoolview);
        // Divider colour 0 is fully transparent, so the decoration only adds 5dp of spacing
        // between tools.
        toolRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1).setDividerColor(0)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_5)));
        toolAdapter = new HomeHeadToolAdapter(getContext());
        toolRecyclerView.setAdapter(toolAdapter);
        toolAdapter.setOnActionClickListener(new HomeHeadToolAdapter.onActionClickListener() {
            @Override
            public void onActionClick(HomeToolBean data, int position) {
                String url = data.getLinkUrl();
                // The source tag carries the tool's position, so the third tool (position 2) sends
                // "app-index-tool-2".
                Router router = Router.forUrl(getContext(), url).withString("f_source", "app-index-tool-" + position);
                router.navigate();
                // Only app-scheme links whose route path is plan/index are traced with the company
                // id; every other link is traced with the tool's own id.
                if (RouterHelper.isAppScheme(url) && "plan/index".equals(router.getOptions().getRoutePath())) {
                    analysePlan(url, String.valueOf(getCurrentCompanyId()), position);
                } else {
                    analyseToolView(url, data.getId(), position);
                }
            }

            // Empty on purpose: the click is recorded through @EventTrace.
            @EventTrace("app-index-tool")
            private void analyseToolView(@EventTraceParam("to") String linkUrl, @EventTraceParam(value = "id") String id, @EventTraceParam(value = "position", isValueAutoPlusOne = false) int position) {

            }

            // Empty on purpose: the click is recorded through @EventTrace.
            @EventTrace("app-index-tool")
            private void analysePlan(@EventTraceParam("to") String linkUrl, @EventTraceParam("company_id") String currentCompanyId, @EventTraceParam(value = "position", isValueAutoPlusOne = false) int position) {

            }

        });
    }

    public void clearAdv() {
        if (advWebView != null) {
            advWebView.destroyWebView();
        }
    }

    public void pauseAdv() {
        advWebView.callJsOnShow();
    }

    public void refreshAdv() {
        // Reloads the ads from whatever HomeConfig holds at the time of the call.
        advWebView.setAdvData(HomeConfig.getHomeConfig());
    }

    public void setThemeData(AppSkinsDTO data) {
        // The theme applies only when data and data.home exist and home reports it is time to
        // show; every other case clears the background and resets the text to text_black.
        boolean isAvalible = false;
        if (data != null && data.home != null) {
            if (data.home.isTimeToShowForHome()) {
                isAvalible = true;
            }
        }
        if (isAvalible) {
            // Copies the tab layout's current height, which is 0 before the first layout pass, so
            // calling this too early leaves the background with no height.
            int height = tabLayout.getHeight();
            ViewUtils.setHeight(tabBackground, height);
            tabBackground.loadUrl(data.home.toolbar_background);
            if (StringUtils.isNotEmpty(data.home.tools_font_color)) {
                toolAdapter.setTextColor(parseToolColor(data.home.tools_font_color));
            } else {
                toolAdapter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            }
        } else {
            tabBackground.loadUrl(null);
            toolAdapter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
    }

    private int parseToolColor(String color) {
        try {
            // Accepts "0x" hex by turning it into "#" form, so "0xFF3300" becomes "#FF3300";
            // anything Color.parseColor rejects falls back to text_black.
            return Color.parseColor(color.replace("0x", "#"));
        } catch (Exception e) {
            return ContextCompat.getColor(getContext(), R.color.text_black);
        }
    }

    public void setToolData(List<HomeToolBean> toolDatas) {
        if (toolDatas == null) {
            // A null list hides the grid but leaves the old items and layout manager in place.
            toolRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            // Up to five tools fill one row; up to eight use four columns, more use five.
            int spanCount = 5;
            // Traced: 3 tools give 3 columns, 7 give 4 columns (rows of 4 and 3), 12 give 5; an
            // empty list also gets 4 columns but is hidden below.
            if (toolDatas.size() > 0 && toolDatas.size() <= 5) {
                spanCount = toolDatas.size();
            } else if (toolDatas.size() > 8) {
                spanCount = 5;
            } else {
                spanCount = 4;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            layoutManager.setAutoMeasureEnabled(true);
            toolRecyclerView.setLayoutManager(layoutManager);
            toolAdapter.replaceItems(toolDatas);
            // An empty list still clears the adapter before the grid is hidden.
            toolRecyclerView.setVisibility(toolDatas.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setToolWhoReadData(boolean showNewPoint) {
        HomeHeadToolAdapter adapter = toolAdapter;
        if (adapter == null) {
            return;
        }
        toolAdapter.setShowNewPoint(showNewPoint);
    }

    /**
     * True after setToolData was given null or an empty list.
     */
    public boolean isToolHidden() {
        return toolRecyclerView.getVisibility() == View.GONE;
    }

    public boolean hasTabContent() {
        // The tab counts as having content only when isEmpty2 does not report the adapter empty
        // and the tab layout has been laid out with a positive height.
        if (toolAdapter == null || toolAdapter.isEmpty2() || tabLayout == null || tabLayout.getHeight() <= 0) {
            return false;
        }
        return true;
    }


    /**
     * Told of a tap on an activity row, or on its flag (the note that may carry its own link).
     */
    public interface onActionClickListener {
        void onActivityClick(ActivityInfo activity);

        void onActivityFlagClick(ActivityInfo activity);
    }
}
