/*
 * Shows the reader home: a pager whose first tab is an article list, plus an optional web idea tab
 * and a "who saw me" entry with an unread count. initial wires the views, listeners and pages,
 * then picks the starting tab, logs it, requests three notice kinds and shows a two-step guide on
 * first open. Notice events arriving on the main thread toggle the tab dots or the count label.
 * selectTab hides the shown tab's dot and asks again for that tab's notices. Share results reach
 * the article lists only after a successful share by a logged-in user.
 */
package com.alveza.sixapp.poster.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonor.Guide;
import com.lorvonor.bean.MarginInfo;
import com.lorvonor.listener.OnDismissListener;
import com.umeng.socialize.UMShareAPI;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeArticleReadEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewAritcleEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewJinjuEvent;
import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.entity.AppConfig.StudyIdeaDTO;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.fragment.ArticleListFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.IdeaFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lookMeLayout;
	private TextView newsCountView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Category code that, when found in a new-jinju notice, puts a dot on tab 1.
	 */
	public static final int READER_CATEGORY_CODE = 13;

	private ArticleListFragment articleFragment;
	private ArticleListFragment recommendFragment;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_reader);
		setEventBusEnabled(true);
	}

	@Override
	protected void initial() {
		// The order matters: listeners need the views found first, and selectInitialTab needs the
		// adapter that initFragments sets.
		findViews();
		bindListeners();
		initFragments();
		selectInitialTab();
	}

	private void findViews() {
		lookMeLayout = (RelativeLayout) findViewById(R.id.rl_look_me);
		newsCountView = (TextView) findViewById(R.id.tv_news_count);
		viewPager = (ViewPager) findViewById(R.id.at_container);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.at_tabs);
	}

	private void bindListeners() {
		lookMeLayout.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		tabStrip.setOnPageChangeListener(new ReaderPageChangeListener(this));
	}

	private void initFragments() {
		List<Fragment> fragments = new ArrayList<>();
		// The recommend list is always page 0. The idea page is added as page 1 only when the
		// config has a non-empty url, so the pager has one or two pages.
		fragments.add(recommendFragment = ArticleListFragment.newInstance(1));
		StudyIdeaDTO studyIdeaDTO = StudyIdeaDTO.getStudyIdeaConfig();
		boolean hasIdea = studyIdeaDTO != null && !StringUtils.isEmpty(studyIdeaDTO.url);
		if (hasIdea) {
			IdeaFragment ideaFragment = new IdeaFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", studyIdeaDTO.url);
			ideaFragment.setArguments(bundle);
			fragments.add(ideaFragment);
		}
		// The titles are built in step with the fragments, so both lists have the same length and
		// order.
		List<String> items = new ArrayList<>();
		items.add("好文");
		if (hasIdea)
			items.add("理念");
		FragmentPageAdapter pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments, items);
		viewPager.setAdapter(pageAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	private void selectInitialTab() {
		int position = 0;
		// The extra is accepted only if it parses to 2 or less. "1" selects page 1, while "3"
		// leaves position at 0, and so does "abc", after its NumberFormatException is printed.
		if (getIntent().hasExtra("position")) {
			String data = getIntent().getStringExtra("position");
			try {
				if (Integer.parseInt(data) <= 2)
					position = Integer.parseInt(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		viewPager.setCurrentItem(position);
		// The second argument is true only for the first tab and is marked EventTraceWhenTrue.
		analyse(position, position == 0);
		// All three notice kinds are requested at start. Later, selectTab re-requests only the one
		// tied to the shown tab.
		NoticeManager.requestNotices("new_logion", "new_article", "article_read");
		// 添加引导层
		showGuides();
	}

	private void showGuides() {
		// The flag defaults to true, so the guide shows on first open. It is cleared right after
		// the first step is shown, so leaving before dismissing the guide still counts as seen.
		boolean is_first_open = PreferenceManager.getBooleanData("read_home_first_open", true);
		if (is_first_open) {
			// The highlight is 120dp wide and centred on the window (half width minus and plus
			// 60dp), spanning 5dp to 45dp from the top. Its hint layout is placed at rect.bottom.
			Rect rect = new Rect((int) (AndroidUtils.getWindowWidth(ReaderActivity.this) / 2.0F - ViewUtils.dip2px(ReaderActivity.this, 60)), ViewUtils.dip2px(ReaderActivity.this, 5), (int) (AndroidUtils.getWindowWidth(ReaderActivity.this) / 2.0F + ViewUtils.dip2px(ReaderActivity.this, 60)), ViewUtils.dip2px(ReaderActivity.this, 45));
			final Guide fstGuideStep = new Guide(this).addHighLight(rect, R.layout.reader_home_guide, new MarginInfo(Gravity.LEFT | Gravity.TOP, rect.bottom, 0)).b(0).c(ViewUtils.dip2px(ReaderActivity.this, 30));
			fstGuideStep.show();
			// The second highlight runs from 115dp left of the window's right edge to 40dp past
			// it, spanning 3dp to 40dp from the top.
			final Rect rect_sec = new Rect((int) (AndroidUtils.getWindowWidth(ReaderActivity.this) - ViewUtils.dip2px(ReaderActivity.this, 115)), ViewUtils.dip2px(ReaderActivity.this, 3), (int) (AndroidUtils.getWindowWidth(ReaderActivity.this) + ViewUtils.dip2px(ReaderActivity.this, 40)), ViewUtils.dip2px(ReaderActivity.this, 40));
			final Guide secGuideStep = new Guide(this).addHighLight(rect_sec, R.layout.reader_home_guide_second, new MarginInfo(Gravity.LEFT | Gravity.TOP, rect_sec.bottom, 0)).b(0).c(ViewUtils.dip2px(ReaderActivity.this, 30));
			// Chains the two steps: the second guide shows only once the first is dismissed.
			fstGuideStep.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					secGuideStep.show();
				}
			});
			PreferenceManager.setData("read_home_first_open", false);
		}
	}

	void selectTab(int position) {
		// Hides the shown tab's dot, then re-requests the notice tied to that tab: "new_logion"
		// for tab 1, "new_article" for tab 2, nothing for tab 0.
		tabStrip.setTabDotVisible(position, false);
		if (position == 1) {
			NoticeManager.requestNotices("new_logion");
		} else if (position == 2) {
			NoticeManager.requestNotices("new_article");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_look_me:
				toReaderRecordList();
				break;
		}
	}

	@EventTrace("app-who_saw_me")
	private void toReaderRecordList() {
		Router.forUrl(this, RouterConstants.buildUri("reader/readrecord")).navigate();
	}

	@EventTrace("app-reader-tab-change")
	private void analyse(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
						 @EventTraceWhenTrue boolean whenTrue) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to UMShareAPI so that share flows started here receive it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReaderShareEvent(final ReaderShareEvent event) {
		ReaderShareEvent.State state = event.getState();
		// Forwards only successful shares by a logged-in user. Each fragment is skipped if it is
		// null.
		if (AccountManager.getInstance().isLoggedIn() && state == ReaderShareEvent.State.SUCCESS) {
			if (articleFragment != null) {
				articleFragment.onShareEvent(event);
			}
			if (recommendFragment != null) {
				recommendFragment.onShareEvent(event);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeNewJinjuEvent(final NoticeNewJinjuEvent event) {
		if (tabStrip != null && event.state == 1) {
			// The first notice with category 13 sets tab 1's dot and returns without calling
			// selectTab. If none matches, selectTab runs on the current tab; on tab 0, for
			// example, it only hides tab 0's dot.
			for (NoticePosterJinjuDTO dto : event.noticePosterDTO) {
				if (dto.categoryCode == READER_CATEGORY_CODE) {
					tabStrip.setTabDotVisible(1, true);
					return;
				}
			}
			selectTab(viewPager.getCurrentItem());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeNewAritcleEvent(final NoticeNewAritcleEvent event) {
		if (tabStrip != null) {
			// selectTab always follows, so if tab 2 is already shown, the dot set here is hidden
			// again at once.
			if (event.state == 1 && event.count > 0) {
				tabStrip.setTabDotVisible(2, true);
			}
			selectTab(viewPager.getCurrentItem());
		}
	}

	public void onLoginSuccess(LoginSuccessEvent event) {
		NoticeManager.requestNotices("article_read");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoticeArticleReadEvent(final NoticeArticleReadEvent event) {
		// Three notices show "3". A null event, a null list or an empty list clears the text and
		// hides the label.
		boolean isShow = event != null && event.noticeList != null && !event.noticeList.isEmpty();
		if (newsCountView != null) {
			newsCountView.setText(isShow ? "" + event.noticeList.size() : "");
			newsCountView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

}
