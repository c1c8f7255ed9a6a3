/*
 * Shows a subject's posters in a horizontal list. A tap opens the poster viewer with the whole
 * list packed into route parameters, then reports the tap for analytics. initView inflates the
 * layout, and initRecyclerView sets up the list, the adapter, exposure switching on scroll and the
 * click handler. setTrackParams and setSaData supply the title, subject id, channel and material
 * data the click handler reads later, so they should be set before taps are expected. Tracking
 * builds an AspectJ join point and passes it to aroundAnalyAppClick.
 */
package com.alveza.sixapp.material.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.IntentDataField;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.material.adapter.MaterialSubjectDetailHeadPosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.ExposureHelper;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MaterialSubjectDetailMaterialView extends LinearLayout {
    /**
     * The static initializer sets this once, and every analyAppClick call reuses it.
     */
    private static JoinPoint.StaticPart analyAppClickStaticPart = null;
    private RecyclerView recyclerView;

    private int objectId;
    private String title;
    private String outerChannel;
    /**
     * Shared with the adapter through setSaData. Each click overwrites its extra field with the
     * tapped item's title.
     */
    private SaMaterialData saMaterialData;

    public MaterialSubjectDetailMaterialView(Context context) {
        super(context);
        initView();
    }

    public MaterialSubjectDetailMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MaterialSubjectDetailMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setTrackParams(String title, int objectId, String outerChannel) {
        this.title = title;
        this.objectId = objectId;
        this.outerChannel = outerChannel;
    }

    /**
     * Needs the inflated layout, which is why initView calls it right after inflating.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclermaterialview);
        // Puts a transparent 1dp gap between horizontal items.
        recyclerView
                .addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL)
                        .setDividerColor(Color.TRANSPARENT)
                        .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MaterialSubjectDetailHeadPosterAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure counting is on only while the list is idle and off while it scrolls.
                // The switch runs on the task executor.
                TaskExecutor.executeTask(() -> ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE));

            }
        });
        // Builds parallel comma-separated strings with one entry and a trailing comma per poster,
        // so slots line up across ids, template types, diy fields, thumbnails and types. For two
        // posters with ids 5 and 0 and types 1 and 3, ids becomes "5,," and types becomes "2,3,".
        adapter.setActionClickListener((info, position) -> {
            // One-based position for the route, so 2 gives "3". A negative position gives null.
            String contentList = position >= 0 ? String.valueOf(position + 1) : null;
            List<PosterInfo> data = adapter.getItems();
            // Nothing is opened or tracked when the adapter holds no items.
            if (data == null || data.isEmpty()) return;
            StringBuilder ids = new StringBuilder();
            StringBuilder templates = new StringBuilder();
            StringBuilder diyStatus = new StringBuilder();
            StringBuilder diyBgUrl = new StringBuilder();
            PosterListDescription posterListDescription = new PosterListDescription();
            StringBuilder thumbnailUrl = new StringBuilder();
            StringBuilder types = new StringBuilder();
            String uri = RouterConstants.buildUri("post/view");
            String type = "0";
            // A tapped item of type 3 makes the route's type 1 instead of 0, and tracking then
            // uses the second material label.
            if (3 == info.type) {
                type = "1";
            }
            int index = 0;
            boolean needIndex = true;
            for (PosterInfo posterInfo : data) {
                // An id of 0 or less leaves its slot empty but still adds the comma.
                if (posterInfo.id > 0) {
                    ids.append(posterInfo.id);
                }
                ids.append(",");
                templates.append(posterInfo.templateType == null ? "" : posterInfo.templateType).append(",");
                diyStatus.append(posterInfo.diyStatus == null ? "" : posterInfo.diyStatus).append(",");
                if (StringUtils.isNotEmpty(posterInfo.diyBgUrl)) {
                    diyBgUrl.append(posterInfo.diyBgUrl);
                }
                diyBgUrl.append(",");
                //thumbnailurl
                if (StringUtils.isNotEmpty(posterInfo.thumbnailUrl)) {
                    thumbnailUrl.append(posterInfo.thumbnailUrl);
                }
                thumbnailUrl.append(",");
                //PosterDescription
                posterListDescription.descList.add(posterInfo.description);
                //types
                int type1 = 2;
                if (3 == posterInfo.type) {
                    type1 = 3;
                }
                types.append(type1).append(",");
                // Only the first poster whose id equals the tapped one sets the start index, taken
                // from indexOf on the tapped object. If no id matches, start stays 0.
                if (needIndex && posterInfo.id == info.id) {
                    index = data.indexOf(info);
                    needIndex = false;
                }
            }
            String start = String.valueOf(index);
            if (saMaterialData != null) {
                // Set before navigating so the parcel sent to the next page carries the tapped
                // title.
                saMaterialData.extra = info.title;
            }
            Router.forUrl(getContext(), uri)
                    .withString("ids", ids.toString())
                    .withString("templates_type", templates.toString())
                    .withString("diy_status", diyStatus.toString())
                    .withString("diy_bg_url", diyBgUrl.toString())
                    .withSerializable("description", posterListDescription)
                    .withString("types", types.toString())
                    .withString("thumbnailurl", thumbnailUrl.toString())
                    .withString("start", start)
                    .withString("type", StringUtils.isEmpty(type) ? "0" : type)
                    .withString("content_list", contentList)
                    .withString("outer_channel", outerChannel)
                    .withParcelable(IntentDataField.SA_MATERIAL_DATA, saMaterialData)
                    .navigate();


            String materialType = "海报";
            if (3 == info.type) {
                materialType = "金句";
            }
            analyAppClick(title, position, info.title, objectId, materialType, info.id);
        });
    }

    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "混合"}, value = "$AppClick")
    private void analyAppClick(@SensorsTraceParam("$title") String title, @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position, @SensorsTraceParam("$element_content") String text, @SensorsTraceParam("object_id") int subjectId, @SensorsTraceParam("object_type") String objectType, @SensorsTraceParam("material_id") int materialId) {
        // Boxes the int arguments so the argument array matches the recorded int parameters.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickStaticPart, this, this, new Object[]{title, Conversions.intObject(position), text, Conversions.intObject(subjectId), objectType, Conversions.intObject(materialId)});
        aroundAnalyAppClick(this, title, position, text, subjectId, objectType, materialId, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_material_subject_detail_poster, this);
        initRecyclerView();
    }

    private MaterialSubjectDetailHeadPosterAdapter adapter;

    /**
     * A null or empty list removes all padding. Otherwise the list gets 8dp on the left, top and
     * right, and none at the bottom.
     */
    public void setMaterialData(List<PosterInfo> list) {
        adapter.replaceItems(list);
        boolean isNotEmpty = (list != null && !list.isEmpty());
        recyclerView.setPadding(isNotEmpty ? ViewUtils.dip2px(getContext(), 8) : 0, isNotEmpty ? ViewUtils.dip2px(getContext(), 8) : 0, isNotEmpty ? ViewUtils.dip2px(getContext(), 8) : 0, 0);
    }

    /**
     * Keeps the data for the route and also gives it to the adapter.
     */
    public void setSaData(SaMaterialData materialData) {
        this.saMaterialData = materialData;
        if (adapter != null) {
            adapter.setMaterialData(materialData);
        }
    }

    // Empty: the tracking is done in the around advice.
    private static final void analyAppClickBody(MaterialSubjectDetailMaterialView materialView, String title, int position, String text, int subjectId, String objectType, int materialId, JoinPoint joinPoint) {
    }

    static {
        MaterialSubjectDetailMaterialView.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MaterialSubjectDetailMaterialView.java", MaterialSubjectDetailMaterialView.class);
        analyAppClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.material.widget.MaterialSubjectDetailMaterialView", "java.lang.String:int:java.lang.String:int:java.lang.String:int", "title:position:content:objectId:objectType:posterId", "", "void"), 186);
    }

    /**
     * Traces only when the resolved method carries SensorsTrace, and swallows dispatch exceptions.
     * It then runs the empty body and returns null.
     */
    private static final Object aroundAnalyAppClick(MaterialSubjectDetailMaterialView materialView, String title, int position, String text, int subjectId, String objectType, int materialId, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method m = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (m != null && m.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, m, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            }
            catch (Exception exception) {}
        }
        MaterialSubjectDetailMaterialView.analyAppClickBody(materialView, title, position, text, subjectId, objectType, materialId, proceedingJoinPoint);
        return null;
    }
}
