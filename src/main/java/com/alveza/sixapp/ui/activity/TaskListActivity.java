/*
 * Displays the learning task list with loading, failure and retry states. requestTaskList asks
 * BxrControler for the list, and the loading flag blocks further requests until onTaskListEvent
 * clears it; because both onResume and setupList call it, whichever runs second before a reply
 * arrives is ignored. State 1 replaces the adapter data and shows the list; state 3 shows the
 * retry view only when nothing has been loaded yet. Tapping the retry image issues a new request.
 */
package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.TaskListEvent;
import com.alveza.sixapp.entity.TaskListBean;
import com.alveza.sixapp.ui.adapter.TaskListAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 学习任务列表
 */

public class TaskListActivity extends ToolBarCommonActivity {

    XListView listView = null;
    private View loadLayout = null;
    private TextView loadStateMsg = null;
    private ImageView retryImage = null;
    private ProgressBar loadingBar = null;
    private TaskListAdapter adapter = null;
    /**
     * True from the moment a request is sent until any TaskListEvent arrives.
     */
    private boolean loading = false;


    @Override
    protected void onResume() {
        super.onResume();
        requestTaskList();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_show_task_list_layout);
        setTitle(getString(R.string.dis_daily_schedule));
    }

    @Override
    protected void initial() {
        initViews();
        setRetryListener();
        setupList();
    }

    protected void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh and load-more are both turned off; refreshing happens only through
        // onResume and retry.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.stopRefresh();
        loadLayout = findViewById(R.id.activity_list_load_layout);
        loadStateMsg = (TextView) findViewById(R.id.load_state_msg_textView);
        retryImage = (ImageView) findViewById(R.id.load_state_fail_tryagain_imageView);
        loadingBar = (ProgressBar) findViewById(R.id.load_state_ing_progressBar);
    }

    protected void setRetryListener() {
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                requestTaskList();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    protected void setupList() {
        adapter = new TaskListAdapter(this);
        listView.setAdapter(adapter);
        requestTaskList();
        // Shows the progress state and hides the list; showList later hides the whole load layout
        // once data arrives.
        showLoading();

    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        retryImage.setVisibility(View.GONE);
        loadStateMsg.setText(R.string.loading_text);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        loadingBar.setVisibility(View.GONE);
        retryImage.setVisibility(View.VISIBLE);
        loadStateMsg.setText(R.string.loading_fail_for_click);
    }

    private void requestTaskList() {
        // While a request is outstanding, further calls return without asking again.
        if (loading) {
            return;
        }
        BxrControler.getTaskList();
        loading = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskListEvent(TaskListEvent event) {
        // Cleared for every event state, so the next resume or retry can send a new request.
        loading = false;
        if (event.state == 1) {
            showList();
            final TaskListBean data = event.data;
            // The adapter's data is replaced each time, so each resume reloads the whole list.
            adapter.setData(data.getTasks());
        } else if (event.state == 3) {
            // On failure after rows were already shown, the old list stays visible and no error is
            // displayed.
            if (adapter.getCount() <= 0) {
                showLoadFailed();
            }
        }
    }
}
