/*
 * Learn home screen with two pages, questions and courses, in a ViewPager under a tab strip.
 * initView builds the pager, wires the my-questions entry, then binds a PlayPresenter that is
 * unbound in onDestroy. A sticky LearnHomeRouterEvent picks the starting tab and question sub-tab.
 * Page changes are reported for analytics and fade or hide the question entry, while visibility
 * changes and network events drive the presenter's playback warnings.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.event.LearnHomeRouterEvent;
import com.alveza.sixapp.learn.event.NetworkChangeEvent;
import com.alveza.sixapp.learn.event.ShowWarningDialogEvent;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.presenter.MusicPlayerContract;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnFragment extends BaseFragment implements MusicPlayerContract.View {
    private static final String TAG = LearnFragment.class.getSimpleName();
    private List fragments;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View questionEntry;
    private int tabPosition;
    private PlayPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_layout;
    }

    @Override
    protected void initView() {
        initViewPager();
        bindListeners();
        presenter = new PlayPresenter(getContext(), this);
        presenter.bind();
        presenter.setContextShowingListener(new PlayPresenter.OnJudgeContextShowingListener() {
            @Override
            public boolean isShowing() {
                // The presenter treats the fragment as showing only while it is user-visible and
                // not hidden.
                return getUserVisibleHint() && !isHidden();
            }
        });
    }

    private void initViewPager() {
        questionEntry = getRootView().findViewById(R.id.rl_question_and_answer);
        viewPager = (ViewPager) getRootView().findViewById(R.id.vp_fragments);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);
        // This first listener only reports page selections for analytics; bindListeners adds a
        // second one for the question entry.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is reported as question and every other page as course, matching the
                // order passed to setupFragments.
                analyTab(position == 0 ? "question" : "course", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<String> titles = new ArrayList<>();
        titles.add("问答");
        titles.add("听课");
        setupFragments(new Class[]{QuestionListContainerFragment.class, CourseHomeFragment.class}, titles);
        // Applies a routing event posted before this fragment existed. getStickyEvent returns null
        // when none is pending, and the handler ignores null.
        onLearnHomeRouterEvent(EventBus.getDefault().getStickyEvent(LearnHomeRouterEvent.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnHomeRouterEvent(LearnHomeRouterEvent event) {
        if (event != null) {
            setCurrentTab(event.tab);
            // The sub-tab index goes to the first page. The sticky copy is then removed so it is
            // not applied again later.
            forwardPositionToQuestions(event.position);
            //current event no need now, so remove refer cache.
            EventBus.getDefault().removeStickyEvent(LearnHomeRouterEvent.class);
        }
    }

    public void setCurrentTab(int tab) {
        tabPosition = tab;
        // The index is stored even when out of range, but the pager only moves when an adapter
        // exists and 0 <= tab < count. With two pages, tab 2 is ignored.
        if (viewPager != null && viewPager.getAdapter() != null && tabPosition >= 0 && tabPosition < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(tabPosition);
        }
    }

    private void forwardPositionToQuestions(int position) {
        // Forwards only when the first page really is the question container; otherwise the
        // position is dropped.
        if (fragments != null && fragments.size() > 0 && fragments.get(0) instanceof QuestionListContainerFragment) {
            QuestionListContainerFragment fragment = (QuestionListContainerFragment) fragments.get(0);
            fragment.selectTab(position);
        }
    }

    private void bindListeners() {
        questionEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyQuestion();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public boolean isQuestionPage(int position) {
                return position == 0;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fades the question entry while swiping between pages 0 and 1: at offset 0.25 its
                // alpha is 0.75.
                questionEntry.setAlpha(1 - positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Once a page is selected, the entry is visible only on the question page.
                questionEntry.setVisibility(isQuestionPage(position) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setupFragments(Class[] fragmentClass, List<String> titles) {
        fragments = new ArrayList<>();
        for (Class aFragmentClass : fragmentClass) {
            // Each page is created from its class name with an empty argument Bundle. Titles must
            // be in the same order as the classes.
            Fragment fragmentItem = Fragment.instantiate(getContext(), aFragmentClass.getName());
            Bundle args1 = new Bundle();
            fragmentItem.setArguments(args1);
            fragments.add(fragmentItem);
        }

        FragmentPageAdapter fPageAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(fPageAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @EventTrace("app-study-question_owner")
    private void openMyQuestion() {
        Router.forUrl(getContext(), RouterConstants.buildUri("learn/questionanswer/me")).navigate();
    }

    /**
     * Called by the first page listener so that its annotated id and position parameters reach the
     * tracking event.
     */
    @EventTrace("app-studymain_tab")
    public void analyTab(@EventTraceParam("id") String tabId, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        // the tab event is recorded by the EventTrace aspect
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes user-visible, the presenter's warning dialog event is
        // posted.
        if (isVisibleToUser) {
            PlayPresenter.postWarningDialogEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats that post on resume, but only while user-visible.
        if (getUserVisibleHint()) {
            PlayPresenter.postWarningDialogEvent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posted when the fragment becomes hidden; becoming shown again does not post here.
        if (hidden) {
            PlayPresenter.postWarningDialogEvent();
        }
    }

    @Override
    public void onPlayerConnected(PlayerService service) {

    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void showCourse(@Nullable Course course) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because presenter is only assigned in initView.
        if (presenter != null) presenter.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(NetworkChangeEvent event) {
        // The state number is either passed unchanged into the dialog event or used to pick a
        // toast.
        int networkState = event.type;
        boolean isPlaying = presenter != null && presenter.getPlayerService() != null && presenter.getPlayerService().isPlaying();
        // When visible with the app in the foreground, the warning is posted as a sticky event, so
        // a subscriber that registers later still receives it.
        if (getUserVisibleHint() && isAppForeground()) {
            //active alert
            EventBus.getDefault().postSticky(new ShowWarningDialogEvent(networkState));
        } else {
            // Otherwise a toast appears only while the player is playing. State 0 shows the
            // no-network warning, 1 shows nothing, and any other state shows the not-on-wifi
            // warning.
            if (isPlaying) {
                switch (networkState) {
                    case 0:
                        ToastUtils.toastMessage(getActivity(), R.string.warning_play_in_no_net);
                        break;
                    case 1:
                        break;
                    default:
                        ToastUtils.toastMessage(getActivity(), R.string.warning_play_in_no_wifi_toast);
                        break;
                }
            }
        }
    }
}
