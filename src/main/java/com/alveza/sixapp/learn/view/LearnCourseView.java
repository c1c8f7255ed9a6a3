/*
 * Shows a grid of learning columns in a RecyclerView driven by a LearnColumnsAdapter. setData
 * replaces the adapter items or clears them, and isAdapterEmpty asks the adapter. release clears
 * the items and nulls both fields.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.learn.adapter.LearnColumnsAdapter;
import com.alveza.sixapp.learn.bean.LearnColumn;

import java.util.List;

public class LearnCourseView extends LinearLayout {
    private RecyclerView courseList;
    private LearnColumnsAdapter columnsAdapter;

    public LearnCourseView(Context context) {
        this(context, null);
    }

    public LearnCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_learn_head_course_view, this);
        initViews();
    }

    private void initViews() {
        courseList = (RecyclerView) findViewById(R.id.xrv_course);
        columnsAdapter = new LearnColumnsAdapter(getContext(), 1);
        courseList.setAdapter(columnsAdapter);
        // Padding resources are left 12, top 18, right 4 and bottom 18.
        courseList.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_12), getResources().getDimensionPixelOffset(R.dimen.dp_18),
                getResources().getDimensionPixelOffset(R.dimen.dp_4), getResources().getDimensionPixelOffset(R.dimen.dp_18));
        // The divider is transparent and dp_8 thick, so it acts only as spacing between items.
        courseList.addItemDecoration(new DividerItemDecoration(getContext(), 0).setDividerColor(Color.TRANSPARENT).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8)));
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        courseList.setLayoutManager(gridLayoutManager);
        // Auto-measure lets the grid take the height of its content instead of a fixed height.
        gridLayoutManager.setAutoMeasureEnabled(true);
        // Keeps the list from taking focus in touch mode.
        courseList.setFocusableInTouchMode(false);
    }

    public boolean isAdapterEmpty() {
        return columnsAdapter.isEmpty2();
    }

    public void release() {
        if (columnsAdapter != null) {
            columnsAdapter.clearItems();
            columnsAdapter = null;
        }
        if (courseList != null) {
            courseList = null;
        }
    }

    public void setData(List<LearnColumn> data) {
        // Null or empty data clears the adapter so items from an earlier call do not remain.
        if (data != null && !data.isEmpty()) {
            columnsAdapter.replaceItems(data);
        } else {
            columnsAdapter.clearItems();
        }
    }
}
