/*
 * Shows one course comment, fetched by the "id" intent extra, and lets the user like it or reply
 * to it. setupViews binds the views. initial starts keyboard monitoring, wires the send and
 * protect clicks, then calls loadCommentDetail, which fetches on a background thread and hands the
 * result to showComment on the UI thread. showComment fills the views, sets replyPrefix and
 * installs the input watcher. replyPrefix is shared by the keyboard callbacks, the watcher,
 * setInputText and getReplyContent; getReplyContent strips it before sendComment posts the reply,
 * and on success the activity finishes and opens the course comment list.
 */
package com.alveza.sixapp.learn.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.CommentDetail;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.learn.bean.dto.CommentDetailDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.EditTextMaxLengthFilter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.KeyboardHelper;
import com.alveza.sixapp.util.ToastUtil;

public class CommentDetailActivity extends ToolBarCommonActivity {
    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView commentIcon;
    private TextView timeView;
    private TextView likeCountView;
    private LinearLayout likeLayout;
    private ImageView likeIcon;

    private EditText inputView;
    private TextView sendView;

    /**
     * Overlay over the input; its click opens the keyboard only after the detail has loaded, and
     * then the overlay hides itself.
     */
    private View protectView;

    /**
     * Clicking this area opens the course comment screen to reply there, with the keyboard
     * requested.
     */
    private View contentLayout;
    /**
     * Made visible only when the loaded detail has a referComment.
     */
    private TextView referContentView;

    /**
     * Null until loadCommentDetail succeeds; sendComment and the like listener read courseId,
     * ssoId, userName and id from it.
     */
    private CommentDetail commentDetail;
    /**
     * Set only on a successful load; it gates the protectView click.
     */
    private boolean detailLoaded;
    /**
     * True from the send click until the send result is handled; while true the watcher keeps the
     * send button disabled.
     */
    private boolean sending;
    private KeyboardHelper keyboardHelper;

