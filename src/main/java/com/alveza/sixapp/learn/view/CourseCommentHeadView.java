/*
 * Header showing a course's name and its lecturer's avatar and name, with a click hook on the
 * ask-for text.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 课程信息
 */
public class CourseCommentHeadView extends LinearLayout {
    private FrescoImageView avatarImage;
    private TextView courseNameText;
    private TextView lecturerNameText;
    private TextView askForText;

    public CourseCommentHeadView(Context context) {
        this(context, null);
    }

    public CourseCommentHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCommentHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.view_course_comment_head, this);
        initViews();
    }


    private void initViews() {
        avatarImage = findViewById(R.id.img_avatar);
        courseNameText = findViewById(R.id.tv_course_name);
        lecturerNameText = findViewById(R.id.tv_lecturer_name);
        askForText = findViewById(R.id.tv_ask_for);
    }

    /**
     * The course must not be null. When it has no lecture, the avatar and lecturer name keep their
     * earlier values, so a reused view can still show the previous lecturer; the course name is
     * always updated.
     */
    public void setData(Course course) {
        Lecture lecture = course.lecture;
        if (lecture != null) {
            avatarImage.loadUrl(lecture.headImgUrl, R.drawable.pic_teacherface_default);
            // The lecturer name is inserted into the learn_play_lecture_name format string.
            lecturerNameText.setText(String.format(getContext().getString(R.string.learn_play_lecture_name), course.lecture.name));
        }
        courseNameText.setText(course.name);
    }

    /**
     * The listener replaces any earlier one on the ask-for text.
     */
    public void setOnAskClickListener(View.OnClickListener listener) {
        askForText.setOnClickListener(listener);
    }
}
