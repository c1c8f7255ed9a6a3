/*
 * Full-screen dialog that lists courses in an XListView with pull-refresh and load-more turned
 * off, and shows the course count. The caller's CourseListListener is handed to the adapter, so
 * item events reach it without passing through the dialog. setCourses fills both the list and the
 * count text, and each show scrolls to the adapter's selected course first. The close button and
 * the background both dismiss.
 */
package com.alveza.sixapp.learn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.CourseListDialogAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.List;

public class CourseListDialog extends Dialog implements View.OnClickListener {
    private XListView listView;
    private TextView totalView;
    private CourseListDialogAdapter adapter;
    private CourseListListener listener;
    /**
     * Top offset in pixels used when scrolling on show: twice the dp_45 dimension, so a 90px
     * dimension gives 180px.
     */
    private int listOffset;

    public CourseListDialog(@NonNull Context context, CourseListListener listener) {
        super(context, R.style.dialogButtom);
        setContentView(R.layout.dialog_course_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                              ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;

        initViews();
        bindClickListeners();
        listOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_45);
        listOffset *= 2;
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
    }

    private void initViews() {
        adapter = new CourseListDialogAdapter(getContext());
        adapter.setListener(listener);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        totalView = (TextView) findViewById(R.id.tv_total);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The close button and the background both dismiss; the tracking call below still runs for
        // every view.
        if (id == R.id.btn_close || id == R.id.rl_bg) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        // Runs before super.show(), placing the selected row listOffset pixels below the list top
        // with zero scroll duration.
        listView.smoothScrollToPositionFromTop(adapter.getSelectedPosition(), listOffset, 0);
        super.show();
    }

    /**
     * Returns this so it can be chained with show(). courses must not be null, because its size
     * fills the count text.
     */
    public CourseListDialog setCourses(List<Course> courses) {
        adapter.setItems(courses);
        totalView.setText(String.format(getContext().getString(R.string.learn_play_list_num),
                                        courses.size()));
        return this;
    }

    public void addCourse(Course course) {
        adapter.addItem(course);
    }

    public void setCheckable(boolean checkable) {
        adapter.setCoursePlaying(checkable);
    }
}
