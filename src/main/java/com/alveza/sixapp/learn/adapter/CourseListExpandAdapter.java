/*
 * Drives a RecyclerView list that mixes course rows with a recommended-columns row, choosing the
 * view type from the runtime class of each item. Holder clicks go to the internal listener2, which
 * first runs the inherited tracking call for the current mode and then forwards to the inherited
 * listener. The separate courses list given to setCourses is what the click paths pass along as
 * the course list. recommendIndex, recorded while binding, lets course holders report positions
 * that skip the recommend row. Each recommend holder registers itself to receive
 * notifyShowRecommend, which toggles its auto-scroll.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.event.LearnSearchSaveKeywordEvent;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.learn.view.CourseHeadRecommendView;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 课程列表adapter
 **/

public class CourseListExpandAdapter<E> extends BaseCourseListAdapter<E, CourseListExpandAdapter.ViewHolder> {

    /**
     * Returned for Course items; TYPE_RECOMMEND is returned for LearnColumnsDTO items.
     */
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_RECOMMEND = 2;
    private Context context;
    private CourseListListener listener2;
    /**
     * Picks the source label passed to the play and stop tracking calls: "collect_course_list"
     * when true, "total_course_list" otherwise.
     */
    private boolean collectMode;
    /**
     * Adapter position of the last bound recommend row; -1 until one has been bound.
     */
    private int recommendIndex = -1;
    /**
     * Each RecommendColumnsHolder sets this as it is created, so only the most recently created
     * one hears notifyShowRecommend.
     */
    private OnShowRecommendListener recommendListener;
    private List<Course> courses;

    /**
     * Appends in place to the list passed to setCourses, so the caller's list grows too. It does
     * not change the adapter's own items and does not refresh the view.
     */
    public void addCourses(List<Course> courses) {
        this.courses.addAll(courses);
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public CourseListExpandAdapter(Context context, boolean collectMode) {
        this.context = context;
        this.collectMode = collectMode;
        // Every click from the holders lands here. Each callback does its own tracking before
        // forwarding to the inherited listener, which may be null.
        this.listener2 = new CourseListListener() {
            @Override
            public void onCourseClick(Course course, List<Course> results, String courseId, int position) {
                clickCourseListItemStop(course, courseId, position, collectMode ? "collect_course_list" : "total_course_list");
                if (listener != null) {
                    listener.onCourseClick(course, results, courseId, position);
                }
            }

            @Override
            public void onCourseDetailClick(Course course, List<Course> results, String courseId, int position) {
                // Detail and play clicks post a LearnSearchSaveKeywordEvent on the default
                // EventBus before anything else; the onCourseClick path does not.
                EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());

                // Tracking receives getCourses(), while the forwarded call receives the results
                // passed in. From the holders, both are the same list.
                clickCourseListItem(course, getCourses(), courseId, position);

                if (listener != null) {
                    listener.onCourseDetailClick(course, results, courseId, position);
                }
                sensorAnalyCourseClick(courseId, course.name, "学习听课首页", position);
            }

            @Override
            public void onCoursePlayClick(Course course, List<Course> results, String courseId, int position) {
                EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());

                clickCourseListItemPlay(course, getCourses(), courseId, position, collectMode ? "collect_course_list" : "total_course_list");

                if (listener != null) {
                    listener.onCoursePlayClick(course, results, courseId, position);
                }
            }
        };
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades from transparent to opaque when the base adapter animates it.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public int getItemViewType(int position) {
        E item = getItem(position);
        if (item instanceof Course) {
            return TYPE_COURSE;
        } else if (item instanceof LearnColumnsDTO){
            return TYPE_RECOMMEND;
        } else {
            // Items of any other class fall back to the base class's view type.
            return super.getItemViewType(position);
        }
    }

    public List<Course> getCourses() {
        return courses;
    }

    /**
     * The body is empty. The event name, the fixed title parameter and the parameter keys are all
     * carried by the annotations.
     */
    @SensorsTrace(value = "list_click",paramsK = "title", paramsV = "听课")
    public void sensorAnalyCourseClick(@SensorsTraceParam(value="object_id") String objectId,
                                       @SensorsTraceParam(value="object_name") String objectName,
                                       @SensorsTraceParam(value="type") String type,
                                       @SensorsTraceParam(value="position", isValueAutoPlusOne = true) int position) {
    }


