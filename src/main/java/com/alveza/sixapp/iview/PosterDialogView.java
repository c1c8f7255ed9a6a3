/*
 * View contract for a poster dialog that can be told to refresh.
 */
package com.alveza.sixapp.iview;

public interface PosterDialogView extends IView {

    void refresh();
}
