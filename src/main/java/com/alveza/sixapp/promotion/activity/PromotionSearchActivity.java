/*
 * Runs the promotion search screen: typed text, the hint word, hot-word tags, history tags and
 * career events all lead to performSearch, which debounces through a Handler and then posts a
 * HomeSearchEvent of type PROMOTION on EventBus. Typed input waits searchDelay milliseconds, while
 * taps and the keyboard search key search at once. Before each programmatic setText, searchSource
 * is set so the text watcher skips its own delayed search. History lives in a SearchRecordManager
 * and grows when a HomeSearchSaveKeywordEvent arrives. Hot words and the hint come from the static
 * config in PromotionHomePresenter, and the initial layout is shown for an empty box and hidden
 * while a search loads.
 */
package com.alveza.sixapp.promotion.activity;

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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.promotion.fragment.PromotionSearchFragment;
import com.alveza.sixapp.promotion.presenter.PromotionHomePresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.event.CareerClickEvent;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.interfaces.IHomeHotView;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionSearchActivity extends CommonActivity implements View.OnClickListener,
        IHomeSearchView,
        IHomeHotView {

    /**
     * Message codes for the debounce handler; before each new message is queued, removeMessages
     * drops any pending one with the same code, so at most one of each waits.
     */
    private static final int SEARCH_MESSAGE = 1;
    private static final int SAVE_HISTORY_MESSAGE = 2;
    private ProgressBar mProgressBar;
    private TextView cancelView;
    private RelativeLayout initLayout;
    private RelativeLayout historyLayout;
    private View garbageView;
    private TagView hotTagView;
    private TagView historyTagView;
    private ImageView clearButton;
    private EditText searchEditText;

    /**
     * Debounce in milliseconds for typed input; taps and the search key pass 0 instead. Typing
     * "ab" quickly sends one search, 1000 ms after the last keystroke, because each change cancels
     * the pending message.
     */
    private int searchDelay = 1000;
    // Non-zero while the text is set programmatically, so the next text change skips the delayed search
    private int searchSource;
    private LinearLayout hotLayout;
    private SearchConfigDTO.InputWord inputWord;
    /**
     * Its records fill historyTagView, and its record count decides whether historyLayout is
     * shown.
     */
    private SearchRecordManager searchRecordManager = new SearchRecordManager("promotion_search_history", 5);
    /**
     * Holds the activity only weakly, so a queued search message does not keep a finished activity
     * reachable.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Read from the intent in initial before initViews, which hands it to the fragment; hot-word
     * links get it appended as outer_channel.
     */
    private String outerChannel;

    private void hideInitLayout() {
        initLayout.setVisibility(View.GONE);
    }

    private void addHistoryKeyword(String keyword) {
        searchRecordManager.addRecord(keyword);
        refreshHistoryView();
    }

    private void refreshSearchState() {
        refreshHistoryView();
        updateSearchHint();
    }


    /**
     * Rebuilds hot and history tags, then picks the layout by the current text, so clearing
     * history while text is present keeps the initial layout hidden.
     */
    private void refreshHistoryView() {
        loadHotWords();
        List<String> historyWords = searchRecordManager.loadRecords();
        historyTagView.setStrTag(historyWords);
        if (searchEditText.getText().toString().isEmpty()) {
            showInitLayout();
        } else {
            hideInitLayout();
        }
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        mProgressBar = (ProgressBar) findViewById(R.id.container_progress_bar);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        initLayout = (RelativeLayout) findViewById(R.id.rl_search_init);
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);

        hotTagView = (TagView) findViewById(R.id.tag_view_hot);
        historyTagView = (TagView) findViewById(R.id.tag_view_history);


        garbageView = findViewById(R.id.iv_history_gabage);
        garbageView.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The results fragment gets type 2 and the outer channel before it is added to
        // content_fragment.
        PromotionSearchFragment fragment = new PromotionSearchFragment();
        fragment.setType(2);
        fragment.setOuterChannel(outerChannel);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_fragment, fragment);
        transaction.commit();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reset happens here, so the flag covers exactly one text change; the caller
                // has already queued the search for that text.
                if (searchSource != 0) {
                    searchSource = 0;
                    return;
                }
                // Typed text runs with source 0: listeners hear of the change at once, the search
                // event waits searchDelay, and the pending suggestion message is replaced.
                EventBus.getDefault().post(new HomeSearchTextChangeEvent(s.toString()));
                performSearch(s.toString(), searchDelay);
                scheduleSuggestions(s.toString(), searchDelay);
                if (s.length() == 0) {
                    showInitLayout();
                }
            }
        });

        // Handles the keyboard's search key; every branch returns false, leaving the action
        // unconsumed.
        searchEditText.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // With an empty box and a configured hint word, the hint acts as the query: a link
                // opens directly, otherwise its title is searched.
                if (TextUtils.isEmpty(v1.getText().toString()) && inputWord != null && !TextUtils.isEmpty(inputWord.title)) {
                    hideSoftKeyboard();
                    if (!TextUtils.isEmpty(inputWord.linkUrl)) {
                        Router.forUrl(this, inputWord.linkUrl).navigate();
                        analy$AppClick("朋友圈展业搜索", HomeSearchActivity.SEARCH_TYPE.PROMOTION.name, "搜索", inputWord.title, inputWord.linkUrl);
                        return false;
                    }
                    // The watcher skips this setText. The search of the hint title is queued
                    // first so it keeps source 3.
                    this.searchSource = 3;
                    performSearch(inputWord.title, 0);
                    searchEditText.setText(inputWord.title);
                    searchEditText.setSelection(searchEditText.getText().length());
                    return false;
                }
                // Typed text is searched at once, replacing the debounced message the watcher
                // queued.
                if (StringUtils.isNotEmpty(v1.getText().toString())) {
                    performSearch(v1.getText().toString(), 0);
                }
                hideSoftKeyboard();
            }
            return false;
        });

        hotTagView.setOnTagClickListener((view, position) -> {
            if (view instanceof SearchConfigDTO.HotWord) {
                SearchConfigDTO.HotWord hotWord = (SearchConfigDTO.HotWord) view;
                if (StringUtils.isEmpty(hotWord.linkUrl)) {
                    // The source is set and the search queued before setText, so the message
                    // carries 2 while the watcher skips. A delay of 0 still goes through the
                    // queue, so by delivery the box holds the title and the event reads it.
                    this.searchSource = 2;
                    performSearch(hotWord.title, 0);
                    searchEditText.setText(hotWord.title);
                    searchEditText.setSelection(searchEditText.getText().length());
                    hideInitLayout();
                } else {
                    // Linked hot words navigate instead of searching, carrying the outer channel
                    // as a URL parameter.
                    Router.forUrl(this, URLUtil.appendParam(hotWord.linkUrl, "outer_channel", outerChannel)).navigate();
                }
            }
        });

        historyTagView.setOnTagClickListener((view, position) -> {
            if (view instanceof String) {
                // History taps follow the same skip-the-watcher sequence with source 1.
                this.searchSource = 1;
                performSearch((String) view, 0);
                searchEditText.setText((String) view);
                searchEditText.setSelection(searchEditText.getText().length());
                hideInitLayout();
            }
        });
    }

    /**
     * Hot tags are filled only from a loaded static config; without one, hotLayout keeps its
     * current visibility.
     */
    private void loadHotWords() {
        SearchConfigDTO.Config config = PromotionHomePresenter.searchConfig;
        if (config != null) {
            showHotWords(config.hotWords);
        }
    }

    /**
     * The history section needs at least one record, so after clearing it is hidden on the next
     * refresh.
     */
    private void showInitLayout() {
        initLayout.setVisibility(View.VISIBLE);
        if (searchRecordManager.getRecordCount() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_search);
    }

    /**
     * Stores the chosen word in inputWord for the search key on an empty box. The string resource
     * is used when the word or its title is empty, and without a config it returns early, leaving
     * inputWord unchanged.
     */
    public void updateSearchHint() {
        SearchConfigDTO.Config config = PromotionHomePresenter.searchConfig;
        if (config == null) {
            return;
        }
        inputWord = config.getInputWordByPosition(PromotionHomePresenter.searchWordIndex);
        String hint;
        if (inputWord == null || TextUtils.isEmpty(inputWord.title)) {
            hint = getString(R.string.promotion_search_hint);
        } else {
            hint = inputWord.title;
        }
        searchEditText.setHint(hint);
        SensorAnalyUtils.analySensorExposure(false, null, hint, null, null, "搜索提示框", "朋友圈展业搜索", null);
    }


    @Override
    protected void initial() {
        // outerChannel must be set before initViews passes it to the fragment.
        outerChannel = getIntent().getStringExtra("outer_channel");
        initViews();
        refreshSearchState();
        SensorAnalyUtils.analySensorScreenView("搜索", null, null, null, "朋友圈展业");

    }

    @Override
    public void hideSearchLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSearchEmpty() {
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {
        if (searchEditText != null) {
            AndroidUtils.hideSoftKeyBoard(this, searchEditText);
        }
    }

    @Override
    public void hideHotSearch() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeKeywordEvent(CareerClickEvent event) {
        if (event != null && StringUtils.isNotEmpty(event.career)) {
            // A career event searches at once with source 4, calling performSearch before setText
            // in the same order as the tag clicks.
            this.searchSource = 4;
            performSearch(event.career, 0);
            searchEditText.setText(event.career);
            searchEditText.setSelection(searchEditText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Empty text goes through the watcher with source 0: performSearch hides the clear
                // button, shows the initial layout and queues an empty-keyword search after
                // searchDelay, while the pending suggestion message is cancelled.
                searchEditText.setText("");
                SensorAnalyUtils.analySensorExposure(false, null, searchEditText.getHint().toString(), null, null, "搜索提示框", "朋友圈展业搜索", null);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_history_gabage:
                searchRecordManager.clearRecords();
                refreshHistoryView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchSaveKeywordEvent(HomeSearchSaveKeywordEvent event) {
        // Saves the box text only if it is non-empty and differs from the latest record, so saving
        // "shoes" twice in a row stores it once.
        if (!searchEditText.getText().toString().isEmpty() && !searchEditText.getText().toString().equals(searchRecordManager.getLatestRecord())) {
            addHistoryKeyword(searchEditText.getText().toString());
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        hideInitLayout();
    }

    /**
     * The keyword is read from the box when the message is delivered, not when it was queued; the
     * source comes from the message's arg1. Nothing is posted once the activity is finishing.
     */
    private void sendSearchEvent(int source) {
        if (searchEditText != null && !isFinishing()) {
            String keyword = searchEditText.getText().toString();
            HomeSearchEvent event = new HomeSearchEvent();
            event.setKeyword(keyword);
            event.setPosition(source);
            event.setSearchType(HomeSearchActivity.SEARCH_TYPE.PROMOTION);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void showHotWords(List<SearchConfigDTO.HotWord> hotWords) {
        if (hotWords != null && !hotWords.isEmpty()) {
            hotTagView.setTrackParams("按钮点击", "朋友圈展业搜索", null, "朋友圈展业");
            hotTagView.setStrOrLabelTag(hotWords);
            hotLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = null;
            // Joins non-empty titles with commas for one exposure report: titles "a", null and "b"
            // give "a,b"; if no title is usable, nothing is reported.
            for (SearchConfigDTO.HotWord hotWord : hotWords) {
                if (hotWord != null && !StringUtils.isEmpty(hotWord.title)) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(hotWord.title);
                    } else {
                        sb.append(",").append(hotWord.title);

                    }
                }
            }
            if (sb != null && StringUtils.isNotEmpty(sb.toString())) {
                SensorAnalyUtils.analySensorExposure(false, null, sb.toString(), null, null, "朋友圈展业", "朋友圈展业搜索", null);
            }
        } else {
            hotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the clear button and the loading or initial layout right away, then replaces any
     * pending search with one carrying the current searchSource, so callers set searchSource
     * first. A delay of 0 still runs after the current code returns.
     */
    private void performSearch(String keyword, int delay) {
        clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(keyword)) {
            showInitLayout();
        } else {
            showLoading();
        }

        handler.removeMessages(SEARCH_MESSAGE);
        Message message = Message.obtain();
        message.what = SEARCH_MESSAGE;
        message.arg1 = this.searchSource;
        handler.sendMessageDelayed(message, delay);
    }

    private void scheduleSuggestions(String text, int delay) {
        // Cancels the pending message first, so empty text only cancels, while non-empty text
        // replaces the queued text.
        handler.removeMessages(SAVE_HISTORY_MESSAGE);
        if (StringUtils.isEmpty(text)) {
            return;
        }

        Message message = Message.obtain();
        message.what = SAVE_HISTORY_MESSAGE;
        message.obj = text;
        handler.sendMessageDelayed(message, delay);
    }

    @SensorsTrace(value = "$AppClick", paramsK = "event_type", paramsV = "按钮点击")
    private void analy$AppClick(@SensorsTraceParam(value = "$title") String titleS, @SensorsTraceParam(value = "position") String position, @SensorsTraceParam(value = "$element_content") String content, @SensorsTraceParam(value = "information") String information, @SensorsTraceParam(value = "$url") String url) {

    }

    private static class MyHandler extends Handler {

        WeakReference<PromotionSearchActivity> activityRef;

        MyHandler(PromotionSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops the message once the activity has been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case SEARCH_MESSAGE:
                    activityRef.get().sendSearchEvent(msg.arg1);
                    break;
            }
        }
    }

    @Override
    public void showInputWord(SearchConfigDTO.InputWord inputWord) {

    }
}