    /**
     * 是否展示学新课推荐位
     * @param showRecommend 是否展示
     */
    public void notifyShowRecommend(boolean showRecommend) {
        // With no recommend holder created yet, the request is dropped, not stored for later.
        if (recommendListener == null) {
            return;
        }

        recommendListener.onRecommendShow(showRecommend);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COURSE:
                return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_course_index, parent, false));
            case TYPE_RECOMMEND:
                return new RecommendColumnsHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_column_recommend, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Base binding runs first, then the holder fills its own views.
        super.onBindViewHolder(holder, position);
        holder.bind(position);

        // Recorded only here, so recommendIndex reflects a recommend row only once that row has
        // been bound. It keeps its value if that row later leaves the list.
        if (getItem(position) instanceof LearnColumnsDTO) {
            this.recommendIndex = position;
        }
    }

    /************************************* Holder ***************************************/

    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);

        /**
         * Unchecked cast. Under erasure, a wrong item type surfaces as a ClassCastException where
         * the value is used, not inside this method.
         */
        public M castItem(Object object) {
            return (M) object;
        }
    }

    class CourseViewHolder extends ViewHolder<Course> {
        // 封面
        public FrescoImageView cover;
        // 名字
        public TextView courseName;
        // 主持人名字
        public TextView lecturerName;
        // 播放
        public LinearLayout playLayout;
        // 播放图标
        public ImageView playButton;
        // 播放数量
        public TextView playNum;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_avatar);
            courseName = itemView.findViewById(R.id.tv_course_name);
            playNum = itemView.findViewById(R.id.tv_play_num);
            lecturerName = itemView.findViewById(R.id.tv_lecturer_name);
            playLayout = itemView.findViewById(R.id.ll_play);
            playButton = itemView.findViewById(R.id.btn_play);

            // Tapping the row body reports a detail click. The cast relies on this holder only
            // ever being created for Course items.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        Course course = (Course) getOuterAdapter().getItem(getBindPosition());
                        listener2.onCourseDetailClick(course, getCourses(), course.id, getCoursePosition());
                    }
                }
            });
        }

        private int getCoursePosition() {
            // Turns the adapter position into an index among courses alone. With the recommend row
            // at 3, the course at position 5 reports 4, while positions below 3 are unchanged.
            if (recommendIndex != -1 && getBindPosition() > recommendIndex) {
                return getBindPosition() - 1;
            }

            return getBindPosition();
        }

        @Override
        void bind(int position) {
            // Reads the item at getBindPosition, not at the position argument.
            Course course = castItem(getItem(getBindPosition()));
            bindCourse(course);
        }

        public void bindCourse(final Course course) {
            // The cover is always set; the lecturer name is cleared when no lecture exists so a
            // recycled holder does not keep the previous row's name.
            cover.loadUrl(course.columnCover, R.drawable.pic_teacherface_default);
            if (course.lecture != null) {
                lecturerName.setText(String.format(context.getString(R.string.learn_play_lecture_name), course.lecture.name));
            } else {
                lecturerName.setText("");
            }

            if (course.isTop == 1) {
                // Escapes the name so its characters show as plain text, then appends an inline
                // image whose src is the drawable's resource id; ProImageGetter turns that number
                // back into a drawable.
                courseName.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(course.name)) + "  <img src=\"" + R.drawable.ic_course_list_item_top + "\">", new ProImageGetter(), null));
            } else {
                courseName.setText(course.name);
            }

            playNum.setText(LearnUtils.formatCount(course.playNum));

            // Set again on every bind, so the click uses this row's current course. A playing
            // course goes to onCourseClick, which runs the stop tracking; any other course goes to
            // onCoursePlayClick.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        if (course.isPlay) {
                            listener2.onCourseClick(course, getCourses(), course.id, getCoursePosition());
                        } else {
                            listener2.onCoursePlayClick(course, getCourses(), course.id, getCoursePosition());
                        }
                    }
                }
            });

            // A course whose isDown() is true gets grey text, a disabled play area and the failure
            // icon. Every other course re-enables the area, since a recycled holder may arrive
            // disabled.
            if (course.isDown()) {
                courseName.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));
                playLayout.setEnabled(false);
                playButton.setImageResource(R.drawable.ico_playerlist_player_failed);
            } else {
                courseName.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                playLayout.setEnabled(true);
                playButton.setImageResource(course.isPlay ? R.drawable.ico_playerlist_pause : R.drawable.ico_playerlist_player);
            }
        }

        /**
         * Gives the click listener an explicit handle on the enclosing adapter for reading items.
         */
        final CourseListExpandAdapter getOuterAdapter() {
            return CourseListExpandAdapter.this;
        }
    }

    /**
     * 学新课
     */
    class RecommendColumnsHolder extends ViewHolder<LearnColumnsDTO> implements OnShowRecommendListener {

        private CourseHeadRecommendView recommendView;

        public RecommendColumnsHolder(View itemView) {
            super(itemView);
            recommendView = itemView.findViewById(R.id.course_head_lecturer_view);
            // 默认不滚动
            recommendView.setAutoScrollEnabled(false);
            recommendView.setAnimationDurtion(1000);
            // Registering in the constructor replaces any earlier holder as the adapter's
            // recommendListener. Auto-scroll then stays off until notifyShowRecommend(true)
            // reaches this holder.
            setRecommendListener(this);
        }

        @Override
        void bind(int position) {
            // Uses the position argument, unlike CourseViewHolder, which reads getBindPosition.
            bindColumns(castItem(getItem(position)));
        }

        private void bindColumns(LearnColumnsDTO columns) {
            recommendView.setData(columns);
        }

        @Override
        public void onRecommendShow(boolean autoScrollEnabled) {
            if (recommendView == null) {
                return;
            }

            recommendView.setAutoScrollEnabled(autoScrollEnabled);
        }
    }

    public interface OnShowRecommendListener {
        /**
         * 是否展示推荐条
         * @param autoScrollEnabled
         */
        public void onRecommendShow(boolean autoScrollEnabled);
    }

    private final class ProImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // Accepts only the numeric sources written by bindCourse; any other text throws
            // NumberFormatException.
            int id = Integer.parseInt(source);

            Drawable drawable = context.getResources().getDrawable(id);
            // Html.fromHtml draws the image within these bounds, here the drawable's intrinsic
            // size, so it sits inline beside the course name.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }

    }

    public void setRecommendListener(OnShowRecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }
}
