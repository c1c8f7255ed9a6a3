/*
 * Drives a plan search screen: a keyword typed into the edit box, or picked from the hot-word and
 * history tag lists, becomes a plan-type HomeSearchEvent posted on the EventBus, next to an
 * embedded HomeSearchResultFragment set up for plan searches. Every search goes through
 * performSearch, which cancels any pending message and queues one on MyHandler, and the handler
 * then calls postSearchEvent with the source captured when the message was queued. The tag
 * listeners and the text watcher share the searchSource field, so filling the box from a tag does
 * not start a second search. Hot words come from a background request, while history comes from a
 * local record store and is saved when a HomeSearchSaveKeywordEvent arrives.
 */
package com.alveza.sixapp.plan.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.PlanSearchHotDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.fragment.HomeSearchResultFragment;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.util.SearchRecordManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanSearchActivity extends CommonActivity implements View.OnClickListener,IHomeSearchView,TagView.onTagClickListener {

    /**
     * Built with the activity, so its messages run on the thread that created it; each message
     * carries only a what code and the search source in arg1.
     */
    private Handler handler = new MyHandler(this);
    private TextView searchHint;
    private EditText searchEdit;
    private ImageView clearButton;
    private RelativeLayout initLayout;
    private RelativeLayout historyLayout;
    private LinearLayout hotLayout;
    private TagView hotTagView;
    private TagView historyTagView;
    private View clearHistoryView;

    private ProgressBar progressBar;

    private TextView cancelView, callbackView;

    /**
     * Debounce in milliseconds for typed input only; tag picks and the keyboard action schedule
     * with a delay of 0.
     */
    private final int TEXT_CHANGE_DELAY = 500;

    private final SearchRecordManager historyManager = new SearchRecordManager("plan_search_history", 10);

    private int searchSource; // 0 = typed, 1 = history tag, 2 = hot tag

    private static final int SEARCH_MSG = 1;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_plan_search);
    }

    /**
     * Views are looked up first because both the listeners and the suggestion refresh dereference
     * those fields.
     */
    @Override
    protected void initial() {
        initViews();
        bindListeners();
        reloadSuggestions();
    }

    private void hideInitLayout() {
        initLayout.setVisibility(View.GONE);
    }

    private void saveKeyword(String keyword) {
        historyManager.addRecord(keyword);
        reloadSuggestions();
    }

    private void bindListeners() {
        clearHistoryView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        callbackView.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A nonzero searchSource means the text came from a tag's setText, whose search is
            // already queued, so the flag is only reset to 0; only typed changes post the
            // text-change event and start a debounced search. Emptying the box still schedules a
            // search with an empty keyword.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    showInitLayout();
                }
                searchHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                if (searchSource != 0) {
                    searchSource = 0;
                } else {
                    EventBus.getDefault().post(new HomeSearchTextChangeEvent(s.toString()));
                    performSearch(s.toString(), TEXT_CHANGE_DELAY);
                }
            }
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Searches at once, skipping the debounce, when the editor reports action id 3 with
            // non-empty text; the keyboard is hidden first, and returning false does not consume
            // the action.
            if (actionId == 3 && StringUtils.isNotEmpty(v.getText().toString())) {
                showSearchEmpty();
                performSearch(v.getText().toString(), 0);
            }
            return false;
        });

        // performSearch runs before setText so the queued message already holds source 2; setText
        // then fires the watcher, which sees 2, resets it to 0 and skips a second search. Tapping
        // "abc" therefore yields one event with keyword "abc" and position 2, since even a zero
        // delay goes through the queue and runs after setText.
        hotTagView.setOnTagClickListener((object, position) -> {
            if (object instanceof String) {
                searchSource = 2;
                String keyword = (String) object;
                performSearch(keyword, 0);
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().length());
                hideInitLayout();
                analyHot();
            }
        });

        // Same sequence as the hot tags but with source 1, so a history pick produces one event
        // with position 1.
        historyTagView.setOnTagClickListener((object, position) -> {
            if (object instanceof String) {
                searchSource = 1;
                String keyword = (String) object;
                performSearch(keyword, 0);
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().length());
                hideInitLayout();
                analyHistory();
            }
        });
    }

    private void reloadSuggestions() {
        refreshSuggestions();
    }

    /**
     * Hot words load in the background for the current company's id and are applied on the UI
     * thread; the section is hidden when the task faults, the data is null or the list is empty.
     * History is read synchronously, so it can appear before the hot words arrive.
     */
    private void refreshSuggestions() {
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(HomeStore.class).getPlanSearchHot(PlanManager
                    .getPlanManager().getCompany().id);
        }).continueWith(task -> {
            PlanSearchHotDTO planSearchHotDTO = task.getResult();
            if (!task.isFaulted() && (hotTagView != null) && planSearchHotDTO != null && planSearchHotDTO
                    .data != null && !planSearchHotDTO.getHotWords().isEmpty()) {
                this.hotTagView.setStrOrLabelTag(planSearchHotDTO.getHotWords());
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);

        List<String> historyList = historyManager.loadRecords();
        historyTagView.setStrTag(historyList);
        // Keeps the initial panel in step with the box, for example when history is cleared while
        // a keyword is still shown.
        if (searchEdit.getText().toString().isEmpty()) {
            showInitLayout();
        } else {
            hideInitLayout();

        }
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchHint = (TextView) findViewById(R.id.tv_search_hint);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        progressBar = (ProgressBar) findViewById(R.id.container_progress_bar);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        initLayout = (RelativeLayout) findViewById(R.id.rl_search_init);
        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        hotTagView = (TagView) findViewById(R.id.tag_view_hot);
        historyTagView = (TagView) findViewById(R.id.tag_view_history);
        clearHistoryView = findViewById(R.id.iv_history_gabage);
        callbackView = (TextView) findViewById(R.id.tv_callback);

        // The result fragment is given the plan search type, and commitAllowingStateLoss lets the
        // add go through even after state has been saved.
        Fragment fragment = new HomeSearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("searchType", HomeSearchActivity.SEARCH_TYPE.PLAN);
        args.putString("module", "计划书");
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ll_fragment_container, fragment, "PLAN_SEARCH");
        ft.commitAllowingStateLoss();
        // Extra top padding is requested only below API 21.
        setNeedPaddingTop(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * The history section shows only when at least one record exists, so clearing history hides
     * it.
     */
    private void showInitLayout() {
        initLayout.setVisibility(View.VISIBLE);
        if (historyManager.getRecordCount() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSearchLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSearchEmpty() {
        if (searchEdit != null) {
            AndroidUtils.hideSoftKeyBoard(this, searchEdit);
        }
    }

    @Override
    public void onBackPressed() {
        // From API 21 the activity exits through finishAfterTransition so an activity transition
        // can run in reverse; older versions simply finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clearing the text fires the watcher, which shows the initial panel and schedules
                // an empty search.
                searchEdit.setText("");
                break;
            case R.id.iv_history_gabage:
                // Reloads right after clearing so the emptied history tags and the hidden history
                // section show at once.
                historyManager.clearRecords();
                reloadSuggestions();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_callback:
                openFeedback();
                break;
            default:
                break;
        }
    }

    private void openFeedback() {
        Router.forUrl(this, RouterConstants.buildUri("feedback"))
                .withString("outer_channel", "1001001217")
                .navigate();
    }

    /**
     * Saves the current box text unless it is empty or equal to the latest record, so saving the
     * same keyword twice in a row adds nothing. Each save reloads the suggestions, which also
     * requests the hot words again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchSaveKeywordEvent(HomeSearchSaveKeywordEvent event) {
        if (!searchEdit.getText().toString().isEmpty() && !(searchEdit.getText().toString()
                .equals(historyManager.getLatestRecord()))) {
            saveKeyword(searchEdit.getText().toString());
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        hideInitLayout();
    }

    @Override
    public void onTagClick(Object object, int position) {
    }

    @Override
    public void hideHotSearch() {

    }

    /**
     * Reads the keyword from the box when the message runs, not when it was queued, and does
     * nothing once the activity is finishing; the source becomes the event's position.
     */
    private void postSearchEvent(int source) {
        if (searchEdit != null && !isFinishing()) {
            String keyword = searchEdit.getText().toString();
            HomeSearchEvent event = new HomeSearchEvent();
            event.setKeyword(keyword);
            event.setPosition(source);
            event.setSearchType(HomeSearchActivity.SEARCH_TYPE.PLAN);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The clear button and the loading or initial panel update immediately; only the event waits.
     * removeMessages drops any pending search, so typing "a", "ab", "abc" with gaps under 500 ms
     * yields one event, 500 ms after the last key. The source is stored in arg1 now because
     * searchSource may be reset before the message runs.
     */
    private void performSearch(String keyword, int delay) {
        clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(keyword)) {
            showInitLayout();
        } else {
            showLoading();
        }
        handler.removeMessages(SEARCH_MSG);
        Message msg = Message.obtain();
        msg.what = SEARCH_MSG;
        msg.arg1 = searchSource;
        handler.sendMessageDelayed(msg, delay);
    }


    /**
     * Holds the activity weakly so a queued message does not keep a closed activity reachable; a
     * message that arrives after the activity is collected is ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<PlanSearchActivity> activityRef;

        MyHandler(PlanSearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && (activityRef.get() != null) && msg.what == SEARCH_MSG) {
                activityRef.get().postSearchEvent(msg.arg1);
            }
        }
    }

    /**
     * Empty body; the annotation alone names the event and a type parameter of vplan. Called after
     * a hot tag pick.
     */
    @EventTrace(value = "app-vplan_search_hot", paramsK = "type", paramsV = "vplan")
    private void analyHot() {
    }

    /**
     * Same as analyHot, but for history tag picks.
     */
    @EventTrace(value = "app-vplan_search_history", paramsK = "type", paramsV = "vplan")
    private void analyHistory() {
    }
}
