/*
 * Builds the header of the learning page: an auto-rolling banner of advertisements, a course entry
 * row and the embedded lecturer strip. The constructor inflates the layout, then looks up the
 * pager and lecturer view and binds the course row click. Banner data goes through a delayed
 * UI-thread task, while lecturer data is passed straight to LearnHeadLecturerView, whose emptiness
 * the caller can query.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;

import java.util.HashMap;
import java.util.List;

/**
 * 学习首页 HeadView
 */
public class LearnHeadView extends LinearLayout implements  View.OnClickListener {

    private RollPagerView rollPager;
    private AdvAdapter advAdapter;
    private LearnHeadLecturerView lecturerView;

    public LearnHeadView(Context context) {
        super(context);

        // Inflation must come before initViews, which finds the pager and lecturer view by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_learn_head_view, this);
        initViews();
        bindClickListener();
    }

    private void initViews() {
        initRollPager();
        lecturerView = (LearnHeadLecturerView) findViewById(R.id.learn_head_lecturer_view);
    }

    private void bindClickListener() {
        findViewById(R.id.rl_course).setOnClickListener(this);
    }

    private void initRollPager() {
        rollPager = (RollPagerView) findViewById(R.id.roll_pager);
        rollPager.setAnimationDurtion(1000);
        // Height is the window width divided by 15 then multiplied by 4 in integer arithmetic, so
        // a 1080px width gives 72 * 4 = 288px, and 1000px gives 66 * 4 = 264px rather than 266.
        ViewUtils.setHeight(rollPager, AndroidUtils.getWindowWidth(getContext()) / 15 * 4);
        advAdapter = new AdvAdapter(getContext());
        advAdapter.setClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The clicked page is read for a URL under the R.id.url tag and an int index under
                // its plain tag.
                String url = (String) view.getTag(R.id.url);
                int pos = (int) view.getTag();
                // A null or empty URL ends the click with no tracking and no navigation.
                if (StringUtils.isNotEmpty(url)) {
                    HashMap<String,String> params = new HashMap<String, String>();
                    params.put("to",url);
                    // The position is logged one higher than the index, so index 0 becomes "1".
                    params.put("position",String.valueOf(pos+1));
                    AnalyManager.getInstance().trackEventWithDevice(getContext(), "app-study-bannerclick",params);

                    Router.forUrl(getContext(), url).navigate();
                }
            }
        });
    }

    public void setAdvData(final List<Advertisement> advertisements) {
        // The update runs on the UI thread after a delay of 500 in TaskExecutor's unit. The list
        // is read when the task runs, and a null or empty list at that point hides the banner
        // instead of showing it.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                if (advertisements == null || advertisements.isEmpty()) {
                    rollPager.setVisibility(GONE);
                    return;
                }
                rollPager.setVisibility(VISIBLE);
                advAdapter.setData(advertisements);
                // The adapter is set on the pager again after its data changes, on every call that
                // has advertisements.
                rollPager.setAdapter(advAdapter);
            }
        });
    }

    public void setLecturerData(LectureListDTO data){
        lecturerView.setData(data);
    }

    public boolean isLecturerEmpty(){
        return lecturerView.isEmpty();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rl_course:
                AnalyManager.getInstance().trackEvent(getContext(),"app-study-courses");
                Router.forUrl(getContext(), RouterConstants.buildUri("learn/courselist")).navigate();
                break;
        }
    }
}
