/*
 * Lets a host ask a fragment to scroll its content back to the top.
 */
package com.alveza.sixapp.ui.interfaces;

public interface IHeaderScrollingFragment {
    void scrollToTop();
}
