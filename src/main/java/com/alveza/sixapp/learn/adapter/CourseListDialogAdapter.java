/*
 * Shows courses as a selectable list in a dialog, with one row highlighted and marked as playing.
 * getView fills recycled rows from the inherited items and sets a click handler on each row. For a
 * row that is not already playing, the handler calls selectCourse, then setCoursePlaying(true),
 * then the listener. Both methods refresh the list, so the highlight and the play icon follow the
 * click. selectedPosition is the shared state read by the row colours and by setCoursePlaying.
 */
package com.alveza.sixapp.learn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * @Description: 放在dialog中的列表
 **/

public class CourseListDialogAdapter extends MyBaseAdapter<Course> {

    /**
     * -1 means no row is highlighted. getView compares against this raw value, so no row turns
     * orange until a course is selected, even though getSelectedPosition reports 0.
     */
    private int selectedPosition = -1;

    /**
     * Maps the unselected state -1 to 0, so callers, setCoursePlaying among them, treat the first
     * row as selected.
     */
    public int getSelectedPosition() {
        if (selectedPosition == -1) {
            return 0;
        }

        return selectedPosition;
    }

    private CourseListListener listener;

    private Context context;

    public CourseListDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_course_dialog_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Course course = getItem(position);
        if (course == null) {
            return convertView;
        }

        String lecturerName = "";
        if (course.lecture != null && !StringUtils.isEmpty(course.lecture.name)) {
            lecturerName = course.lecture.name;
        }
        holder.lecturerName.setText("- " + lecturerName);
        float width = holder.lecturerName.getPaint().measureText(holder.lecturerName.getText().toString());
        int playProgressMargin = course.isPlay ? context.getResources().getDimensionPixelOffset(R.dimen.dp_22) : 0;
        // The course name gets whatever width is left beside the lecturer label: window width
        // minus the dp_30 padding, minus the measured label width, minus dp_22 more while the play
        // icon shows. Say a 1080 px window, 90 px padding, a 200 px label and a 66 px icon margin:
        // that leaves 724 px.
        holder.courseName.setMaxWidth((int)(AndroidUtils.getWindowWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_30) - width) - playProgressMargin);
        holder.courseName.setText(course.name);

        holder.playButton.setVisibility(course.isPlay ? View.VISIBLE : View.GONE);
        holder.courseName.setTextColor(position == selectedPosition ? ContextCompat.getColor(context, R.color.text_orange) : ContextCompat.getColor(context, R.color.text_black));
        holder.lecturerName.setTextColor(position == selectedPosition ? ContextCompat.getColor(context, R.color.text_orange) : ContextCompat.getColor(context, R.color.text_light_black));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果点击的是正在播放的则不需要再播放
                if (!getItem(position).isPlay) {
                    // Selection must come first, because setCoursePlaying flags the item at
                    // getSelectedPosition.
                    selectCourse(getItem(position));
                    setCoursePlaying(true);

                    if (listener != null) {
                        // position is the captured row index, so the items are read again at click
                        // time rather than at bind time.
                        listener.onCoursePlayClick(getItem(position), getItems(), getItem(position).id, position);
                    }
                }
            }
        });
        return convertView;
    }

    public void setListener(CourseListListener listener) {
        this.listener = listener;
    }

    public void selectCourse(Course course) {
        // Matches by id and keeps the first hit. When nothing matches, selectedPosition keeps its
        // old value, but the list is still refreshed.
        for(int i = 0; i< getCount() ; i++) {
            if (course.id.equals(getItem(i).id)) {
                selectedPosition = i;
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void setCoursePlaying(boolean isPlaying) {
        // Each pass clears item i and then sets the selected item again, so at the end only the
        // item at getSelectedPosition carries isPlaying. With nothing selected that is item 0; an
        // empty list is left untouched.
        for (int i = 0; i < getCount(); i ++) {
            this.getItem(i).isPlay = false;
            this.getItem(getSelectedPosition()).isPlay = isPlaying;
        }

        notifyDataSetChanged();
    }

    /**
     * Stored in the row's tag, so recycled rows reuse these views without looking them up again.
     */
    public class Holder {
        public TextView courseName;
        public TextView lecturerName;
        public ImageView playButton;

        public Holder(View view) {
            courseName = view.findViewById(R.id.tv_course_name);
            lecturerName = view.findViewById(R.id.tv_lecturer_name);
            playButton = view.findViewById(R.id.btn_play);
        }
    }
}
