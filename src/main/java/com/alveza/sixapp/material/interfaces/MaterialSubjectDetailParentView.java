/*
 * Callbacks a subject detail parent screen offers for the subject header info, its visibility, the
 * last refresh time and refresh completion.
 */
package com.alveza.sixapp.material.interfaces;

import com.alveza.sixapp.entity.MaterialSubject;

public interface MaterialSubjectDetailParentView {

    void showSubjectInfo(MaterialSubject subjectInfo);

    boolean isFragmentVisible();

    void setRefreshTime(long currentTimeMillis);

    void onRefreshComplete();


}
