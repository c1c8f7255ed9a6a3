/*
 * Runs a two-step screen for splitting a question's award among its answers. In the first step the
 * user picks answers from a list that loads in pages of 20. In the second step the award is split
 * across the picks and shown for confirmation, and confirming posts the split. The inConfirmStep
 * flag switches what both title-bar buttons do and blocks paging. selectedAnswers holds the picks;
 * originalAnswers keeps the loaded list so it can be restored. loadData sets up views and
 * listeners before onLoadStart triggers the first page load.
 */
package com.alveza.sixapp.learn.fragment;

import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.QuestionDetailManager;
import com.alveza.sixapp.learn.adapter.LearnNiceAnswerAdapter;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnAnswersList;
import com.alveza.sixapp.learn.bean.dto.LearnAwardDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置问答赏金
 */
public class SetNiceAnswerFragment extends NetControlFragment {

    /**
     * Total award read from the arguments; distributeAwards splits it evenly across the selected
     * answers.
     */
    private double award;

    private TextView titleText;
    private TextView rightText;
    private TextView tipsText;
    private LearnNiceAnswerAdapter adapter;
    private String questionId;
    /**
     * Every answer loaded so far: page 1 replaces it and later pages are appended; backToSelection
     * puts it back into the adapter.
     */
    private List<LearnAnswer> originalAnswers;
    /**
     * Answers the user has ticked, toggled by item clicks and cleared on each refresh; after the
     * award step they carry their rewards and are what gets submitted.
     */
    private List<LearnAnswer> selectedAnswers;
    private XRecyclerView recyclerView;
    /**
     * Last page that came back non-empty; load-more asks for the page after it.
     */
    private int currentPage;

    /**
     * True while the award split is shown; the back arrow then returns to selection and the right
     * button submits instead of advancing.
     */
    public boolean inConfirmStep = false;

    @Override
    protected void loadData() {
        // Without arguments the host activity is finished, and questionId and award keep their
        // default values.
        if (getArguments() != null) {
            questionId = getArguments().getString("question_id");
            award = getArguments().getDouble("award");
        } else {
            getActivity().finish();
        }

        selectedAnswers = new ArrayList<>();
        // initViews must come first, because the listeners use rightText, recyclerView and
        // adapter, which it assigns.
        initViews();
        initListeners();
    }

    private void initListeners() {
        getRootView().findViewById(R.id.iv_left).setOnClickListener(this);
        rightText.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshAnswers();
            }