    private String commentId;
    /**
     * Null until showComment runs, and empty when the author name is empty. Otherwise it is built
     * as "回复" + userName + "：", so a user named Li gives "回复Li：" of length 5, and the watcher
     * keeps it at the start of the input.
     */
    private String replyPrefix; // 回复xxx: , 不能删除

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_comment_detail);
        setTitle("评论详情");

        // With no id the activity finishes and returns before any view is looked up, so every view
        // field stays null.
        commentId = getIntent().getStringExtra("id");
        if (StringUtils.isEmpty(commentId)) {
            finish();
            return;
        }
        avatarView = (FrescoImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time);
        likeCountView = (TextView) findViewById(R.id.tv_like_sum);
        likeLayout = (LinearLayout) findViewById(R.id.ll_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);

        commentIcon.setVisibility(View.VISIBLE);
        inputView = (EditText) findViewById(R.id.et_input);

        // The middle-black hint matches the keyboard-hidden state that onKeyboardHidden restores.
        inputView.setHintTextColor(ContextCompat.getColor(this, R.color.text_middle_black));
        // The 1200 limit counts the whole text, reply prefix included, because the prefix lives
        // inside the EditText.
        inputView.setFilters(new InputFilter[] {new EditTextMaxLengthFilter(1200)});
        sendView = (TextView) findViewById(R.id.tv_send);
        protectView = findViewById(R.id.v_protect);

        referContentView = (TextView) findViewById(R.id.tv_content_origin);
        contentLayout = findViewById(R.id.ll_content);
    }

    @Override
    protected void initial() {
        // When the keyboard is shown, the hint gets lighter and the pen icon is removed. When it
        // is hidden, the pen comes back only if the input is empty or holds just the prefix.
        keyboardHelper = new KeyboardHelper(this) {
            @Override
            public void onKeyboardShown() {
                inputView.setHintTextColor(ContextCompat.getColor(CommentDetailActivity.this, R.color.text_light_black));
                inputView.setCompoundDrawables(null, null, null, null);
            }

            @Override
            public void onKeyboardHidden() {
                inputView.setHintTextColor(ContextCompat.getColor(CommentDetailActivity.this, R.color.text_middle_black));
                String text = inputView.getText().toString();
                // With replyPrefix "回复Li：", text "回复Li：" counts as empty and shows the pen, while
                // "回复Li：hi" does not; the watcher applies the same test.
                boolean isTextNull = (StringUtils.isEmpty(replyPrefix) && text.length() == 0)
                    || (StringUtils.isNotEmpty(replyPrefix) && replyPrefix.equals(text));
                if (isTextNull) {
                    Drawable penDrawable = ContextCompat.getDrawable(CommentDetailActivity.this, R.drawable.icon_wb_pen);
                    penDrawable.setBounds(new Rect(0, 0, penDrawable.getIntrinsicWidth(), penDrawable.getIntrinsicHeight()));
                    inputView.setCompoundDrawables(penDrawable, null, null, null);
                } else {
                    inputView.setCompoundDrawables(null, null, null, null);
                }
            }
        };
        // The onKeyboardShown and onKeyboardHidden callbacks above only fire after monitoring
        // starts.
        keyboardHelper.startMonitoring();

        // The button is disabled and sending is set before the request starts, so a second tap
        // cannot send again, and the watcher cannot re-enable the button until the result arrives.
        sendView.setOnClickListener((View view) -> {
            AndroidUtils.hideSoftKeyBoard(CommentDetailActivity.this, inputView);
            sendView.setEnabled(false);
            sending = true;
            sendComment();
        });

        protectView.setOnClickListener((View view) -> {
            // Taps are ignored until detailLoaded, because the input has no prefix or watcher
            // before showComment runs.
            if (detailLoaded) {
                protectView.setVisibility(View.GONE);
                AndroidUtils.showSoftKeyBoard(inputView);
            }
        });

        loadCommentDetail(commentId);
    }

    private void loadCommentDetail(String commentId) {
        // Runs getCommentDetail off the main thread and handles the result on
        // Task.UI_THREAD_EXECUTOR, where views can be touched.
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getCommentDetail(commentId))
            .continueWith(task -> {
                // avatarView is null when setupViews returned early, so there are no views to
                // fill.
                if (avatarView == null) {
                    return null;
                }
                CommentDetailDTO commentDetailDTO = task.getResult();
                // On a fault or a null DTO nothing changes: detailLoaded stays false and the
                // protect overlay keeps blocking input.
                if (task.isFaulted() || commentDetailDTO == null) {

                } else {
                    commentDetail = commentDetailDTO.data;
                    // detailLoaded is set before showComment, so the overlay works as soon as the
                    // views are filled.
                    detailLoaded = true;
                    showComment(commentDetail);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    private void showComment(CommentDetail commentDetail) {
        avatarView.loadUrl(commentDetail.headImageUrl, R.drawable.icon_face_default);
        nameView.setText(commentDetail.userName);
        timeView.setText(DateUtils.formatyyyymmddhhmm(commentDetail.createdTime));
        likeCountView.setText(String.valueOf(commentDetail.likeNum));
        // A comment that is already liked gets the active icon and no click listener on
        // likeLayout.
        if (commentDetail.isLike()) {
            likeIcon.setImageResource(R.drawable.common_ico_like_act);
            likeCountView.setTextColor(ContextCompat.getColor(this, R.color.orange_f76d1f));
        } else {
            likeIcon.setImageResource(R.drawable.common_ico_like);
            likeCountView.setTextColor(ContextCompat.getColor(this, R.color.text_light_black));
            // The like is shown at once as likeNum + 1 with the active icon, before the background
            // request runs. After the first tap isLike is 1, and the listener only acts while
            // isLike() is false.
            likeLayout.setOnClickListener(v -> {
                if (!commentDetail.isLike()) {
                    likeCountView.setText(String.valueOf(commentDetail.likeNum + 1));
                    commentDetail.isLike = 1;
                    likeIcon.setImageResource(R.drawable.common_ico_like_act);
                    likeCountView.setTextColor(ContextCompat.getColor(this, R.color.orange_f76d1f));
                    likeComment(commentDetail.courseId, commentDetail.id);
                }
            });
        }
        // A quoted comment is shown in its own view with a colored "name：" prefix. For
        // replyToUserName "Li", the prefix "Li：" is colored over characters 0 to 3, and the main
        // content is set as plain text.
        CourseComment referComment = commentDetail.referComment;  // 引用回复
        if (referComment != null) {
            String referContent = referComment.content;
            String prefix = commentDetail.replyToUserName + "：";

            SpannableString spannableString = new SpannableString(prefix + referContent);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_light_black)),
                0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            referContentView.setText(spannableString);
            referContentView.setVisibility(View.VISIBLE);
            contentView.setText(commentDetail.content);
        } else {
            // Without a quoted comment, CourseCommentAdapter builds the content text from content,
            // replyToUserName and type.
            contentView.setText(CourseCommentAdapter.buildCommentContent(this, commentDetail.content, commentDetail.replyToUserName, commentDetail.type));
        }

        contentLayout.setOnClickListener(v -> {
            AndroidUtils.showSoftKeyBoard(inputView);

            // Opens learn/courseComment for this course with type 2, passes this detail as
            // reply_to_comment, and sets invoke_keyboard true.
            Router.forUrl(CommentDetailActivity.this, RouterConstants.buildUri("learn/courseComment"))
                .withString("id", commentDetail.courseId)
                .withInt("type", 2)
                .withSerializable("reply_to_comment", commentDetail)
                .withBoolean("invoke_keyboard", true)
                .navigate();
        });

        View.OnClickListener listener = view -> AndroidUtils.showSoftKeyBoard(inputView);

        contentView.setOnClickListener(listener);
        commentIcon.setOnClickListener(listener);

        // replyPrefix is assigned before setInputText because setInputText colors the first
        // replyPrefix.length() characters. The cursor is then placed right after the prefix.
        replyPrefix = StringUtils.isEmpty(commentDetail.userName) ? "" : "回复" + commentDetail.userName + "：";
        setInputText(replyPrefix);
        inputView.setSelection(replyPrefix.length());
        // The watcher is added after the first setInputText, so that initial text does not pass
        // through it.
        setupInputWatcher();
    }

    private void likeComment(String courseId, String commentId) {
        // Fire-and-forget: the task result is not read, and the UI has already shown the like.
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).courseCommentLike(courseId, commentId));
    }

    /**
     * Keeps replyPrefix from being edited and re-colors the text after each change. Because
     * setInputText re-enters the watcher, skipChange makes that nested callback pair a no-op.
     */
    private void setupInputWatcher() {
        inputView.addTextChangedListener(new TextWatcher() {
            boolean hasPrefix = false;
            String lastText;
            boolean skipChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (skipChange) {
                    return;
                }
                // An edit that starts inside the prefix is reverted. With a prefix of length 5, a
                // backspace at the prefix end deletes at start 4, so hasPrefix is true and the
                // snapshot is restored.
                hasPrefix = !StringUtils.isEmpty(replyPrefix) && start < replyPrefix.length();
                lastText = new String(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (this.skipChange) {
                    this.skipChange = false;
                    return;
                }
                // hasPrefix picks the pre-edit snapshot, which restores the prefix; otherwise the
                // new text is kept.
                String text = hasPrefix ? lastText : s.toString();
                // 输入为空或只有回复前缀
                boolean isTextNull = (StringUtils.isEmpty(replyPrefix) && text.length() == 0)
                    || (StringUtils.isNotEmpty(replyPrefix) && replyPrefix.equals(text));
                // Send is enabled only when there is text beyond the prefix and no send is in
                // progress.
                sendView.setEnabled(!isTextNull && !sending);
                // Set before setInputText: the nested beforeTextChanged returns early and the
                // nested onTextChanged clears the flag.
                this.skipChange = true;

                setInputText(text);

                // A reverted edit puts the cursor at the end. Typing "a" at position 5 gives start
                // 5 and count 1, so the cursor goes to min(6, 6) = 6.
                int selectStart = hasPrefix ? text.length() : Math.min(text.length(), start + count);
                inputView.setSelection(selectStart);

                // The pen shows only for empty input while the keyboard is hidden, matching
                // onKeyboardHidden.
                if (isTextNull && !keyboardHelper.isKeyboardShown()) {
                    Drawable penDrawable = ContextCompat.getDrawable(CommentDetailActivity.this, R.drawable.icon_wb_pen);
                    penDrawable.setBounds(new Rect(0, 0, penDrawable.getIntrinsicWidth(), penDrawable.getIntrinsicHeight()));
                    inputView.setCompoundDrawables(penDrawable, null, null, null);
                } else {
                    inputView.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Precondition: when replyPrefix is non-empty, content is at least as long as replyPrefix,
     * because the span covers 0 to replyPrefix.length().
     */
    private void setInputText(String content) {
        if (StringUtils.isEmpty(replyPrefix) || StringUtils.isEmpty(content)) {
            inputView.setText(content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_light_black)), 0, replyPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            inputView.setText(spannableString);
        }
    }

    private void sendComment() {
        // Posts the stripped reply with type 2 and this activity's commentId, taking courseId,
        // ssoId and userName from the loaded detail.
        Task.callInBackground(() ->
            ServiceManager.fetchService(LearnStore.class).sendCourseComment(commentDetail.courseId,
                getReplyContent(),
                commentDetail.ssoId,
                commentDetail.userName,
                2,
                commentId)
        ).continueWith(task -> {
            // sendView is null only when setupViews returned early, so there is no UI to update.
            if (sendView == null) {
                return null;
            }
            // Reset for every result, so the user can retry after a failure.
            sending = false;
            sendView.setEnabled(true);
            CourseCommentDTO dto = task.getResult();
            if (task.isFaulted() || dto == null) {
                // A faulted task has no result, so the course-down retCode is read from the
                // BusinessException; it gets its own message and keeps the activity open.
                if (task.getError() instanceof BusinessException && "42062007".equals(((BusinessException) task.getError()).retCode)) {
                    ToastUtil.show(CommentDetailActivity.this, getString(R.string.course_comment_fail_down), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(CommentDetailActivity.this, getString(R.string.course_reply_fail), Toast.LENGTH_SHORT);
                }
            } else {
                // A non-faulted DTO can still carry this retCode; it shows the same message as the
                // faulted case and keeps the activity open.
                if(dto.retCode.equals("42062007")){
                    ToastUtil.show(CommentDetailActivity.this, getString(R.string.course_comment_fail_down), Toast.LENGTH_SHORT);
                }else{
                    // The analytics call needs the new comment id; without one, only the success
                    // toast and navigation happen.
                    if (dto.data != null && StringUtils.isNotEmpty(dto.data.commentId)) {
                        analyseCommentSuccess(dto.data.commentId, 2);
                    }

                    ToastUtil.show(CommentDetailActivity.this, getString(R.string.course_reply_suc), Toast.LENGTH_LONG);
                    finish();

                    // After finishing, the course comment list is opened with only the course id.
                    Router.forUrl(CommentDetailActivity.this, RouterConstants.buildUri("learn/courseComment"))
                        .withString("id", commentDetail.courseId)
                        .navigate();
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private String getReplyContent() {
        // Strips the prefix by length, so "回复Li：hi" with prefix "回复Li：" yields "hi"; this relies
        // on the watcher keeping the prefix at the start.
        String input = inputView.getText().toString();
        if (StringUtils.isEmpty(replyPrefix)) {
            return input;
        } else {
            return input.substring(replyPrefix.length());
        }
    }
    /**
     * Called only after a successful send, with type 2; the annotated parameters supply the id and
     * type values.
     */
    @EventTrace(value = "app-study-discuss_send",
        paramsK ="position",
        paramsV ="detail")
    private void analyseCommentSuccess(@EventTraceParam(value = "id") String commentId, @EventTraceParam(value = "type") int type){
        // 埋点由 @EventTrace 切面处理
    }
}
