/*
 * Lets the question list load announcements through a listener, then store and read back the
 * current list.
 */
package com.alveza.sixapp.wenba;

import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;

import java.util.List;

public interface IWBQuestionListBridge {
    void loadAnnouncements(ILoadDataListener<List<WenbaAnnouncement>> listener);
    void setAnnouncements(List<WenbaAnnouncement> announcements);
    List<WenbaAnnouncement> getAnnouncements();
}