            @Override
            public void onLoadMore() {
                // While the award split is shown, the adapter holds the selected answers, so no
                // page is appended.
                if(!inConfirmStep) {
                    loadAnswers(currentPage + 1);
                }
            }

        });

        adapter.setOnItemClickListener(new MyBaseRecyclerAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Ignores a position that is past the adapter's current items.
                if (adapter.getItemCount() <= position) return;
                LearnAnswer answer = adapter.getItem(position);

                // Toggles membership, matched by the List's contains/remove, and keeps the
                // answer's isCheck flag in step so the row shows its state.
                if (selectedAnswers.contains(answer)) {
                    selectedAnswers.remove(answer);
                    answer.isCheck = false;
                } else {
                    selectedAnswers.add(answer);
                    answer.isCheck = true;
                }

                // The next-step button stays disabled while nothing is selected and is enabled
                // once one answer is picked.
                if(selectedAnswers.size() < 1){
                    rightText.setEnabled(false);
                }else if(!rightText.isEnabled()){
                    rightText.setEnabled(true);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void initViews() {
        titleText = (TextView) getRootView().findViewById(R.id.tv_title_bar_title);
        rightText = (TextView) getRootView().findViewById(R.id.tv_right);
        tipsText = (TextView) getRootView().findViewById(R.id.tv_set_nice_tips);
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getContext());
        // 1 = vertical
        layoutManager.setOrientation(1);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // Load-more stays off until a page comes back full (see loadAnswers).
        recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getContext());
        emptyView.setEmptyContent((String) getText(R.string.set_award_empty_content));
        recyclerView.setEmptyView(emptyView);
        adapter = new LearnNiceAnswerAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowFooterWhenNoMore(true);
    }

    private void refreshAnswers() {
        // Drops old picks before page 1 replaces the list, so no selection carries over into the
        // reloaded data.
        selectedAnswers.clear();
        loadAnswers(1);
    }

    @Override
    protected void onLoadStart() {
        refreshAnswers();
    }

    private void showAwardStep() {
        // Only 1 to 5 picks may advance; for example, 6 picks or none show the
        // set_nice_answer_tips1 toast and stay on selection.
        if (selectedAnswers != null && selectedAnswers.size() > 0 && selectedAnswers.size() <= 5) {
            titleText.setText(R.string.set_award);
            rightText.setText(R.string.ok);
            tipsText.setText(R.string.set_nice_answer_tips2);

            inConfirmStep = true;
            // Selection is frozen, and paging and pull-to-refresh are turned off, so the shown
            // split cannot be replaced by a load.
            adapter.setSelectable(false);
            // distributeAwards writes each pick's reward and sorts selectedAnswers in place, so
            // the submitted list has the same order and amounts as shown.
            adapter.replaceItems(distributeAwards(selectedAnswers, award));
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
        } else {
            ToastUtils.toastMessage(getContext(), R.string.set_nice_answer_tips1);
        }
    }

    /**
     * Restores the full loaded list and selection mode. Load-more is turned back on only if the
     * list has not already reached its end.
     */
    public void backToSelection(){
        titleText.setText(R.string.set_nice_answer);
        rightText.setText(R.string.next_step);
        tipsText.setText(R.string.set_nice_answer_tips3);

        inConfirmStep = false;
        adapter.setSelectable(true);
        adapter.replaceItems(originalAnswers);
        if(!recyclerView.isNoMore()){
            recyclerView.setLoadingMoreEnabled(true);
        }

        recyclerView.setPullRefreshEnabled(true);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow steps back from the award split to selection, and only closes the
                // screen from selection.
                if(inConfirmStep){
                    backToSelection();
                }else{
                    getActivity().finish();
                }
                break;
            case R.id.tv_right:
                if(!inConfirmStep) {
                    showAwardStep();
                }else{
                    // Sends the picks with the rewards that distributeAwards set on them.
                    submitAwards(questionId, selectedAnswers);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fetches one page of 20 answers in the background and applies it on the UI thread. The 2 and
     * 0 arguments are passed through to LearnStore unchanged.
     */
    private void loadAnswers(final int page) {
        Task.callInBackground(new Callable<LearnAnswersList>() {
            @Override
            public LearnAnswersList call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAnswersOfQuestion(questionId, 2, 0, page, 20, QuestionDetailManager.getDefaultType(), QuestionDetailManager.getDefaultHeight());
            }
        }).continueWith(new Continuation<LearnAnswersList, Object>() {
            @Override
            public Object then(Task<LearnAnswersList> task) throws Exception {
                // The view may be gone by the time the result arrives; nothing is touched then.
                if (getRootView() == null) {
                    return null;
                }

                // Stops both refresh and load-more indicators whatever the outcome.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                if (!task.isFaulted() && task.isCompleted()) {
                    showContent2();

                    LearnAnswersList list = task.getResult();

                    // A non-empty page collapses the empty view to zero height.
                    if (list != null && list.answers != null && !list.answers.isEmpty()) {
                        recyclerView.setEmptyViewHeight(getResources()
                                .getDimensionPixelOffset(R.dimen.dp_0));
                        adapter.notifyDataSetChanged();
                        currentPage = page;
                        // Page 1 resets both the adapter and originalAnswers. Later pages append
                        // to both and rely on page 1 having set originalAnswers.
                        if (page == 1) {
                            adapter.replaceItems(list.answers);
                            originalAnswers = list.answers;
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                        }else{
                            originalAnswers.addAll(list.answers);
                            adapter.addAll(list.answers);
                        }
                    } else {
                        // An empty first page enlarges the empty view so its message shows; an
                        // empty later page leaves the list as it is.
                        if(page == 1){
                            recyclerView.setEmptyViewHeight(getResources()
                                    .getDimensionPixelOffset(R.dimen.dp_250));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // A full page means more may follow: 20 results keep load-more on, while 13
                    // turn it off and mark the list as ended.
                    recyclerView.setLoadingMoreEnabled(list != null && list.answers != null && list.answers.size() == 20);
                    recyclerView.setNoMore(list == null || list.answers == null || list.answers.size() != 20);
                }
                // Runs on success and failure alike, mapping the task's result to the load
                // controller's state and telling it whether the adapter is empty.
                LoadHelper.handleCode(LoadHelper.resolveCode(task, false),
                        getLoadController(), adapter.isEmpty2(), null);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Builds {"answers":[{id, reward, sso_id, user_name}, ...]} in the list's order and posts it
     * as JSON for this question.
     */
    private void submitAwards(String questionId, List<LearnAnswer> selectedAnswers){
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        int index = 0;
        try {
            for(LearnAnswer answer: selectedAnswers){
                JSONObject map = new JSONObject();
                map.put("id", answer.id);
                map.put("reward", answer.reward);
                map.put("sso_id", answer.ssoid);
                map.put("user_name", answer.userName);
                ja.put(index, map);
                index++;
            }

            jo.put("answers", ja);
        }catch (JSONException e){
            // On a JSON error the request is still sent with whatever was built so far.
            e.printStackTrace();
        }

        RequestBody body = RequestBody
                .create(MediaType.parse("application/json"),
                        jo.toString());

        Task.callInBackground(new Callable<LearnAwardDTO>() {
            @Override
            public LearnAwardDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).postAwardDistribution(questionId, body);
            }
        }).continueWith(new Continuation<LearnAwardDTO, Object>() {
            @Override
            public Object then(Task<LearnAwardDTO> task) throws Exception {
                LearnAwardDTO dto = task.getResult();
                // On failure, a retCode starting with "4" shows the server's message; anything
                // else shows the generic failure toast.
                if (task.isFaulted()) {
                    if (dto != null && dto.retCode != null && dto.retCode.startsWith("4")) {
                        ToastUtils.toastMessage(getContext(), dto.msg);
                    } else {
                        ToastUtils.toastMessage(getContext(), R.string.post_fail);
                    }
                } else if (task.isCompleted()) {
                    if (getRootView() == null) {
                        return null;
                    }

                    if (dto != null) {
                        ToastUtils.toastMessage(getContext(), R.string.post_succ);
                        // Announces the finished award with ViewDealEvent(1, ...) on EventBus,
                        // then closes the screen.
                        EventBus.getDefault().post(new ViewDealEvent(1, "SetNiceAnswerFragment"));
                        getActivity().finish();
                    } else {
                        ToastUtils.toastMessage(getContext(), R.string.post_fail);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns null for an empty list. Each answer gets the total divided evenly and rounded down
     * to cents, and the leftover cents go to the earliest-created answer. For example, 10.00
     * across 3 answers gives 3.33 each with 0.01 left, so the oldest answer gets 3.34.
     */
    private List<LearnAnswer> distributeAwards(List<LearnAnswer> answers, double totalAward) {
        if (answers == null || answers.size() < 1) {
            return null;
        }

        LearnAnswer tempAnswer = null;
        int count = answers.size();
        totalAward = roundToCents(totalAward);

        double allocate = totalAward / (double)count;
        allocate = roundToCents(allocate);

        double remain = totalAward - allocate * (double)count;
        remain = roundToCents(remain);

        for(LearnAnswer answer: answers){
            answer.reward = allocate;
            // Strict comparison keeps the first-encountered answer when two share the smallest
            // createAt.
            if(tempAnswer == null || tempAnswer.createAt > answer.createAt){
                tempAnswer = answer;
            }
        }

        if (tempAnswer != null) {
            tempAnswer.reward = roundToCents(tempAnswer.reward + remain);
        }

        // Sorts the caller's list in place, oldest createAt first.
        Collections.sort(answers,new Comparator<LearnAnswer>()
        {
            public int compare(LearnAnswer arg0, LearnAnswer arg1)
            {
                return (int)(arg0.createAt - arg1.createAt);
            }
        });

        return answers;
    }

    private double roundToCents(double value){
        // Subtracting 0.0049 before the half-up "%.2f" makes this truncate to cents in most cases:
        // 3.3333 → 3.3284 → 3.33, while an exact 3.33 → 3.3251 → 3.33. Locale.US keeps '.' as the
        // separator so Double.valueOf can parse it.
        return Double.valueOf(String.format(Locale.US, "%.2f", value - 0.0049));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_set_nice_answer;
    }
}
