/*
 * Runs the poster search screen. Text typed into the search box is debounced through a handler
 * that, once the delay passes, posts a HomeSearchEvent with the box's current text to the
 * PosterSearchFragment added at start-up. Hot words and the hint come from the static config in
 * PosterHomePresenter, and history comes from a SearchRecordManager. Tag clicks, the keyboard
 * search action and CareerClickEvent set inputSource before filling the box programmatically. The
 * text watcher then skips that single change and resets the flag. Without this, each of those
 * paths would start a second, debounced search.
 */
package com.alveza.sixapp.poster.activity;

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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.poster.fragment.PosterSearchFragment;
import com.alveza.sixapp.poster.presenter.PosterHomePresenter;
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

public class PosterSearchActivity extends CommonActivity
    implements View.OnClickListener, IHomeSearchView, IHomeHotView {
  /**
   * The two handler message kinds. Search messages carry the input source in arg1. Keyword-save
   * messages only trigger a save of whatever text the box holds when they fire.
   */
  private static final int MSG_SEARCH = 1;
  private static final int MSG_SUGGEST = 2;

  private EditText searchEdit;
  private ImageView clearButton;
  private TextView cancelText;
  private RelativeLayout searchInitLayout;
  private LinearLayout hotLayout;
  private RelativeLayout historyLayout;
  private TagView hotTagView;
  private TagView historyTagView;
  private ProgressBar progressBar;
  private View historyClearButton;
  /**
   * Debounce delay in milliseconds for typed input. Taps, the keyboard search action and career
   * events pass 0 instead.
   */
  private int debounceDelay = 1000;
  /**
   * Persists search history under this key, with 5 passed as the second constructor argument.
   */
  private SearchRecordManager recordManager = new SearchRecordManager("poster_search_history", 5);
  private String outerChannel;
  /**
   * The input word last shown as the hint. The keyboard search action uses it when the box is
   * empty.
   */
  private SearchConfigDTO.InputWord hintWord;
  private int inputSource; // 0=键入, 1=历史, 2=热词, 3=hint
  /**
   * Created in the constructor so it exists before any view callback can call performSearch or
   * scheduleKeywordSave.
   */
  private MyHandler handler;

  public PosterSearchActivity() {
    this.handler = new MyHandler(this);
  }

  /**
   * Holds the activity through a weak reference so delayed messages do not keep a finished
   * activity reachable. It drops messages once the reference is cleared.
   */
  private static class MyHandler extends Handler {
    WeakReference<PosterSearchActivity> activityRef;

    MyHandler(PosterSearchActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (activityRef != null && activityRef.get() != null) {
        if (msg.what == MSG_SEARCH) {
          activityRef.get().postSearchEvent(msg.arg1);
        } else if (msg.what == MSG_SUGGEST) {
          // Passing null is allowed because the save handler never reads its event argument.
          activityRef.get().onSearchSaveKeywordEvent(null);
        }
      }
    }
  }

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_poster_search);
  }

  @Override
  public void showInputWord(SearchConfigDTO.InputWord inputWord) {}

  /**
   * Picks the input word at PosterHomePresenter.currentInputWordIndex from the shared config. It
   * falls back to the string resource when that word or its title is empty, and records an
   * exposure for the shown hint. It does nothing if no config has been loaded yet.
   */
  public void updateSearchHint() {
    SearchConfigDTO.Config currentSearchConfig = PosterHomePresenter.currentSearchConfig;
    if (currentSearchConfig == null) {
      return;
    }
    SearchConfigDTO.InputWord inputWord =
        currentSearchConfig.getInputWordByPosition(PosterHomePresenter.currentInputWordIndex);
    hintWord = inputWord;
    String title =
        (inputWord == null || TextUtils.isEmpty(inputWord.title))
            ? getString(R.string.poster_search_hint)
            : hintWord.title;
    searchEdit.setHint(title);
    SensorAnalyUtils.analySensorExposure(
        false, null, title, null, null, "搜索提示框", "海报搜索", null);
  }

  @Override
  protected void initial() {
    outerChannel = getIntent().getStringExtra("outer_channel");
    initViews();
    refreshSearchState();
    SensorAnalyUtils.analySensorScreenView("搜索", null, null, null, "海报");
  }

  private void saveHistory(String keyword) {
    recordManager.addRecord(keyword);
    refreshHistoryView();
  }

  private void refreshSearchState() {
    refreshHistoryView();
    updateSearchHint();
  }

  /**
   * Also re-renders hot words. The initial panel (hot words plus history) is shown only while the
   * box is empty.
   */
  private void refreshHistoryView() {
    showConfigHotWords();
    List<String> history = recordManager.loadRecords();
    historyTagView.setStrTag(history);
    if (searchEdit.getText().toString().isEmpty()) {
      showSearchInit();
    } else {
      hideSearchInit();
    }
  }

  private void initViews() {
    searchEdit = (EditText) findViewById(R.id.et_search);
    clearButton = (ImageView) findViewById(R.id.img_clear);
    progressBar = (ProgressBar) findViewById(R.id.container_progress_bar);
    cancelText = (TextView) findViewById(R.id.tv_cancel);
    searchInitLayout = (RelativeLayout) findViewById(R.id.rl_search_init);
    hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
    historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
    hotTagView = (TagView) findViewById(R.id.tag_view_hot);
    historyTagView = (TagView) findViewById(R.id.tag_view_history);
    historyClearButton = findViewById(R.id.iv_history_gabage);
    historyClearButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    cancelText.setOnClickListener(this);
    // The fragment is committed allowing state loss, so a commit after state saving is not
    // rejected. It receives searches only through EventBus HomeSearchEvents.
    FragmentManager fm = getSupportFragmentManager();
    PosterSearchFragment searchFragment = new PosterSearchFragment();
    searchFragment.setSearchSource(2);
    searchFragment.setOuterChannel(outerChannel);
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(R.id.content_fragment, searchFragment);
    ft.commitAllowingStateLoss();
    searchEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // A non-zero source means the text was set in code right after a search was already
            // scheduled. Clear the flag and skip, so only the next real keystroke counts as typed
            // input.
            if (inputSource != 0) {
              inputSource = 0;
              return;
            }
            EventBus.getDefault().post(new HomeSearchTextChangeEvent(editable.toString()));
            // Each keystroke cancels the pending search and reschedules it. Typing "a" then "b"
            // within one second sends a single search, 1000 ms after the "b".
            performSearch(editable.toString(), debounceDelay);
            scheduleKeywordSave(editable.toString(), debounceDelay);
            if (editable.length() == 0) {
              showSearchInit();
            }
          }
        });
    // Handles only the keyboard search action and always returns false. An empty box with a titled
    // hint either opens the hint's link or searches the hint title. Otherwise a non-empty box is
    // searched at once.
    searchEdit.setOnEditorActionListener(
        (v, actionId, event) -> {
          if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
          }
          if (TextUtils.isEmpty(v.getText().toString())
              && hintWord != null
              && !TextUtils.isEmpty(hintWord.title)) {
            showSearchEmpty();
            if (!TextUtils.isEmpty(hintWord.linkUrl)) {
              Router.forUrl(this, hintWord.linkUrl).navigate();
              analy$AppClick(
                  "海报搜索",
                  HomeSearchActivity.SEARCH_TYPE.POSTER.name,
                  "搜索",
                  hintWord.title,
                  hintWord.linkUrl);
              return false;
            }
            // Set before performSearch so the scheduled message records 3 as its source. The
            // following setText is then skipped by the text watcher.
            inputSource = 3;
            performSearch(hintWord.title, 0);
            searchEdit.setText(hintWord.title);
            searchEdit.setSelection(searchEdit.getText().length());
            showSearchEmpty();
            return false;
          }
          if (StringUtils.isNotEmpty(v.getText().toString())) {
            performSearch(v.getText().toString(), 0);
          }
          showSearchEmpty();
          return false;
        });
    hotTagView.setOnTagClickListener(
        (obj, position) -> {
          if (obj instanceof SearchConfigDTO.HotWord) {
            SearchConfigDTO.HotWord keyword = (SearchConfigDTO.HotWord) obj;
            if (StringUtils.isEmpty(keyword.linkUrl)) {
              inputSource = 2;
              performSearch(keyword.title, 0);
              searchEdit.setText(keyword.title);
              searchEdit.setSelection(searchEdit.getText().length());
              hideSearchInit();
            } else {
              // Linked hot words open a page instead of searching, with outer_channel appended to
              // the link.
              Router.forUrl(this, URLUtil.appendParam(keyword.linkUrl, "outer_channel", outerChannel))
                  .navigate();
            }
          }
        });
    historyTagView.setOnTagClickListener(
        (obj, position) -> {
          if (obj instanceof String) {
            inputSource = 1;
            String keyword = (String) obj;
            performSearch(keyword, 0);
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());
            hideSearchInit();
          }
        });
  }

  private void showConfigHotWords() {
    SearchConfigDTO.Config config = PosterHomePresenter.currentSearchConfig;
    if (config != null) {
      showHotWords(config.hotWords);
    }
  }

  /**
   * The keyword is read from the box when the message fires, not when it was scheduled. This works
   * because callers fill the box right after scheduling. The finishing check drops messages that
   * arrive during teardown.
   */
  private void postSearchEvent(int inputSource) {
    if (searchEdit != null && !isFinishing()) {
      String keyword = searchEdit.getText().toString();
      HomeSearchEvent event = new HomeSearchEvent();
      event.setKeyword(keyword);
      event.setPosition(inputSource);
      event.setSearchType(HomeSearchActivity.SEARCH_TYPE.POSTER);
      EventBus.getDefault().post(event);
    }
  }

  /**
   * The keyword only decides the clear button and whether the initial panel or the progress bar
   * shows. The search itself always sends the box's text at delivery. Any pending search is
   * cancelled, so only the latest call fires.
   */
  private void performSearch(String keyword, int delay) {
    clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
    if (TextUtils.isEmpty(keyword)) {
      showSearchInit();
    } else {
      showLoading();
    }
    handler.removeMessages(MSG_SEARCH);
    Message message = Message.obtain();
    message.what = MSG_SEARCH;
    message.arg1 = inputSource;
    handler.sendMessageDelayed(message, delay);
  }

  /**
   * The pending save is cancelled before the empty check. Clearing the box therefore also drops a
   * save that was still waiting.
   */
  private void scheduleKeywordSave(String keyword, int delay) {
    handler.removeMessages(MSG_SUGGEST);
    if (StringUtils.isEmpty(keyword)) {
      return;
    }
    Message message = Message.obtain();
    message.what = MSG_SUGGEST;
    message.obj = keyword;
    handler.sendMessageDelayed(message, delay);
  }

  @Override
  public void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    hideSearchInit();
  }

  @Override
  public void showHotWords(List<SearchConfigDTO.HotWord> list) {
    // A null or empty list hides the hot-word section. Otherwise the tags are rendered, and
    // non-blank titles are joined for one exposure event: titles "A", null, "B" give "A,B".
    if (!(list == null || list.isEmpty())) {
      hotTagView.setTrackParams("按钮点击", "海报搜索", null, "海报");
      hotTagView.setStrOrLabelTag(list);
      hotLayout.setVisibility(View.VISIBLE);
      StringBuilder keyword = null;
      for (SearchConfigDTO.HotWord str : list) {
        if (!(str == null || StringUtils.isEmpty(str.title))) {
          if (keyword == null) {
            keyword = new StringBuilder();
            keyword.append(str.title);
          } else {
            keyword.append(",");
            keyword.append(str.title);
          }
        }
      }
      if (keyword != null && StringUtils.isNotEmpty(keyword.toString())) {
        SensorAnalyUtils.analySensorExposure(
            false, null, keyword.toString(), null, null, "海报", "海报搜索", null);
      }
    } else {
      hotLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideHotSearch() {}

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

  private void showSearchInit() {
    searchInitLayout.setVisibility(View.VISIBLE);
    // The history block is shown only when at least one record is stored.
    if (recordManager.getRecordCount() > 0) {
      historyLayout.setVisibility(View.VISIBLE);
    } else {
      historyLayout.setVisibility(View.GONE);
    }
  }

  private void hideSearchInit() {
    searchInitLayout.setVisibility(View.GONE);
  }

  /**
   * Saves the current box text, not anything carried by the event. Empty text is ignored. The same
   * keyword as the latest record is not saved again, so searching "cat" twice in a row stores it
   * once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSearchSaveKeywordEvent(HomeSearchSaveKeywordEvent event) {
    if (!searchEdit.getText().toString().isEmpty()
        && !searchEdit.getText().toString().equals(recordManager.getLatestRecord())) {
      saveHistory(searchEdit.getText().toString());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeKeywordEvent(CareerClickEvent event) {
    if (event != null && StringUtils.isNotEmpty(event.career)) {
      // Marks the search as coming from a career click, using the same set-then-fill order as the
      // tag clicks.
      inputSource = 4;
      performSearch(event.career, 0);
      searchEdit.setText(event.career);
      searchEdit.setSelection(searchEdit.getText().length());
    }
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_history_gabage) {
      recordManager.clearRecords();
      refreshHistoryView();
    } else if (id == R.id.img_clear) {
      // Clearing goes through the text watcher with source 0. The watcher shows the initial panel
      // and, after the debounce, posts an empty-keyword search.
      searchEdit.setText("");
      SensorAnalyUtils.analySensorExposure(
          false, null, searchEdit.getHint().toString(), null, null, "搜索提示框", "海报搜索", null);
    } else if (id == R.id.tv_cancel) {
      finish();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onDestroy() {
    // Hides the keyboard while the edit view is still attached, before the base teardown runs.
    showSearchEmpty();
    super.onDestroy();
  }

  /**
   * The body is empty. The annotations name the event and map each parameter to a tracked property
   * key.
   */
  @SensorsTrace(
      value = "$AppClick",
      paramsK = "event_type",
      paramsV = "按钮点击")
  private void analy$AppClick(
      @SensorsTraceParam("$title") String title,
      @SensorsTraceParam("position") String position,
      @SensorsTraceParam("$element_content") String elementContent,
      @SensorsTraceParam("information") String information,
      @SensorsTraceParam("$url") String url) {}
}
