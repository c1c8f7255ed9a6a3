/*
 * View contract that shows a page's posters, marked when preloaded, or shows an error code and
 * message.
 */
package com.alveza.sixapp.iview;

import com.alveza.sixapp.entity.AllPosterInfo;

public interface PosterFragmentView extends IView {
    void showPosters(int position, AllPosterInfo info, boolean isPreload);

    void showError(int code, String message);
}
