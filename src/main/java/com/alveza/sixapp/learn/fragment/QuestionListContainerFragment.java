/*
 * Hosts a two-page ViewPager of QuestionListFragment pages, one per category code (3 and 8), tied
 * to a PagerSlidingTabStrip, plus a button that opens MakeQuestionDialog for logged-in users and
 * sends everyone else through Router.openDefault. initView runs initViews, then
 * bindMakeQuestionClick, then updateExpertNotice, so the pager and tab strip exist before the
 * click listener or the EventBus handler use them. Each traced method (onQuestionClick,
 * sensorAnalyMakeQuestion and the page listener's onPageSelected) builds an AspectJ JoinPoint from
 * a static part set up when its class loads. It hands that JoinPoint to an advice method, which
 * reports the annotation's event, ignores reporting errors and then runs the real body. Page 1 is
 * the expert tab: selecting it dispatches a notice click, and NoticeExpertEvent shows a dot on it
 * only while another page is showing.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeExpertEvent;
import com.alveza.sixapp.learn.dialog.MakeQuestionDialog;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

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

public class QuestionListContainerFragment extends BaseFragment {
    /**
     * Static parts for the two traced methods, filled once by initJoinPoints when the class loads
     * and read on every call to build a JoinPoint.
     */
    private static JoinPoint.StaticPart sensorAnalyMakeQuestionJoinPoint = null;
    private static JoinPoint.StaticPart onQuestionClickJoinPoint = null;
    private ViewPager viewPager;
    /**
     * Last index given to selectTab; it starts at 0 and setupPager applies it, so the pager opens
     * on the first page.
     */
    private int currentTab;
    private final int defaultTab = 2;
    private PagerSlidingTabStrip tabStrip;
    private ImageView makeQuestionButton;

    static {
        initJoinPoints();
    }

    /**
     * Needs the root view inflated from getLayoutId. Category codes pair by index with the titles,
     * so page 0 loads category 3 and page 1 loads category 8; keep both the same length, because
     * the adapter counts pages from the codes only.
     */
    private void initViews(){
        makeQuestionButton = (ImageView)getRootView().findViewById(R.id.iv_make_question);
        viewPager =  (ViewPager) getRootView().findViewById(R.id.vp_fragments);
        tabStrip = (PagerSlidingTabStrip)getRootView().findViewById(R.id.indicator_tabs);
        final int[] categories = new int[]{3, 8};
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("专家");
        setupPager(categories, titles);
    }

    private static final Object onQuestionClickAdvice(QuestionListContainerFragment fragment, JoinPoint joinPoint,
            EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        onQuestionClickBody(fragment, proceedingJoinPoint);
        return null;
    }

    /**
     * Opening the dialog goes through this wrapper so that the click is traced first; the
     * JoinPoint carries this fragment as both this and target, with no arguments.
     */
    @EventTrace(value = "app-study-question_click", paramsK = "type", paramsV = "main")
    private void onQuestionClick(){
        JoinPoint joinPoint = Factory.makeJP(onQuestionClickJoinPoint, this, this);
        onQuestionClickAdvice(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @SensorsTrace(value = "button_click", paramsK = {"title", "object_name"}, paramsV = {"问答", "提问"})
    private void sensorAnalyMakeQuestion(@SensorsTraceParam("type")String name){
        JoinPoint joinPoint = Factory.makeJP(sensorAnalyMakeQuestionJoinPoint, this, this, name);
        sensorAnalyMakeQuestionAdvice(this, name, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Runs once per class load; the advice looks the Method up from these names and parameter
     * types, so renaming sensorAnalyMakeQuestion or onQuestionClick, or changing their parameters,
     * needs matching changes here.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("QuestionListContainerFragment.java", QuestionListContainerFragment.class);
        sensorAnalyMakeQuestionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "sensorAnalyMakeQuestion",
                "com.alveza.sixapp.learn.fragment.QuestionListContainerFragment", "java.lang.String", "type", "",
                "void"), 151);
        onQuestionClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onQuestionClick", "com.alveza.sixapp.learn.fragment.QuestionListContainerFragment",
                "", "", "", "void"), 155);
    }

    /**
     * Runs at view setup, on every resume, and whenever a page other than position 1 is selected.
     */
    final void updateExpertNotice() {
        // Reads and changes no state of this fragment, so it is not tied to the pager being set
        // up.
        NoticeManager.getInstance().findNoticeById("learn_expert_update");
    }


    private void bindMakeQuestionClick(){
        // Uses makeQuestionButton and viewPager, so it must run after initViews has found them.
        makeQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logged-in users get the question dialog through the traced onQuestionClick;
                // others are sent to the default route instead.
                if (AccountManager.getInstance().isLoggedIn()){
                    QuestionListContainerFragment.this.onQuestionClick();
                }else{
                    Router.openDefault(QuestionListContainerFragment.this.getContext());
                }
                // Names are indexed by the pager's current item, so their order must match the
                // pages built in initViews; a third page would index past this two-entry array.
                // The Sensors event is sent whether or not the user is logged in.
                String[] tabNames = {"问答全部","问答专家"};
                sensorAnalyMakeQuestion(tabNames[viewPager.getCurrentItem()]);
                // Reports the raw view click to the Sensors SDK, separately from the named event
                // above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 同步是否有未读通知需求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeExpertEvent(NoticeExpertEvent event){
        // The dot shows only when there is an unread count, state is 1 and the pager is not at the
        // expert tab (item 1). Any other event hides it.
        tabStrip.setTabDotVisible(1, event.count > 0 && event.state == 1 && viewPager.getCurrentItem() != 1);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the notice lookup each time the fragment returns to the foreground.
        updateExpertNotice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_list_container;
    }

    @Override
    protected void initView() {
        // Order matters: initViews fills the view fields that bindMakeQuestionClick and the page
        // listener depend on.
        initViews();
        bindMakeQuestionClick();
        updateExpertNotice();
    }

    public QuestionListContainerFragment(){
    }

    /**
     * Needs viewPager, so call it only after initView has run setupPager; ViewPager clamps an
     * index outside its adapter's range.
     */
    public void selectTab(int index) {
        currentTab = index;
        viewPager.setCurrentItem(index);
    }

    private static final Object sensorAnalyMakeQuestionAdvice(QuestionListContainerFragment fragment, String name,
            JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        sensorAnalyMakeQuestionBody(fragment, name, proceedingJoinPoint);
        return null;
    }

    /**
     * Each page's category comes from types by position, and getCount is types.length, so strings
     * must list the tab titles in the same order. The tab strip is bound after the adapter is set,
     * and the stored tab is selected before the page listener is added, so that first selection
     * never reaches QuestionTabPageChangeListener.
     */
    public void setupPager(final int[] types, List<String> strings) {
        FragmentStatePageAdapter fragmentStatePageAdapter = new FragmentStatePageAdapter(getChildFragmentManager(), strings) {
            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Every position creates a plain QuestionListFragment with no arguments; its
                // category is attached afterwards in instantiateItem.
                return Fragment.instantiate(QuestionListContainerFragment.this.getContext(), QuestionListFragment.class.getName());
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Only a fragment without arguments gets a category; a fragment the state adapter
                // restores keeps its existing bundle. Example: position 1 stores 8 under
                // learn_question_category, which QuestionListFragment.onAttach reads.
                if (fragment.getArguments() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("learn_question_category", types[position]);
                    fragment.setArguments(bundle);
                }
                return fragment;
            }
        };
        viewPager.setAdapter(fragmentStatePageAdapter);
        tabStrip.setViewPager(viewPager);
        selectTab(currentTab);
        // The listener keeps this fragment so that page selections can reach updateExpertNotice.
        viewPager.addOnPageChangeListener(new QuestionTabPageChangeListener(this));
    }

    /**
     * Real body of onQuestionClick, reached only through its advice; it shows a new dialog on each
     * click, using the fragment's context.
     */
    private static final void onQuestionClickBody(QuestionListContainerFragment fragment, JoinPoint joinPoint) {
        new MakeQuestionDialog(fragment.getContext()).show();
    }

    private static final void sensorAnalyMakeQuestionBody(QuestionListContainerFragment fragment, String name,
            JoinPoint joinPoint) {
    }

    static class QuestionTabPageChangeListener implements ViewPager.OnPageChangeListener {
        private static JoinPoint.StaticPart onPageSelectedJoinPoint = null;
        final QuestionListContainerFragment fragment;

        static {
            initJoinPoints();
        }

        QuestionTabPageChangeListener(QuestionListContainerFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Same setup as the outer class, for onPageSelected with its single int parameter.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("QuestionListContainerFragment.java", QuestionTabPageChangeListener.class);
            onPageSelectedJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onPageSelected", "com.alveza.sixapp.learn.fragment.QuestionListContainerFragment$QuestionTabPageChangeListener",
                    "int", "position", "", "void"), 113);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        @EventTrace(
                value = "app-study-question_tab"
        )
        public void onPageSelected(@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position) {
            // The int position is boxed into the JoinPoint's argument array so the trace helper
            // can read it.
            JoinPoint joinPoint = Factory.makeJP(onPageSelectedJoinPoint, this, this, Conversions.intObject(position));
            onPageSelectedAdvice(this, position, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static final Object onPageSelectedAdvice(QuestionTabPageChangeListener listener, int position,
                JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                try {
                    EventTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                } catch (Exception e) {
                    // 埋点异常忽略
                }
            }
            onPageSelectedBody(listener, position, proceedingJoinPoint);
            return null;
        }

        private static final void onPageSelectedBody(QuestionTabPageChangeListener listener, int position,
                JoinPoint joinPoint) {
            // Selecting position 1 reports the expert notice as clicked. Any other position
            // repeats the notice lookup instead.
            if(position == 1) {
                NoticeManager.dispatchNoticeClick("learn_expert_update");
            } else {
                listener.fragment.updateExpertNotice();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
