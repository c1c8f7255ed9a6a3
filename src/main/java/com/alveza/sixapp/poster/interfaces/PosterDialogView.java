/*
 * Minimal view with one callback that asks it to show a dialog.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.iview.IView;

public interface PosterDialogView extends IView {
    void showDialog();
}
