/*
 * Runs a product search screen in which typing, the keyboard search key, suggestion tags and
 * career tags all feed scheduleSearch. scheduleSearch posts a message to a Handler that holds the
 * activity weakly; handleSearchMessage then calls requestProducts, which fetches results off the
 * main thread and applies them on the UI thread. Stale searches are dropped at two points, when
 * the message arrives and when the response arrives, by comparing the keyword with the current
 * input unless the search was marked ignoreInput. The response handler writes the shared fields
 * page, keyword and recommendResult, which load-more and item clicks then read. Suggestions
 * combine stored history with a config from ProductSearchConfigManager.
 */
package com.alveza.sixapp.product.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.managers.ProductSearchConfigManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.adapter.SearchConfigListAdapter;
import com.alveza.sixapp.product.adapter.ZdbProductAdapter;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;
import com.alveza.sixapp.product.bean.ZdbSearchConfigItem;
import com.alveza.sixapp.product.widget.SearchCareerView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 赚多保搜索页
 */
public class ZdbProductSearchActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, XListView.ListScrollListener {

    /**
     * The body is empty, so any effect comes from the annotation and the bindings of its
     * parameters; the same holds for every annotated method below. hasResult is paired with a
     * selector of two values.
     */
    @EventTrace("app-super-searchbox_search")
    private void analyse(@EventTraceParam("from") String keyword, @EventTraceParam( selector = { "1", "0" }, value = "type") boolean hasResult, @EventTraceParam("position") String paramPostion) {
    }

    @EventTrace("app-super-searchbox_cancel")
    private void analyseCancel(@EventTraceParam("from") String keyword) {
    }

    @EventTrace("app-super-searchbox_close")
    private void analyseClose() {
    }

    @EventTrace("app-super-searchbox_enter")
    private void analyseEnter() {
    }

    @EventTrace("app-super-searchbox_result_click")
    private void analyseResultClick(@EventTraceParam("to") String url) {
    }

    @EventTrace("app-super-searchbox_noresult")
    private void analyseRecommonResultClick(@EventTraceParam("id") String id, @EventTraceParam("position") int postition, @EventTraceParam("from") String from, @EventTraceParam("to") String url) {

    }

    /**
     * information receives the number of matched careers from requestProducts, and type a text
     * saying whether any career matched.
     */
    @SensorsTrace(value = "search_return", paramsK = {"module"}
            , paramsV = {"产品首页"})
    private void analyseSearch(@SensorsTraceParam("keyword") String keyword, @SensorsTraceParam("search_type") int searchType, @SensorsTraceParam("has_result") boolean hasResult, @SensorsTraceParam("type") String type
            , @SensorsTraceParam("information") int information) {
    }

    /**
     * status is 1 when the keyboard action opened the default URL, 2 when it started a search and
     * 3 when there was nothing to search.
     */
    @SensorsTrace(value = "$AppClick", paramsK = {"event_type", "$title", "$element_content"}
            , paramsV = {"按钮点击", "赚多保搜索", "键盘-搜索"})
    private void analyAppClick(@SensorsTraceParam("information") String information, @SensorsTraceParam("$url") String url, @SensorsTraceParam("status") int status) {

    }

    /**
     * Created in the constructor under the key "zdb_product_history". refreshSuggestions reads it,
     * and result clicks and the delete tag write it.
     */
    private SearchRecordManager searchHistory;
    private ImageView clearButton;
    private LinearLayout historyLayout;
    /**
     * The last result page applied to the list. Load-more asks for page + 1, and only a successful
     * appended response advances it, so a failed or empty later page leaves it unchanged.
     */
    int page = 1;
    private RecyclerView configRecyclerView;
    private EditText searchInput;
    private XListView listView;
    private ZdbProductAdapter productAdapter;
    /**
     * The keyword of the last first-page response that returned products. Typing alone does not
     * update it, so load-more, result URLs and the cancel event use the keyword of the shown
     * results rather than the current input.
     */
    private String keyword = "";
    private TextView searchResultText;
    private SearchCareerView careerView;
    /**
     * True when the latest response with products carried retCode 42061000. It decides which click
     * event onItemClick sends.
     */
    private boolean recommendResult;
    /**
     * Inflated once and reused. It is removed at the start of every applied response and added
     * back only for recommend responses, so it never appears twice.
     */
    private View noResultHeader;
    private ZdbSearchConfigData searchConfig;
    private SearchConfigListAdapter configAdapter;
    /**
     * Set only by the cancel button, so onDestroy can choose between the cancel event and the
     * close event.
     */
    private boolean cancelled;
    /**
     * Never reassigned here, so it stays 0. Typed and keyboard searches pass it as the delay
     * argument of scheduleSearch, so they post with no delay.
     */
    private int searchType = 0;
    /**
     * Created in the constructor and set to null in onDestroy after its pending search messages
     * are removed.
     */
    private ZdbProductSearchActivity.MyHandler handler;
    private ProgressBar progressBar;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable. handleMessage skips the call once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private static final int MSG_SEARCH = 1;

