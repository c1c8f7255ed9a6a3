/*
 * Runs the home search screen: a search box, hot-word and history tags, and a ViewPager with one
 * result page per SEARCH_TYPE constant, built in declaration order so pager position i always
 * matches SEARCH_TYPE.values()[i]. Typing, tag taps, hint submission, tab switches and career
 * events all go through performSearch. performSearch queues a MSG_SEARCH on a weakly referenced
 * Handler, and only the last queued search fires. When the message is delivered, sendSearchEvent
 * posts a HomeSearchEvent on EventBus with the box text, the source code and the current tab's
 * type. textChangeSource is shared between the tap handlers and the TextWatcher so that text set
 * by code is not searched twice. Other EventBus subscribers save keywords to history, jump to a
 * tab and replace the keyword.
 */
package com.alveza.sixapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.poster.fragment.PosterSearchFragment;
import com.alveza.sixapp.promotion.fragment.PromotionSearchFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.event.CareerClickEvent;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.event.SearchMoreEvent;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.fragment.HomeSearchResultFragment;
import com.alveza.sixapp.ui.interfaces.IHomeHotView;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSearchActivity extends CommonActivity implements View.OnClickListener, IHomeSearchView, IHomeHotView {

    /**
     * Handler message codes: MSG_SEARCH carries the source in arg1, and MSG_SUGGEST carries the
     * typed text in obj for input analytics.
     */
    private static final int MSG_SEARCH = 1;
    private static final int MSG_SUGGEST = 2;
    private EditText searchEditText;
    private TextView cancelButton;
    private RelativeLayout initLayout;
    private LinearLayout hotLayout;
    private RelativeLayout historyLayout;
    private TagView hotTagView;
    private TagView historyTagView;
    /**
     * Pager position and index into SEARCH_TYPE.values(). It is not the enum's value field: the
     * tab at index 2 has value 5.
     */
    private int currentTab;
    /**
     * Debounce for typed text only. Taps, the search key and tab switches pass a delay of 0
     * instead.
     */
    private int searchDelayMs = 1000;
    private SearchRecordManager searchRecordManager = new SearchRecordManager("home_search_history", 5);
    /**
     * The handler holds the activity only weakly, so a pending delayed message does not keep a
     * finished activity reachable.
     */
    private HomeSearchActivity.MyHandler handler = new HomeSearchActivity.MyHandler(this);

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private ProgressBar progressBar;

    private ImageView clearButton;

    private View garbageView;

    private TextView callbackView;

    private HomePresenter homePresenter;

    private List<NetControlFragment> resultFragments;
    private SearchConfigDTO.InputWord inputWord;

    private String outerChannel;
    /**
     * Records who set the text: 0 for typing or a tab switch, 1 for a history tag, 2 for a hot
     * tag, 3 for the hint word, 4 for a career event. afterTextChanged resets it to 0 after a
     * programmatic setText.
     */
    private int textChangeSource;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_home_search);
    }

    @Override
    protected void initial() {
        // The channel has to be resolved before initViews, because each result fragment receives
        // it while being built there.
        if(getIntent() != null && getIntent().hasExtra("outer_channel")){
            outerChannel = getIntent().getStringExtra("outer_channel");
        }else{
            outerChannel = "1001001215";
        }
        // initViews must run first: refreshSearchViews reads searchEditText and historyTagView,
        // which are null until then.
        initViews();
        refreshSearchViews();
        SensorAnalyUtils.analySensorScreenView("\u641c\u7d22", null, null, null, "\u9996\u9875");
    }

    private static class MyHandler extends Handler {

        WeakReference<HomeSearchActivity> activityRef;

        MyHandler(HomeSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH:
                    // arg1 is the source captured when the search was queued. A later setText
                    // resets textChangeSource but does not change this value.
                    activityRef.get().sendSearchEvent(msg.arg1);
                    break;
                case MSG_SUGGEST:
                    if (msg.obj == null) {
                        return;
                    }
                    activityRef.get().reportInput((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declaration order sets the tab order, the pager index and the analytics selector order.
     * value is the category code passed to the hot-word lookup, and name is the tab title.
     * Example: PLAN sits at index 3 but has value 2.
     */
    public enum SEARCH_TYPE {
        ALL(0, "\u5168\u90e8"),
        PRODUCT(1, "\u5728\u7ebf\u6295\u4fdd"),
        MEDICAL(5, "\u4f53\u68c0"),
        PLAN(2, "\u8ba1\u5212\u4e66"),
        POSTER(3, "\u6d77\u62a5"),
        PROMOTION(4, "\u670b\u53cb\u5708");

        public int value;

        public String name;

        SEARCH_TYPE(int value, String name) {
            this.value = value;
            this.name = name;
        }

    }

    private void showInitPanel() {
        initLayout.setVisibility(View.VISIBLE);
        // The history block appears only when at least one record exists; otherwise only the
        // hot-word part of the panel is shown.
        if (searchRecordManager.getRecordCount() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void hideInitLayout() {
        initLayout.setVisibility(View.GONE);
    }

    /**
     * The argument is a category code (SEARCH_TYPE.value), not a tab index. When the static config
     * has not loaded, the presenter is created lazily and a fetch is started for the current
     * company, and nothing is shown here. Otherwise the cached hot words are shown synchronously.
     */
    private void loadHotWords(int categroy) {
        if (HomePresenter.searchConfig == null) {
            if (null == homePresenter) {
                homePresenter = new HomePresenter(this);
            }
            homePresenter.fetchSearchHot(PlanManager.getPlanManager().getCompany().id, categroy);
        } else {
            List<SearchConfigDTO.HotWord> result = HomePresenter.getHotWordsByCategory(categroy);
            showHotWords(result);
        }
    }

    /**
     * Reads the box text when the message is delivered, not when it was queued. A search queued
     * with delay 0 just before a setText therefore still sends the new text.
     */
    private void sendSearchEvent(int source) {
        if (searchEditText == null || isFinishing()) {
            return;
        }
        String keyWord = searchEditText.getText().toString();
        HomeSearchEvent searchEvent = new HomeSearchEvent();
        searchEvent.setKeyword(keyWord);
        searchEvent.setPosition(source);
        // The type comes from the pager's current item rather than currentTab. The two agree once
        // onPageSelected has run.
        searchEvent.setSearchType(SEARCH_TYPE.values()[viewPager.getCurrentItem()]);
        EventBus.getDefault().post(searchEvent);
    }

    private void refreshSearchViews() {
        updateHistoryTags();
        updateHintText();
    }

    /**
     * Reloads hot words for the current tab and the stored history. The initial panel is shown
     * only when the box is empty.
     */
    private void updateHistoryTags() {
        loadHotWords(SEARCH_TYPE.values()[currentTab].value);
        List<String> lists = searchRecordManager.loadRecords();
        historyTagView.setStrTag(lists);
        if (searchEditText.getText().toString().isEmpty()) {
            showInitPanel();
        } else {
            hideInitLayout();
        }
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        progressBar = (ProgressBar) findViewById(R.id.container_progress_bar);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        initLayout = (RelativeLayout) findViewById(R.id.rl_search_init);
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        hotTagView = (TagView) findViewById(R.id.tag_view_hot);
        historyTagView = (TagView) findViewById(R.id.tag_view_history);
        garbageView = findViewById(R.id.iv_history_gabage);
        callbackView = (TextView) findViewById(R.id.tv_callback);
        viewPager = (ViewPager) findViewById(R.id.vp_results);
        // Keeps up to two pages on each side of the current page alive, so neighbouring result
        // fragments are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator_tabs);
        garbageView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        callbackView.setOnClickListener(this);
        resultFragments = new ArrayList<NetControlFragment>();
        List<String> resultTypeTap = new ArrayList<String>();
        // Adds one title and one fragment per constant in the same pass, so the adapter's titles
        // and pages line up index for index. Poster and promotion pages use their own fragment
        // types configured through setters. Every other type gets a HomeSearchResultFragment that
        // takes its type, module and channel as arguments.
        for (SEARCH_TYPE type : SEARCH_TYPE.values()) {
            resultTypeTap.add(type.name);
            if (type == SEARCH_TYPE.POSTER) {
                PosterSearchFragment fragment = new PosterSearchFragment();
                fragment.setSearchSource(1);
                fragment.setOuterChannel(outerChannel);
                resultFragments.add(fragment);
            } else if (type == SEARCH_TYPE.PROMOTION) {
                PromotionSearchFragment fragment = new PromotionSearchFragment();
                fragment.setType(1);
                fragment.setOuterChannel(outerChannel);
                resultFragments.add(fragment);
            } else {
                Fragment fragment = new HomeSearchResultFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("searchType", type);
                bundle.putString("module", "\u9996\u9875");
                bundle.putString("outer_channel", outerChannel);
                fragment.setArguments(bundle);
                ((List) resultFragments).add(fragment);
            }
        }
        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), resultFragments, resultTypeTap);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                loadHotWords(SEARCH_TYPE.values()[currentTab].value);
                performSearch(searchEditText.getText().toString(), 0);
                analyTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // a non-zero source means the text was set by code, which already started the search
                if (textChangeSource != 0) {
                    textChangeSource = 0;
                    return;
                }
                // Typed text cancels and requeues both the search and the input report, each 1000
                // ms out. Typing "a" then "ab" within a second sends one search and one report,
                // both for "ab".
                EventBus.getDefault().post(new HomeSearchTextChangeEvent(s.toString()));
                performSearch(s.toString(), searchDelayMs);
                scheduleSuggest(s.toString(), searchDelayMs);
                if (s.length() == 0) {
                    showInitPanel();
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Pressing search on an empty box while a hint word is configured acts on that
                // hint word.
                if (TextUtils.isEmpty(v.getText().toString()) && tabStrip != null
                        && this.inputWord != null && !TextUtils.isEmpty(inputWord.title)) {
                    // Hides the keyboard before either branch.
                    showSearchEmpty();
                    if (!TextUtils.isEmpty(inputWord.linkUrl)) {
                        // A hint word with a link opens the link and reports the click, and no
                        // search runs.
                        Router.forUrl(this, inputWord.linkUrl).navigate();
                        analy$AppClick("\u9996\u9875\u641c\u7d22", SEARCH_TYPE.values()[currentTab].name, "\u641c\u7d22", inputWord.title, inputWord.linkUrl);
                        return false;
                    }
                    // Set before performSearch so the queued message carries source 3.
                    textChangeSource = 3;
                    performSearch(inputWord.title, 0);
                    // This setText triggers afterTextChanged, which only clears the flag set above
                    // and does not search. The search above already runs on the text filled in.
                    searchEditText.setText(inputWord.title);
                    searchEditText.setSelection(searchEditText.getText().length());
                    return false;
                }
                // A non-empty box is searched immediately, cancelling any pending debounced
                // search. In either case the keyboard is then hidden, and returning false leaves
                // the editor's own handling in place.
                if (StringUtils.isNotEmpty(v.getText().toString())) {
                    performSearch(v.getText().toString(), 0);
                }
                showSearchEmpty();
            }
            return false;
        });
        hotTagView.setOnTagClickListener((object, pos) -> {
            if (object instanceof SearchConfigDTO.HotWord) {
                SearchConfigDTO.HotWord bean = (SearchConfigDTO.HotWord) object;
                // A hot word without a link is searched like a history tag, with source 2 and the
                // text filled in. A hot word with a link opens it with the channel appended
                // instead. The click is reported in both cases.
                if (StringUtils.isEmpty(bean.linkUrl)) {
                    textChangeSource = 2;
                    performSearch(bean.title, 0);
                    //更新edittext
                    searchEditText.setText(bean.title);
                    searchEditText.setSelection(searchEditText.getText().length());
                    hideInitLayout();
                } else {
                    Router.forUrl(this, URLUtil.appendParam(bean.linkUrl, "outer_channel", "1001001215")).navigate();
                }
                analyHotClick(currentTab, bean.title, bean.linkUrl);
            }
        });

        historyTagView.setOnTagClickListener((object, pos) -> {
            if (object instanceof String) {
                // The source is set before performSearch so the queued message carries 1. The
                // setText that follows then only clears it again in afterTextChanged.
                textChangeSource = 1;
                String bean = (String) object;
                performSearch(bean, 0);
                searchEditText.setText(bean);
                searchEditText.setSelection(searchEditText.getText().length());
                hideInitLayout();
                analyHistoryClick(currentTab, bean);
            }
        });
    }

    public void updateHintText() {
        // With no cached config the current hint and inputWord stay unchanged.
        SearchConfigDTO.Config config = HomePresenter.searchConfig;
        if (config == null) {
            return;
        }
        // The chosen word is stored in inputWord, which the search-key handler uses when the box
        // is empty. When the word or its title is missing, the hint falls back to a string
        // resource, and the exposure report sends whichever hint is shown.
        SearchConfigDTO.InputWord word = config.getInputWordByPosition(HomePresenter.inputWordIndex);
        inputWord = word;
        String hint = word != null && !TextUtils.isEmpty(word.title) ? inputWord.title
                : getString(R.string.home_search_plan_hint);
        searchEditText.setHint(hint);
        SensorAnalyUtils.analySensorExposure(false, null, hint, null, null, "\u641c\u7d22\u63d0\u793a\u6846", "\u9996\u9875\u641c\u7d22", null);
    }

    private void reportInput(String input) {
        analyInput(input, currentTab);
    }

    private void performSearch(String input, int delay) {
        // For empty input the clear button is hidden and the initial panel returns. For any other
        // input the spinner shows and the panel is hidden.
        clearButton.setVisibility(input.isEmpty() ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(input)) {
            showInitPanel();
        } else {
            showLoading();
        }

        // Removing the pending MSG_SEARCH is what debounces: at most one search is queued at any
        // time. Even with delay 0 the message is delivered after the current callback returns.
        handler.removeMessages(MSG_SEARCH);
        Message msg = Message.obtain();
        msg.what = MSG_SEARCH;
        // Captures the current source now; sendSearchEvent receives it later as arg1.
        msg.arg1 = textChangeSource;
        handler.sendMessageDelayed(msg, delay);

    }

    private void scheduleSuggest(String input, int delay) {
        // The pending report is cancelled before the empty check, so clearing the box also drops a
        // report queued for earlier text.
        handler.removeMessages(MSG_SUGGEST);
        if (StringUtils.isEmpty(input)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_SUGGEST;
        msg.obj = input;
        handler.sendMessageDelayed(msg, delay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchSaveKeywordEvent(HomeSearchSaveKeywordEvent event) {
        // Saves the box text only when it is non-empty and differs from the latest record, so the
        // same keyword is never stored twice in a row. saveKeyword then redraws the tags.
        if (!searchEditText.getText().toString().isEmpty() && !searchEditText.getText().toString().equals(searchRecordManager.getLatestRecord())) {
            saveKeyword(searchEditText.getText().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchMoreEvent(SearchMoreEvent event) {
        int tabSize = SEARCH_TYPE.values().length;
        HomeSearchAllDTO.SearchMore more = event.searchMore;
        if (more != null && viewPager != null) {
            // An out-of-range tabIndex is ignored. When a valid index changes the page,
            // onPageSelected runs and searches the current text on that tab.
            if (more.tabIndex >= 0 && more.tabIndex < tabSize) {
                viewPager.setCurrentItem(more.tabIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeKeywordEvent(CareerClickEvent event) {
        if (event == null) {
            return;
        }
        if (StringUtils.isNotEmpty(event.career)) {
            // Same sequence as a tag tap, with source 4: queue the search, then fill the box.
            textChangeSource = 4;
            performSearch(event.career, 0);
            searchEditText.setText(event.career);
            searchEditText.setSelection(searchEditText.getText().length());
        }
    }

    @Override
    public void showLoading() {
        // Shown from performSearch for non-empty input. hideSearchLoading is the only method here
        // that hides it again.
        progressBar.setVisibility(View.VISIBLE);
        hideInitLayout();
    }

    @Override
    public void hideSearchLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSearchEmpty() {
        // Only hides the soft keyboard; the result pages are left unchanged.
        EditText text = searchEditText;
        if (text != null) {
            AndroidUtils.hideSoftKeyBoard(this, text);
        }
    }

    /**
     * 保存到缓存
     *
     * @param keyword
     */
    private void saveKeyword(String keyword) {
        // After storing, updateHistoryTags redraws history and also reloads hot words for the
        // current tab.
        searchRecordManager.addRecord(keyword);
        updateHistoryTags();
    }

    @Override
    public void showHotWords(List<SearchConfigDTO.HotWord> list) {
        // A null or empty list hides the whole hot section.
        if (list == null || list.isEmpty()) {
            hotLayout.setVisibility(View.GONE);
        } else {
            hotTagView.setTrackParams("\u6309\u94ae\u70b9\u51fb", "\u9996\u9875\u641c\u7d22", null, SEARCH_TYPE.values()[currentTab].name);
            hotTagView.setStrOrLabelTag(list);
            hotLayout.setVisibility(View.VISIBLE);
            String moduleId = SEARCH_TYPE.values()[currentTab].name;
            StringBuilder sensorsData = null;
            // Joins non-empty titles with commas and skips null or empty entries, so titles "x",
            // "" and "y" give "x,y". The exposure is sent only when at least one title was found.
            for (SearchConfigDTO.HotWord element : list) {
                if (element != null && !StringUtils.isEmpty(element.title)) {
                    if (sensorsData == null) {
                        sensorsData = new StringBuilder();
                        sensorsData.append(element.title);
                    } else {
                        sensorsData.append(",");
                        sensorsData.append(element.title);
                    }
                }
            }
            if (sensorsData != null && StringUtils.isNotEmpty(sensorsData.toString())) {
                SensorAnalyUtils.analySensorExposure(false, null, sensorsData.toString(), null, null, moduleId, "\u9996\u9875\u641c\u7d22", null);
            }
        }
    }

    @Override
    public void hideHotSearch() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history_gabage:
                // Clears all stored records and redraws, which also hides the history block.
                searchRecordManager.clearRecords();
                updateHistoryTags();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_clear:
                // Setting empty text runs afterTextChanged with source 0, which cancels any
                // pending search and suggestion and shows the initial panel. The hint is then
                // reported as exposed again.
                searchEditText.setText("");
                SensorAnalyUtils.analySensorExposure(false, null, searchEditText.getHint().toString(), null, null, "\u641c\u7d22\u63d0\u793a\u6846", "\u9996\u9875\u641c\u7d22", null);
                break;
            case R.id.tv_callback:
                // The link is looked up from the online service config; nothing happens when the
                // entry or its link is missing.
                if (null != OnlineServiceConfig.getOnlineServiceConfig(1003)) {
                    String callBackUrl = OnlineServiceConfig.getOnlineServiceConfig(1003).link;
                    if (!StringUtils.isEmpty(callBackUrl)) {
                        toCallback(callBackUrl);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every click, after the switch, whatever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The body is empty, and each parameter is bound to an event key through its annotation.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "\u6309\u94ae\u70b9\u51fb", value = "$AppClick")
    private void analy$AppClick(@SensorsTraceParam(value = "$title") String $title,
                                @SensorsTraceParam(value = "position") String position,
                                @SensorsTraceParam(value = "$element_content") String $element_content,
                                @SensorsTraceParam(value = "information") String information,
                                @SensorsTraceParam(value = "$url") String $url) {
    }

    @EventTrace(paramsK = {"id", "type"}, paramsV = {"1", "homepage"}, value = "app-onlineservice")
    private void toCallback(@EventTraceParam(value = "to") String callbackUrl) {
        Router.forUrl(this, callbackUrl).navigate();
    }

    @EventTrace(paramsK = "outer_channel", paramsV = "1001001215", value = "app_search_tab_click")
    public void analyTab(@EventTraceParam(selector = {"all", "super", "medical", "vplan", "poster", "promotion"}, value = "type") int position) {
    }

    @Override
    public void showInputWord(SearchConfigDTO.InputWord inputWord) {

    }

    @EventTrace(paramsK = "outer_channel", paramsV = "1001001215", value = "app-search_input")
    private void analyInput(@EventTraceParam(value = "id") String keyword,
                            @EventTraceParam(selector = {"all", "super", "medical", "vplan", "poster", "promotion"}, value = "type") int module) {
    }

    @EventTrace(paramsK = "outer_channel", paramsV = "1001001215", value = "app_search_history")
    private void analyHistoryClick(@EventTraceParam(selector = {"all", "super", "medical", "vplan", "poster", "promotion"}, value = "type") int module,
                                   @EventTraceParam(value = "id") String input) {
    }

    @EventTrace(paramsK = "outer_channel", paramsV = "1001001215", value = "app_search_hot_click")
    private void analyHotClick(@EventTraceParam(selector = {"all", "super", "medical", "vplan", "poster", "promotion"}, value = "type") int module,
                               @EventTraceParam(value = "id") String input, @EventTraceParam(value = "to") String url) {
    }

}
