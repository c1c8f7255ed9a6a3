/*
 * Shows the home screen's list of activity entries as a vertical RecyclerView inflated from its
 * own layout. The constructors build the list once. Callers then pass the entries and a click
 * listener to setActivities, which hands both to the adapter and shows the view only when the list
 * is non-empty. addActivity forwards a single item to the adapter, and isAdapterEmpty reports what
 * the adapter currently holds, not what was last passed in.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeHeadActivitiesAdapter;

import java.util.List;

/**
 * 首页顶部活动view
 */
public class HomeHeadActivityView extends RelativeLayout {
    private RecyclerView recyclerView;
    private HomeHeadActivitiesAdapter adapter;

    public HomeHeadActivityView(Context context) {
        this(context, null, 0);
    }

    public HomeHeadActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeadActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.home_head_plan, this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the RecyclerView honour a wrap_content height, so the view grows with
        // its rows.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeHeadActivitiesAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setActivities(List<ActivityInfo> activities, HomeHeadView.onActionClickListener listener) {
        adapter.setOnActionClickListener(listener);
        adapter.setData(activities);
        // Visibility follows the argument, not the adapter: a null or empty list hides the view
        // with GONE, so it takes no space, even though the adapter still receives that value.
        setVisibility(activities != null && !activities.isEmpty() ? VISIBLE : GONE);
    }

    public void addActivity(ActivityInfo activity) {
        adapter.updateItem(activity);
    }

    public boolean isAdapterEmpty(){
        return adapter.getData().isEmpty();
    }
}
