/*
 * Lays out lecturer tiles sized so that three fit across the window width, and reports taps
 * through an onActionClickListener. Each item's runtime type picks its tile. Lecture objects get a
 * lecturer tile with photo, name, brief and VIP mark; any other object gets an add tile whose tap
 * passes that object to onAddClick. A lecturer tap calls onItemClick and then records two
 * analytics events: an event trace through openDetail and a list_click through sensorAnalyClick.
 * Each of these builds a join point and hands it to its helper.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 讲师列表adapter
 */

public class LecturerGridAdapter extends MyBaseRecyclerAdapter {

    /**
     * Both type values are private final ints set from constants, so they are compile-time
     * constants and can serve as switch labels in onCreateViewHolder.
     */
    private final int viewTypeSimple = 0;
    private final int viewTypeLecturer = 1;

    /**
     * Must be non-null: inflation and lecturer tile sizing use it directly, without falling back
     * to the parent's context.
     */
    private Context context;

    public onActionClickListener actionClickListener;

    public LecturerGridAdapter(Context context, onActionClickListener actionClickListener) {
        this.context = context;
        this.actionClickListener = actionClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen per item by instanceof, so a null item also maps to the add tile.
        if (getItem(position) instanceof Lecture) {
            return viewTypeLecturer;
        }
        return viewTypeSimple;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeLecturer: {
                View itemView = LayoutInflater.from(context).inflate(R.layout.learn_lecturer_grid_item, parent, false);
                return new ViewHolder(itemView);
            }
            case viewTypeSimple: {
                View itemView = LayoutInflater.from(context).inflate(R.layout.add_learn_lecturer_grid_item, parent, false);
                return new SimpleViewHolder(itemView);
            }
        }
        // Only reached for a view type other than the two that getItemViewType returns.
        return null;
    }


    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F)};
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The base binding runs first, then the holder's class picks the bind method. A lecturer
        // holder casts its item to Lecture, which getItemViewType assures for that view type.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindLecture((Lecture) getItem(position));
        } else if (holder instanceof SimpleViewHolder) {
            SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
            viewHolder.bindItem(getItem(position));
        }
    }

    class SimpleViewHolder extends MyViewHolder {

        /**
         * The object last bound to this tile; the click hands it over as it is, so it always
         * reflects the latest bind.
         */
        Object item;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            // Whether the tap is wired is settled at construction. A listener set after the holder
            // is created does not give existing add tiles a click handler.
            if (itemView != null && actionClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getOuter().actionClickListener.onAddClick(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }

        public void bindItem(Object item) {
            this.item = item;
        }

        final LecturerGridAdapter getOuter() {
            return LecturerGridAdapter.this;
        }
    }

    /**
     * Lecturer tile. Its sizes are computed from the window width once per holder and reused for
     * every lecture bound to it.
     */
    class ViewHolder extends MyViewHolder {

        private FrescoImageView lecturerImageView;
        private ImageView shadowImageView;
        private TextView nameView;
        private TextView briefView;
        private ImageView vipImageView;
        private View marginView;
        /**
         * Three tiles share the width left after dp_44. For example, a 1080 px window with dp_44
         * at 132 px gives (1080 - 132) / 3 = 316 px. Field initializers run before the constructor
         * body, so the size is ready when the views are sized.
         */
        private int itemSize = (AndroidUtils.getWindowWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_44)) / 3;
        /**
         * The image is decoded at the same 3:4 size the view is given, for example 316 by 421 px,
         * because integer division drops the fraction of 421.33.
         */
        private ResizeOptions resizeOptions = new ResizeOptions(itemSize, itemSize * 4 / 3);

        public ViewHolder(View itemView) {
            super(itemView);

            lecturerImageView = (FrescoImageView) itemView.findViewById(R.id.img_lecturer_bg);
            shadowImageView = (ImageView) itemView.findViewById(R.id.img_shadow);
            nameView = (TextView) itemView.findViewById(R.id.tv_lecturer_name);
            briefView = (TextView) itemView.findViewById(R.id.tv_lecturer_brief);
            vipImageView = (ImageView) itemView.findViewById(R.id.img_isvip);
            marginView = itemView.findViewById(R.id.view_margin);

            // The shadow keeps a 159:330 ratio to the tile width; at 316 px that is 50244 / 330 =
            // 152 px high.
            ViewUtils.setSize(shadowImageView, itemSize, itemSize * 159 / 330);
            ViewUtils.setSize(lecturerImageView, itemSize, itemSize * 4 / 3);

            // Caps the name's width at the tile width minus dp_40, for example 316 - 120 = 196 px
            // when dp_40 is 120 px.
            nameView.setMaxWidth(itemSize - context.getResources().getDimensionPixelOffset(R.dimen.dp_40));

            itemView.setOnClickListener(new View.OnClickListener() {

                // Static data for openDetail, made once when this listener class loads.
                private static JoinPoint.StaticPart openDetailJoinPoint = null;

                static {
                    initOpenDetailPoint();
                }

                /**
                 * 创建 openDetail 的连接点静态信息；匿名类没有可写出的类字面量，故通过 lookupClass 取得
                 */
                private static void initOpenDetailPoint() {
                    Factory factory = new Factory("LecturerGridAdapter.java", MethodHandles.lookup().lookupClass());
                    openDetailJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openDetail", "com.alveza.sixapp.learn.adapter.LecturerGridAdapter$ViewHolder$1", "com.alveza.sixapp.learn.bean.Lecture:java.lang.String:int", "lecture:id:position", "", "void"), 133);
                }

                @EventTrace("app-study-teacherlist")
                private void openDetail(Lecture lecture, @EventTraceParam("id") String id, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
                    JoinPoint joinPoint = Factory.makeJP(openDetailJoinPoint, this, this, new Object[]{lecture, id, Conversions.intObject(position)});
                    aroundOpenDetail(this, lecture, id, position, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
                }

                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The position is read once here and reused for the item and for both events,
                    // while the listener call reads the bound position again.
                    int position = getBindPosition();
                    Lecture item = (Lecture) getItem(position);
                    onActionClickListener listener = getOuter().actionClickListener;
                    if (listener != null) {
                        // The outer listener is read at click time, so a null listener skips only
                        // this callback and the analytics calls still run.
                        listener.onItemClick(getBindPosition(), (Lecture) getOuter().getItem(getBindPosition()));
                    }
                    // The trace events follow the listener callback: first openDetail with the
                    // lecture's id, then a list_click with the fixed title 全部主播 and type 听课-主播.
                    openDetail(item, item.id, position);
                    sensorAnalyClick("全部主播", item.id, item.name, "听课-主播", position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                /**
                 * 在 openDetail 周围进行埋点，同 AspectJ中的@Around
                 */
                private static final Object aroundOpenDetail(View.OnClickListener clickListener, Lecture lecture, String id, int position, JoinPoint joinPoint, EventTraceHelper aspect, ProceedingJoinPoint proceedingJoinPoint) {
                    // Dispatch happens only when the method has @EventTrace; an exception from the
                    // helper is caught and ignored, so the click continues.
                    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                    if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                        try {
                            EventTraceHelper.dispatchTrace(aspect, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                        } catch (Exception e) {
                            ;
                        }
                    }

                    beforeOpenDetail(clickListener, lecture, id, position, proceedingJoinPoint);  // 执行原方法体
                    return null;
                }

                /**
                 * openDetail 的原方法体
                 */
                private static final void beforeOpenDetail(View.OnClickListener clickListener, Lecture lecture, String id, int position, JoinPoint joinPoint) {
                }
            });
        }

        /**
         * Static signature data for sensorAnalyClick, created once per class load and shared by
         * every join point the method builds.
         */
        private static JoinPoint.StaticPart sensorAnalyClickJoinPoint = null;

        static {
            initSensorAnalyClickPoint();
        }

        /**
         * 创建 sensorAnalyClick 的连接点静态信息
         */
        private static void initSensorAnalyClickPoint() {
            Factory factory = new Factory("LecturerGridAdapter.java", ViewHolder.class);
            sensorAnalyClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sensorAnalyClick", "com.alveza.sixapp.learn.adapter.LecturerGridAdapter$ViewHolder", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:int", "title:objectId:objectName:type:position", "", "void"), 155);
        }

        /**
         * 构造连接点并交由埋点切面处理
         */
        @SensorsTrace("list_click")
        public void sensorAnalyClick(@SensorsTraceParam("title") String title,
                                     @SensorsTraceParam("object_id") String objectId,
                                     @SensorsTraceParam("object_name") String objectName,
                                     @SensorsTraceParam("type") String type,
                                     @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
            // The position is boxed into the argument array to match the declared int parameter.
            JoinPoint joinPoint = Factory.makeJP(sensorAnalyClickJoinPoint, this, this, new Object[]{title, objectId, objectName, type, Conversions.intObject(position)});
            aroundSensorAnalyClick(this, title, objectId, objectName, type, position, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }


        /**
         * 在方法周围进行埋点，同 AspectJ中的@Around
         */
        private static final Object aroundSensorAnalyClick(ViewHolder holder, String title, String objectId, String objectName, String type, int position, JoinPoint joinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Same dispatch pattern as openDetail, but for @SensorsTrace and the list_click event.
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
                try {
                    SensorsTraceHelper.dispatchTrace(aspect, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                } catch (Exception e) {
                    ;
                }
            }

            beforeSensorAnalyClick(holder, title, objectId, objectName, type, position, proceedingJoinPoint);  // 执行原方法体
            return null;

        }

        /**
         * sensorAnalyClick 的原方法体
         */
        private static final void beforeSensorAnalyClick(ViewHolder holder, String title, String objectId, String objectName, String type, int position, JoinPoint joinPoint) {
        }

        /**
         * Loads the stand image with pic_main as the placeholder and the holder's resize options,
         * so every lecturer image is decoded at the tile's size.
         */
        public void bindLecture(Lecture lecture) {
            lecturerImageView.loadImage(null, lecture.standImgUrl, R.drawable.pic_main, resizeOptions);
            nameView.setText(lecture.name);
            briefView.setText(lecture.brief);
            // The VIP mark shows only when isVip equals 1; any other value hides it.
            vipImageView.setVisibility(lecture.isVip == 1 ? View.VISIBLE : View.GONE);
            // The margin view shows only for positions 0 to 2, the first three tiles, which
            // matches the three-across sizing; position 3 and later hide it.
            marginView.setVisibility(getBindPosition() >= 3 ? View.GONE : View.VISIBLE);
        }

        final LecturerGridAdapter getOuter() {
            return LecturerGridAdapter.this;
        }
    }

    /**
     * Callbacks come from the tiles: onItemClick carries the bound position and Lecture from a
     * lecturer tile, and onAddClick carries whatever object an add tile holds.
     */
    public interface onActionClickListener {
        /**
         * 在当前位置点击了Item
         */
        void onItemClick(int position, Lecture lecture);

        /**
         * 点击添加更多主播
         */
        void onAddClick(Object object);
    }

}
