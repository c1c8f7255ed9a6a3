/*
 * View callbacks for showing an archive type count, a single customer, and tag texts with a color
 * list.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.iview.IView;

import java.util.List;

public interface CustomArchivesHomeView extends IView {
    void showArchivesType(int count);

    void showArchivesCustom(Custom custom);

    void showArchivesTags(List<String> tags, List<String> color);
}