        WeakReference<ZdbProductSearchActivity> activity;

        public MyHandler(ZdbProductSearchActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Compares against the literal 1, which equals MSG_SEARCH; messages with other codes
            // are ignored.
            if (msg.what == 1) {
                if (activity != null && activity.get() != null) {
                    activity.get().handleSearchMessage(msg.getData());
                }
            }
        }
    }

    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * constructs the activity. For an Android activity that is the main thread, so search messages
     * are handled there.
     */
    public ZdbProductSearchActivity() {
        this.searchHistory = new SearchRecordManager("zdb_product_history", 5);
        this.handler = new ZdbProductSearchActivity.MyHandler(this);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_product_search);
    }

    /**
     * Order matters: initViews creates configAdapter and the views that bindListeners and
     * loadSearchConfig use, and refreshSuggestions inside loadSearchConfig calls
     * configAdapter.replaceItems.
     */
    @Override
    protected void initial() {
        initViews();
        bindListeners();
        loadSearchConfig();
        SensorAnalyUtils.analySensorScreenView("搜索", null, null, null, "赚多保");
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        searchResultText = (TextView) findViewById(R.id.tv_search_result);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        listView = (XListView) findViewById(R.id.listview);
        careerView = (SearchCareerView) findViewById(R.id.view_search_career);
        configRecyclerView = (RecyclerView) findViewById(R.id.search_config_recycler_view);

        // Pull-to-load starts disabled. requestProducts enables it only when a response reports a
        // total of at least 10.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.resetFooter();
        listView.setXListViewListener(this);
        productAdapter = new ZdbProductAdapter(this);
        listView.setAdapter(productAdapter);
        listView.resetFooter();
        listView.setListScrollListener(this);
        resetCareerLayout();


        // init configRecyclerView
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        configRecyclerView.setLayoutManager(lm);
        configAdapter = new SearchConfigListAdapter();
        configRecyclerView.setAdapter(configAdapter);

        // Sends the enter event once, during view setup.
        analyseEnter();
    }

    /**
     * Undoes any translation left by the hide/show scrolling and gives the career view full-width,
     * wrap-content params. These are RelativeLayout params, so they assume a RelativeLayout
     * parent.
     */
    public void resetCareerLayout() {
        if (careerView != null) {
            careerView.setTranslationY(0);
            careerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one applied, using the saved keyword rather than the
        // box text. It posts at once with ignoreInput true, so edits to the box do not block
        // paging. The progress bar stays hidden because page is not 1.
        scheduleSearch(keyword, page + 1, 0, true, null);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onScrollUp(float distance) {
        // Scrolling the list up hides the career tag view; scrolling down or reaching the top
        // shows it again.
        if (careerView != null) {
            careerView.hideCareerView();
        }
    }

    @Override
    public void onScrollDown(float distance) {
        if (careerView != null) {
            careerView.showCareerView();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onScrollToTop() {
        if (careerView != null) {
            careerView.showCareerView();
        }
    }

    /**
     * Rebuilds the suggestion groups from the config and the stored history, then shows the
     * suggestion area only when no products are listed. Example: two hot-word catalogs, one with
     * no items, plus three history records give the adapter the history group first, marked
     * selected, followed by the one non-empty catalog.
     */
    private void refreshSuggestions() {
        if (historyLayout == null) {
            return;
        }
        List<ZdbSearchConfigItem> searchConfigData = new ArrayList<>();

        if (searchConfig != null) {
            // The hint is replaced only when the config gives non-empty tip text; otherwise the
            // existing hint stays.
            if (searchConfig.defaultSearch != null && !TextUtils.isEmpty(searchConfig.defaultSearch.textTips)) {
                searchInput.setHint(searchConfig.defaultSearch.textTips);
            }
            if (searchConfig.hotWords != null && !searchConfig.hotWords.isEmpty()) {
                for (ZdbSearchConfigData.HotWord hotWord : searchConfig.hotWords) {
                    if (hotWord.items != null && !hotWord.items.isEmpty()) {
                        // A null catalog becomes an empty group name, so every kept group has a
                        // non-null name.
                        ZdbSearchConfigItem item = new ZdbSearchConfigItem(hotWord.catalog == null ? "" : hotWord.catalog, hotWord.items);
                        searchConfigData.add(item);
                    }
                }
            }
        }

        List<String> items = searchHistory.loadRecords();
        if (!items.isEmpty()) {
            String historyTitle = getResources().getString(R.string.zdb_search_category_history);
            ZdbSearchConfigItem item = new ZdbSearchConfigItem(historyTitle, items);
            // The history group is marked selected. A tag click turns a selected group into
            // searchType 1 and an unselected one into 2.
            item.setSelected(true);
            if (searchConfigData.size() > 0) {
                searchConfigData.add(0, item);
            } else {
                searchConfigData.add(item);
            }
        }

        configAdapter.replaceItems(searchConfigData);

        // Suggestions stay hidden while results are listed, so saving history after a result click
        // does not cover the list.
        if (productAdapter == null || productAdapter.getCount() == 0) {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void saveSearchHistory(String keyword) {
        searchHistory.addRecord(keyword);
        // Redraws the groups right after adding the record, so the new entry shows at once.
        refreshSuggestions();
    }

    private void loadSearchConfig() {
        // This screen reads the config only here, at startup.
        searchConfig = ProductSearchConfigManager.getInstance().getConfig();
        refreshSuggestions();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Every text change, typed or set by code, schedules a search with ignoreInput false. That
        // search runs only if the box still holds the same text when the message is handled.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                scheduleSearch(s.toString(), 1, searchType, false, null);
                // Clearing the box empties the list and returns to suggestions. scheduleSearch
                // returned early without removing messages, so a search posted for earlier text
                // may still be queued, but handleSearchMessage drops it because it no longer
                // matches the empty input.
                if (s.length() == 0) {
                    productAdapter.clear();
                    historyLayout.setVisibility(View.VISIBLE);
                    searchResultText.setVisibility(View.GONE);
                }
            }
        });
        // Handles the keyboard search key. With an empty box, a configured default URL is opened
        // instead of searching; if there is no such URL, the default search text, when present,
        // becomes the keyword.
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String input = view.getText().toString();
                if (input.isEmpty() && searchConfig != null && searchConfig.defaultSearch != null) {
                    String defaultUrl = searchConfig.defaultSearch.url;
                    if (StringUtils.isNotEmpty(defaultUrl)) {
                        Router.forUrl(this, defaultUrl).navigate();
                        analyAppClick(null, defaultUrl, 1);
                        return false;
                    }
                }
                if (input.isEmpty() && searchConfig != null && searchConfig.defaultSearch != null && StringUtils.isNotEmpty(searchConfig.defaultSearch.searchText)) {
                    input = searchConfig.defaultSearch.searchText;
                }
                if (StringUtils.isNotEmpty(input)) {
                    // setText fires the TextWatcher, which posts a search with ignoreInput false.
                    // The scheduleSearch call below removes any such pending message and posts its
                    // own with ignoreInput true, so only one request goes out.
                    searchInput.setText(input);
                    searchInput.setSelection(searchInput.getText().length());
                    scheduleSearch(input, 1, searchType, true, null);
                    historyLayout.setVisibility(View.GONE);
                    analyAppClick(input, null, 2);
                } else {
                    analyAppClick(null, null, 3);
                }
                if (searchInput != null) {
                    AndroidUtils.hideSoftKeyBoard(this, searchInput);
                }
                // Returns false on every path, so the action is never reported as consumed.
                return false;
            }
            return false;
        });
        // Touching the list hides the keyboard. Returning false leaves scrolling and clicks to the
        // list.
        listView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AndroidUtils.hideSoftKeyBoard(this, searchInput);
            }
            return false;
        });
        // A tag click carries either a String or a config Item. A String, or an Item with no
        // linkUrl, starts an immediate search that ignores the input and is tagged with the group
        // name and type. An Item with a linkUrl opens that URL instead of searching.
        configAdapter.setOnClickTagListener(new SearchConfigListAdapter.OnClickTagListener() {
            @Override
            public void onTagClick(ZdbSearchConfigItem configItem, Object configData) {

                if (configData instanceof String) {
                    String input = (String) configData;
                    searchInput.setText(input);
                    // scheduleSearch uses this bundle as the message data, so these keys reach
                    // handleSearchMessage along with title, page and ignoreInput.
                    Bundle bundle = new Bundle();
                    bundle.putString("searchTagCategory", configItem.getName());
                    bundle.putInt("searchType", configItem.getSelected() ? 1 : 2);
                    scheduleSearch(input, 1, 0, true, bundle);
                    searchInput.setSelection(searchInput.getText().length());
                    historyLayout.setVisibility(View.GONE);
                } else if (configData instanceof ZdbSearchConfigData.Item) {
                    ZdbSearchConfigData.Item item = (ZdbSearchConfigData.Item) configData;
                    String linkUrl = item.linkUrl;
                    if (StringUtils.isNotEmpty(linkUrl)) {
                        Router.forUrl(ZdbProductSearchActivity.this, linkUrl).navigate();
                    } else {
                        String input = item.text;
                        searchInput.setText(input);
                        Bundle bundle = new Bundle();
                        bundle.putString("searchTagCategory", configItem.getName());
                        bundle.putInt("searchType", configItem.getSelected() ? 1 : 2);
                        scheduleSearch(input, 1, 0, true, bundle);
                        searchInput.setSelection(searchInput.getText().length());
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                // Empties the stored history and rebuilds the groups without it.
                searchHistory.clearRecords();
                refreshSuggestions();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Setting empty text goes through the TextWatcher, which clears the list, shows
                // suggestions and hides this button.
                searchInput.setText("");
                break;
            case R.id.tv_cancel:
                cancelled = true;
                finish();
                break;
            default:
                break;
        }
        // The tracking call runs after the switch on every path; finish() in the cancel case does
        // not end this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // Sends the cancel event if the cancel button was used and the close event otherwise, then
        // removes pending search messages so none is delivered after destruction.
        if (cancelled) {
            analyseCancel(keyword);
        } else {
            analyseClose();
        }
        if (handler != null) {
            handler.removeMessages(ZdbProductSearchActivity.MyHandler.MSG_SEARCH);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views such as the no-result header, so the header count is
        // subtracted to get the adapter index. When no product is returned, only the click is
        // tracked.
        ZdbProduct product = productAdapter.getItem(position - listView.getHeaderViewsCount());
        if (product == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // History is saved only for non-empty input that differs from the most recent record, so
        // clicking several results of one query stores it once.
        if (!searchInput.getText().toString().isEmpty() && !searchInput.getText().toString().equals(searchHistory.getLatestRecord())) {
            // save history when a result is clicked
            saveSearchHistory(searchInput.getText().toString());
        }
        String url = product.detailUrl;
        if (StringUtils.isNotEmpty(url)) {
            // Adds the launching intent's outer_channel extra, then the keyword of the shown
            // results, as URL parameters. The analytics call below still receives the unmodified
            // product.detailUrl.
            String outerChannel = getIntent().getStringExtra("outer_channel");
            if (StringUtils.isNotEmpty(outerChannel)) {
                url = URLUtil.appendParam(url, "outer_channel", outerChannel);
            }

            if (StringUtils.isNotEmpty(keyword)) {
                url = URLUtil.appendParam(url, "search_keyword", keyword);
            }

            Router.forUrl(this, url).navigate();
            // For recommend results the noresult event gets the adapter index and the final URL;
            // other results send only the URL.
            if (recommendResult) {
                analyseRecommonResultClick(product.id, position - listView.getHeaderViewsCount(), keyword, url);
            } else {
                analyseResultClick(url);
            }
            SensorAnalyUtils.analySensorRecommendClick(product.id, product.name, product.detailUrl, null, "赚多保", "列表");
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Debounces searches: any pending search message is removed before the new one is posted delay
     * ms later, so only the latest survives. The clear button follows the keyword even when it is
     * empty, but an empty keyword posts nothing. The progress bar appears at once only for
     * immediate first-page searches. Example: load-more with page 2 posts without showing it.
     */
    private void scheduleSearch(String keyword, int page, int delay, boolean ignoreInput, Bundle bundle) {
        if (keyword.isEmpty()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        handler.removeMessages(ZdbProductSearchActivity.MyHandler.MSG_SEARCH);
        if (delay == 0 && page == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Message msg = Message.obtain();
        msg.what = ZdbProductSearchActivity.MyHandler.MSG_SEARCH;
        Bundle data = new Bundle();
        // The caller's bundle is used directly, and title, page and ignoreInput are written into
        // it, overwriting any keys with the same names.
        if (bundle != null) {
            data = bundle;
        }
        data.putString("title", keyword);
        data.putInt("page", page);
        data.putBoolean("ignoreInput", ignoreInput);
        msg.setData(data);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Runs on the handler's thread for each delivered search and does nothing once the screen is
     * finishing. A missing searchTagCategory becomes "手动输入", and a missing searchType becomes 0.
     */
    private void handleSearchMessage(Bundle data) {
        if (searchInput == null || isFinishing()) {
            return;
        }

        String keyword = data.getString("title");
        boolean ignoreInput = data.getBoolean("ignoreInput");
        int page = data.getInt("page");
        String searchTagCategory = data.getString("searchTagCategory");
        if (TextUtils.isEmpty(searchTagCategory)) {
            searchTagCategory = "手动输入";
        }
        int searchType = data.getInt("searchType", 0);
        String input = searchInput.getText().toString();
        // ignoreInput searches always run. Others run only while the box still shows their
        // keyword, which drops searches for text the user has since changed.
        if (ignoreInput || input.equals(keyword)) {
            requestProducts(keyword, page, ignoreInput, searchTagCategory, searchType);
        }
    }

    /**
     * Recomputes the flag from dto and stores it on every call. requestProducts calls it several
     * times with the same dto, so each call returns the same value.
     */
    private boolean updateRecommendState(ZdbProductDTO dto) {
        boolean recommendResult = dto != null && "42061000".equals(dto.retCode);
        this.recommendResult = recommendResult;
        return recommendResult;
    }

    private void requestProducts(String keyword, int page, boolean ignoreInput, String searchTagCategory, int searchType) {
        // The fetch runs through Bolts on a background thread, and the continuation runs on
        // Task.UI_THREAD_EXECUTOR, so every view update happens on the main thread. The 10 passed
        // here is the same number later compared with dto.total.
        Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getZdbProductsSort(keyword, 2, 10, page))
                .continueWith(task -> {
                    // The refresh and load-more indicators are stopped first, so they end on every
                    // exit path, including stale and failed responses.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    ZdbProductDTO dto = task.getResult();
                    // A response for a keyword no longer in the box is discarded unless
                    // ignoreInput is set. The progress bar is hidden only when the box is empty,
                    // because non-empty current text has had its own search scheduled by the
                    // TextWatcher.
                    if (!keyword.equals(searchInput.getText().toString()) && !ignoreInput) {
                        if (searchInput.getText().length() == 0) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return null;
                    }
                    // Bolts gives a null result for a faulted task, so a failed call and a non-ok
                    // response both end here with a toast.
                    if (dto == null || !dto.isOk) {
                        ToastUtils.toastMessage(this, getString(R.string.article_search_fail));
                        progressBar.setVisibility(View.GONE);
                        return null;
                    }
                    // Suggestions are hidden, and the previous recommend header is removed so it
                    // is added at most once.
                    historyLayout.setVisibility(View.GONE);
                    if (noResultHeader != null) {
                        listView.removeHeaderView(noResultHeader);
                    }

                    // Career tags show whenever matched careers are present, even with no
                    // products. Tapping one searches its job name as searchType 4, ignoring the
                    // input.
                    List<ZdbProductDTO.Career> matchCareers = dto.getMatchedCareer();
                    boolean hasCareer = matchCareers != null && !matchCareers.isEmpty();
                    int careerCount = hasCareer ? matchCareers.size() : 0;
                    careerView.setVisibility(hasCareer ? View.VISIBLE : View.GONE);
                    if (hasCareer) {
                        careerView.setData(matchCareers);
                        careerView.setOnTagClickListener(data -> {
                            ZdbProductDTO.Career career = (ZdbProductDTO.Career) data;
                            searchInput.setText(career.jobName);
                            searchInput.setSelection(searchInput.getText().length());
                            Bundle bundle = new Bundle();
                            bundle.putString("searchTagCategory", career.jobName);
                            bundle.putInt("searchType", 4);
                            scheduleSearch(career.jobName, 1, 0, true, bundle);
                        });
                    }
                    List<ZdbProduct> products = dto.getData();
                    // An empty first page with no careers shows the no-result text and hides the
                    // list. An empty later page leaves the list and page unchanged, and an empty
                    // first page with careers leaves the previous list as it was.
                    if (products == null || products.isEmpty()) {
                        if (page == 1 && !hasCareer) {
                            searchResultText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            productAdapter.setItems(products);
                            analyse(keyword, false, searchTagCategory);
                        }
                    } else {
                        // A later page without the recommend state is appended and advances page.
                        // Example: page is 1, load-more requests 2, its products are appended and
                        // page becomes 2, so the next load-more asks for 3. Any first page or
                        // recommend response replaces the list and resets page to 1.
                        if (page != 1 && !updateRecommendState(dto)) {
                            this.page++;
                            productAdapter.addItems(products);
                        } else {
                            if (updateRecommendState(dto)) {
                                if (noResultHeader == null) {
                                    noResultHeader = LayoutInflater.from(this).inflate(R.layout.view_zdb_search_no_result_and_recommond, null);
                                    setNoResultTip(noResultHeader.findViewById(R.id.tv_tips));
                                }
                                listView.addHeaderView(noResultHeader);
                            }
                            this.page = 1;
                            searchResultText.setVisibility(View.GONE);
                            this.keyword = keyword;
                            // Recommend results get an empty keyword; other results get the
                            // searched one.
                            productAdapter.setKeywords(updateRecommendState(dto) ? "" : this.keyword);
                            productAdapter.setItems(products);
                            listView.smoothScrollToPosition(0);
                            listView.setVisibility(View.VISIBLE);
                            analyse(keyword, !updateRecommendState(dto), searchTagCategory);
                            // Recommend responses stop here with pull-load off and the finished
                            // footer set, so the pull-load rules below never apply to them.
                            if (updateRecommendState(dto)) {
                                listView.setPullLoadEnable(false);
                                listView.setLoadFinished(true, getString(R.string.zdb_pro_load_all_finish));
                                progressBar.setVisibility(View.GONE);
                                analyseSearch(keyword, searchType, !updateRecommendState(dto), hasCareer ? "触发二次筛选" : "无触发二次筛选", careerCount);
                                return null;
                            }
                        }
                    }
                    // Pull-load is enabled when total is at least 10. The finished footer shows
                    // when total is below 10 and more than 3 items are listed. Example: total 7
                    // with 7 items turns load off and shows the text; total 2 with 2 items turns
                    // load off with no text.
                    listView.setPullLoadEnable(dto.total >= 10);
                    listView.setLoadFinished(!(dto.total >= 10) && productAdapter.getCount() > 3, getString(R.string.zdb_pro_load_all_finish));
                    // The hide status is read again from the global flag of ZdbCacheManager on
                    // each applied response, as onResume does.
                    productAdapter.setHideStatus(ZdbCacheManager.getInstance().isGlobalFlag());

                    progressBar.setVisibility(View.GONE);
                    analyseSearch(keyword, searchType, !updateRecommendState(dto), hasCareer ? "触发二次筛选" : "无触发二次筛选", careerCount);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Builds the tip shown in the no-result header. In the 32-character text the newline is at
     * index 18, so the span from 24 to 32 covers exactly its last eight characters, "点击联系客服>>".
     */
    private void setNoResultTip(TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the link of OnlineServiceConfig entry 1003 when that entry exists and its
                // link is non-empty; otherwise the click is only tracked. Each path tracks the
                // click exactly once.
                if (OnlineServiceConfig.getOnlineServiceConfig(1003)
                        != null) {
                    String contactLink = OnlineServiceConfig.getOnlineServiceConfig(
                            1003).link;
                    if (!StringUtils.isEmpty(contactLink)) {

                        Router.forUrl(ZdbProductSearchActivity.this, contactLink).navigate();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.append("没有搜索到相关结果，为您推荐以下商品\n如遇问题，点击联系客服>>");
        spannableStringBuilder.setSpan(clickableSpan, 24, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the span
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    /**
     * EventBus delivers this on the main thread. After login, the current text is searched again
     * from page 1 with the input check on, but only when the box is non-empty and results are
     * listed.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (searchInput != null) {
            if (TextUtils.isEmpty(searchInput.getText())) { // 当搜索词为空时，不重新搜索
                return;
            }
            if (productAdapter != null && productAdapter.getCount() > 0) {
                scheduleSearch(searchInput.getText().toString(), 1, 0, false, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (productAdapter == null) {
            return;
        }
        // The hide status is applied again on every resume, once the adapter exists.
        productAdapter.setHideStatus(ZdbCacheManager.getInstance().isGlobalFlag());
    }
}
