/*
 * Holds the course list and a two-step cursor for PlayerService. The peek methods and selectCourse
 * put a candidate index in nextIndex and set currentCourse; confirmNextCourse commits it to
 * currentIndex and savedCourse when playCourse goes ahead. restoreCurrentCourse rolls
 * currentCourse back to the last committed course after an error, and setCourses uses savedCourse
 * to keep the committed position across a list change.
 */
package com.alveza.sixapp.learn.player;

import androidx.annotation.NonNull;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.learn.bean.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表
 *
 */
public class PlayList
{
    private List<Course> courses = new ArrayList<>();

    private Course currentCourse;

    private Course savedCourse;

    /**
     * The committed position. It can lie past the end after setCourses shrinks the list, so
     * readers clamp it.
     */
    private int currentIndex = 0;

    private int nextIndex = 0;

    PlayList()
    {

    }

    @NonNull
    public List<Course> getCourses()
    {
        return courses;
    }

    Course getCourseAtIndex()
    {
        if (getCourses().isEmpty())
        {
            return null;
        }
        // With 3 courses and currentIndex 5, min(2, 5) gives index 2, the last course.
        return getCourses().get(Math.min(getCourses().size() - 1, currentIndex));
    }

    public Course getCurrentCourse() {
        return currentCourse;
    }

    boolean hasNextCourse()
    {
        return !getCourses().isEmpty() && currentIndex + 1 < getCourses().size();
    }

    boolean hasPreviousCourse()
    {
        // False at index 0 or with a single course; with 2 courses and currentIndex 1 it is true.
        return !getCourses().isEmpty() && getCourses().size() != 1 && currentIndex != 0;
    }

    public boolean isEmpty()
    {
        return courses.isEmpty();
    }

    boolean hasCurrentCourse()
    {
        return currentCourse != null;
    }

    Course peekNextCourse()
    {
        // Clamped at the last index, so at the end of a 3-course list (currentIndex 2) it returns
        // course 2 again. Callers check hasNextCourse first, since an empty list would make
        // get(-1) throw.
        nextIndex = currentIndex+1>=getCourses().size()?getCourses().size()-1:currentIndex+1;
        return currentCourse = getCourses().get(nextIndex);
    }

    public void restoreCurrentCourse()
    {
        currentCourse = savedCourse;
    }

    Course confirmNextCourse()
    {
        // Nothing is committed until a peek or selectCourse has set currentCourse.
        if (currentCourse != null && nextIndex > -1)
        {
            currentIndex = nextIndex;
            savedCourse = currentCourse;
            return currentCourse;
        }
        return null;
    }

    Course peekPreviousCourse()
    {
        // A currentIndex past the end stands for the last course, as in getCourseAtIndex, so the
        // one before the last is taken.
        nextIndex = (currentIndex-1<0)?0:Math.min(currentIndex-1, getCourses().size()-2);
        // With 3 courses, currentIndex 2 peeks index 1, and currentIndex 7 also peeks index 1
        // through min(6, 1).
        return currentCourse = getCourses().get(nextIndex);
    }

    void setCourses(List<Course> courses)
    {
        this.courses.clear();
        this.courses.addAll(courses);
        // After the list is replaced, currentIndex is moved to the entry with savedCourse's id; if
        // no id matches, it keeps its old value.
        if (savedCourse != null )
        {
            for(int j=0;j<courses.size();j++)
            {
                if(courses.get(j)!=null && StringUtils.isNotEmpty(courses.get(j).id)
                    && courses.get(j).id.equals(savedCourse.id))
                {
                    currentIndex = j;
                    break;
                }
            }
        }
    }

    void selectCourse(Course course)
    {
        if (course == null)
        {
            return;
        }
        int index = indexOfCourse(course);
        // Selecting the course that is already current, matched by id, only moves nextIndex. Any
        // other course becomes current and is appended first if its id is not in the list.
        // course.id must be non-null here.
        if (currentCourse != null && course.id.equals(currentCourse.id))
        {
            if (index != -1 && index != nextIndex)
            {
                nextIndex = index;
            }
        }
        else
        {
            if (index == -1)
            {
                courses.add(course);
                index = courses.indexOf(course);
            }
            nextIndex = index;
            currentCourse = courses.get(index);
        }
    }

    int indexOfCourse(Course course)
    {
        int len = courses.size();
        for (int i = 0; i < len; i++)
        {
            // Matching is by id, so a different object for the same course is found. Each entry's
            // id must be non-null.
            if (courses.get(i).id.equals(course.id))
            {
                return i;
            }
        }
        return -1;
    }
}
