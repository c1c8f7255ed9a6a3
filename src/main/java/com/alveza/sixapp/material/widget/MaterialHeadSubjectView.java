/*
 * Shows a horizontal strip of recommended subjects plus an entry to the full subject list, for
 * either the poster or the moments page depending on type. initViews inflates the layout, attaches
 * a horizontal RecyclerView to a MaterialRecommendSubjectAdapter and makes the all-subjects view
 * open a routed page. setData pads short lists with placeholder entries and caps them at four
 * before passing them to the adapter. setType and setOuterChannel store the state that the
 * adapter, the route and tracking read, so the channel should be set before setType.
 */
package com.alveza.sixapp.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubjectPlaceHolder;
import com.alveza.sixapp.material.adapter.MaterialRecommendSubjectAdapter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MaterialHeadSubjectView extends RelativeLayout {
    /**
     * Static part for analyAppClick's join points. The static initializer fills it once, before
     * any instance can use it.
     */
    private static JoinPoint.StaticPart analyAppClickStaticPart = null;
    private RecyclerView recyclerView;
    public static final int TYPE_POSTER = 1;

    public static final int TYPE_MOMENTS = 2;
    private View allSubjectView;
    /**
     * Starts at 0, which matches neither constant, so getSensorTitle gives null and setData uses
     * the non-poster placeholders.
     */
    private int type; //1:海报 2:朋友圈

    /**
     * setType passes this to the adapter, and openAllSubject reads it at click time. It stays null
     * until setOuterChannel is called.
     */
    private String outerChannel;

    static {
        initJoinPoints();
    }

    public MaterialHeadSubjectView(Context context) {
        super(context);
        initViews();
    }

    public MaterialHeadSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialHeadSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this, so the adapter exists before setData or setType can use it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_poster_subject_header, this, true);
        recyclerView = findViewById(R.id.recyclerview);
        allSubjectView = findViewById(R.id.iv_all_subject);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MaterialRecommendSubjectAdapter<>(getContext());
        recyclerView.setAdapter(adapter);
        // Opens the full list first, then reports the click to the analytics auto-track helper.
        allSubjectView.setOnClickListener(view -> {
            openAllSubject();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
    }


    private void openAllSubject() {
        Router.forUrl(getContext(), RouterConstants.buildUri("dailyshow_post/allSubject"))
                .withInt("subject_page_type", type)
                .withString("outer_channel", outerChannel)
                .navigate();
    }

    private MaterialRecommendSubjectAdapter adapter;

    /**
     * Any type other than the two constants, including the initial 0, gives null.
     */
    private String getSensorTitle() {
        if (type == TYPE_POSTER) {
            return "海报";
        } else if (type == TYPE_MOMENTS) {
            return "朋友圈展业";
        }
        return null;
    }

    /**
     * A null or empty list becomes two placeholders: the recommend-to-colleague item, then a
     * second item with its own logo and link. A one-item list gets only the recommend-to-colleague
     * item appended, making two. For that item, the poster type uses the first logo and link, and
     * any other type uses the second. Longer lists pass through unchanged, but only the first four
     * are kept, so six subjects become items 0 to 3.
     */
    public void setData(List listData) {
        if (listData == null || listData.isEmpty() || listData.size() == 1) {
            // A null list is replaced by a new one, and a non-null list is appended to in place.
            List notNullList = listData == null ? new ArrayList() : listData;
            int logoResId = R.drawable.pic_material_subject_default_1;
            String url = "https://app.example/activity/html/m20200304SharePop/html/index.html?xrk_limit=1";
            if (type != TYPE_POSTER) {
                logoResId = R.drawable.pic_material_subject_default_2;
                url = "https://app.example/activity/html/m20200304SharePop/html/recommend.html?xrk_limit=1";
            }
            MaterialSubjectPlaceHolder moreMaterial = new MaterialSubjectPlaceHolder(logoResId, url, "推荐给同事", true);
            if (notNullList.isEmpty()) {
                //添加推荐给同事
                //添加"谁看过我"
                MaterialSubjectPlaceHolder seeMe = new MaterialSubjectPlaceHolder(R.drawable.pic_material_subject_default_3, "https://app.example/activity/html/m20190430WhoSeeMe/html/seeMeIndex.html", "获客", false);
                notNullList.add(moreMaterial);
                notNullList.add(seeMe);
            } else {
                //添加推荐给同事
                notNullList.add(moreMaterial);
            }
            listData = notNullList;
        }
        if (listData.size() > 4) {
            listData = listData.subList(0, 4);
        }
        if (adapter != null) {
            adapter.replaceItems(listData);
        }


    }


    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    /**
     * Gives the adapter the new title and the current outerChannel, then sends a tracking event
     * for the all-subjects button with that title. This happens on every call, not on a click.
     */
    public void setType(int type) {
        this.type = type;
        if (adapter != null) {
            adapter.setSourcePage(getSensorTitle());
            adapter.setOuterChannel(outerChannel);
        }

        if (allSubjectView != null) {
            analyAppClick(getContext(), allSubjectView, getSensorTitle(), "全部专题");
        }
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title, @SensorsTraceParam("$element_content") String buttonText) {
        // Wraps the arguments in a join point built from the static part and hands it to
        // aroundAnalyAppClick with the shared trace helper.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickStaticPart, this, this, new Object[]{context, view, title, buttonText});
        aroundAnalyAppClick(this, context, view, title, buttonText, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MaterialHeadSubjectView.java", MaterialHeadSubjectView.class);
        analyAppClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.material.widget.MaterialHeadSubjectView", "android.content.Context:android.view.View:java.lang.String:java.lang.String", "context:view:title:elementContent", "", "void"), 132);
    }

    /**
     * Dispatches the trace only when the signature resolves to a method carrying SensorsTrace. Any
     * dispatch exception is swallowed so tracking cannot break the caller. The empty body runs
     * afterwards, and the result is always null.
     */
    private static final Object aroundAnalyAppClick(MaterialHeadSubjectView headSubjectView, Context context, View view, String title, String buttonText, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method m = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (m != null && m.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, m, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            }
            catch (Exception exception) {}
        }
        analyAppClickBody(headSubjectView, context, view, title, buttonText, proceedingJoinPoint);
        return null;
    }

    // Empty: the tracking is done in the around advice.
    private static final void analyAppClickBody(MaterialHeadSubjectView headSubjectView, Context context, View view, String title, String buttonText, JoinPoint joinPoint) {
    }


}
