/*
 * Exposes LearnStore requests for the learning section as Bolts Tasks run on the background
 * executor: categories, course lists, lecturer lists and details, course details, and recording a
 * like or a play. Every method captures its arguments in final locals and resolves the store
 * through ServiceManager when the callable runs. It returns whatever DTO the store produces, and
 * exceptions become the task's error. Paging arguments go through untouched, so their meaning,
 * such as whether page starts at zero or one, is decided by the store.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.dto.CourseDetailDTO;
import com.alveza.sixapp.learn.bean.dto.CourseLikeDTO;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;
import com.alveza.sixapp.learn.bean.dto.CoursePlayDTO;
import com.alveza.sixapp.learn.bean.dto.LearnCategoryDTO;
import com.alveza.sixapp.learn.bean.dto.LectureCourseListDTO;
import com.alveza.sixapp.learn.bean.dto.LectureDetailDTO;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;

import java.util.concurrent.Callable;

public class LearnController extends BaseController {

    public static Task<LearnCategoryDTO> getLearnCategory() {
        return Task.callInBackground(new Callable<LearnCategoryDTO>() {
            @Override
            public LearnCategoryDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLearnCategory();
            }
        });
    }

    /**
     * Argument order is categoryId, limit, page, and it must match the store call below. Because
     * limit and page are both int, swapping them still compiles.
     */
    public static Task<CourseListDTO> getCategoryCourses(final String categoryId, final int limit, final int page) {
        return Task.callInBackground(new Callable<CourseListDTO>() {
            @Override
            public CourseListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getCategoryCourses(categoryId, limit, page);
            }
        });
    }

    /**
     * Same limit-then-page paging as getCategoryCourses, without a category filter.
     */
    public static Task<CourseListDTO> getAllCourses(final int limit, final int page) {
        return Task.callInBackground(new Callable<CourseListDTO>() {
            @Override
            public CourseListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAllCourses( limit, page);
            }
        });
    }

    public static Task<LectureListDTO> getLecturerFamous() {
        return Task.callInBackground(new Callable<LectureListDTO>() {
            @Override
            public LectureListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerFamous();
            }
        });
    }

    /**
     * Takes limit then page, as in getAllCourses.
     */
    public static Task<LectureListDTO> getAllLecturers(final int limit, final int page) {
        return Task.callInBackground(new Callable<LectureListDTO>() {
            @Override
            public LectureListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAllLecturers(limit,page);
            }
        });
    }

    public static Task<LectureDetailDTO> getLecturerDetail(final String lecturerId) {
        return Task.callInBackground(new Callable<LectureDetailDTO>() {
            @Override
            public LectureDetailDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerDetail(lecturerId);
            }
        });
    }

    /**
     * Takes lecturerId plus the same limit-then-page paging pair.
     */
    public static Task<LectureCourseListDTO> getLecturerCourses(final String lecturerId, final int limit, final int page) {
        return Task.callInBackground(new Callable<LectureCourseListDTO>() {
            @Override
            public LectureCourseListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerCourses(lecturerId, limit, page);
            }
        });
    }

    /**
     * Both ids go to the store unchecked; a null or empty id is not rejected here.
     */
    public static Task<CourseLikeDTO> putCourseLike(final String courseId, final String ssoId) {
        return Task.callInBackground(new Callable<CourseLikeDTO>() {
            @Override
            public CourseLikeDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).putCourseLike(courseId, ssoId);
            }
        });
    }

    /**
     * Takes only courseId, unlike putCourseLike and getCourseDetail, which also pass ssoId.
     */
    public static Task<CoursePlayDTO> putCoursePlay(final String courseId) {
        return Task.callInBackground(new Callable<CoursePlayDTO>() {
            @Override
            public CoursePlayDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).putCoursePlay(courseId);
            }
        });
    }

    /**
     * Passes courseId then ssoId, the same order as putCourseLike.
     */
    public static Task<CourseDetailDTO> getCourseDetail(final String courseId, final String ssoId) {
        return Task.callInBackground(new Callable<CourseDetailDTO>() {
            @Override
            public CourseDetailDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getCourseDetail(courseId, ssoId);
            }
        });
    }
}
