/*
 * Callbacks for course list taps (play, detail, or the course itself), each given the course, the
 * full list, a log extra, and the position.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.learn.bean.Course;

import java.util.List;

public interface CourseListListener {
    void onCoursePlayClick(Course course, List<Course> courseList, String logExtra, int position);

    void onCourseDetailClick(Course course, List<Course> courseList, String logExtra, int position);

    void onCourseClick(Course course, List<Course> courseList, String logExtra, int position);
}
