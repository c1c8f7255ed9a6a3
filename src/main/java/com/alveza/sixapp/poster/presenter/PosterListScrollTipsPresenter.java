/*
 * Shows two transient tips, a scroll tip and an update tip, and a Handler hides each one 2000 ms
 * after its latest show. Every show cancels the pending hide first, so repeated shows keep a tip
 * up until 2 seconds after the last one. The scroll tip caches its text and visibility to skip
 * redundant view calls, while the update tip always resets both.
 */
package com.alveza.sixapp.poster.presenter;

import android.os.Handler;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.poster.interfaces.IPosterListFragmentTipsView;

public class PosterListScrollTipsPresenter {

    private final Handler handler;
    private final MyScrollRunnable scrollRunnable;
    private final MyUpdateRunnable updateRunnable;
    private final IPosterListFragmentTipsView tipsView;

    private String lastTipText = "";
    private boolean scrollTipShowing = false;

    public PosterListScrollTipsPresenter(IPosterListFragmentTipsView pTipsView) {
        tipsView = pTipsView;
        scrollRunnable = new MyScrollRunnable();
        updateRunnable = new MyUpdateRunnable();
        // new Handler() binds to the constructing thread's Looper, so the presenter must be built
        // on a thread that has one, such as the main thread; the hides run there.
        handler = new Handler();
    }

    private void hideUpdateTip() {
        if (tipsView == null) {
            return;
        }
        tipsView.setUpdateTipVisible(false);
    }

    private void scheduleScrollHide() {
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 2000);
    }

    private void scheduleUpdateHide() {
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 2000);
    }

    private void hideScrollTip() {
        if (tipsView == null) {
            return;
        }
        scrollTipShowing = false;
        tipsView.setScrollTipVisible(false);
    }

    public void showScrollTip(String tipText) {
        if (tipsView == null || StringUtils.isEmpty(tipText)) {
            return;
        }
        if (!tipText.equals(lastTipText)) {
            lastTipText = tipText;
            tipsView.setScrollTip(tipText);
        }
        // only switch visibility when the tip is hidden
        if (!scrollTipShowing) {
            scrollTipShowing = true;
            tipsView.setScrollTipVisible(true);
        }
        scheduleScrollHide();
    }

    public void showUpdateTip(String tipText) {
        if (tipsView == null || StringUtils.isEmpty(tipText)) {
            return;
        }
        tipsView.setUpdateTip(tipText);
        tipsView.setUpdateTipVisible(true);
        scheduleUpdateHide();
    }

    /**
     * Emptying the cache makes the next showScrollTip push its text again even if it is unchanged.
     */
    public void clearLastTip() {
        lastTipText = "";
    }

    private class MyScrollRunnable implements Runnable {
        @Override
        public void run() {
            hideScrollTip();
        }
    }

    private class MyUpdateRunnable implements Runnable {
        @Override
        public void run() {
            hideUpdateTip();
        }
    }
}
