/*
 * Hosts a vertical list of promotions and drives one shared, muted, looping video player across
 * its rows. The PromotionAdapter is set up once in initViews and calls back into this view. onPlay
 * moves the single player into a row's container and starts the new URL, stop releases and
 * detaches it, and onItemClick posts an event on the EventBus. playingUrl is the shared state that
 * lets onPlay ignore repeated requests for the same video, and stop clears it. Owners pass data
 * and tracking values through the setters and forward RecyclerView attach and detach calls to the
 * adapter.
 */
package com.alveza.sixapp.promotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PromotionSearchView extends LinearLayout implements PromotionAdapter.PlayActionListener, PromotionAdapter.ItemClickListener {

    private MyVideoPlayerView videoPlayer;
    private  String playingUrl;
    private PromotionAdapter adapter;
    private String sensorTitle;

    public PromotionSearchView(Context context) {
        this(context, null);
    }

    public PromotionSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_promotion_search, this);
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        // One player instance is reused for every row; onPlay moves it between containers instead
        // of creating a player per item.
        videoPlayer = new MyVideoPlayerView(getContext());
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PromotionAdapter("search", null, "1001001215", "全部");
        adapter.setPlayActionListener(this);
        adapter.setItemClickListener(this);
        adapter.setLoginTipsEnabled(false);
        adapter.setShareTag("1");
        adapter.setCollapsedMaxLines(3);
        recyclerview.setAdapter(adapter);
    }

    /**
     * The constructor always runs initViews, so the adapter exists by the time any setter can be
     * called.
     */
    public void setPromotionData(List<Promotion> data) {
        if (adapter == null) {
            return;
        }
        adapter.replaceItems(data);
    }

    public void setSensorTitle(String title) {
        if (adapter == null) {
            return;
        }
        this.adapter.setSensorsSource(title);
    }

    public void setOuterChannel(String channel) {
        if (adapter == null) {
            return;
        }
        adapter.setOuterChannel(channel);
    }

    @Override
    public void onPlay(RateFrameLayout playerContainer, String videoUrl, VideoView.SimpleOnStateChangeListener
            onStateChangeListener) {
        // Returns without change when the URL matches the one already playing, so repeated onPlay
        // callbacks do not restart playback; an empty URL or a null container is ignored as well.
        if (playerContainer == null || videoPlayer == null || StringUtils.isEmpty(videoUrl) ||
                videoUrl.equals(playingUrl)) {
            return;
        }
        // The player is released and its listeners cleared first, so the previous row's listener
        // stops getting state changes before the player is reused.
        videoPlayer.release();
        videoPlayer.setUrl(videoUrl);
        videoPlayer.setLooping(true);
        videoPlayer.setMute(true);
        videoPlayer.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoPlayer.clearOnStateChangeListeners();
        // A view can have only one parent, so the player is detached from the previous row's
        // container before being added to the new one.
        ViewUtils.removeViewFromParent(videoPlayer);
        // 将播放器放到容器最底层
        playerContainer.addView(videoPlayer, 0);
        VideoViewManager.instance().add(videoPlayer, "list");
        videoPlayer.addOnStateChangeListener(onStateChangeListener);
        videoPlayer.start();
        videoPlayer.setMute(true);
        playingUrl = videoUrl;
    }

    @Override
    public void stop() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.release();
        videoPlayer.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(videoPlayer);
        // Resetting playingUrl lets a later onPlay with the same URL start the video again instead
        // of being ignored by the equality check.
        playingUrl = null;
    }

    public void detachFromRecycler(RecyclerView recyclerView) {
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Every item click posts a HomeSearchSaveKeywordEvent; the position and item arguments are not
     * used.
     */
    @Override
    public void onItemClick(int position, Promotion item, int clickedPosition) {
        //点击了推广列表
        EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.retryRewardQuery();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Passes the given RecyclerView to the adapter's attach callback; detachFromRecycler is the
     * matching call for the detach callback.
     */
    public void attachToRecycler(RecyclerView recycler) {
        if (adapter != null) {
            adapter.onAttachedToRecyclerView(recycler);
        }
    }
}
