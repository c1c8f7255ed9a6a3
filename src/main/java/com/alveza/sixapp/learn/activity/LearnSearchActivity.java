/*
 * Runs the search screen. Typing in the box, taps on hot-word and history tags, and the keyboard's
 * search key all lead to performSearch. performSearch queues one Handler message, and that message
 * posts a LearnSearchEvent on the default EventBus. While the box is empty, refreshSearchState
 * chooses between the tag area (hot words, history, weekly hot list) and a tips text. The
 * searchSource field is shared state: tag and hint paths set it before calling setText or
 * performSearch, and performSearch copies it into the message and resets it to 0. Keywords come
 * back through LearnSearchSaveKeywordEvent and are added to the search history.
 */
package com.alveza.sixapp.learn.activity;

import android.os.Build;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.learn.adapter.WeekHotAdapter;
import com.alveza.sixapp.learn.bean.dto.WeekHotDTO;
import com.alveza.sixapp.learn.event.LearnSearchEvent;
import com.alveza.sixapp.learn.event.LearnSearchSaveKeywordEvent;
import com.alveza.sixapp.learn.fragment.LearnSearchResultFragment;
import com.alveza.sixapp.learn.interfaces.ILearnSearchView;
import com.alveza.sixapp.learn.presenter.LearnSearchPresenter;
import com.alveza.sixapp.managers.LearnSearchConfigManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 深度学习搜索界面
 */

