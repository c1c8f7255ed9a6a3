/*
 * Shows a lecturer's or a column's courses as a RecyclerView list, one row per Course, and turns
 * row taps into course events. The listType given to the two-argument constructor picks the mode.
 * It sets the source label passed to the inherited play and stop handlers, and it decides whether
 * each row shows a column cover. Row taps go from the ViewHolder to the internal
 * CourseListListener, which runs the inherited handling first and then forwards to the optional
 * outer listener. Detail taps can also send a list_click analytics event through sensorAnalyClick,
 * which builds a join point and hands it to SensorsTraceHelper.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 老师介绍adapter
 */

public class LecturerCourseListAdapter  extends BaseCourseListAdapter<Course, LecturerCourseListAdapter.ViewHolder> {
    /**
     * These constants are only values for listType; onCreateViewHolder ignores its viewType
     * argument and always inflates the same row layout.
     */
    public static final int viewTypeTeacher = 0;
    public static final int viewTypeColumn = 1;
    private Context context;
    /**
     * Defaults to teacher mode, which is what the no-argument constructor leaves in place.
     */
    private int listType = viewTypeTeacher;
    /**
     * Built only by the two-argument constructor; while it is null, row taps do nothing but the
     * view-click tracking.
     */
    private CourseListListener courseListListener ;

    /**
     * Leaves context and courseListListener null, so view creation takes its inflater context from
     * the parent view.
     */
    public LecturerCourseListAdapter() {
    }

    public LecturerCourseListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;

        // Each callback first runs the inherited handler with the adapter's current items rather
        // than the list the caller passed. It then forwards the original arguments to the
        // inherited listener field if one is set.
        this.courseListListener = new CourseListListener(){
            @Override
            public void onCoursePlayClick(Course course, List<Course> courses, String id, int position) {
                // The source label follows listType: column mode gives column_course_list, and any
                // other value gives teacher_course_list.
                clickCourseListItemPlay(course, getItems(), id, position, listType == viewTypeColumn ? "column_course_list" : "teacher_course_list");

                if (listener != null) {
                    listener.onCoursePlayClick(course, courses, id, position);
                }
            }

            @Override
            public void onCourseDetailClick(Course course, List<Course> courses, String id, int position) {
                clickCourseListItem(course, getItems(), id, position);

                if (listener != null) {
                    listener.onCourseDetailClick(course, courses, id, position);
                }

                // The page title becomes the event's title when the context is a BaseActivity;
                // otherwise the title is null.
                String lecturerName = context instanceof BaseActivity ? ((BaseActivity) context).getPageTitle() : null;

                // Both hooks return null in this class, so the event is sent only when an override
                // returns a non-null value and the course is non-null. A non-null initJoinPoints
                // selects the column type string; a non-null postPlayerStateEvent alone selects
                // the lecturer type string.
                if((initJoinPoints() != null || postPlayerStateEvent() != null) && course != null){
                    String type = initJoinPoints() != null ? "听课-栏目-课程" : "听课-主播-课程";
                    // The two hook results fill the columnName and lecturerName slots, in that
                    // order.
                    sensorAnalyClick(lecturerName, course.id, course.name,type, position, initJoinPoints(), postPlayerStateEvent());
                }
            }

            @Override
            public void onCourseClick(Course course, List<Course> courses, String id, int position) {
                // Reached from the play button when the row's course is already playing, so this
                // is the stop path.
                clickCourseListItemStop(course, id, position, listType == viewTypeColumn ? "column_course_list" : "teacher_course_list");

                if (listener != null) {
                    listener.onCourseClick(course, courses, id, position);
                }
            }
        };
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built without one.
        View view = LayoutInflater.from(context != null ? context : parent.getContext()).inflate(R.layout.item_lecturer_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binding runs before the row fields are filled.
        super.onBindViewHolder(holder, position);
        holder.bindCourse(getItem(position));
    }

    /**
     * Hook whose result becomes the column name in the detail-click event; a non-null value also
     * marks the event as a column click.
     */
    public String initJoinPoints() {
        return null;
    }

    /**
     * Hook whose result becomes the lecturer name in the detail-click event.
     */
    public String postPlayerStateEvent(){
        return null;
    }

