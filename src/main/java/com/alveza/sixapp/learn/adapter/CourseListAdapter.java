/*
 * Binds Course rows from one layout, each showing a cover, name, lecturer, play and like counts
 * and a play button. Taps go through the private courseListener built in the constructor, which
 * calls the inherited click helpers and then forwards the tap to the inherited listener if one is
 * set. The collect flag only picks which source tag, collect_course_list or total_course_list,
 * goes to the play and stop helpers. Rows look up their item through getBindPosition() at tap
 * time.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.event.LearnSearchSaveKeywordEvent;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseListAdapter extends BaseCourseListAdapter<Course, CourseListAdapter.ViewHolder> {

    private boolean collect;
    private Context context;
    private CourseListListener courseListener;

    public CourseListAdapter(Context context, final boolean collect) {
        this.context = context;
        this.collect = collect;
        // Detail and play taps post a LearnSearchSaveKeywordEvent first; the onCourseClick path
        // posts none.
        this.courseListener = new CourseListListener() {

            @Override
            public void onCourseDetailClick(Course course, List<Course> courseList, String key, int index) {
                EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());
                // The helper gets the adapter's current items, while the forwarded call passes on
                // the courseList it was given.
                clickCourseListItem(course, getItems(), key, index);
                if (listener != null) {
                    listener.onCourseDetailClick(course, courseList, key, index);
                }
            }

            @Override
            public void onCoursePlayClick(Course course, List<Course> courseList, String key, int index) {
                EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());
                clickCourseListItemPlay(course, getItems(), key, index, collect ? "collect_course_list" : "total_course_list");
                if (listener != null) {
                    listener.onCoursePlayClick(course, courseList, key, index);
                }
            }

            @Override
            public void onCourseClick(Course course, List<Course> courseList, String key, int index) {
                // Reached when the play button of a course with isPlay set is tapped, so the stop
                // helper runs here.
                clickCourseListItemStop(course, key, index, collect ? "collect_course_list" : "total_course_list");
                if (listener != null) {
                    listener.onCourseClick(course, courseList, key, index);
                }
            }

        };
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Rows fade in by animating alpha from 0 to 1.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    @Override
    public CourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new CourseListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_course, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public FrescoImageView avatar;
        public TextView name, playNum, likeNum, lecturerName;
        public LinearLayout playLayout;
        public ImageView playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            name = itemView.findViewById(R.id.tv_course_name);
            playNum = itemView.findViewById(R.id.tv_play_num);
            likeNum = itemView.findViewById(R.id.tv_like_num);
            lecturerName = itemView.findViewById(R.id.tv_lecturer_name);
            playLayout = itemView.findViewById(R.id.ll_play);
            playIcon = itemView.findViewById(R.id.btn_play);

            // Set once per holder and reads the position at tap time, so a recycled holder reports
            // the row it is bound to now; the course id is passed as the key.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseListener != null) {
                        courseListener.onCourseDetailClick(getItem(getBindPosition()), getItems(), getItem(getBindPosition()).id, getBindPosition());
                    }
                }
            });
        }

        public void bind(final Course course) {
            // The lecturer name is set only when lecture is non-null, and cleared otherwise. The
            // avatar loads course.columnCover.
            avatar.loadUrl(course.columnCover, R.drawable.pic_teacherface_default);
            if (course.lecture != null) {
                lecturerName.setText(String.format(context.getString(R.string.learn_play_lecture_name), course.lecture.name));
            } else {
                // Cleared so a recycled holder does not keep the lecturer of the course it showed
                // before.
                lecturerName.setText("");
            }
            name.setText(course.name);
            playNum.setText(String.valueOf(course.playNum));
            likeNum.setText(String.valueOf(course.likeNum));
            // Replaced on each bind so it captures the current course; a course with isPlay set
            // goes to onCourseClick and any other to onCoursePlayClick.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (courseListener != null) {
                        if (course.isPlay) {
                            courseListener.onCourseClick(course, getItems(), course.id, getBindPosition());
                        } else {
                            courseListener.onCoursePlayClick(course, getItems(), course.id, getBindPosition());
                        }
                    }

                }
            });
            // Both branches reset the color, enabled state and icon because holders are recycled;
            // a course whose isDown() is true gets a dimmed name, a disabled play area and the
            // failed icon.
            if (course.isDown()) {
                name.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));
                playLayout.setEnabled(false);
                playIcon.setImageResource(R.drawable.ico_playerlist_player_failed);
            } else {
                name.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                playLayout.setEnabled(true);
                // Shows the pause icon while isPlay is set and the play icon otherwise.
                playIcon.setImageResource(course.isPlay ? R.drawable.ico_playerlist_pause : R.drawable.ico_playerlist_player);
            }

        }
    }
}