public class LearnSearchActivity extends CommonActivity
        implements View.OnClickListener, ILearnSearchView{
    /**
     * Message code used both to queue a search and to cancel one. removeMessages on this code
     * leaves only the latest request pending.
     */
    private static final int SEARCH_MESSAGE_WHAT = 1;
    private EditText searchEdit;
    private LearnSearchPresenter presenter;
    private TextView searchTipsView;
    private ProgressBar progressBar;
    private RelativeLayout tagLayout;
    private LinearLayout hotLayout;
    private LinearLayout historyLayout;
    private LinearLayout weekHotLayout;

    private TagView hotTagView;
    private TagView historyTagView;
    private WeekHotAdapter weekHotAdapter;
    /**
     * 0 means typed input. History tags set 1, hot tags set 2 and the hint search sets 3.
     * performSearch forwards the value as the event's search way, and while it is non-zero the
     * text watcher ignores changes.
     */
    private int searchSource;
    private boolean hasWeekHot;//是否存在热点搜索信息

    private ImageView clearButton;
    private SearchConfigDTO.Config searchConfig;
    /**
     * Static Handler with a weak reference, so a queued search message does not hold the activity.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Even with 0 the message goes through the main queue. It therefore runs after the current
     * callback, such as a tag click's setText and setSelection, has finished.
     */
    private int searchDelay = 0;

    private SearchRecordManager searchRecordManager = new SearchRecordManager("learn_search_history", 10);
    /**
     * Either found in R.id.rl_container after recreation or created by addResultFragment. While it
     * is null, getResultCount reports 0.
     */
    LearnSearchResultFragment resultFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_learn_search);
    }

    @Override
    public void showHistoryEmpty() {
        searchTipsView.setText(R.string.search_result_empty);
        searchTipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWeekHot(List<WeekHotDTO.WeekHot> items) {
        // A null or empty list gives false, which later hides the weekly hot section in
        // showTagLayout.
        hasWeekHot = items != null && !items.isEmpty();
        weekHotAdapter.replaceItems(items);
        // The state refresh waits 500 ms and is skipped once the activity is finishing, so it does
        // not act on a closing screen.
        weekHotLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;
                refreshSearchState();
            }
        }, 500);

    }

    @Override
    public void showLoading() {
        // Hides the tips and the tag area while a search runs. Within this class the bar is hidden
        // again only by clearHistory.
        progressBar.setVisibility(View.VISIBLE);
        searchTipsView.setVisibility(View.GONE);
        hideTagLayout();
    }

    @Override
    public void clearHistory() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Only hides the soft keyboard. The progress bar is left as it is.
        if (searchEdit != null)
            AndroidUtils.hideSoftKeyBoard(LearnSearchActivity.this, searchEdit);
    }

    @Override
    protected void initial() {
        // The presenter must exist and initViews must bind the views before initSearchData sets
        // the hint, fills the tags and calls presenter.loadWeekHot.
        presenter = new LearnSearchPresenter(this);
        initViews();
        initSearchData();

        // Top padding is requested only below API 21.
        boolean needPaddingTop = Build.VERSION.SDK_INT < 21;
        setNeedPaddingTop(needPaddingTop);

        SensorAnalyUtils.analySensorScreenView("搜索", null, null, null, "学习首页");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void updateHint() {
        SearchConfigDTO.InputWord inputWord = LearnSearchConfigManager.getInstance().currentInputWord();
        // Uses the configured input word's title when present. A null word or empty title falls
        // back to R.string.search_hint.
        String hint = inputWord != null && !TextUtils.isEmpty(inputWord.title) ? inputWord.title : getString(R.string.search_hint);
        searchEdit.setHint(hint);
        SensorAnalyUtils.analySensorExposure(false, null, hint, null, null, "搜索提示框", "学习首页搜索", null);
    }

    private void initSearchData() {
        updateHint();
        refreshHistoryAndHot();
        presenter.loadWeekHot();
    }

    private void refreshHistoryAndHot() {
        // Re-reads the config on every refresh, so hot words and the hotLayout visibility follow
        // the manager's current config.
        searchConfig = LearnSearchConfigManager.getInstance().getConfig();
        List<String> history = searchRecordManager.loadRecords();

        historyTagView.setStrTag(history);
        if (searchConfig != null && !searchConfig.isHotWordsEmpty()) {
            hotTagView.setTrackParams("按钮点击", "学习首页搜索", null, null);
            hotTagView.setStrOrLabelTag(searchConfig.hotWords);
            // Joins non-empty titles with commas, skipping null or empty ones. Titles "a", null,
            // "b" give "a,b". The exposure event is sent only if at least one title remains.
            StringBuilder hotWordsSb = null;
            for (SearchConfigDTO.HotWord hotWord : searchConfig.hotWords) {
                if (hotWord != null && !StringUtils.isEmpty(hotWord.title)) {
                    if (hotWordsSb == null) {
                        hotWordsSb = new StringBuilder();
                        hotWordsSb.append(hotWord.title);
                    } else {
                        hotWordsSb.append(",").append(hotWord.title);
                    }
                }
            }
            if (hotWordsSb != null && StringUtils.isNotEmpty(hotWordsSb.toString())) {
                SensorAnalyUtils.analySensorExposure(false, null, hotWordsSb.toString(), null, null, null, "学习首页搜索", null);
            }
        }
    }

    /**
     * 各种状态的状态变更
     */
    private void refreshSearchState() {
        //布局展示不做延迟
        if (!searchEdit.getText().toString().isEmpty()) {//搜索框有输入
            // Both branches hide the tips and the tag area, so any text in the box clears them
            // regardless of the result count.
            if (getResultCount() > 0) {//显示内容
                searchTipsView.setVisibility(View.GONE);
                hideTagLayout();
            } else {//有输入但显示结果为空
                searchTipsView.setVisibility(View.GONE);
                hideTagLayout();
            }
        } else {//搜索框无输入
            //有网络搜索和本地搜索
            if (hasWeekHot || searchRecordManager.getRecordCount() > 0 || (searchConfig != null && !searchConfig.isHotWordsEmpty())) {
                // At least one of weekly hot, history or hot words exists. showTagLayout then
                // hides whichever sections are empty.
                searchTipsView.setVisibility(View.GONE);
                showTagLayout();
            } else {
                if(searchConfig != null && !searchConfig.isHotWordsEmpty()){
                    searchTipsView.setVisibility(View.GONE);
                    showTagLayout();
                }else if (!hasWeekHot && searchRecordManager.getRecordCount() == 0) {//显示搜索提示
                    // Reached when there is no weekly hot list, no history and no hot words. The
                    // prompt text replaces the tag area.
                    searchTipsView.setText(R.string.search_more_essence_and_question);
                    searchTipsView.setVisibility(View.VISIBLE);
                    hideTagLayout();
                }
            }
        }
    }



    private int getResultCount() {
        // Returns 0 until the fragment is attached.
        return resultFragment == null ? 0 : resultFragment.getResultCount();
    }

    private void saveKeyword(String keyword){
        // Rebuilds the history tags so the new record shows right away.
        searchRecordManager.addRecord(keyword);
        refreshHistoryAndHot();
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView)findViewById(R.id.img_clear);
        progressBar = (ProgressBar) findViewById(R.id.container_progress_bar);
        searchTipsView = (TextView) findViewById(R.id.tv_search_tips);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        /*热门/历史/本周热点区域*/
        tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);
        hotLayout = (LinearLayout) findViewById(R.id.ll_search_hot);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        weekHotLayout = (LinearLayout) findViewById(R.id.ll_week_hot);

        hotTagView = (TagView) findViewById(R.id.tag_view_hot);
        historyTagView = (TagView) findViewById(R.id.tag_view_history);

        View clearHistoryView = findViewById(R.id.iv_history_gabage);

        RecyclerView weekHotRecyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        //热门文章列表
        weekHotRecyclerView.setLayoutManager(new FastScrollLinearLayoutManager(this));
        weekHotRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1).
                setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        weekHotRecyclerView.setAdapter(weekHotAdapter = new WeekHotAdapter());
        // Attached before any listener is set, so resultFragment is set before the first
        // refreshSearchState can read it.
        addResultFragment();

        clearHistoryView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        searchTipsView.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-zero searchSource is set just before a tag click calls setText. That
                // setText fires this watcher synchronously, so the change is ignored here, because
                // the click handler starts the search itself and performSearch resets the flag to 0.
                if(searchSource != 0){//如果是tag点击，输入框输入等事件不响应
                    return;
                }
                // An emptied box refreshes the state. The performSearch call below then sees empty
                // input, refreshes again and queues nothing.
                if(s.length() == 0){//搜索内容为空
                    refreshSearchState();
                }
                // Runs on every edit. performSearch cancels the earlier queued message, so only
                // the last text is searched.
                performSearch(s.toString(), searchDelay, false);
            }
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {//确定走搜索
                // Keyboard search on an empty box with input words configured. If the current
                // input word has a link, it opens the link instead of searching; otherwise it
                // searches the hint with source 3.
                if (TextUtils.isEmpty(v.getText()) && searchConfig != null && !searchConfig.isInputWordsEmpty()) {
                    String title = LearnSearchConfigManager.getInstance().currentInputWord().title;
                    String url = LearnSearchConfigManager.getInstance().currentInputWord().linkUrl;
                    if (StringUtils.isNotEmpty(url)) { //跳转
                        Router.forUrl(this, url).navigate();
                        analy$AppClick("学习首页搜索", "搜索", title, url);
                        // Returning false leaves the action unconsumed, as on every path here.
                        return false;
                    }
                    searchSource = 3;
                    // The input string only decides the clear button and loading state. When the
                    // message fires, the handler reads the still-empty box and uses the hint
                    // because input words exist.
                    performSearch(searchEdit.getHint().toString(), searchDelay, true);
                    hideLoading();
                } else {
                    // An empty box without input words does nothing, and typed text is searched
                    // with source 0.
                    if (!TextUtils.isEmpty(v.getText())) {
                        performSearch(v.getText().toString(), searchDelay, false);
                        hideLoading();
                    }
                }
            }
            return false;
        });
        hotTagView.setOnTagClickListener((tag, tagPosition) -> {
            if(tag instanceof SearchConfigDTO.HotWord){
                SearchConfigDTO.HotWord hotWord = (SearchConfigDTO.HotWord)tag;
                if (StringUtils.isEmpty(hotWord.linkUrl)) {
                    // Set before setText so the synchronous watcher call returns early. The
                    // explicit performSearch below then carries source 2.
                    searchSource = 2;
                    searchEdit.setText(hotWord.title);
                    searchEdit.setSelection(searchEdit.getText().length());
                    performSearch(hotWord.title, searchDelay, false);
                    tagLayout.setVisibility(View.GONE);
                    analyButtonClick("学习首页搜索", hotWord.title, "热门搜索");
                } else { //跳转
                    // A hot word with a link opens the link and starts no search.
                    Router.forUrl(this, hotWord.linkUrl).navigate();
                }
            }
        });
        historyTagView.setOnTagClickListener(new TagView.onTagClickListener() {
            @Override
            public void onTagClick(@EventTraceParam("from") Object tag,  int tagPosition) {
                if(tag instanceof String){
                    // Same order as the hot-word tags: set the flag, set the text, move the cursor
                    // to the end, search and hide the tags.
                    searchSource = 1;
                    searchEdit.setText((String)tag);
                    searchEdit.setSelection(searchEdit.getText().length());
                    performSearch((String) tag, searchDelay, false);
                    tagLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 延迟搜索，只搜索最后一次输入
     */
    private void performSearch(String input, int delayTime, boolean isHint){
        // Captured and reset before the early return. A flag left over from a tag click therefore
        // cannot keep blocking the text watcher.
        int source = searchSource;
        searchSource = 0;
        // The clear button stays hidden for hint searches and empty input. Example: typing "ab"
        // shows it, and deleting both characters hides it.
        clearButton.setVisibility(isHint || input.isEmpty() ? View.GONE : View.VISIBLE);
        if(isHint || !TextUtils.isEmpty(input)) {
            showLoading();
        } else {
            refreshSearchState();//已输入，全删除了就走这里
            return;
        }
        // Only the newest request survives. The keyword is read from the box when the message
        // runs, not from input.
        handler.removeMessages(SEARCH_MESSAGE_WHAT);
        Message message = Message.obtain();
        message.what = SEARCH_MESSAGE_WHAT;
        // arg1 carries the searchSource read on entry. The handler forwards it as the event's
        // search way.
        message.arg1 = source;
        handler.sendMessageDelayed(message, delayTime);
    }

    private void addResultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager restored after recreation, so a second one is not
        // added to the same container.
        resultFragment = (LearnSearchResultFragment) fm.findFragmentById(R.id.rl_container);
        if (resultFragment != null) return;
        final FragmentTransaction ft = fm.beginTransaction();
        resultFragment = new LearnSearchResultFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the ESSENCE search type as a serializable argument.
        bundle.putSerializable("searchType", LearnSearchActivity.SEARCH_TYPE.ESSENCE);
        resultFragment.setArguments(bundle);
        ft.add(R.id.rl_container, resultFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing the text triggers the watcher, which takes the empty-box path and
                // brings back the tags or tips.
                searchEdit.setText("");
                break;
            case R.id.iv_history_gabage:
                // After the records are cleared, the history tags are rebuilt and then the visible
                // state is chosen. If hot words or the weekly list remain, the tags stay;
                // otherwise the tip appears.
                searchRecordManager.clearRecords();
                refreshHistoryAndHot();
                refreshSearchState();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On API 21 and above the exit runs the shared-element transition; on earlier versions it
        // is a plain finish.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    private void showTagLayout() {
        tagLayout.setVisibility(View.VISIBLE);
        searchTipsView.setVisibility(View.GONE);
        // Each section shows only when it has content. An empty history hides historyLayout while
        // hot words can still show.
        hotLayout.setVisibility((searchConfig != null && !searchConfig.isHotWordsEmpty()) ? View.VISIBLE : View.GONE);
        historyLayout.setVisibility((searchRecordManager.getRecordCount() > 0) ? View.VISIBLE : View.GONE);
        weekHotLayout.setVisibility((hasWeekHot) ? View.VISIBLE : View.GONE);
    }

    private void hideTagLayout() {
        tagLayout.setVisibility(View.GONE);
    }

    private static class MyHandler extends Handler {
        WeakReference<LearnSearchActivity> activityRef;

        MyHandler(LearnSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has been collected or is finishing, or if the
            // views are not bound.
            if(activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()
                    && activityRef.get().searchEdit != null) {
                if(msg.what == SEARCH_MESSAGE_WHAT) {
                    String keywords = activityRef.get().searchEdit.getText().toString();
                    // An empty box falls back to the hint only when the config has input words.
                    // Otherwise the event carries an empty keyword.
                    if (keywords.length() == 0 && activityRef.get().searchConfig != null
                            && !activityRef.get().searchConfig.isInputWordsEmpty()) {
                        keywords = activityRef.get().searchEdit.getHint().toString();
                    }
                    LearnSearchEvent event= new LearnSearchEvent();
                    event.setKeyword(keywords);
                    event.setSearchWay(msg.arg1);
                    event.setSearchType(SEARCH_TYPE.ESSENCE);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnSearchSaveKeywordEvent(LearnSearchSaveKeywordEvent event){
        // Saves the current box text unless it is empty or equal to the latest record, so the same
        // keyword is not stored twice in a row.
        if(!searchEdit.getText().toString().isEmpty()) {
            if(searchEdit.getText().toString().equals(searchRecordManager.getLatestRecord()))
                return;
            saveKeyword(searchEdit.getText().toString());
        }
    }

    /**
     * A single search type with value 3. It is passed to the result fragment and set on every
     * LearnSearchEvent.
     */
    public enum SEARCH_TYPE {
        ESSENCE(3, "精华");

        public String name;
        public int value;

        SEARCH_TYPE(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }
    @EventTrace("app-study-searchresult_tab")
    public void anlyTab( @EventTraceParam("position") int postiton){
    }
    /**
     * Called from the keyboard search path when an input-word link opens. It receives the page,
     * element, title and URL.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", value = "$AppClick")
    private void analy$AppClick(@SensorsTraceParam("$title") String pageName,
                         @SensorsTraceParam("$element_content") String elementContent,
                         @SensorsTraceParam("information") String information,
                         @SensorsTraceParam("$url") String urlStr){
    }

    /**
     * Called from the hot-tag click with the page name, the word's title and "热门搜索".
     */
    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("position") String position,
                                  @SensorsTraceParam("object_name") String objectName,
                                  @SensorsTraceParam("type") String type){
    }
}
