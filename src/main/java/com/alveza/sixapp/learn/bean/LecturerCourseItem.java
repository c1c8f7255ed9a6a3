/*
 * Turns a lecturer course DTO into typed list rows: a head row, a title row with the course count,
 * and one row per course. createAllItems builds the whole list, and createOnlyItems builds just
 * the course rows. Each constructor sets the itemType that matches the one field it fills.
 */
package com.alveza.sixapp.learn.bean;

import com.alveza.sixapp.learn.bean.dto.LectureCourseListDTO;

import java.util.ArrayList;
import java.util.List;

//讲师课程列表item
public class LecturerCourseItem {
    public static final int TypeHead = 0; //头部(头像，简介)
    public static final int TypeHeadTitle = 1; //按键点击头，title
    public static final int TypeItem = 2; //item

    /**
     * The default 0 equals TypeHead.
     */
    public int itemType = 0;
    public Course course;
    public int courseNum;


    /**
     * Always starts with the head row and a title row, then adds the course rows. The title
     * carries dto.data.total only when the course list is non-empty, otherwise 0. For example, two
     * courses with total 7 give four rows: head, title(7) and two course rows; a null dto gives
     * just head and title(0).
     */
    public static List<LecturerCourseItem> createAllItems(LectureCourseListDTO dto) {
        List<LecturerCourseItem> list = new ArrayList<>();
        //头
        list.add(new LecturerCourseItem());

        //title
        if (dto != null && dto.data != null && dto.data.courses != null && !dto.data.courses.isEmpty()) {
            list.add(new LecturerCourseItem(dto.data.total));
        } else {
            list.add(new LecturerCourseItem(0));
        }

        //个体
        List<LecturerCourseItem> items = createOnlyItems(dto);
        list.addAll(items);

        return list;
    }

    /**
     * Returns an empty list, never null, when dto, its data or its courses are null or empty.
     */
    public static List<LecturerCourseItem> createOnlyItems(LectureCourseListDTO dto) {
        List<LecturerCourseItem> items = new ArrayList<>();
        if (dto != null && dto.data != null &&
                dto.data.courses != null &&
                !dto.data.courses.isEmpty()) {
            for (int i = 0; i < dto.data.courses.size(); i++) {
                LecturerCourseItem item = new LecturerCourseItem(dto.data.courses.get(i));
                items.add(item);
            }
        }

        return items;
    }

    public LecturerCourseItem() {
        this.itemType = TypeHead;
    }

    public LecturerCourseItem(int courseNum) {
        this.itemType = TypeHeadTitle;
        this.courseNum = courseNum;
    }

    public LecturerCourseItem(Course course) {
        this.itemType = TypeItem;
        this.course = course;
    }


}
