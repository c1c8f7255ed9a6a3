/*
 * Subject list screen built on the generic refresh view, adding the load-state controller and a
 * finishing check used by async callbacks.
 */
package com.alveza.sixapp.material.interfaces;

import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;

public interface MaterialSubjectView extends IRefreshView<MaterialSubject> {

    BaseLoadController getLoadController();

    boolean isFinishing();

}
