/*
 * Shows a lecturer's course list whose row kind comes from each LecturerCourseItem's itemType.
 * Type 0 is an empty header and type 1 is a header with the course count. Type 2, and any unknown
 * value, is a course row. getItemViewType feeds onCreateViewHolder, which picks the holder
 * subclass; binding then calls that subclass's bind. Course rows forward row taps to an optional
 * CourseListListener. The play button calls onPlay or onPause depending on the course's isPlay
 * flag. updatePlayState and clearPlayState rewrite isPlay on the items' Course objects and then
 * redraw every row, so the play icons always follow those flags.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LecturerCourseItem;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

/**
 * 讲师课程列表适配器
 */

public class LecturerCourseListAdapter2 extends MyBaseRecyclerAdapter {

    private Context context;
    /**
     * Created once from the context so each inflateViewHolder call reuses it.
     */
    private final LayoutInflater inflater;
    /**
     * May stay null; every click path checks it and ignores taps while it is unset.
     */
    public CourseListListener listener;

    public LecturerCourseListAdapter2(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(CourseListListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
        };
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new ViewHolder(inflater.inflate(R.layout.item_lecturer_course_head_empty, parent, false));
                break;
            case 1:
                holder = new HeadHolder(inflater.inflate(R.layout.item_lecturer_course_head, parent, false));
                break;
            case 2:
                holder =new CourseHolder(inflater.inflate(R.layout.item_lecturer_course, parent, false));
                break;
            // Unknown view types fall back to a course row, and its bind reads item.course, so
            // such items must carry a course.
            default:
                holder =new CourseHolder(inflater.inflate(R.layout.item_lecturer_course, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever itemType holds here is the viewType value that inflateViewHolder's switch
        // receives.
        return ((LecturerCourseItem)getItem(position)).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void bindLecturer(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind((LecturerCourseItem) getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myViewHolder, int i) {
        bindLecturer((ViewHolder) myViewHolder, i);
    }

    public void bindItem(MyViewHolder holder, int position) {
        bindLecturer((ViewHolder) holder, position);
    }

    /**
     * 空布局
     */
    class ViewHolder extends MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The empty header has nothing to fill; subclasses call this first and add their own
         * views.
         */
        public void bind(LecturerCourseItem item) {

        }
    }

    /**
     * 列表Head布局
     */
    class HeadHolder extends ViewHolder {

        public TextView totalView;


        public HeadHolder(View itemView) {
            super(itemView);
            totalView = (TextView) itemView.findViewById(R.id.tv_course_total);

        }

        @Override
        public void bind(LecturerCourseItem item) {
            super.bind(item);
            // Fills the learn_course_list_num string template with the item's courseNum.
            totalView.setText(String.format(context.getString(R.string.learn_course_list_num), item.courseNum));
        }
    }

    /**
     * 课件
     */
    class CourseHolder extends ViewHolder {
        public TextView nameView;
        public TextView playNumView;
        public TextView likeNumView;
        public TextView durationView;
        public ImageView playButton;
        public View lineView;

        public CourseHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            playNumView = (TextView) itemView.findViewById(R.id.tv_play_num);
            likeNumView = (TextView) itemView.findViewById(R.id.tv_like_num);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
            lineView = itemView.findViewById(R.id.view_line);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Passes the item's Course and its current bind position.
                    if (listener != null)listener.onItemClick(((LecturerCourseItem)getItem(getBindPosition())).course , getBindPosition());
                }
            });
        }

        @Override
        public void bind(LecturerCourseItem item) {
            super.bind(item);
            final Course course = item.course;

            nameView.setText(course.name);
            // The duration is multiplied by 1000 to give milliseconds, so 90 becomes 90000; the
            // long literal makes the product long arithmetic.
            durationView.setText(DateUtils.formatDuration(course.duration * 1000L));
            playNumView.setText(String.valueOf(course.playNum));
            likeNumView.setText(String.valueOf(course.likeNum));
            playButton.setImageResource(course.isPlay ? R.drawable.ico_playerlist_pause : R.drawable.ico_playerlist_player);

            // Hides the divider only under the last row: with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            lineView.setVisibility(getBindPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            // Replaced on every bind so that a recycled row acts on the course it currently shows.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // course refers to the item's own Course object, so isPlay is read at tap
                        // time and reflects the latest update or clear.
                        if (course.isPlay) {
                            listener.onPause(course, getBindPosition());
                        } else {
                            listener.onPlay(course, getBindPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新某条课程为播放状态
     * @param item 需要播放的课程
     */
    public void updatePlayState(Course item) {
        //只有与传入课程id相同的课程标记为播放，其余设为false
        for (int i = 0; i < getItemCount(); i++) {
            // Every item, header rows included, is dereferenced for its course. Matching is by id,
            // so all courses sharing the given id are marked playing and every other course is
            // cleared.
            if (item.id.equals(((LecturerCourseItem)getItem(i)).course.id)) {
                ((LecturerCourseItem)getItem(i)).course.isPlay = true;
            } else {
                ((LecturerCourseItem)getItem(i)).course.isPlay = false;
            }
        }
        // A full redraw is needed because any row's play icon may have changed, not just the
        // selected one.
        notifyDataSetChanged();
    }

    public void clearPlayState() {
        //将列表中的所有课程的播放标志设为false
        for (Object item : getItems()) {
            ((LecturerCourseItem) item).course.isPlay = false;
        }
        // Redraws all rows so that every play button returns to the play icon.
        notifyDataSetChanged();
    }

}
