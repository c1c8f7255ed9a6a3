/*
 * Shows one recommended column as a cover card with a play count and a title, and opens that
 * column's page when the card is tapped. A parent binds data through bindColumn, which stores the
 * column and its list position and hides the card when the column is null. The container's click
 * handler reads that stored state, navigates through the router, and reports two analytics events
 * through annotated methods with empty bodies. initViews hides three elements of the inflated
 * layout that this card does not use.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class HeadRecommendPagerView extends LinearLayout {

    private RelativeLayout container;
    private FrescoImageView coverImage;
    private TextView playNum;
    private TextView recommendName;

    private LearnColumn column;

    /**
     * Index of the column in the full list, or -1 for an empty slot. Both annotated tracking
     * methods receive it through a parameter flagged isValueAutoPlusOne.
     */
    private int position;

    public HeadRecommendPagerView(Context context) {
        this(context, null);
    }

    public HeadRecommendPagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRecommendPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_learn_columns, this);
        initViews();
        // Must run after initViews, because container is only assigned there.
        bindContainerClick();
    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.rl_container);
        coverImage = (FrescoImageView) findViewById(R.id.iv_column_bg);
        playNum = (TextView) findViewById(R.id.tv_play_num);
        recommendName = (TextView) findViewById(R.id.tv_recommend_name);

        findViewById(R.id.tv_column_name).setVisibility(GONE);
        findViewById(R.id.tv_column_new_course).setVisibility(GONE);
        findViewById(R.id.iv_is_subscription).setVisibility(GONE);
    }

    private void bindContainerClick() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty slot is INVISIBLE, but this guard still keeps a tap from reading a null
                // column.
                if (column == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Navigation goes through openDetail, so the event-trace annotation sees the id
                // and position before openColumnPage runs.
                openDetail(column.id, position);
                SensorAnalyUtils.analySensorRecommendClick(column.id, column.title, null, null, "听课",
                        "列表");
                sensorAnalyColumnClick(column.id, column.title, "听课-栏目", position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The annotations carry the trace event and its parameters; the body only forwards to
     * openColumnPage.
     */
    @EventTrace("app-study-channel_recommend")
    private void openDetail(@EventTraceParam("id") String id,
                            @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        // 点击某一个Item
        openColumnPage(id, position);
    }


    /**
     * The body is empty. Everything this call reports is declared in the SensorsTrace annotations
     * on the method and its parameters.
     */
    @SensorsTrace(value = "list_click", paramsK = "title", paramsV = "全部栏目")
    public void sensorAnalyColumnClick(@SensorsTraceParam("object_id") String objectId,
                                       @SensorsTraceParam("object_name") String objectName,
                                       @SensorsTraceParam("type") String type,
                                       @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        //神策统计代码
    }


    /**
     * Ignores its id and position arguments and reads id and title from the stored column, so it
     * may only run after bindColumn has set a non-null column.
     */
    private void openColumnPage(String id, int position) {
        Router.forUrl(getContext(), RouterConstants.buildUri("learn/column"))
                .withString("id", column.id)
                .withString("title", column.title)
                .navigate();
    }

    public void bindColumn(LearnColumn column, int position) {
        this.column = column;
        this.position = position;
        // INVISIBLE rather than GONE keeps the slot's space, so the other cards on a short page
        // stay where they are.
        if (column == null) {
            container.setVisibility(INVISIBLE);
        } else {
            container.setVisibility(VISIBLE);
            coverImage.loadUrl(column.coverImg, R.drawable.pic_main);
            // Counts above 9999 are shown in units of ten thousand with one decimal and the 万
            // suffix. For example, 12345 gives 12345 / 10000 = 1.2345, formatted as "1.2万", while
            // 9999 stays "9999".
            String playTimes = (column.totalPlay > 9999) ? String.format("%.1f",
                    column.totalPlay / 10000d) + "万" : "" + column.totalPlay;
            playNum.setText(playTimes);
            recommendName.setText(column.title);
        }
    }
}
