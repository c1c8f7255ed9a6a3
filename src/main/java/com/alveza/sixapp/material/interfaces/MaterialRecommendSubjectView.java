/*
 * View contract that receives a raw list of recommended subjects.
 */
package com.alveza.sixapp.material.interfaces;

import com.alveza.sixapp.iview.IView;

import java.util.List;

public interface MaterialRecommendSubjectView extends IView {
    void showRecommendSubjects(List list);
}
