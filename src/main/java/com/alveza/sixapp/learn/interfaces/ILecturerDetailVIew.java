/*
 * Data a lecturer detail view must provide: the lecturer object plus its name and id.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.learn.bean.Lecture;

/**
 * 讲师详情
 */
public interface ILecturerDetailVIew {

    Lecture getLecturer();

    String getLecturerName();
    String getLecturerId();

}
