/*
 * Inflates a header with two clickable rows and, on a click, fires two tracking calls and then
 * opens a learning route through Router. The essence row leads to the articles route and the
 * question row to the questions route. Both tracking methods have empty bodies and carry only
 * annotations that name the event and its parameters.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class LearnHomeHeaderView extends LinearLayout implements View.OnClickListener {

    LinearLayout questionLayout;
    LinearLayout essenceLayout;

    public LearnHomeHeaderView(Context context) {
        this(context, null);
    }

    public LearnHomeHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once per instance whichever
     * constructor is used.
     */
    public LearnHomeHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this view lets findViewById below search the inflated children; inflation
        // must come before the lookups or they return null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_learn_home_header, this, true);
        essenceLayout = (LinearLayout) findViewById(R.id.ll_essence);
        questionLayout = (LinearLayout) findViewById(R.id.ll_question);
        // Both rows share this listener, so onClick tells them apart by view id.
        essenceLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
    }


    @EventTrace("app-studymain_tab")
    public void analyTab(@EventTraceParam("id") String id,
                         @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
    }

    //Tab点击埋点
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_essence:
                // Each tab passes a fixed id and index (essence 0, question 1), and tracking runs
                // before navigation.
                analyTab("essence", 0);
                sensorAnalyTabClick("精华");
                Router.forUrl(getContext(), RouterConstants.buildUri("learn/articles")).navigate();
                break;
            case R.id.ll_question:
                analyTab("question", 1);
                sensorAnalyTabClick("问答");
                Router.forUrl(getContext(), RouterConstants.buildUri("learn/questions")).navigate();
                break;
            default:
                break;
        }
    }

    @SensorsTrace(value = "button_click",
            paramsK = {"title","type"},
            paramsV = {"学习","学习首页"})
    private void sensorAnalyTabClick(@SensorsTraceParam("object_name") String objectName){

    }
}
