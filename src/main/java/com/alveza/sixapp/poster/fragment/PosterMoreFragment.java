/*
 * Shows a vertical list of poster groups for one category, built from the templates handed to
 * newInstance. newInstance stores the title, templates and channel in fields. loadData creates the
 * presenter, the list view and the adapter. onLoadStart then asks that presenter to load from the
 * stored templates, and the presenter's answer arrives through showMoreLists, which replaces the
 * adapter's items. onTemplateClick reports analytics calls whose event and source are chosen from
 * the login state and the template's parentCode.
 */
package com.alveza.sixapp.poster.fragment;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.poster.adapter.PosterMoreAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.bean.PosterMoreList;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.poster.interfaces.IPosterMoreListFragmentView;
import com.alveza.sixapp.poster.presenter.PosterMorePresenter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class PosterMoreFragment extends NetControlFragment implements IPosterMoreListFragmentView, XRecyclerView
        .LoadingListener {

    /**
     * Starts as an empty string, and getPageName returns it as the page name.
     */
    private String title = "";

    private List<PosterTemplate> templates;

    private PosterMorePresenter presenter;
    private XRecyclerView recyclerView;

    private PosterMoreAdapter adapter;
    private String   channel;

    /**
     * The values are kept only in fields and are read later by loadData, onLoadStart and the click
     * analytics.
     */
    public static PosterMoreFragment newInstance(String categoryName,
                                                 List<PosterTemplate> templates, String channel) {
        PosterMoreFragment fragment = new PosterMoreFragment();
        fragment.setTitle(categoryName);
        fragment.setTemplates(templates);
        fragment.setChannel(channel);
        return fragment;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private void setTemplates(List<PosterTemplate> templates) {
        this.templates = templates;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_poster_more_list;
    }

    @Override
    protected void loadData() {
        presenter = new PosterMorePresenter(this);
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.gv_posters);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(1);// vertical
        layoutManager.setAutoMeasureEnabled(true);
        adapter = new PosterMoreAdapter();
        adapter.setOuterChannel(channel);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list shows only what one presenter
        // load returns, and no footer is shown.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadStart() {
        // Uses the presenter that loadData created, so loadData must run before this.
        presenter.loadMorePosters(templates);
        // Sets the load controller's state after the request is issued, passing the label string
        // as its data.
        getLoadController().setStateAndData(1, "just_show_progress");
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives before loadData has created the presenter is ignored.
        if (presenter == null)
            return;
        presenter.loadMorePosters(templates);
    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void showMoreLists(List<PosterMoreList> moreLists) {
        // Results that arrive before the adapter exists are dropped.
        if (adapter == null)
            return;
        adapter.replaceItems(moreLists);
    }

    @Override
    public String getPageName() {
        return title;
    }

    public void onTemplateClick(int position, PosterTemplate similarRecommandedTemplate, PosterInfo poster) {
        if (AccountManager.getInstance().isLoggedIn()) {
            // parentCode 1 picks selector index 0, which is app-poster_product. Any other code,
            // for example 2, picks index 1, which is app-poster_information. Index 2 is never
            // passed from here.
            analyseWhenLogin(position,String.valueOf(poster.id), similarRecommandedTemplate.parentCode == 1 ? 0 : 1);
        } else {
            // Uses the same parentCode split as the logged-in branch, but passes the source name
            // itself instead of an index.
            analyseWhenLogout(position,String.valueOf(poster.id), similarRecommandedTemplate.parentCode == 1 ? "app-poster_product" : "app-poster_information");
        }
        // Runs in both login states. The id becomes a string through concatenation with "".
        analyListClick("" + poster.id, poster.name, SharePosterFragment.getPosterTypeName(similarRecommandedTemplate
                .parentCode, poster.subType,poster.type), channel,position);
    }

    /**
     * The body is empty, so the annotations carry the tracking. The position parameter is flagged
     * to be raised by one, so position 0 is reported as 1.
     */
    @SensorsTrace(value = "list_click", paramsK = "title", paramsV = "海报列表")
    private void analyListClick(@SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("object_type") String objectType, @SensorsTraceParam("outer_channel") String outerChannel, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {

    }

    @EventTrace({"app-poster_modelclick", "app-poster_modelclick", "app-reader-quotelist"})
    private void analyseWhenLogin(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "id")String templateId, @EventTraceParam(value = "from", selector = {"app-poster_product", "app-poster_information", "app_quotes_read"}) @EventTraceSelector int categoryCodePosition) {

    }

    @EventTrace({"app-poster_login"})
    private void analyseWhenLogout(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "id")String templateId, @EventTraceParam(value = "from")String from) {
        // Saves the source name in a global field, where other code can read it after the login
        // event.
        GlobalVariable.lastPopupMessage = from;
    }
}
