/*
 * Picks which promotion video plays as a list scrolls: given a range of adapter positions, it
 * plays the first video item that is at least half on screen, and otherwise stops playback and
 * cancels all video downloads.
 */
package com.alveza.sixapp.managers;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.util.LogUtil;
import com.alveza.modvideo.download.VideoDownloadTaskManager;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;

public class PromotionScrollManager {
    private PromotionAdapter.PlayActionListener playActionListener;
    private LinearLayoutManager layoutManager;

    public PromotionScrollManager(LinearLayoutManager layoutManager,
                                  PromotionAdapter.PlayActionListener playActionListener) {
        this.layoutManager = layoutManager;
        this.playActionListener = playActionListener;
    }

    /**
     * Both ends are inclusive; positions with no laid-out view, no holder tag, a non-video item or
     * no video frame are skipped.
     */
    public void autoPlayVisibleVideo(int firstPos, int lastPos) {
        if (layoutManager == null) {
            return;
        }
        boolean videoShown = false;
        for (int i = firstPos; i <= lastPos; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }

            // The item view's tag must be the adapter's ViewHolder, since any other tag type
            // throws a ClassCastException here.
            PromotionAdapter.ViewHolder holder = (PromotionAdapter.ViewHolder) itemView.getTag();

            if (holder == null) {
                continue;
            }

            Promotion item = holder.getCurrentItem();
            // 8 为视频类型
            if (item == null || item.getData() == null || item.getData().getType() != 8) {
                continue;
            }

            RateFrameLayout videoLayout = itemView.findViewById(R.id.fl_video);
            if (videoLayout == null) {
                continue;
            }
            LogUtil.i("PromotionScrollManager", "VisibilityPercents: " + videoLayout.getVisibilityPercents());

            // Example: an item 60% visible plays and ends the scan, so later video items in the
            // range are not checked even if fully visible.
            if (videoLayout.getVisibilityPercents() >= 50) {
                holder.playVideo();
                videoShown = true;
                break;
            }
        }

        // Also reached for an empty range where firstPos is greater than lastPos.
        if (!videoShown) {
            stopPlayback();
        }
    }

    public void stopPlayback() {
        if (playActionListener != null) {
            playActionListener.stop();
        }
        VideoDownloadTaskManager.getInstance().cancelAll();
    }
}
