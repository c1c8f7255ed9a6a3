/*
 * Shows a tabbed reader screen: a ViewPager with recommended articles and masters pages, and an
 * idea page added only when the app config holds a non-empty idea url, linked to a tab strip.
 * initial finds the views, wires the tab listener, builds the pages and then jumps to the tab
 * given by the "position" intent extra. Tab changes and the starting tab go to tracking-annotated
 * methods and clear the selected tab's dot and notice flag. EventBus handlers on the main thread
 * set tab dots from notice events and pass successful shares to the article list.
 */
package com.alveza.sixapp.reader.activity;

import androidx.fragment.app.Fragment;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewAritcleEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewJinjuEvent;
import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.entity.AppConfig.StudyIdeaDTO;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.fragment.ArticleListFragment;
import com.alveza.sixapp.reader.fragment.IdeaFragment;
import com.alveza.sixapp.reader.fragment.MastersFragment;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过 position 的值来设置位置值（position指定的tab） ， 如：
 *      position = 1 -> 定位到第二个tab ， 大咖
 */

public class ReaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category code a notice poster must carry for the jinju notice event to show the dot on tab
     * 1.
     */
    public static final int jinjuCategoryCode = 13;
    /**
     * Tab shown before the latest page change; it is -1 until the first selection, and getPageUrl
     * reads -1 as the pager's current item.
     */
    int previousPosition = -1;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArticleListFragment articleListFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_reader);
        // Registers for EventBus, which delivers the @Subscribe handlers below.
        registerEventBus();
    }

    @Override
    protected void initial() {
        // Order matters: bindListeners needs the views found here, and restorePosition calls
        // setCurrentItem, which needs the adapter set by setupPages.
        bindViews();
        bindListeners();
        setupPages();
        restorePosition();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.at_container);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.at_tabs);
    }

    private void bindListeners() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        // Runs before setupPages, while the pager has no adapter, so getCurrentItem gives 0 and
        // the first report names the recommend page with a null from.
        analyseCurrentSubPage(true);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @EventTrace("app-reader-tab-change")
            public void onPageSelected(@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position) {
                // previousPosition is updated only after the report, so the report's from url
                // still uses the old tab.
                selectTab(position);
                analyseCurrentSubPage(false);
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPages() {
        // 页内容
        List<NetControlFragment> fragments = new ArrayList<>();
        fragments.add(articleListFragment = ArticleListFragment.newInstance());
        fragments.add(new MastersFragment());

        //是否可见理念页面
        boolean isIdeaVisable = false;
        StudyIdeaDTO studyIdeaDTO = StudyIdeaDTO.getStudyIdeaConfig();
        // The page list and the title list must grow together, so that index 2 means the idea page
        // in both.
        if (studyIdeaDTO != null && !StringUtils.isEmpty(studyIdeaDTO.url)) {
            isIdeaVisable = true;
        }

        if (isIdeaVisable) {
            fragments.add(new IdeaFragment());
        }
        //页标签
        List<String> strings = new ArrayList<>();
        strings.add("推荐");
        strings.add("大咖");
        if (isIdeaVisable) {
            strings.add("理念");
        }

        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(),
                fragments, strings);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With at most three pages, a limit of 2 keeps every page alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    private void restorePosition() {
        int position = 0;
        // The extra is read as a string; "1" opens the masters tab, "5" fails the <= 2 check and
        // "abc" throws NumberFormatException, both leaving position 0.
        if (getIntent().hasExtra("position")) {
            String positionStr = getIntent().getStringExtra("position");
            try {
                if (Integer.parseInt(positionStr) <= 2) {
                    position = Integer.parseInt(positionStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        viewPager.setCurrentItem(position);
        analyse(position, position == 0);
        NoticeManager.markRead("new_logion", "new_article");
    }

    /**
     * The body is empty, so the call has effect only through its annotations.
     */
    @EventTrace("app-reader-tab-change")
    private void analyse(@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position,
                         @EventTraceWhenTrue boolean isDefault
    ) {
    }

    private void analyseCurrentSubPage(boolean isDefault) {
        int currentPosition = viewPager.getCurrentItem();
        // Indexed by pager position, so it must follow the tab order built in setupPages.
        String[] pages = new String[]{"recommend", "master", "idea"};
        String from = getPageUrl(previousPosition);
        String to = getPageUrl(currentPosition);
        analySubPageShow(pages[currentPosition], isDefault ? null : from, to);
    }

    public String getPageUrl(int position) {
        String url = RouterService.findUrl(ReaderActivity.class.getName());
        // A position of -1 uses the current item, so -1 while on tab 1 gives the router url
        // followed by ?position=1.
        return String.format(url + "?position=%d", (position == -1 && viewPager != null ? viewPager
                .getCurrentItem() : position));
    }

    @EventTrace("app-headline_show")
    private void analySubPageShow(@EventTraceParam("id") String subPage, @EventTraceParam("from") String from,
                                  @EventTraceParam("to") String to) {

    }

    final void selectTab(int position) {
        // Every tab has its dot hidden; only tabs 1 and 2 also mark a notice key read.
        tabStrip.setTabDotVisible(position, false);

        if (position == 1) {
            NoticeManager.markRead("new_logion");
        } else if (position == 2) {
            NoticeManager.markRead("new_article");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                analyBack(getTitle() == null ? null : getTitle().toString(), null, 0);
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderShareEvent(ReaderShareEvent event) {
        ReaderShareEvent.State state = event.getState();
        // Only successful shares by a logged-in user reach the article list; the null check covers
        // events before setupPages sets the fragment.
        if (AccountManager.getInstance().isLoggedIn() && state == ReaderShareEvent.State.SUCCESS) {
            if (articleListFragment != null) {
                articleListFragment.onShareEvent(event);
            }
        }
    }

    /**
     * 锦句通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewJinjuEvent(NoticeNewJinjuEvent event) {
        // In state 1, any poster in the jinju category shows the dot on tab 1 and returns; with
        // none, selectTab clears the current tab's dot.
        if (tabStrip != null && event.state == 1) {
            for (NoticePosterJinjuDTO poster : event.noticePosterDTO) {
                if (poster.categoryCode == jinjuCategoryCode) {
                    tabStrip.setTabDotVisible(1, true);
                    return;
                }
            }
            selectTab(viewPager.getCurrentItem());
        }
    }

    /**
     * 新文章通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewAritcleEvent(NoticeNewAritcleEvent event) {
        if (tabStrip != null) {
            // The dot goes on tab 2 only for state 1 with a positive count; selectTab then clears
            // it again if tab 2 is the one being viewed.
            if (event.state == 1 && event.count > 0) {
                tabStrip.setTabDotVisible(2, true);
            }
            selectTab(viewPager.getCurrentItem());
        }
    }
}
