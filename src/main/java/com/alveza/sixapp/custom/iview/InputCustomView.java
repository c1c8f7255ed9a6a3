/*
 * Callbacks a contact-import screen implements: show the contacts, upload done, load error, and
 * toasts given as string resource ids.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.iview.NetView;

import java.util.List;

public interface InputCustomView extends NetView{

    void showCustoms(List<Custom> customs);
    void showUploadDone();
    void showLoadError();
    void showToast(int msg);
}
