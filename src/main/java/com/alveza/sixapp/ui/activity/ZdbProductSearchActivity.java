/*
 * Runs a product search screen: typed text, IME search actions, hot-word and history tags and
 * career tags all go through scheduleSearch, which posts a MSG_SEARCH message to MyHandler. The
 * handler calls performSearch, which drops searches whose keyword no longer matches the box, then
 * querySearch fetches one page in the background and updates the list, header, footer and career
 * strip on the UI thread. The shared fields page, lastKeyword, recommendMode and
 * noResultHeaderView carry state between responses, item clicks and load-more. The career strip
 * slides in and out with list scrolling, guarded by careerShown and careerAnimating. The analyse*
 * methods at the end pass each tracked event through a join point to the event or Sensors trace
 * helper.
 */
package com.alveza.sixapp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.managers.ProductSearchConfigManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.ZdbProductAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.Biz.SearchCareerView;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.zdb.adapter.SearchConfigListAdapter;
import com.alveza.sixapp.zdb.bean.ZdbSearchConfigData;
import com.alveza.sixapp.zdb.bean.ZdbSearchConfigItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener: button clicks (cancel, clear), result item clicks, XListView load-more
 * and refresh callbacks, and the scroll callbacks that drive the career strip.
 */
public class ZdbProductSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView
    .OnItemClickListener, XListView.IXListViewListener, XListView.ListScrollListener {
    /**
     * The only message code MyHandler handles; scheduleSearch removes pending messages with it
     * before posting, so only the latest scheduled search ever reaches performSearch.
     */
    private static final int MSG_SEARCH = 1;

    private EditText    searchEditText;
    private ImageView   clearButton;
    private ProgressBar progressBar;
    private TextView    noResultText;
    private LinearLayout historyLayout;
    private SearchCareerView careerView;
    private XListView   resultListView;

    private ZdbProductAdapter productAdapter;

    /**
     * Last page shown for lastKeyword: a first-page or recommend response sets it to 1, each
     * appended page increments it, and onLoadMore requests page + 1.
     */
    int page = 1;

    /**
     * Delay in milliseconds for typed and IME searches; nothing in this class assigns it, so it
     * stays 0 and those searches are posted at once.
     */
    private int    searchDelay = 0;
    /**
     * Keyword of the last response that replaced the list; load-more, the search_keyword URL
     * parameter, cancel tracking and recommend-click tracking all read it. While it is still "",
     * load-more schedules nothing because scheduleSearch ignores empty text.
     */
    private String lastKeyword = "";

    /**
     * Search history; records are added on result clicks and shown as the first group of the
     * config list.
     */
    private SearchRecordManager searchHistory = new SearchRecordManager("zdb_product_history", 5);

    /**
     * Set to null in onDestroy after its pending searches are removed.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Starts true because the strip is laid out visible; showCareerView and hideCareerView only
     * act when this differs from the target state.
     */
    boolean careerShown     = true;
    /**
     * True from animation start to end so a second show or hide cannot start over a running one.
     */
    boolean careerAnimating = false;

    /**
     * Cached strip height used as the animation distance; 0 means not measured yet, and
     * resetCareerView sets it back to 0.
     */
    int careerViewHeight;
    private RecyclerView           configRecyclerView;
    private SearchConfigListAdapter configAdapter;

    /**
     * Inflated once on the first recommend response and reused; every successful response removes
     * it first, so re-adding it never stacks two copies.
     */
    private View noResultHeaderView;

    /**
     * Config from ProductSearchConfigManager; may be null, in which case there is no hint, no
     * default search and no hot-word groups.
     */
    private ZdbSearchConfigData searchConfig;
    /**
     * Written only by checkNoResultRecommend; onItemClick uses it to pick recommend-click or
     * normal result-click tracking.
     */
    private boolean             recommendMode;
    /**
     * Set only by the cancel button, so onDestroy can tell a cancel from any other way of closing.
     */
    private boolean             cancelled;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_product_search);
    }

    /**
     * Order matters: listeners need the views and configAdapter from initViews, and
     * loadSearchConfig fills configAdapter and the edit text hint.
     */
    @Override
    protected void initial() {
        initViews();
        bindListeners();
        loadSearchConfig();
        SensorAnalyUtils.analySensorScreenView("搜索",null,null,null,"赚多保");
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noResultText = (TextView) findViewById(R.id.tv_search_result);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        resultListView = (XListView) findViewById(R.id.listview);
        careerView = (SearchCareerView) findViewById(R.id.view_search_career);
        configRecyclerView = (RecyclerView) findViewById(R.id.search_config_recycler_view);
        // Pull-to-load starts off; querySearch turns it on only when a response reports more
        // results.
        resultListView.setPullLoadEnable(false);
        resultListView.setPullRefreshEnable(false);
        resultListView.hideFooter();
        resultListView.setXListViewListener(this);
        productAdapter = new ZdbProductAdapter(this);
        resultListView.setAdapter(productAdapter);
        resultListView.hideFooter();
        resultListView.setListScrollListener(this);
        // Runs after careerView is found, so its layout params and translation are reset on a real
        // view.
        resetCareerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        configRecyclerView.setLayoutManager(layoutManager);
        configAdapter = new SearchConfigListAdapter();
        configRecyclerView.setAdapter(configAdapter);
        // Records the screen entry event once per creation.
        analyseEnter();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        // Each edit schedules a first-page search with ignoreInput false, so performSearch drops
        // it if the box changes again before it runs.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For empty text this only hides the clear button; no search is posted.
                scheduleSearch(s.toString(), 1, searchDelay, false, null);

                // Emptying the box clears the results and brings the history and hot-word list
                // back.
                if (s.length() == 0) {
                    // 输入框内容被清空以后显示搜索历史项
                    productAdapter.clearData();
                    historyLayout.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                }
            }
        });

        // The search key has three outcomes, each tracked with a status: 1 opens the default
        // search link when the box is empty and the config has one; 2 searches the typed text or,
        // if empty, the default iconText; 3 is tracked when nothing is available to search.
        // Returning false leaves the action unconsumed.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = v.getText().toString();

                // An empty box with a default linkUrl opens that link instead of searching and
                // skips the keyboard hiding below.
                if (text.isEmpty() && searchConfig != null && searchConfig.defaultSearch != null) {
                    String url = searchConfig.defaultSearch.linkUrl;
                    if (StringUtils.isNotEmpty(url)) {
                        Router.create(this, url).open();
                        analyAppClick(null, url,1);
                        return false;
                    }
                }
                // With no link but a default iconText, that text is searched as if typed; for
                // example an empty box and iconText "x" search for "x".
                if (text.isEmpty() && searchConfig != null && searchConfig.defaultSearch != null && StringUtils
                        .isNotEmpty(searchConfig.defaultSearch.iconText)) {
                    text = searchConfig.defaultSearch.iconText;
                }

                if (StringUtils.isNotEmpty(text)) {
                    // setText fires the TextWatcher, which posts a non-ignoring search; the
                    // scheduleSearch call just after removes that message and posts one with
                    // ignoreInput true.
                    searchEditText.setText(text);
                    searchEditText.setSelection(searchEditText.getText().length());
                    scheduleSearch(text, 1, searchDelay, true, null);
                    historyLayout.setVisibility(View.GONE);
                    analyAppClick(text, null,2);
                }else{
                    analyAppClick(null, null, 3);
                }

                if (searchEditText != null) {
                    AndroidUtils.hideSoftKeyBoard(ZdbProductSearchActivity.this, searchEditText);
                }
            }
            return false;
        });

        // Any touch-down on the result list hides the keyboard; returning false lets scrolling and
        // item clicks still receive the event.
        resultListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AndroidUtils.hideSoftKeyBoard(ZdbProductSearchActivity.this, searchEditText);
            }
            return false;
        });

        // Tags are either plain strings or config items: strings and items without a link search
        // their text at once with delay 0, and items with a linkUrl open it instead of searching.
        configAdapter.setTagListener(new SearchConfigListAdapter.OnClickTagListener() {
            @Override
            public void onTagClick(ZdbSearchConfigItem listCategory, Object tag) {
                if (tag instanceof String) {
                    String value = (String) tag;

                    searchEditText.setText(value);

                    Bundle bundle = new Bundle();
                    // The category keyword and searchType travel in the bundle to performSearch;
                    // searchType is 1 for expanded groups (the history group) and 2 otherwise.
                    bundle.putString("searchTagCategory", listCategory.getKeyword());
                    bundle.putInt("searchType", listCategory.isExpanded() ? 1 : 2);

                    // setText above has already posted a typed search; this call replaces it with
                    // an immediate one that ignores the box, so a later edit cannot discard it.
                    scheduleSearch(value, 1, 0, true, bundle);
                    searchEditText.setSelection(searchEditText.getText().length());
                    historyLayout.setVisibility(View.GONE);
                } else if (tag instanceof ZdbSearchConfigData.Item) {
                    ZdbSearchConfigData.Item item = (ZdbSearchConfigData.Item) tag;

                    String url = item.linkUrl;
                    if (StringUtils.isNotEmpty(url)) {
                        Router.create(ZdbProductSearchActivity.this, url).open();
                    } else {
                        String text = item.text;
                        searchEditText.setText(text);

                        Bundle bundle = new Bundle();
                        bundle.putString("searchTagCategory", listCategory.getKeyword());
                        bundle.putInt("searchType", listCategory.isExpanded() ? 1 : 2);

                        scheduleSearch(text, 1, 0, true, bundle);
                        searchEditText.setSelection(searchEditText.getText().length());
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClear() {
                // Clearing history rebuilds the list so the history group disappears at once.
                searchHistory.clearRecords();
                refreshConfigList();
            }
        });
    }

    /**
     * Reads the config once per screen; a null config is handled by refreshConfigList.
     */
    private void loadSearchConfig() {
        searchConfig = ProductSearchConfigManager.getInstance().getConfig();
        refreshConfigList();
    }

    /**
     * Rebuilds the grouped tag list: hot-word groups in config order, skipping groups with no
     * items and using "" for a null catalog, then the history group (if any records exist)
     * inserted at index 0. For two hot groups and some history the result is [history, hot1,
     * hot2].
     */
    private void refreshConfigList() {
        // historyLayout is null before initViews, so calls made that early do nothing.
        if (historyLayout == null) {
            return;
        }

        List<ZdbSearchConfigItem> data = new ArrayList<>();

        if (searchConfig != null) {
            // 默认搜索词
            if (searchConfig.defaultSearch != null) {
                if (!TextUtils.isEmpty(searchConfig.defaultSearch.iconText)) {
                    searchEditText.setHint(searchConfig.defaultSearch.iconText);
                }
            }
            // 热搜词
            if (searchConfig.hotWords != null && !searchConfig.hotWords.isEmpty()) {
                for (ZdbSearchConfigData.HotWord hotWord : searchConfig.hotWords) {
                    if (hotWord.items == null || hotWord.items.isEmpty()) {
                        continue;
                    }
                    ZdbSearchConfigItem item = new ZdbSearchConfigItem(hotWord.catalog == null ? "" : hotWord.catalog,
                            hotWord.items);
                    data.add(item);
                }
            }
        }

        // Both branches below put the history group first; when data is empty, add and add(0) give
        // the same list.
        List<String> historyList = searchHistory.getRecords();
        if (!historyList.isEmpty()) {
            ZdbSearchConfigItem category = new ZdbSearchConfigItem(getResources().getString(R.string.zdb_search_category_history), historyList);
            category.setExpanded(true);
            if (data.size() > 0) {
                data.add(0, category);
            } else {
                data.add(category);
            }
        }

        configAdapter.setItems(data);

        // The tag panel is shown again only while no results are listed, so saving history from a
        // result click does not cover the results.
        if (productAdapter == null || productAdapter.getCount() == 0) {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a search for text after delay milliseconds. Empty text posts nothing; any pending
     * search is removed first, so rapid calls leave only the last. The progress bar is shown here
     * only for an immediate first-page search; delayed ones show none until the response hides it.
     * When params is given, title, page and ignoreInput are written into that same bundle, so keys
     * such as searchTagCategory and searchType from tag clicks reach performSearch.
     */
    private void scheduleSearch(String text, int page, int delay, boolean ignoreText, final Bundle params) {
        clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            handler.removeMessages(MSG_SEARCH);

            if (delay == 0 && page == 1) { // 立即执行第一页的搜索
                progressBar.setVisibility(View.VISIBLE);
            }

            Message msg = Message.obtain();
            msg.what = MSG_SEARCH;

            Bundle bundle = new Bundle();
            if (null == params) {
                bundle.putString("title", text);
                bundle.putInt("page", page);
                bundle.putBoolean("ignoreInput", ignoreText);
            } else {
                params.putString("title", text);
                params.putInt("page", page);
                params.putBoolean("ignoreInput", ignoreText);
                bundle = params;
            }
            msg.setData(bundle);

            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Runs on the main thread from MyHandler; it stops if the screen is finishing, so a late
     * message cannot start a request for a closing screen.
     */
    private void performSearch(Bundle data) {
        if (searchEditText == null || isFinishing()) {
            return;
        }

        final String keyword = data.getString("title");
        boolean ignoreInput = data.getBoolean("ignoreInput");

        int page = data.getInt("page");

        String tagCategory = data.getString("searchTagCategory");
        // Searches posted without a tag category, such as typing and load-more, are tracked under
        // a fixed manual-input label.
        if (TextUtils.isEmpty(tagCategory)) {
            tagCategory = "手动输入";
        }
        // Defaults to 0 when the bundle has no searchType, as for typed and load-more searches.
        int searchType = data.getInt("searchType", 0);
        String inputKeyword = this.searchEditText.getText().toString();
        // 当前keyword与输入框中的内容匹配，或不需要匹配输入框中的内容时才发出请求
        if (ignoreInput || inputKeyword.equals(keyword)) {
            querySearch(keyword, page, ignoreInput, tagCategory, searchType);
        }
    }

    /**
     * Adds the record and rebuilds the list so the history group reflects it immediately.
     */
    private void saveHistory(String text) {
        searchHistory.addRecord(text);

        refreshConfigList();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Marks the close as a cancel before finish so onDestroy records the cancel event
                // with lastKeyword.
                cancelled =true;
                finish();
                break;
            case R.id.img_clear:
                // The TextWatcher reacts to the empty text by hiding the clear button and showing
                // history.
                searchEditText.setText("");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Pull-to-refresh is disabled in initViews, so nothing is done here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Asks for the next page of lastKeyword with no delay; ignoreInput is true so a changed box
     * does not discard it, and the response handler increments page when it appends.
     */
    @Override
    public void onLoadMore() {
        scheduleSearch(lastKeyword, page + 1, 0, true, null);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views (the list's own and the no-result header), so they
        // are subtracted; with one header, position 3 maps to adapter item 2.
        final ZdbProduct product = productAdapter.getItem(position - resultListView.getHeaderViewsCount());
        if (product == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // History is saved only for a non-empty box that differs from the most recent record, so
        // repeated clicks on one search add it once.
        if (!searchEditText.getText().toString().isEmpty() && !searchEditText.getText().toString().equals(searchHistory
                .getLastRecord())) {
            // 最后一条记录不相等的时候保存历史
            saveHistory(searchEditText.getText().toString());
        }
        String url = product.detailUrl;
        if (StringUtils.isNotEmpty(url)) {
            // The outer_channel extra from the launching intent is forwarded to the detail page
            // when present.
            String channel = getIntent().getStringExtra("outer_channel");
            if (StringUtils.isNotEmpty(channel)) {
                url = URLUtil.appendParam(url, "outer_channel", channel);
            }

            if(StringUtils.isNotEmpty(lastKeyword)){
                url = URLUtil.appendParam(url, "search_keyword", lastKeyword);
            }

            Router.create(this, url).open();
            // Recommend responses track the click with product id, position without headers and
            // keyword; normal results track only the URL.
            if (recommendMode) {
                analyseRecommonResultClick(product.id, position - resultListView.getHeaderViewsCount(), lastKeyword,
                        url);
            } else {
                analyseResultClick(url);
            }
            SensorAnalyUtils.analySensorRecommendClick(product.id,product.name,product.detailUrl,null,"赚多保","列表");
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Sets recommendMode as a side effect and returns it; querySearch calls it several times per
     * response, each giving the same answer for the same response.
     */
    private boolean checkNoResultRecommend(ZdbProductDTO resourceDTO) {
        recommendMode = resourceDTO != null && "42061000".equals(resourceDTO.retCode);
        return recommendMode;
    }

    /**
     * Fetches 10 products for pageNo on a background thread and handles the reply on the UI
     * thread; a null result, as from a failed task, takes the error toast branch.
     */
    private void querySearch(final String keyword, final int pageNo, final boolean ignoreInputText,
                             final String listCategory, final int searchType) {
        Task.callInBackground(() -> ServiceManager.get(ZdbStore.class).getZdbProductsSort(keyword, 10, pageNo))
            .continueWith(task -> {
                // Ends any refresh or load-more indicator whatever the outcome.
                resultListView.stopRefresh();
                resultListView.stopLoadMore();
                ZdbProductDTO resourceDTO = task.getResult();
                final String text = this.searchEditText.getText()
                    .toString();
                // The input may have changed while the request ran. Results for a keyword that no
                // longer matches the box are discarded unless the search ignored input. The
                // progress bar is then left untouched, unless the box was emptied (no search
                // follows to hide it).
                if (keyword.equals(text) || ignoreInputText) {
                    if (resourceDTO == null || !resourceDTO.isOk) {
                        ToastUtils.toastMessage(ZdbProductSearchActivity.this, getString(R.string.article_search_fail));
                    } else {
                        // Any successful response hides the tag panel.
                        this.historyLayout.setVisibility(View.GONE);

                        if (noResultHeaderView != null) {
                            resultListView.removeHeaderView(noResultHeaderView);
                        }

                        // Career matches are handled apart from products: when present the strip
                        // is shown with them and a count is kept for tracking, otherwise the strip
                        // is hidden.
                        List<ZdbProductDTO.Career> careers = resourceDTO.getMatchedCareer();
                        boolean careerMatched = careers != null && !careers.isEmpty();
                        int careerCount = 0;
                        if(careerMatched){
                            careerCount = careers.size();
                        }
                        this.careerView.setVisibility(careerMatched ? View.VISIBLE : View.GONE);
                        if (careerMatched) {
                            this.careerView.setData(careers);
                            // A career tag replaces the box text and searches that job name at
                            // once with searchType 4, ignoring later box edits.
                            this.careerView.setOnTagClickListener(tag -> {
                                ZdbProductDTO.Career career = (ZdbProductDTO.Career) tag;

                                searchEditText.setText(career.jobName);
                                searchEditText.setSelection(searchEditText.getText().length());
                                Bundle bundle = new Bundle();
                                bundle.putString("searchTagCategory", career.jobName);
                                bundle.putInt("searchType", 4);
                                scheduleSearch(career.jobName, 1, 0, true, bundle);
                            });
                        }

                        List<ZdbProduct> products = resourceDTO.getData();
                        // An empty product list shows the no-result text only for page 1 with no
                        // career match; an empty later page leaves the list unchanged.
                        if (products == null || products.isEmpty()) {
                            if (pageNo == 1 && !careerMatched) {
                                this.noResultText.setVisibility(View.VISIBLE);
                                this.resultListView.setVisibility(View.GONE);
                                productAdapter.setData(products);

                                analyse(keyword, false, listCategory);
                            }
                        } else if (pageNo == 1 || checkNoResultRecommend(resourceDTO)) {
                            if (checkNoResultRecommend(resourceDTO)) {
                                if (noResultHeaderView == null) {
                                    noResultHeaderView = LayoutInflater.from(this).inflate(R.layout.view_zdb_search_no_result_and_recommond, null);
                                    setupNoResultTip((TextView) noResultHeaderView.findViewById(R.id.tv_tips));
                                }
                                // The header is added before setData so it sits above the
                                // recommended products.
                                resultListView.addHeaderView(noResultHeaderView);
                            }

                            this.page = 1;
                            noResultText.setVisibility(View.GONE);
                            this.lastKeyword = keyword;
                            // In recommend mode the adapter gets an empty keyword, because the
                            // listed products came from a recommendation rather than from
                            // lastKeyword.
                            productAdapter.setKeywords(checkNoResultRecommend(resourceDTO) ? "" : this.lastKeyword);
                            productAdapter.setData(products);
                            resultListView.smoothScrollToPosition(0);
                            resultListView.setVisibility(View.VISIBLE);
                            analyse(keyword, !checkNoResultRecommend(resourceDTO), listCategory);

                            // Recommend responses disable load-more, show the finished footer,
                            // hide the progress bar and return before the hasMore logic below.
                            if (checkNoResultRecommend(resourceDTO)) {
                                resultListView.setPullLoadEnable(false);
                                resultListView.showFooterHint(true,
                                    getString(R.string.zdb_pro_load_all_finish));
                                this.progressBar.setVisibility(View.GONE);

                                analyseSearch(keyword, searchType, !checkNoResultRecommend(resourceDTO), careerMatched ? "触发二次筛选" : "无触发二次筛选", careerCount);
                                return null;
                            }
                        } else {
                            ZdbProductSearchActivity.this.page++;
                            productAdapter.addData(products);
                        }

                        // More pages are assumed when total is at least the page size of 10; total
                        // 7 disables load-more, and the finished footer shows only if more than 3
                        // items are listed.
                        boolean hasMore = resourceDTO.total >= 10;
                        this.resultListView.setPullLoadEnable(hasMore);
                        resultListView.showFooterHint(!hasMore && productAdapter.getCount() > 3, getString(R.string.zdb_pro_load_all_finish));
                        // Refreshed on every successful response so newly set data follows the
                        // current fee setting.
                        productAdapter.setFeeHidden(ZdbCacheManager.getInstance().isFeeHidden());

                        analyseSearch(keyword, searchType, !checkNoResultRecommend(resourceDTO), careerMatched ? "触发二次筛选" : "无触发二次筛选", careerCount);
                    }
                    this.progressBar.setVisibility(View.GONE);
                } else if (text.length() == 0) {
                    this.progressBar.setVisibility(View.GONE);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * After login, re-runs the first page of the current box text only when results are already
     * listed; empty boxes and empty lists are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (searchEditText == null || TextUtils.isEmpty(searchEditText.getText())) {
            return;
        }

        if (productAdapter != null && productAdapter.getCount() > 0) {
            scheduleSearch(searchEditText.getText().toString(), 1, 0, false, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fee setting may change while another screen is on top, so it is re-read on each
        // resume.
        if(productAdapter!=null) {
            productAdapter.setFeeHidden(ZdbCacheManager.getInstance().isFeeHidden());
        }
    }

    @Override
    protected void onDestroy() {
        // Exactly one of the two close events is recorded per destruction, chosen by whether the
        // cancel button was used.
        if(cancelled){
            analyseCancel(lastKeyword);
        } else {
            analyseClose();
        }

        if (handler != null) {
            // Removing pending searches stops MyHandler from calling performSearch after
            // destruction.
            handler.removeMessages(MSG_SEARCH);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so queued search messages do not keep the activity
     * alive; a collected activity makes the message a no-op.
     */
    private static class MyHandler extends Handler {
        WeakReference<ZdbProductSearchActivity> activity;

        MyHandler(ZdbProductSearchActivity act) {
            this.activity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEARCH:
                    if (activity != null && activity.get() != null) {
                        activity.get().performSearch(msg.getData());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scrolling down or reaching the top reveals the strip; the height is measured first so the
     * animation has a distance.
     */
    @Override
    public void onScrollDown(float slidingDistance) {
        if (this.careerView != null) {
            measureCareerHeight();
            showCareerView(this.careerView);
        }
    }

    @Override
    public void onScrollToTop() {
        if (this.careerView != null) {
            measureCareerHeight();
            showCareerView(this.careerView);
        }
    }

    /**
     * Scrolling up hides the strip.
     */
    @Override
    public void onScrollUp(float slidingDistance) {
        if (this.careerView != null) {
            measureCareerHeight();
            hideCareerView(this.careerView);
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    /**
     * Clears the cached height and restores the strip to no translation and wrap-content height,
     * undoing what the animations set.
     */
    public void resetCareerView() {
        careerViewHeight = 0;
        if (this.careerView != null) {
            this.careerView.setTranslationY(0);
            this.careerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams
                .WRAP_CONTENT));
        }
    }

    /**
     * Caches the strip height on first use; before layout getHeight returns 0, so the measure is
     * retried on the next scroll.
     */
    public void measureCareerHeight() {
        if (careerViewHeight == 0) {
            careerViewHeight = this.careerView.getHeight();
        }
    }

    /**
     * Builds the recommend header text with a clickable tail that opens the online service link
     * when one is configured; the click is tracked only when no link was opened, since a
     * successful open returns first.
     */
    private void setupNoResultTip(TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ClickableSpan span = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                if (OnlineServiceConfig.getOnlineServiceConfig() != null) {
                    //点击事件：跳转到在线客服链接
                    String url = OnlineServiceConfig.getOnlineServiceConfig().link;
                    if (!StringUtils.isEmpty(url)) {
                        Router.create(ZdbProductSearchActivity.this, url).open();
                        return;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The span draws in a fixed blue with an underline.
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(true);
            }
        };
        builder.append("没有搜索到相关结果，为您推荐以下商品\n如遇问题，点击联系客服>>");
        // The span covers characters 24 to 31 of the literal above, so changing the text requires
        // changing these offsets.
        builder.setSpan(span, 24, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the span to reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    /**
     * Slides the strip in by animating translationY from -height to 0 and height from 0 to the
     * cached height together over 300 ms; nothing happens while an animation runs or the strip is
     * already shown. Only the translation animator carries the listener that updates the flags.
     */
    public void showCareerView(final SearchCareerView careerView) {
        if (careerAnimating || careerShown) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(careerView, "translationY", -careerViewHeight, 0);
        translationAnimator.setDuration(300);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                careerShown = true;
                careerAnimating = false;
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                careerAnimating = true;
            }
        });
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(careerView, "height", 0, careerViewHeight);
        heightAnimator.setDuration(300);
        animatorSet.play(translationAnimator).with(heightAnimator);
        animatorSet.start();
    }

    /**
     * Mirror of showCareerView: animates translationY from 0 to -height and height from the cached
     * height to 0 over 300 ms, only when shown and not animating, and marks the strip hidden when
     * done.
     */
    public void hideCareerView(final SearchCareerView careerView) {
        if (!careerShown || careerAnimating) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(careerView, "translationY", 0, -careerViewHeight);
        translationAnimator.setDuration(300);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                careerShown = false;
                careerAnimating = false;
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                careerAnimating = true;
            }
        });

        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(careerView, "height", careerViewHeight, 0);
        heightAnimator.setDuration(300);
        animatorSet.play(translationAnimator).with(heightAnimator);
        animatorSet.start();
    }

    /**
     * Static join point descriptions for the tracked methods below, built once in the static block
     * before any instance exists.
     */
    private static JoinPoint.StaticPart analyseEnterPoint;
    private static JoinPoint.StaticPart analyseCancelPoint;
    private static JoinPoint.StaticPart analyseClosePoint;
    private static JoinPoint.StaticPart analyseResultClickPoint;
    private static JoinPoint.StaticPart analyseRecommonResultClickPoint;
    private static JoinPoint.StaticPart analysePoint;
    private static JoinPoint.StaticPart analyseSearchPoint;
    private static JoinPoint.StaticPart analyAppClickPoint;

    /**
     * Describes each tracked private method by name, declaring class, parameter types and
     * parameter names; the analyse* methods pass these to Factory.makeJP with their actual
     * arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ZdbProductSearchActivity.java", ZdbProductSearchActivity.class);
        analyseEnterPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseEnter", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "", "", "", "void"), 701);
        analyseCancelPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseCancel", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String", "keyword", "", "void"), 705);
        analyseClosePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseClose", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "", "", "", "void"), 709);
        analyseResultClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseResultClick", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String", "url", "", "void"), 713);
        analyseRecommonResultClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseRecommonResultClick", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String:int:java.lang.String:java.lang.String", "id:postition:from:url", "", "void"), 720);
        analysePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyse", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String:boolean:java.lang.String", "keyword:hasResult:paramPostion", "", "void"), 726);
        analyseSearchPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyseSearch", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String:int:boolean:java.lang.String:int", "keyword:searchType:hasResult:type:information", "", "void"), 735);
        analyAppClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "analyAppClick", "com.alveza.sixapp.ui.activity.ZdbProductSearchActivity", "java.lang.String:java.lang.String:int", "information:url:status", "", "void"), 743);
    }

    static {
        initJoinPoints();
    }

    /**
     * Records the keyboard search action: status 1 for opening the default link (url set), 2 for a
     * search (information is the text), 3 when nothing was searched.
     */
    @SensorsTrace(value = "$AppClick",
            paramsK = {"event_type", "$title", "$element_content"},
            paramsV = {"按钮点击", "赚多保搜索", "键盘-搜索"})
    private void analyAppClick(@SensorsTraceParam("information") String information,
                               @SensorsTraceParam("$url") String url,
                               @SensorsTraceParam("status") int status) {
        // The int status is boxed so it can travel in the join point argument array.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickPoint, this, this, new Object[]{information, url, Conversions.intObject(status)});
        adviseAppClick(this, information, url, status, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseAppClick(ZdbProductSearchActivity zdbProductSearchActivity, String information, String url, int status, JoinPoint joinPoint) {
    }

    /**
     * Each tracked method follows the same pattern: build a join point from its static part and
     * arguments, then hand it with the aspect instance to the matching advise method.
     */
    @EventTrace("app-super-searchbox_enter")
    private void analyseEnter() {
        JoinPoint joinPoint = Factory.makeJP(analyseEnterPoint, this, this);
        adviseEnter(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseEnter(ZdbProductSearchActivity zdbProductSearchActivity, JoinPoint joinPoint) {
    }

    /**
     * Called from onDestroy after the cancel button, with the last displayed keyword, which may be
     * "".
     */
    @EventTrace("app-super-searchbox_cancel")
    private void analyseCancel(@EventTraceParam("from") String keyword) {
        JoinPoint joinPoint = Factory.makeJP(analyseCancelPoint, this, this, keyword);
        adviseCancel(this, keyword, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseCancel(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, JoinPoint joinPoint) {
    }

    @EventTrace("app-super-searchbox_close")
    private void analyseClose() {
        JoinPoint joinPoint = Factory.makeJP(analyseClosePoint, this, this);
        adviseClose(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseClose(ZdbProductSearchActivity zdbProductSearchActivity, JoinPoint joinPoint) {
    }

    @EventTrace("app-super-searchbox_result_click")
    private void analyseResultClick(@EventTraceParam("to") String url) {
        JoinPoint joinPoint = Factory.makeJP(analyseResultClickPoint, this, this, url);
        adviseResultClick(this, url, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseResultClick(ZdbProductSearchActivity zdbProductSearchActivity, String url, JoinPoint joinPoint) {
    }

    @EventTrace("app-super-searchbox_noresult")
    private void analyseRecommonResultClick(@EventTraceParam("id") String id, @EventTraceParam("position") int position, @EventTraceParam("from") String keyword, @EventTraceParam("to") String url) {
        JoinPoint joinPoint = Factory.makeJP(analyseRecommonResultClickPoint, this, this, new Object[]{id, Conversions.intObject(position), keyword, url});
        adviseRecommonResultClick(this, id, position, keyword, url, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseRecommonResultClick(ZdbProductSearchActivity zdbProductSearchActivity, String id, int position, String keyword, String url, JoinPoint joinPoint) {
    }

    @EventTrace("app-super-searchbox_search")
    private void analyse(@EventTraceParam("from") String keyword, @EventTraceParam(selector = {"1", "0"}, value = "type") boolean hasResult, @EventTraceParam("position") String paramPostion) {
        JoinPoint joinPoint = Factory.makeJP(analysePoint, this, this, new Object[]{keyword, Conversions.booleanObject(hasResult), paramPostion});
        adviseAnalyse(this, keyword, hasResult, paramPostion, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyse(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, boolean hasResult, String paramPostion, JoinPoint joinPoint) {
    }

    @SensorsTrace(value = "search_return",
            paramsK = {"module"}, paramsV = "产品首页")
    private void analyseSearch(@SensorsTraceParam("keyword") String keyword,
                               @SensorsTraceParam("search_type") int searchType,
                               @SensorsTraceParam("has_result") boolean hasResult,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("information") int information) {
        JoinPoint joinPoint = Factory.makeJP(analyseSearchPoint, this, this, new Object[]{keyword, Conversions.intObject(searchType), Conversions.booleanObject(hasResult), type, Conversions.intObject(information)});
        adviseSearch(this, keyword, searchType, hasResult, type, information, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onAnalyseSearch(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, int searchType, boolean hasResult, String type, int information, JoinPoint joinPoint) {
    }

    /**
     * Each advise method reads the Method from the join point signature, calls the trace helper
     * only when that method carries the expected annotation, swallows any exception so tracking
     * cannot break the UI flow, then calls the matching on* method and returns null.
     */
    private static final Object adviseEnter(ZdbProductSearchActivity zdbProductSearchActivity, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseEnter(zdbProductSearchActivity, joinPoint2);
        return null;
    }

    private static final Object adviseCancel(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseCancel(zdbProductSearchActivity, keyword, joinPoint2);
        return null;
    }

    private static final Object adviseClose(ZdbProductSearchActivity zdbProductSearchActivity, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseClose(zdbProductSearchActivity, joinPoint2);
        return null;
    }

    private static final Object adviseResultClick(ZdbProductSearchActivity zdbProductSearchActivity, String url, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseResultClick(zdbProductSearchActivity, url, joinPoint2);
        return null;
    }

    private static final Object adviseRecommonResultClick(ZdbProductSearchActivity zdbProductSearchActivity, String id, int position, String keyword, String url, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseRecommonResultClick(zdbProductSearchActivity, id, position, keyword, url, joinPoint2);
        return null;
    }

    private static final Object adviseAnalyse(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, boolean hasResult, String paramPostion, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.invokeTrace(eventTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyse(zdbProductSearchActivity, keyword, hasResult, paramPostion, joinPoint2);
        return null;
    }

    /**
     * Same pattern as the event advise methods, but checks SensorsTrace and calls the Sensors
     * helper.
     */
    private static final Object adviseSearch(ZdbProductSearchActivity zdbProductSearchActivity, String keyword, int searchType, boolean hasResult, String type, int information, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.invokeTrace(sensorsTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseSearch(zdbProductSearchActivity, keyword, searchType, hasResult, type, information, joinPoint2);
        return null;
    }

    /**
     * Same pattern for the keyboard search click event, using the Sensors helper.
     */
    private static final Object adviseAppClick(ZdbProductSearchActivity zdbProductSearchActivity, String information, String url, int status, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint2) {
        Method adviceExec = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        if (adviceExec != null && adviceExec.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.invokeTrace(sensorsTraceHelper, adviceExec, joinPoint2.getTarget(), joinPoint2.getArgs());
            } catch (Exception e) {
            }
        }
        onAnalyseAppClick(zdbProductSearchActivity, information, url, status, joinPoint2);
        return null;
    }
}
