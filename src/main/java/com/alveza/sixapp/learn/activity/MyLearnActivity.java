/*
 * Shows a learning hub screen: a vertical list with no paging or pull-to-refresh, an achievement
 * header on top and menu rows that each open another screen. initial wires the list and header,
 * starts an asynchronous achievement fetch, builds the menus for the current coach flag and sends
 * a page-view trace. The fetch runs on a background thread and its continuation runs on the UI
 * thread, where it fills the header and rebuilds the menus only when the fetched coach flag
 * differs from the stored one. A CheckAchievementsEvent repeats the fetch.
 */
package com.alveza.sixapp.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.MyLearnAdapter;
import com.alveza.sixapp.learn.adapter.MyLearnAdapter.Menu;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.learn.event.CheckAchievementsEvent;
import com.alveza.sixapp.learn.view.HonerHeaderView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLearnActivity extends ToolBarCommonActivity implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private MyLearnAdapter menuAdapter;
    private HonerHeaderView headerView;
    /**
     * Starts false, so the first menu build shows the non-coach set; it changes only when a
     * fetched result reports a different coach value.
     */
    private boolean coach;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_my_learn);
    }

    @Override
    protected void initial() {
        setTitle(R.string.my_learn);

        recyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        menuAdapter = new MyLearnAdapter();
        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        headerView = new HonerHeaderView(this);
        recyclerView.addHeaderView(headerView);

        // The continuation is posted to the UI executor, so it cannot run before initial returns;
        // buildMenus below therefore always fills the list first with the non-coach menus, and a
        // later coach result rebuilds it.
        loadAchievements();
        buildMenus();
        // The top and current router paths become the "from" and "to" trace parameters.
        analyMyLearnPageShow(SourceUtils.getTopRouterPath(),SourceUtils.getCurrentRouterPath());
    }

    // Empty on purpose: the @EventTrace aspect records the page view.
    @EventTrace("app-study_mystudy_show")
    private void analyMyLearnPageShow(@EventTraceParam("from") String formUrl,@EventTraceParam("to") String toUrl){

    }

    /**
     * Delivered on the main thread; it refetches, and the menus change only if the coach flag
     * flips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAchievementsEvent(CheckAchievementsEvent event) {
        loadAchievements();
    }

    private void loadAchievements() {
        Task.callInBackground(new Callable<AchievementDTO>() {
            @Override
            public AchievementDTO call() throws Exception {
                // Runs off the UI thread; an exception thrown here leaves the task faulted instead
                // of reaching the continuation as a value.
                return ServiceManager.fetchService(LearnStore.class).getAchievements();
            }
        }).continueWith(new Continuation<AchievementDTO, Void>() {
            @Override
            public Void then(Task<AchievementDTO> task) throws Exception {
                AchievementDTO dto = task.getResult();
                // Leaves the header untouched when there is no result, when task.isFaulted() is true, or
                // when headerView is unset.
                if (dto != null && !task.isFaulted() && headerView != null) {
                    headerView.setData(dto.data);
                    if (dto.data != null) {
                        // Example: stored false and fetched true stores true and rebuilds, adding
                        // the mentions row; equal values skip the rebuild so the adapter items are
                        // not replaced needlessly.
                        if (coach != dto.data.isCoach) {
                            coach = dto.data.isCoach;
                            buildMenus();
                        }
                    }
                }
                // The continuation's Void result is unused.
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Builds a new list on every call and hands it to the adapter whole, so repeated calls replace
     * the rows rather than add to them. The order is fixed: 7 entries for non-coach users and 8
     * for coaches.
     */
    private void buildMenus() {
        List<MyLearnAdapter.Menu> menus = new ArrayList<>();
        // The first entry gets the top flag set.
        Menu menu = new Menu(R.drawable.ic_question_answer, getString(R.string.question_name), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_question")
            public void call(Context context) {
                // Router-based entries navigate by URI built from a path, while the two question
                // screens below are opened with explicit intents.
                Router.forUrl(context, RouterConstants.buildUri("learn/questions")).navigate();
            }
        }).setTopVisible(true);
        menus.add(menu);
        Menu questions = new Menu(R.drawable.ic_my_question, getString(R.string.my_question), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_question")
            public void call(Context context) {
                context.startActivity(new Intent(context, MyQuestionsActivity.class));
            }
        });
        menus.add(questions);

        Menu answers = new Menu(R.drawable.ic_my_answers, getString(R.string.my_answer), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_answer")
            public void call(Context context) {
                Router.forUrl(context, RouterConstants.buildUri("learn/answers/me")).navigate();
            }
        });
        menus.add(answers);

        // Only coaches get the mentions entry, placed between the answers and the collection
        // entries.
        if (coach) {

            Menu privates = new Menu(R.drawable.ic_mentions_me, getString(R.string.mentions_me), new Menu.Action() {
                @Override
                @EventTrace("app-study_mystudy_at_me")
                public void call(Context context) {
                    Router.forUrl(context, RouterConstants.buildUri("learn/mentions/me")).navigate();
                }
            });
            menus.add(privates);

        }

        // The bottom flag is set on this entry and on the last one only.
        Menu collect = new Menu(R.drawable.ic_question_collect, getString(R.string.question_collection), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_collection_q")
            public void call(Context context) {
                context.startActivity(new Intent(context, QuestionCollectActivity.class));
            }
        }).setBottomVisible(true);
        menus.add(collect);

        Menu pMenu = new Menu(R.drawable.ic_course, getString(R.string.course_home_name), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_collection_a")
            public void call(Context context) {
                Router.forUrl(context, RouterConstants.buildUri("learn/course/index")).navigate();
            }
        });
        menus.add(pMenu);


        Menu cMenu = new Menu(R.drawable.ic_audio_collection, getString(R.string.audio_collection), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_collection_a")
            public void call(Context context) {
                Router.forUrl(context, RouterConstants.buildUri("learn/courseCollection")).navigate();
            }
        });
        menus.add(cMenu);
        Menu columnmenu=new Menu(R.drawable.ic_column_subscribe, getString(R.string.column_subscribe), new Menu.Action() {
            @Override
            @EventTrace("app-study_mystudy_column")
            public void call(Context context) {
                Router.forUrl(context, RouterConstants.buildUri("learn/column/subscribed")).navigate();
            }
        });
        menus.add(columnmenu.setBottomVisible(true));


        // Swaps the whole item list in the adapter for the newly built one.
        menuAdapter.replaceItems(menus);
    }

}
