/*
 * Screen contract for the subject detail home page. The home presenter reports the resolved
 * subject type, the tag tabs and the load state through it, and checks isFinishing before touching
 * it.
 */
package com.alveza.sixapp.material.interfaces;

import com.alveza.sixapp.entity.MaterialSubjectTag;
import com.alveza.sixapp.loadControll.BaseLoadController;

import java.util.List;

public interface MaterialSubjectDetailHomeView {

    boolean isFinishing();

    void setSubjectType(int subjectType);

    void showTags(int subjectType, int subjectId, List<MaterialSubjectTag> tags);

    BaseLoadController getLoadController();

    void setLoading(boolean loading);

    void showPage(int defaultTabIndex);

}
