/*
 * Inflates a floating image view that loads an image from a URL and, on click, opens a link
 * through the app router and records a recommend click with the title and ad id set earlier.
 * Attached to a RecyclerView, it stops the image animation while the list is dragged or settling
 * and starts it again when scrolling is idle; the playing flag keeps pause and resume from
 * repeating.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 公共悬浮view的封装
 */
public class CommonHoverFourthView extends LinearLayout {
    private String title;
    private String advId;

    /**
     * The body is empty; the annotations tag the call as the recommend_click event and map each
     * argument to a named field.
     */
    @SensorsTrace(value = "recommend_click") private void analyRecommendClick(@SensorsTraceParam(value = "title") final String title,
            @SensorsTraceParam(value = "type") final String type, @SensorsTraceParam(value = "object_id") final String advId,
            @SensorsTraceParam(value = "url") final String url) {
    }

    /**
     * 是否在播放动画
     */
    private boolean playing = true;

    /**
     * Must be called before a click for the event to carry a title and ad id; otherwise both are
     * sent as null.
     */
    public void setTrackInfo(String title, String advId) {
        this.title = title;
        this.advId = advId;
    }

    /**
     * ImgView
     */
    private FrescoImageView imageView;
    private Context          context;

    public CommonHoverFourthView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonHoverFourthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonHoverFourthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Acts only while the flag says playing; the flag is cleared even when there is no controller
     * or animatable yet, so a later resume still tries to start it.
     */
    private void pauseAnimation() {
        if (playing) {
            if (imageView != null && imageView.getController() != null) {
                Animatable animation = imageView.getController().getAnimatable();

                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
            }
            playing = false;
        }
    }

    /**
     * 设置图片url
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        if (imageView != null) {
            imageView.loadUrl(imageUrl, R.color.transparent);
        }
    }

    /**
     * 设置跳转链接
     *
     * @param url
     */
    public void setLinkUrl(final String url) {
        // The url is captured when this is called and a second call replaces the listener. With an
        // empty url a click is only passed to the auto-track helper, with no navigation and no
        // recommend event.
        setOnClickListener((View view) -> {
            if (StringUtils.isEmpty(url)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            } else {
                Router.forUrl(view.getContext(), url).navigate();
                analyRecommendClick(title, "底部导航栏浮层广告", advId, url);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 列表滚动时暂停动画，停止滚动时恢复
     */
    public void setUpRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void resumeAnimation() {
        if (!playing) {
            if (imageView != null && imageView.getController() != null) {
                Animatable animation = imageView.getController().getAnimatable();

                if (animation != null && !animation.isRunning()) {
                    animation.start();
                }
            }
            playing = true;
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A fling goes from dragging to settling and keeps the animation stopped until the
            // list comes to rest.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    pauseAnimation();
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    resumeAnimation();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * 初始化相关
     */
    private void initView() {
        // The layout is inflated into this view; without fiv_hover in it, imageView stays null and
        // setImageUrl and the animation toggles do nothing.
        LayoutInflater.from(context).inflate(R.layout.view_common_hover, this);
        imageView = (FrescoImageView) findViewById(R.id.fiv_hover);
    }
}
