/*
 * Shows learning columns as cover tiles in a RecyclerView list, with one layout whose parts are
 * shown, hidden and filled differently for each of the adapter's five display types. The type is
 * given once to the constructor and never changes. It chooses both the bindData branch used for
 * every holder and the source string sent when an item is clicked. Each ViewHolder computes a
 * square cover size from the screen width when it is created. A click opens the column detail
 * route and fires annotation-declared tracking calls, with extra events that depend on the hosting
 * activity.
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
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.ColumnListActivity;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class LearnColumnsAdapter extends MyBaseRecyclerAdapter<LearnColumn, LearnColumnsAdapter.ViewHolder> {
    /**
     * Display-type values passed to the constructor; TYPE_COLUMN_LIST has no source mapping,
     * unlike the other four.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_COLUMN_LIST = 2;
    public static final int TYPE_CHANNEL=3;
    public static final int TYPE_SUBSCRIBE = 4;
    public static final int TYPE_TEACH = 5;

    private int type;
    private Context context;
    /**
     * Left null for TYPE_COLUMN_LIST and for any unlisted type, because no switch case assigns it;
     * it is passed as the "type" field of openDetail.
     */
    private String source;

    public LearnColumnsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        switch (type) {
            case TYPE_MAIN:
                source = "main";
                break;
            case TYPE_SUBSCRIBE:
                source = "subscribe";
                break;
            case TYPE_CHANNEL:
                source = "channel";
                break;
            case TYPE_TEACH:
                source = "teach";
                break;
        }
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each item view fades from fully transparent to opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every display type inflates the same layout. With a null parent,
        // the root's layout_ attributes are not resolved against the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_learn_columns, null, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // bindData branches on the adapter-wide type, not on the view type of this position.
        holder.bindData(getItem(position));
    }

    /**
     * 发送神策需要得到老师名称
     */
    public String getLecturerName() {
        // Always null in this class, so onClick never takes the lecturer branch unless a subclass
        // overrides this method.
        return null;
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {
        ResizeOptions resizeOptions;
        int itemWidth;
        private FrescoImageView coverImage;
        private TextView nameText;
        private TextView playNumText;
        private TextView playNumTopRightText;
        private TextView recommendNameText;
        private TextView newCourseText;
        private View topMask;
        private ImageView subscriptionIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Splits the screen width, minus a 40dp margin, into three columns using integer
            // division. For example, a 1080px window with dp_40 = 120px gives (1080 - 120) / 3 =
            // 320, so covers are resized to 320x320.
            itemWidth = (AndroidUtils.getWindowWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_40)) / 3;
            resizeOptions = new ResizeOptions(itemWidth, itemWidth);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_column_bg);
            nameText = (TextView) itemView.findViewById(R.id.tv_column_name);
            playNumText = (TextView) itemView.findViewById(R.id.tv_play_num);
            playNumTopRightText = (TextView) itemView.findViewById(R.id.tv_play_num_top_right);
            recommendNameText = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            newCourseText = (TextView) itemView.findViewById(R.id.tv_column_new_course);
            subscriptionIcon = (ImageView) itemView.findViewById(R.id.iv_is_subscription);
            topMask = itemView.findViewById(R.id.rl_top_mask);
            itemView.setOnClickListener(this);
        }

        public void bindData(LearnColumn column) {
            // Every branch sets the visibility of most views, because holders are recycled. Since
            // type is fixed per adapter, a recycled holder always passes through the same branch.
            switch (type) {
                case TYPE_COLUMN_LIST:
                case TYPE_TEACH:
                    coverImage.loadImage(null, column.coverImg, R.drawable.pic_main, resizeOptions);
                    nameText.setVisibility(View.GONE);
                    playNumText.setVisibility(View.VISIBLE);
                    recommendNameText.setVisibility(View.VISIBLE);
                    newCourseText.setVisibility(View.GONE);
                    subscriptionIcon.setVisibility(View.GONE);
                    // Counts up to 9999 are shown as plain integers; larger ones become tens of
                    // thousands with one decimal. For example, 12345 gives "1.2万" and 99999 gives
                    // "10.0万".
                    playNumText.setText(column.totalPlay > 9999 ?
                            String.format("%.1f", column.totalPlay / 10000.0) + "万" : column.totalPlay + "");
                    recommendNameText.setText(column.title);
                    topMask.setVisibility(View.GONE);
                    break;
                case TYPE_MAIN:
                    coverImage.loadImage(null, column.coverImg, R.drawable.pic_main, resizeOptions);
                    nameText.setVisibility(View.VISIBLE);
                    playNumText.setVisibility(View.GONE);
                    recommendNameText.setVisibility(View.GONE);
                    newCourseText.setVisibility(View.VISIBLE);
                    // The subscription badge appears only when isSubscription is exactly 1; any
                    // other value hides it.
                    subscriptionIcon.setVisibility(column.isSubscription == 1 ? View.VISIBLE : View.GONE);
                    nameText.setText(column.title);
                    // An empty newest-course name falls back to the column_course_empty string
                    // resource instead of showing a blank line.
                    newCourseText.setText(StringUtils.isEmpty(column.newestCourseName)
                            ? context.getString(R.string.column_course_empty) : column.newestCourseName);
                    topMask.setVisibility(View.VISIBLE);
                    // The main list shows the count in the top-right label over the visible mask,
                    // not in playNumText, which is hidden here.
                    playNumTopRightText.setText(column.totalPlay > 9999 ?
                            String.format("%.1f", column.totalPlay / 10000.0) + "万" : column.totalPlay + "");
                    break;
                case TYPE_CHANNEL:
                case TYPE_SUBSCRIBE:
                    // The channel and subscribe types share the rest of the branch and differ only
                    // here: channel shows the mask and the top-right count, while subscribe hides
                    // the count label and leaves the mask untouched.
                    if (type == TYPE_CHANNEL) {
                        topMask.setVisibility(View.VISIBLE);
                        playNumTopRightText.setText(column.totalPlay > 9999 ?
                                String.format("%.1f", column.totalPlay / 10000.0) + "万" : column.totalPlay + "");
                    } else {
                        playNumTopRightText.setVisibility(View.GONE);
                    }
                    coverImage.loadImage(null, column.coverImg, R.drawable.pic_main, resizeOptions);
                    nameText.setVisibility(View.VISIBLE);
                    playNumText.setVisibility(View.GONE);
                    recommendNameText.setVisibility(View.GONE);
                    newCourseText.setVisibility(View.VISIBLE);
                    subscriptionIcon.setVisibility(View.GONE);
                    nameText.setText(column.title);
                    newCourseText.setText(StringUtils.isEmpty(column.newestCourseName)
                            ? context.getString(R.string.column_course_empty) : column.newestCourseName);
                    break;
            }
        }

        /**
         * The annotations mark id, position and type as event fields, with position flagged to be
         * reported one higher (0 becomes 1); title is used only for navigation. The body opens the
         * "learn/column" route with id and title extras.
         */
        @EventTrace("app-study-column_click")
        private void openDetail(String title, @EventTraceParam("id") String id,
                                @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                @EventTraceParam("type") String type) {
            Router.forUrl(context, RouterConstants.buildUri("learn/column"))
                    .withString("id", id)
                    .withString("title", title).navigate();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The position comes from the base holder, and getItem may return null for it. The
            // null case still calls trackViewOnClick, so that call runs on every exit path.
            int position = getBindPosition();
            LearnColumn column = getItem(position);
            if (column == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            openDetail(column.title, column.id, position, source);

            // When the list is hosted by MainActivity, an extra recommend-click event is sent with
            // fixed category labels and no lecturer data.
            if (context instanceof MainActivity) {
                SensorAnalyUtils.analySensorRecommendClick(column.id, column.title, null, null, "听课", "列表");
            }

            // The lecturer branch takes precedence over the ColumnListActivity branch, so at most
            // one list_click call is made per click. The page title is used only when the context
            // is a BaseActivity.
            if (getLecturerName() != null) {
                sensorAnalyClick(context instanceof BaseActivity ? ((BaseActivity) context).getPageTitle() : null,
                        column.id, column.title, "听课-主播-栏目", position, getLecturerName());
            } else if (context instanceof ColumnListActivity) {
                sensorAnalyClick("全部栏目", column.id, column.title, "听课-栏目", position, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        /**
         * The body only returns. The event name and its field names exist solely in the
         * annotations, with position flagged to be reported plus one.
         */
        @SensorsTrace("list_click")
        public void sensorAnalyClick(@SensorsTraceParam("title") String title,
                                     @SensorsTraceParam("object_id") String columnId,
                                     @SensorsTraceParam("object_name") String columnTitle,
                                     @SensorsTraceParam("type") String type,
                                     @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                     @SensorsTraceParam("lecturer_name") String lecturerName) {
            return;
        }
    }
}
