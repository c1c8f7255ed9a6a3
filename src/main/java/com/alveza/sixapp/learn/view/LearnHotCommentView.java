/*
 * Shows a course's hot comments as a header count, a list of inflated comment rows, a "more
 * comments" link, a no-comment text and a retry view. Callers set the course with setCourse, can
 * attach a comment listener and a retry listener, call showLoading while fetching and then pass
 * the result to setComments. Each row binds one CourseComment: liking a comment not yet liked
 * updates that row in place and reports the id to the listener, and tapping the content or the
 * comment icon hands the whole comment to the listener. Taps on the send-comment text and the more
 * link go through onClick into openCommentPage, which routes to the course comment page. All of
 * this needs a course set first; until then those taps only record the click.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ModuleRetryView;

import java.util.List;
import java.util.Locale;

public class LearnHotCommentView extends FrameLayout implements View.OnClickListener {
    private LinearLayout commentContainer;
    private TextView commentSumText;
    private LinearLayout moreCommentLayout;
    private TextView noCommentText;
    private ModuleRetryView retryView;

    /**
     * Holds the course used for the header count and for the id and lecture read in
     * openCommentPage; while it is null, onClick and openCommentPage do nothing beyond click
     * tracking.
     */
    private Course course;
    /**
     * The row listeners read this field when they are tapped, not when they are built, so a
     * listener set after setComments still reaches rows that already exist.
     */
    private CourseCommentAdapter.onActionClickListener commentListener;

    public LearnHotCommentView(@NonNull Context context) {
        this(context, null);
    }

    public LearnHotCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnHotCommentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated straight into this view, which is why the findViewById calls
        // below can run on this.
        FrameLayout.inflate(context, R.layout.learn_hot_comment, this);
        commentContainer = findViewById(R.id.ll_comments);
        commentSumText = findViewById(R.id.tv_comment_sum);
        moreCommentLayout = findViewById(R.id.ll_more_comment);
        noCommentText = findViewById(R.id.tv_no_comment);
        retryView = findViewById(R.id.rv_comment);

        // Both this text and the more layout use this view's onClick, which tells them apart by
        // view id.
        findViewById(R.id.tv_comment).setOnClickListener(this);
        moreCommentLayout.setOnClickListener(this);
    }

    public void setCourse(Course course) {
        this.course = course;
        // The count is shown only when the course has a lecture; for example, a course with
        // commentNum 5 and a null lecture shows 0.
        boolean hasLecture = (course != null && course.lecture != null);

        commentSumText.setText(
                String.format(Locale.CHINA, "听众评论（%d）", hasLecture ? course.commentNum : 0));
    }

    public void setCommentListener(CourseCommentAdapter.onActionClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setRetryLoadCommentData(ModuleRetryView.OnRetryListener listener) {
        retryView.setOnRetryListener(listener);
    }

    /**
     * Clears the old rows and hides the more link and the no-comment text, leaving only the retry
     * view visible while data loads.
     */
    public void showLoading() {
        commentContainer.removeAllViews();
        moreCommentLayout.setVisibility(GONE);
        noCommentText.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
        retryView.showRetry();
    }

    /**
     * Rebuilds every row from scratch on each call; a null or empty list hides the more link,
     * shows the no-comment text and adds no rows.
     */
    public void setComments(List<CourseComment> comments) {
        commentContainer.removeAllViews();
        retryView.hideRetry();
        if (comments == null || comments.isEmpty()) {
            moreCommentLayout.setVisibility(GONE);
            noCommentText.setVisibility(VISIBLE);
            return;
        } else {
            moreCommentLayout.setVisibility(VISIBLE);
            noCommentText.setVisibility(GONE);
        }
        for (final CourseComment courseComment : comments) {
            final Context context = getContext();
            // The row is inflated without a parent, so it is not attached here; it joins the
            // container only at the final addView.
            View view = inflate(getContext(), R.layout.item_course_comment, null);

            FrescoImageView avatarView = view.findViewById(R.id.iv_avatar);
            TextView nameText = view.findViewById(R.id.tv_name);
            TextView contentText = view.findViewById(R.id.tv_content);
            TextView timeText = view.findViewById(R.id.tv_time);
            final TextView likeSumText = view.findViewById(R.id.tv_like_sum);
            LinearLayout likeLayout = view.findViewById(R.id.ll_like);
            final ImageView likeIcon = view.findViewById(R.id.iv_like);
            ImageView commentIcon = view.findViewById(R.id.iv_comment);

            avatarView.loadUrl(courseComment.headImageUrl, R.drawable.icon_face_default);
            nameText.setText(courseComment.userName);
            contentText.setText(CourseCommentAdapter.buildCommentContent(context, courseComment.content,
                    courseComment.replyToUserName, courseComment.type));
            timeText.setText(DateUtils.formatyyyymmddhhmm(courseComment.createdTime));
            likeSumText.setText(String.valueOf(courseComment.likeNum));
            // A comment that is already liked gets the active icon and orange count but no like
            // listener, so it cannot be unliked from this view.
            if (courseComment.isLike()) {
                likeIcon.setImageResource(R.drawable.common_ico_like_act);
                likeSumText.setTextColor(ContextCompat.getColor(context, R.color.orange_f76d1f));
            } else {
                likeIcon.setImageResource(R.drawable.common_ico_like);
                likeSumText.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));
                likeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The listener stays attached after the first tap, so the check repeats
                        // here; the first tap sets isLike to 1 and raises likeNum, for example
                        // from 4 to 5, and later taps only record the click.
                        if (!courseComment.isLike()) {
                            courseComment.isLike = 1;
                            courseComment.likeNum++;
                            likeIcon.setImageResource(R.drawable.common_ico_like_act);
                            likeSumText.setTextColor(ContextCompat.getColor(context, R.color.orange_f76d1f));
                            likeSumText.setText(String.valueOf(courseComment.likeNum));
                            if (commentListener != null) {
                                // Only the comment id is reported; the new count and icon exist
                                // only in this row and in the CourseComment object.
                                commentListener.onLikeClick(courseComment.id);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // One listener is shared by the comment icon and the content text, so both open the
            // same reply action for this comment.
            OnClickListener contentClickListener = new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(courseComment);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            commentIcon.setOnClickListener(contentClickListener);
            contentText.setOnClickListener(contentClickListener);

            commentContainer.addView(view);
        }
    }

    /**
     * In each of these three traced methods, the course id is only the event-trace parameter. This
     * one opens the page with type 1 and the keyboard raised.
     */
    @EventTrace(value = "app-study-ask_click", paramsK = "position", paramsV = "detail")
    private void onAskForClick(@EventTraceParam("id") String courseId) {
        openCommentPage(1, true);
    }

    /**
     * Opens the page with type 0 and the keyboard not raised.
     */
    @EventTrace(value = "app-study-discuss_more", paramsK = "position", paramsV = "detail")
    private void onMoreCommentClick(@EventTraceParam("id") String courseId) {
        openCommentPage(0, false);
    }

    /**
     * Opens the page with type 0 and the keyboard raised.
     */
    @EventTrace(value = "app-study-discuss_click", paramsK = "position", paramsV = "1")
    private void onSendCommentClick(@EventTraceParam("id") String courseId) {
        openCommentPage(0, true);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Without a course the click is still recorded, but neither route runs.
        if (course == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_comment:
                //open keyboard
                onSendCommentClick(course.id);
                break;
            case R.id.ll_more_comment:
                //list comment page
                onMoreCommentClick(course.id);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a route to the comment page with the course id, the type and an invoke_keyboard flag.
     * Type 0 navigates at once. Type 1 first compares the logged-in account's ssoid with the
     * lecturer's ssoId as strings, shows a toast and stops if they match, and otherwise attaches a
     * new CourseComment carrying the lecturer's name and ssoId as reply_to_comment.
     */
    private void openCommentPage(int type, boolean request) {
        if (course == null) {
            return;
        }
        Router router = Router.forUrl(getContext(), RouterConstants.buildUri("learn/courseComment"))
                .withString("id", course.id)
                .withInt("type", type)
                .withBoolean("invoke_keyboard", request);
        if (type == 1) {
            if (AccountManager.getInstance().getAccount().ssoid.equals(String.valueOf(course.lecture
                    .ssoId))) {
                ToastUtils.toastMessage(getContext(), "你不能向自己提问");
                return;
            }
            CourseComment courseComment = new CourseComment();
            courseComment.userName = course.lecture.name;
            courseComment.ssoId = course.lecture.ssoId;
            router.withSerializable("reply_to_comment", courseComment);
        }
        router.navigate();
    }

}