    /**
     * Static signature data for sensorAnalyClick, created once when the class loads and shared by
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
        Factory factory = new Factory("LecturerCourseListAdapter.java",LecturerCourseListAdapter.class);
        sensorAnalyClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sensorAnalyClick", "com.alveza.sixapp.learn.adapter.LecturerCourseListAdapter","java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String","title:objectId:objectName:type:position:columnName:lecturerName","","void"), 90);
    }

    /**
     * 构造连接点并交由埋点切面处理
     */
    @SensorsTrace("list_click")
    public void sensorAnalyClick(@SensorsTraceParam("title") String title,
                                      @SensorsTraceParam("object_id") String objectId,
                                      @SensorsTraceParam("object_name") String objectName,
                                      @SensorsTraceParam("type") String type,
                                      @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                      @SensorsTraceParam("column_name") String columnName,
                                      @SensorsTraceParam("lecturer_name") String lecturerName) {
        // The int position is boxed so that the argument array matches the declared signature.
        JoinPoint joinPoint = Factory.makeJP(sensorAnalyClickJoinPoint, this, this, new Object[]{title, objectId, objectName, type, Conversions.intObject(position),columnName,lecturerName});
        aroundSensorAnalyClick( this,title, objectId, objectName, type, position, columnName, lecturerName,joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    /**
     * 在方法周围进行埋点，同 AspectJ中的@Around
     */
    private static final Object aroundSensorAnalyClick(LecturerCourseListAdapter adapter, String title, String objectId, String objectName, String type, int position,
                                                       String columnName, String lecturerName, JoinPoint joinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch happens only when the resolved method carries @SensorsTrace; any exception it
        // throws is caught and ignored, so the click flow goes on.
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        if(method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspect, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                ;
            }
        }

        beforeSensorAnalyClick(adapter, title, objectId, objectName, type, position, columnName, lecturerName, proceedingJoinPoint);  // 执行原方法体
        return null;

    }
    /**
     * sensorAnalyClick 的原方法体
     */
    private static final void beforeSensorAnalyClick(LecturerCourseListAdapter adapter, String title, String objectId, String objectName, String type, int position,
                                       String columnName, String lecturerName, JoinPoint joinPoint) {
    }


    /**
     * Holds one course row. The views are looked up once per inflated row, and the tap listener
     * reads the bound position at click time, so it follows the row as it is recycled.
     */
    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public TextView courseNameView;
        public TextView playNumView;
        public TextView likeNumView;
        public LinearLayout playLayout;
        public ImageView playButton;
        public View lineView;
        private TextView timeView;
        private FrescoImageView columnImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            playNumView = (TextView) itemView.findViewById(R.id.tv_play_num);
            likeNumView = (TextView) itemView.findViewById(R.id.tv_like_num);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_play);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
            lineView = itemView.findViewById(R.id.view_line);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            columnImageView = (FrescoImageView) itemView.findViewById(R.id.img_column);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A tap on the whole row opens course details for the item at the current
                    // bound position.
                    if (courseListListener != null) {
                        courseListListener.onCourseDetailClick(getOuter().getItem(getBindPosition()), LecturerCourseListAdapter.this.getItems(),
                                getOuter().getItem(getBindPosition()).id, getBindPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        public void bindCourse(final Course course) {
            courseNameView.setText(course.name);
            playNumView.setText(String.valueOf(course.playNum));
            likeNumView.setText(String.valueOf(course.likeNum));
            playButton.setImageResource(course.isPlay ? R.drawable.ico_playerlist_pause : R.drawable.ico_playerlist_player);
            // The divider is hidden under the last row. With five courses, position 4 gets GONE
            // and positions 0 to 3 keep it.
            lineView.setVisibility(getBindPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // A new play listener is set on every bind so that it captures the course now bound to
            // this row.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (courseListListener != null) {
                        // A playing course goes to onCourseClick (stop), and any other course goes
                        // to onCoursePlayClick (play).
                        if (course.isPlay) {
                            courseListListener.onCourseClick(course, LecturerCourseListAdapter.this.getItems(), course.id, getBindPosition());
                        } else {
                            courseListListener.onCoursePlayClick(course, LecturerCourseListAdapter.this.getItems(), course.id, getBindPosition());
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Rows with a createTime of zero or less show an empty time line; otherwise the
            // formatted date is followed by the suffix 发布.
            timeView.setText(course.createTime > 0 ? DateUtils.dealWithDateInArticle(timeView.getContext(), course.createTime) +
                    " 发布" : "");

            // Column mode hides the per-row column cover. Teacher mode loads each course's column
            // cover, with pic_main as the placeholder.
            if (listType == viewTypeColumn) {
                columnImageView.setVisibility(View.GONE);
            } else {
                columnImageView.setVisibility(View.VISIBLE);
                columnImageView.loadUrl(course.columnCover, R.drawable.pic_main);
            }
        }

        final LecturerCourseListAdapter getOuter() {
            return LecturerCourseListAdapter.this;
        }
    }
}
