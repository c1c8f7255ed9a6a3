/*
 * Shows a course's comment thread: a course header, a block of hot comments, then pages of new
 * comments. An input bar posts a plain comment, a question to the lecturer or a reply. A refresh
 * first fetches the course detail if it is missing, then starts the hot and first-page loads
 * together, and a shared counter waits for both before the list is rebuilt. Later pages are
 * appended straight to the adapter. The reply target lives in package fields shared with the ask
 * listener, while the nested InputHelper keeps a colored, delete-to-cancel prefix at the front of
 * the text box.
 */
package com.alveza.sixapp.learn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.learn.bean.CourseCommentItem;
import com.alveza.sixapp.learn.bean.dto.CourseCommentDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentLikeDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentListDTO;
import com.alveza.sixapp.learn.bean.dto.CourseDetailDTO;
import com.alveza.sixapp.learn.view.CourseCommentHeadView;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.EditTextMaxLengthFilter;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.KeyboardHelper;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every network continuation runs on the UI thread and returns early once getView() is null, so
 * fragment state is only touched while the view exists.
 */
public class CourseCommentListFragment extends NetControlFragment
        implements XRecyclerView.LoadingListener, CourseCommentAdapter.onActionClickListener {
    /**
     * Sentinel reply ids: NORMAL_ID means no target and ASK_ID means the question goes to the
     * lecturer. Any other value is a real comment id.
     */
    public static final String NORMAL_ID = "normal_id";
    public static final String ASK_ID = "ask_id";
    /**
     * 0 is a plain comment, 1 a question and 2 a reply, matching the InputHelper modes and the
     * toast choice in sendComment.
     */
    int commentType = 0;
    Course course;
    int replySsoId;
    String replyUserName;
    String replyCommentId;
    InputHelper inputHelper;
    EditText inputEditText;
    private XRecyclerView recyclerView;
    private CourseCommentAdapter adapter;
    private CourseCommentHeadView headView;
    private String courseId;
    private TextView sendView;
    private boolean autoScrollToBottom;
    /**
     * Set to 2 by onRefresh and counted down by the hot and first-page loads. The list is rebuilt
     * only when it reaches zero.
     */
    private int pendingRequests;
    private CourseCommentListDTO hotComments;
    private CourseCommentListDTO newComments;
    /**
     * Last new-comment page that loaded successfully; 1 after a refresh.
     */
    private int pageIndex;
    private CourseComment replyToComment;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_course_comment_list_layout;
    }

    @Override
    protected void loadData() {
        // Order matters: the views and inputHelper must exist and the intent extras must be read
        // before initInput uses them.
        initViews();
        readIntentExtras();
        initInput();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    /**
     * Both first-page loads call this whether they succeed or not, so the refresh always completes.
     */
    private void onRequestDone() {
        pendingRequests--;
        // A continuation that returns early for a missing view never counts down, so the counter
        // stays above zero until the next onRefresh sets it again.
        if (pendingRequests == 0) {
            recyclerView.refreshComplete();
            refreshCommentList();
        }
    }

    private void loadHotComments() {
        Task.callInBackground(new Callable<CourseCommentListDTO>() {
            @Override
            public CourseCommentListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getCourseCommentsHot(course.id, 1, 3, 1);
            }
        }).continueWith(new Continuation<CourseCommentListDTO, Void>() {
            @Override
            public Void then(Task<CourseCommentListDTO> task) throws Exception {
                if (getView() == null) {
                    return null;
                }

                CourseCommentListDTO dto = task.getResult();
                // A failed hot load keeps the previous hotComments but still counts down, so the
                // refresh finishes with the old block.
                if (!task.isFaulted() && dto != null) {
                    hotComments = dto;
                }
                onRequestDone();

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadCourseDetail() {
        // Without an id there is nothing to fetch, so the failed state is shown at once.
        if (StringUtils.isEmpty(courseId)) {
            showFailed();
            return;
        }
        Task.callInBackground(new Callable<CourseDetailDTO>() {
            @Override
            public CourseDetailDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getCourseDetail(courseId,
                        AccountManager.getInstance().getAccount().ssoid);
            }
        }).continueWith(new Continuation<CourseDetailDTO, Void>() {
            @Override
            public Void then(Task<CourseDetailDTO> task) throws Exception {
                if (getView() == null) {
                    return null;
                }

                CourseDetailDTO dto = task.getResult();
                if (!task.isFaulted() && dto != null) {
                    course = dto.course;
                    headView.setData(course);
                    // course is now set, so this second onRefresh goes on to the two comment loads
                    // instead of coming back here.
                    onRefresh();
                }
                // Runs on success and failure alike, so the load controller always gets the
                // outcome.
                LoadHelper.handleTask(task, getLoadController(), true);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("id")) {
            courseId = intent.getStringExtra("id");
        }
        if (intent.hasExtra("type")) {
            // type only takes effect in initInput when reply_to_comment is also present.
            commentType = intent.getIntExtra("type", 0);
        }
        if (intent.hasExtra("reply_to_comment")) {
            replyToComment =
                    (CourseComment) intent.getSerializableExtra("reply_to_comment");
        }
        // auto_scroll makes refreshCommentList jump past the hot block once the first list
        // arrives.
        autoScrollToBottom = intent.getBooleanExtra("auto_scroll", false);
    }

    private void initInput() {
        inputHelper.bindTextWatcher();
        if (commentType != 0 && replyToComment != null) {
            inputHelper.setMode(commentType, replyToComment.userName);
            replyCommentId = replyToComment.id;
            replySsoId = replyToComment.ssoId;
            replyUserName = replyToComment.userName;
        }

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
                // Re-enabled when the request finishes, so a second tap cannot start a parallel
                // send.
                sendView.setEnabled(false);
                sendComment();
            }
        });
    }

    private void initViews() {
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);

        LinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        headView = new CourseCommentHeadView(getActivity());
        headView.setOnAskClickListener(new CourseAskClickListener(this));
        recyclerView.addHeaderView(headView);

        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.course_comment_empty));
        recyclerView.setEmptyView(emptyView);

        adapter = new CourseCommentAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Loading more stays off until a full first page shows more may exist.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);

        inputEditText = (EditText) getRootView().findViewById(R.id.et_input);
        inputEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.text_middle_black));
        sendView = (TextView) getRootView().findViewById(R.id.tv_send);

        // Its two hooks map input state onto this fragment: the send button and the reply fields.
        inputHelper = new InputHelper(getActivity(), inputEditText) {
            @Override
            public void onSendEnabledChange(boolean enabled) {
                // The argument is true when nothing but the prefix is typed, so send is enabled
                // for any real content.
                sendView.setEnabled(!enabled);
            }

            @Override
            public void onModeReset() {
                // Reached when the user deletes into the prefix or after a successful send; the
                // target falls back to a plain comment.
                replySsoId = 0;
                replyUserName = "";
                replyCommentId = NORMAL_ID;
                sendView.setEnabled(false);
            }
        };
    }

    private void sendComment() {
        // The mode is read once here, so the request, the toast and the event all use the same
        // value even if the input changes meanwhile.
        final int mode = inputHelper.getMode();
        Task.callInBackground(new Callable<CourseCommentDTO>() {
            @Override
            public CourseCommentDTO call() throws Exception {
                // Only replies carry the target comment id; questions and plain comments send
                // null.
                return ServiceManager.fetchService(LearnStore.class).sendCourseComment(course.id,
                        inputHelper.getInputContent(),
                        replySsoId,
                        replyUserName,
                        mode,
                        mode == 2 ? replyCommentId : null);
            }
        }).continueWith(new Continuation<CourseCommentDTO, Void>() {
            @Override
            public Void then(Task<CourseCommentDTO> task) throws Exception {
                if (getView() == null) {
                    return null;
                }

                // Send is re-enabled first, but on success onModeReset below disables it again
                // until new text is typed.
                sendView.setEnabled(true);
                CourseCommentDTO dto = task.getResult();
                if (!task.isFaulted() && dto != null) {
                    // Together these steps leave mode 0, an empty prefix and an empty field.
                    // setTextWithPrefix sets suppressChange, so the watcher ignores this clear.
                    replyCommentId = NORMAL_ID;
                    inputHelper.onModeReset();
                    inputHelper.setMode(0, "");
                    inputHelper.setTextWithPrefix("");
                    // The refresh that follows makes the rebuilt list scroll past the hot block
                    // once.
                    autoScrollToBottom = true;
                    onRefresh();
                    ToastUtil.show(getActivity(), getString(mode == 1 ? R.string.course_ask_suc
                            : mode == 2 ? R.string.course_reply_suc : R.string.course_comment_suc),
                            1);
                    // The event is sent only when the server returns a comment id.
                    if (dto.data != null && StringUtils.isNotEmpty(dto.data.commentId)) {
                        analyseCommentSuccess(dto.data.commentId, mode);
                    }
                    return null;
                }
                // This return code gets its own message instead of the generic failure toast. A
                // faulted task has no result, so the code is read from the BusinessException.
                if (task.getError() instanceof BusinessException && "42062007".equals(((BusinessException) task.getError()).retCode)) {
                    ToastUtil.show(getActivity(), getString(R.string.course_comment_fail_down), 0);
                    return null;
                }
                ToastUtil.show(getActivity(), getString(mode == 1 ? R.string.course_ask_fail :
                        mode == 2 ? R.string.course_reply_fail : R.string.course_comment_fail),
                        0);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The annotation records the event with the comment id and the send mode as type.
     */
    @EventTrace(paramsK = "position", paramsV = "list", value = "app-study-discuss_send")
    private void analyseCommentSuccess(@EventTraceParam("id") String id,
                                       @EventTraceParam("type") int commentType) {
        // Only reported through @EventTrace.
    }

    private void refreshCommentList() {
        // Items are assembled off the UI thread and handed back with runTaskOnUiThread.
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                final List<CourseCommentItem> items = new ArrayList<>();
                // Nothing is posted unless the hot list exists; without it the adapter keeps its
                // current items.
                if (hotComments != null && hotComments.data != null && hotComments.data.courses != null) {
                    // Hot comments come first, then the first page of new ones. Pages added later
                    // by loadNewComments are not kept in newComments, so a rebuild shows only
                    // these.
                    items.addAll(CourseCommentItem.createHotComment(hotComments.data.courses, hotComments.data.total));
                    if (newComments != null && newComments.data != null) {
                        items.addAll(CourseCommentItem.createNewComment(newComments.data.courses, newComments.data.total));
                    }
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.replaceItems(items);
                            // Re-applies the current no-more state so the footer follows the new
                            // count: it shows with 7 or more items and hides with 6 or fewer.
                            if (recyclerView.isNoMore()) {
                                recyclerView.setShowFooterWhenNoMore(adapter.getItemCount() > 6);
                                recyclerView.setNoMore(recyclerView.isNoMore());
                            }
                            showContent2();
                            if (autoScrollToBottom) {
                                autoScrollToBottom = false;
                                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                                // Example: 3 hot comments and 2 header views give position 3 + 1 +
                                // 2 = 6, scrolled to the top with offset 0.
                                int headIndex = hotComments.data.courses.size() + 1 + recyclerView.getHeadViewCount();
                                lm.scrollToPositionWithOffset(headIndex, 0);
                            }

                            // The extra is removed, so the keyboard opens only after the first
                            // rebuild, posted 300 ms later.
                            if (getActivity().getIntent().getBooleanExtra("invoke_keyboard", false)) {
                                getActivity().getIntent().removeExtra("invoke_keyboard");
                                inputEditText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (inputEditText != null) {
                                            AndroidUtils.showSoftKeyBoard(inputEditText);
                                        }
                                    }
                                }, 300);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Pages start at 1. Page 1 is the refresh half tracked by pendingRequests and is kept in
     * newComments, while higher pages are appended to the adapter.
     */
    private void loadNewComments(final int index) {
        Task.callInBackground(new Callable<CourseCommentListDTO>() {
            @Override
            public CourseCommentListDTO call() throws Exception {
                // The 20 here is the page size that the full-page check below compares against.
                return ServiceManager.fetchService(LearnStore.class).getCourseCommentsNew(course.id,
                        0, 20, index);
            }
        }).continueWith(new Continuation<CourseCommentListDTO, Void>() {
            @Override
            public Void then(Task<CourseCommentListDTO> task) throws Exception {
                if (getView() == null) {
                    return null;
                }

                CourseCommentListDTO dto = task.getResult();
                if (!task.isFaulted() && dto != null) {
                    if (index == 1) {
                        newComments = dto;
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                        onRequestDone();
                    } else if (dto.data != null) {
                        adapter.addAll(CourseCommentItem.createNewComment(dto.data.courses));
                    }
                    // Recorded only on success, so a failed page is requested again on the next
                    // load-more.
                    pageIndex = index;
                    // A full page of 20 means more may follow. For example, 13 items on page 2
                    // mark the end, and the footer shows only if the adapter then holds more than
                    // 6 items.
                    if (dto.data != null && dto.data.courses != null && dto.data.courses.size() == 20) {
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.setShowFooterWhenNoMore(adapter.getItemCount() > 6);
                        recyclerView.setNoMore(true);
                    }
                } else if (index == 1) {
                    onRequestDone();
                }

                // Runs for both outcomes, and the load controller is told whether the adapter is
                // empty.
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // Without course, the detail load runs first and calls back here on success. With it, the
        // counter is armed before the two first-page loads start.
        if (course == null) {
            loadCourseDetail();
        } else {
            pendingRequests = 2;
            loadHotComments();
            loadNewComments(1);
        }
    }

    @Override
    public void onMoreClick() {
        // course must already be loaded, because it is read without a null check.
        onMoreCommentClick(course.id);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced only when the load succeeds and stores this value.
        int index = pageIndex + 1;
        loadNewComments(index);
    }

    @Override
    public void onCommentClick(CourseComment comment) {
        AndroidUtils.showSoftKeyBoard(inputEditText);
        inputEditText.requestFocus();
        // comment.id must be non-null. Tapping the current target again keeps the text, while a
        // new target switches to reply mode and setMode replaces the field with its prefix.
        if (!comment.id.equals(replyCommentId)) {
            replyCommentId = comment.id;
            replySsoId = comment.ssoId;
            replyUserName = comment.userName;
            inputHelper.setMode(2, replyUserName);
        }
    }

    private void likeComment(final String commentId, final String likeState) {
        // The request runs in the background with no continuation, so its result and any error are
        // not looked at here.
        Task.callInBackground(new Callable<CourseCommentLikeDTO>() {
            @Override
            public CourseCommentLikeDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).courseCommentLike(commentId, likeState);
            }
        });
    }

    @Override
    public void onDestroy() {
        // inputHelper is created in initViews; release stops keyboard monitoring and drops its
        // activity and edit-text references.
        if (inputHelper != null) {
            inputHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLikeClick(String commentId) {
        likeComment(course.id, commentId);
    }

    @EventTrace(paramsK = "position", paramsV = "list", value = "app-study-discuss_more")
    private void onMoreCommentClick(String courseId) {
        // Opens the hot-comment screen through the router, passing the course id as id.
        Router.forUrl(getActivity(), RouterConstants.buildUri("learn/courseHotComment")).withString("id",
                courseId).navigate();
    }

    /**
     * Keeps a mode prefix such as 向A提问： or 回复A： colored at the start of the EditText: typing
     * inside it is undone, and deleting into it drops back to mode 0. A transparent overlay on the
     * window, shown while the keyboard is up, hides the keyboard when tapped. Subclasses supply
     * the send-state and mode-reset hooks, and bindTextWatcher must run before anything that uses
     * keyboardHelper.
     */
    public abstract static class InputHelper {
        private EditText editText;
        private Activity activity;
        private String prefix;
        /**
         * pendingText is the text without prefix and lastText the full text, both captured before
         * each user edit so guardPrefixDeletion can restore one of them.
         */
        private String pendingText;
        private String lastText;
        /**
         * Set just before a programmatic setText so the watcher skips that change;
         * applyPrefixOnChange clears it in the following afterTextChanged.
         */
        private boolean suppressChange;
        private KeyboardHelper keyboardHelper;
        private int mode;
        private View overlayView;

        public InputHelper(Activity activity, EditText editText) {
            this.editText = editText;
            this.activity = activity;
            overlayView = new View(activity);
            overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent));
            ((ViewGroup) this.activity.getWindow().getDecorView()).addView(overlayView);
            overlayView.setVisibility(View.GONE);
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.hideSoftKeyBoard(InputHelper.this.activity, editText);
                }
            });
        }

        public boolean isKeyboardShowing() {
            // keyboardHelper is null until bindTextWatcher has run.
            return keyboardHelper.isKeyboardShown();
        }

        public void release() {
            if (keyboardHelper != null) {
                keyboardHelper.stopMonitoring();
            }
            // Afterwards the helper cannot be used again; the fragment calls this only from
            // onDestroy.
            editText = null;
            activity = null;
        }

        public void bindTextWatcher() {
            editText.setFilters(new InputFilter[]{new EditTextMaxLengthFilter(1200)});
            // The callbacks work in turn: snapshot the text, undo or cancel an edit that lands
            // inside the prefix, then restore prefix styling and update the send state and pen
            // icon.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    rememberText(s);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    guardPrefixDeletion(s, start);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    applyPrefixOnChange(s.toString());
                    boolean shouldBeDisable = isInputEmpty();
                    onSendEnabledChange(shouldBeDisable);
                    // The pen icon shows only while the field is empty and the keyboard is hidden.
                    if (shouldBeDisable && !keyboardHelper.isKeyboardShown()) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.icon_wb_pen);
                        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                        editText.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        editText.setCompoundDrawables(null, null, null, null);
                    }
                }
            });
            // Created after the watcher is added; the watcher only reads it on later edits.
            keyboardHelper = new KeyboardHelper(activity) {
                @Override
                public void onKeyboardHidden() {
                    overlayView.setVisibility(View.GONE);
                    editText.setHintTextColor(ContextCompat.getColor(activity, R.color.text_middle_black));
                    if (isInputEmpty()) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.icon_wb_pen);
                        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                        editText.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        editText.setCompoundDrawables(null, null, null, null);
                    }
                }

                @Override
                public void onKeyboardShown() {
                    editText.setHintTextColor(ContextCompat.getColor(activity, R.color.text_light_black));
                    editText.setCompoundDrawables(null, null, null, null);
                    overlayView.setVisibility(View.VISIBLE);
                    // Example: a 2000 px screen, an 800 px keyboard and a 60 px status bar give an
                    // overlay 1140 px tall, the area above the keyboard.
                    overlayView.getLayoutParams().height = AndroidUtils.getScreeSize(activity)[1] -
                            keyboardHelper.getKeyboardHeight() - AndroidUtils.getStatusBarHeight(activity);
                    overlayView.requestLayout();
                }
            };
            keyboardHelper.startMonitoring();
        }

        public abstract void onSendEnabledChange(boolean sendDisabled);

        public void setMode(int mode, String extra) {
            this.mode = mode;
            if (mode == 0) {
                prefix = "";
            } else if (mode == 1) {
                prefix = "向" + extra + "提问：";
            } else if (mode == 2) {
                prefix = "回复" + extra + "：";
            }
            // For modes 1 and 2 the whole text is replaced with the bare prefix, so earlier typing
            // is lost; mode 0 leaves the text untouched. For example, setMode(2, "A") gives the
            // 4-char prefix 回复A：.
            applyPrefixOnChange(prefix);
        }

        public String getInputContent() {
            // Example: prefix 回复A： (4 chars) and text 回复A：hi give hi; text no longer than the
            // prefix gives an empty string.
            int start = prefix == null ? 0 : prefix.length();
            if (start < editText.getText().toString().length()) {
                return editText.getText().toString().substring(start);
            } else {
                return "";
            }
        }

        public int getMode() {
            return mode;
        }

        public abstract void onModeReset();

        public boolean isInputEmpty() {
            if (mode == 0) {
                return StringUtils.isEmpty(editText.getText().toString());
            } else {
                // trim means a prefix followed only by spaces still counts as empty.
                return prefix.equals(editText.getText().toString().trim());
            }
        }

        public void setTextWithPrefix(String text) {
            SpannableString input = new SpannableString(text);
            // Only the prefix part is colored, and Math.min keeps the span inside shorter text
            // such as an empty string. prefix must already be set by setMode.
            input.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_light_black)),
                    0, Math.min(prefix.length(), text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Set before setText so the watcher calls it triggers skip their logic.
            suppressChange = true;
            editText.setText(input);
            editText.setSelection(input.length());
        }

        public void rememberText(CharSequence s) {
            // Programmatic changes are skipped, so the snapshots always hold the text before the
            // user's own edit.
            if (suppressChange) {
                return;
            }
            lastText = new String(s.toString());
            pendingText = getInputContent();
        }

        public void guardPrefixDeletion(CharSequence s, int start) {
            if (suppressChange) {
                return;
            }

            // Acts only in modes 1 and 2 when the edit starts inside the prefix, e.g. start 2 with
            // a 4-char prefix.
            if (mode != 0 && (prefix == null || start < prefix.length())) {
                // Shorter text means a deletion reached the prefix: the helper drops to mode 0,
                // tells the owner and keeps only the body typed after the prefix. Otherwise the
                // insert into the prefix is undone by restoring lastText.
                if (s.length() < lastText.length()) {
                    mode = 0;
                    prefix = "";
                    onModeReset();
                    editText.setText(pendingText);
                } else {
                    setTextWithPrefix(lastText);
                }
            }
        }

        public void applyPrefixOnChange(String newText) {
            if (suppressChange) {
                // This afterTextChanged belongs to a programmatic set, so only the flag is
                // cleared.
                suppressChange = false;
                return;
            }
            // Re-applies the prefix color after an ordinary edit; setTextWithPrefix also moves the
            // caret to the end.
            if (mode != 0 && newText.startsWith(prefix)) {
                setTextWithPrefix(newText);
            }
        }

        public void clearInput() {
            // Mode is left as it was; only the prefix and text are cleared.
            prefix = "";
            editText.setText("");
        }
    }
}
