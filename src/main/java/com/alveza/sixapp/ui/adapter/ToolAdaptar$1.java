package com.alveza.sixapp.ui.adapter;

import android.graphics.Rect;

import com.lorvonor.utils.MeasureUtils;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolReaderRectEvent;
import com.alveza.base.util.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Runnable posted from ToolAdaptar.getView for the first tool's holder.
 */
class ToolAdaptar$1 implements Runnable {
    final ToolAdaptar adaptar;
    final ToolAdaptar.Holder holder;

    ToolAdaptar$1(ToolAdaptar toolAdaptar, ToolAdaptar.Holder holder) {
        this.adaptar = toolAdaptar;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Publish the first tool's on-screen bounds once, for the home guide overlay
        Rect rect = MeasureUtils.getViewRect(this.holder.toolLayout);
        // Results with top at or below 100 are skipped, and a later post can try again.
        if (rect.top > 100 && !this.adaptar.guideShown) {
            // The flag is set before posting so runnables already queued will skip.
            this.adaptar.guideShown = true;
            // The right edge is pulled in by 10dp, e.g. 30px at a density of 3.
            rect.right -= ViewUtils.dp2px(this.adaptar.context, 10.0f);
            EventBus.getDefault().post(new HomeToolReaderRectEvent(rect));
        }
    }
}
