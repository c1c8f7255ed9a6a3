/*
 * Header showing total, saved and unsaved clue counts above a horizontally scrolling monthly
 * chart. The constructor binds the views and then fills the chart with placeholder zero months, so
 * the chart has content before setData supplies a ClueStatistic. setData replaces both the counts
 * and the chart. Every chart built here ends with one extra highlighted zero entry for the month
 * after the data.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.ClueStatistic;
import com.alveza.sixapp.ui.widget.ChartView;

import java.util.ArrayList;
import java.util.List;

public class CustomClueHeadView extends RelativeLayout {

    private TextView              totalNumView;
    private TextView              saveNumView;
    private TextView              unsaveNumView;
    private ChartView             chartView;
    private HorizontalScrollView  scrollView;

    public CustomClueHeadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_clue_head_view, this);
        bindViews();
        // Must follow bindViews, because bindChartData sets an adapter on chartView.
        bindChartData();
    }

    /**
     * 绑定chart
     */
    private void bindChartData() {
        List<ChartView.Data> data = new ArrayList<>();
        // i runs from -12 to 0, giving 13 zero-valued entries labelled by getYearMonthBefore(i);
        // the highlighted entry after them makes 14.
        for (int i = -12; i <= 0; i++) {
            data.add(new ChartView.Data(DateUtils.getYearMonthBefore(i), 0));
        }
        ChartView.Data max = new ChartView.Data(DateUtils.getNextMonthStr(), 0);
        max.setHighlighted(true);
        data.add(max);
        ChartView.Adapter adapter = new ChartView.Adapter(data);
        chartView.setAdapter(adapter);
    }

    private void bindViews() {
        totalNumView = (TextView) findViewById(R.id.tv_total_custom_num);
        saveNumView = (TextView) findViewById(R.id.tv_save_num);
        unsaveNumView = (TextView) findViewById(R.id.tv_unsave_num);
        chartView = (ChartView) findViewById(R.id.chart);

        scrollView = (HorizontalScrollView) findViewById(R.id.hsv);
    }

    public void refreshChart(){
        if(chartView != null) {
            chartView.recycle();
        }
    }

    /**
     * A null statistic leaves the previous counts and chart in place.
     */
    public void setData(ClueStatistic data) {
        if (data != null) {
            totalNumView.setText(String.valueOf(data.totalClueNum));
            saveNumView.setText(String.valueOf(data.saveClueNum));
            unsaveNumView.setText(String.valueOf(data.unsaveClueNum));

            List<ChartView.Data> chartData = new ArrayList<>();

            // Ends holding the last monthly's month, which labels the highlighted entry; with no
            // monthlies it is still null when passed to getYearMonthAfter.
            String month = null;
            for (ClueStatistic.Monthly t : data.monthlies) {
                chartData.add(new ChartView.Data(t.month, t.clues));
                month = t.month;
            }

            // A trailing highlighted zero bar for the month after the last reported one, as the
            // placeholder chart has.
            ChartView.Data max = new ChartView.Data(DateUtils.getYearMonthAfter(month), 0);
            max.setHighlighted(true);
            chartData.add(max);
            ChartView.Adapter adapter = new ChartView.Adapter(chartData);
            chartView.setAdapter(adapter);
        }

    }
}
