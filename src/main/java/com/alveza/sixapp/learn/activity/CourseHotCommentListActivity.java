/*
 * Shows a paged list of a course's hot comments and lets the user reply to one of them from a
 * bottom input box. The course id comes from the launching intent; pull-to-refresh loads page 1
 * and load-more asks for currentPage + 1, each fetched on a background Bolts task and applied to
 * the list on the UI thread. Tapping a comment stores its id, user name and ssoId in the reply
 * fields and switches the input helper to mode 2, the only mode in which sendComment sends
 * replyCommentId. A successful send reports a tracking event through the annotated
 * analyseCommentSuccess path and closes the screen.
 */
package com.alveza.sixapp.learn.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.CommentResult;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.learn.bean.CourseCommentItem;
import com.alveza.sixapp.learn.bean.dto.CourseCommentDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentListDTO;
import com.alveza.sixapp.learn.fragment.CourseCommentListFragment;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description: 热门评论
 */

public class CourseHotCommentListActivity extends ToolBarCommonActivity implements XRecyclerView.LoadingListener, CourseCommentAdapter.onActionClickListener{

    /**
     * Read once from the "id" intent extra; every load and send uses it, and an empty value closes
     * the screen before any request is made.
     */
    private String courseId;
    private XRecyclerView recyclerView;
    private CourseCommentAdapter commentAdapter;

    private EditText commentEditTxt;
    private TextView sendButton;
    private CourseCommentListFragment.InputHelper inputHelper;
    /**
     * Together with replySsoId and replyCommentId, set by onCommentClick and cleared by
     * onModeReset; sendComment reads them inside its background call when posting.
     */
    private String replyUserName; //回复用户名
    private int replySsoId; //回复用户ssoId
    private String replyCommentId;

    /**
     * Last page that loaded successfully; it only advances after a good response, so a failed
     * load-more asks for the same page again.
     */
    public int currentPage;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_course_hot_comment_list_layout);

        setTitle("热门评论");
    }

    @Override
    protected void initial() {
        initViews();
        readIntentAndRefresh();
    }

    @Override
    public void onDestroy() {
        if(inputHelper != null){
            inputHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces the adapter contents and updates the title count instead of appending.
        loadHotComments(1);
    }

    @Override
    public void onLoadMore() {
        loadHotComments(currentPage+1);
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onLikeClick(String parentCommentId) {

    }

    @Override
    public void onCommentClick(CourseComment comment) {
        AndroidUtils.showSoftKeyBoard(commentEditTxt);
        commentEditTxt.requestFocus();
        // Requires comment.id to be non-null. Tapping the comment already being replied to keeps
        // the current mode and reply fields untouched; after onModeReset the id is "normal_id", so
        // any real comment counts as a new target.
        boolean isSameReply = comment.id.equals(replyCommentId);
        if(!isSameReply){
            replyCommentId = comment.id;
            replySsoId = comment.ssoId;
            replyUserName = comment.userName;
            // Mode 2 is the mode in which sendComment attaches replyCommentId to the request.
            inputHelper.setMode(2, replyUserName);
        }
    }

    private void loadHotComments(final int page) {
        // No request is made without a course id; readIntentAndRefresh already finishes the screen
        // in that case.
        if(StringUtils.isEmpty(courseId)){
            return;
        }
        Task<CourseCommentListDTO> task = Task.callInBackground(new Callable<CourseCommentListDTO>() {
            @Override
            public CourseCommentListDTO call() throws Exception {
                // This page size must match the 20 checked in the continuation, which treats a
                // full page as the sign that more may exist.
                int size = 20;
                return ServiceManager.fetchService(LearnStore.class)
                        .getCourseCommentsHot(courseId, 1, size, page);
            }
        });

        task.continueWith(new Continuation<CourseCommentListDTO, Void>() {
            @Override
            public Void then(Task<CourseCommentListDTO> task) throws Exception {
                if(recyclerView == null){
                    return null;
                }
                boolean hasError = false;
                // The pull-to-refresh indicator is stopped for every outcome, before the error
                // check.
                recyclerView.refreshComplete();
                // A faulted Bolts task has no result, so serverData is null then and the same
                // error branch handles it.
                CourseCommentListDTO serverData = task.getResult();
                if (task.isFaulted() || serverData == null || serverData.data == null) {
                    hasError = true;
                    ToastUtils.toastMessage(CourseHotCommentListActivity.this, R.string.load_fail);
                }
                if (hasError) {
                    // Stops the load-more footer spinner so the user can try again; currentPage
                    // stays unchanged.
                    recyclerView.loadMoreComplete();
                    return null;
                }
                // Page 1 replaces the whole list and puts the server's total count into the title;
                // later pages are appended to what is shown.
                if (page == 1) {
                    commentAdapter.replaceItems(CourseCommentItem.createNewComment(serverData.data.courses));
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                    if (serverData != null && serverData.data != null) {
                        setTitle(String.format(getString(R.string.title_hot_comment), serverData.data.total));
                    }
                } else {
                    commentAdapter.addAll(CourseCommentItem.createNewComment(serverData.data.courses));
                }
                currentPage = page;
                recyclerView.loadMoreComplete();
                List<CourseComment> commentList = serverData.data.courses;
                final int size = 20;
                // A full page of 20 means another page may exist, so load-more is turned on; a
                // shorter or missing list ends paging. For example, a third page of 12 comments
                // sets noMore, and the end footer shows because the adapter then holds 52 items,
                // more than 6.
                if(commentList != null && commentList.size() == size){
                    recyclerView.setLoadingMoreEnabled(true);
                    recyclerView.setNoMore(false);
                }else{
                    recyclerView.setShowFooterWhenNoMore(commentAdapter.getItemCount() > 6);
                    recyclerView.setNoMore(true);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void readIntentAndRefresh() {
        // Without this extra courseId stays null and the check below closes the screen.
        if(getIntent().hasExtra("id")){
            courseId = getIntent().getStringExtra("id");
        }
        if(StringUtils.isEmpty(courseId)){
            finish();
            return;
        }

        onRefresh();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);

        //输入框
        commentEditTxt = (EditText) findViewById(R.id.et_input);
        commentEditTxt.setHintTextColor(ContextCompat.getColor(this, R.color.text_middle_black));
        sendButton = (TextView) findViewById(R.id.tv_send);
        // The helper watches the input text: onSendEnabledChange keeps send disabled while the
        // text is empty, and onModeReset clears the reply target.
        inputHelper = new CourseCommentListFragment.InputHelper(this, commentEditTxt) {
            @Override
            public void onSendEnabledChange(boolean isEmpty) {
                sendButton.setEnabled(!isEmpty);
            }

            @Override
            public void onModeReset() {
                replySsoId = 0;
                replyUserName = "";
                // A placeholder id, so the next onCommentClick on a real comment compares unequal
                // and switches back to reply mode.
                replyCommentId = "normal_id";
                sendButton.setEnabled(false);
            }
        };
        inputHelper.bindTextWatcher();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AndroidUtils.hideSoftKeyBoard(CourseHotCommentListActivity.this, commentEditTxt);
                // Send is disabled before the request starts so repeated taps cannot post the same
                // comment twice; the failure path re-enables it.
                sendButton.setEnabled(false);
                sendComment();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        FastScrollLinearLayoutManager linearLayoutManager = new FastScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(1);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        LearnEmptyView emptyView = new LearnEmptyView(this);
        emptyView.setEmptyContent(getString(R.string.course_comment_empty));
        recyclerView.setEmptyView(emptyView);
        commentAdapter = new CourseCommentAdapter(this, this);
        recyclerView.setAdapter(commentAdapter);
        // Load-more stays off until a full first page arrives and the load continuation turns it
        // on.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // The mode is captured on the UI thread before the background call; the input text and
        // reply fields are read inside the call itself.
        final int mode = inputHelper.getMode();
        Task<CourseCommentDTO> task = Task.callInBackground(new Callable<CourseCommentDTO>() {
            @Override
            public CourseCommentDTO call() throws Exception {
                // The reply comment id is sent only in mode 2; in any other mode null is passed.
                return ServiceManager.fetchService(LearnStore.class).sendCourseComment(courseId, inputHelper.getInputContent(), replySsoId, replyUserName, mode, mode == 2 ? replyCommentId : null);
            }
        });
        task.continueWith(new Continuation<CourseCommentDTO, Void>() {
            @Override
            public Void then(Task<CourseCommentDTO> task) throws Exception {
                if(sendButton == null){
                    return null;
                }

                CourseCommentDTO data = task.getResult();
                if(task.isFaulted() || data == null){
                    // Send is enabled again so the comment can be retried.
                    sendButton.setEnabled(!inputHelper.isInputEmpty());
                    // One specific server retCode gets its own failure message; every other
                    // failure gets the generic one. The screen stays open on failure. A faulted
                    // task has no result, so the code is read from the BusinessException.
                    Exception error = task.getError();
                    if (error instanceof BusinessException && "42062007".equals(((BusinessException) error).retCode)) {
                        ToastUtil.show(CourseHotCommentListActivity.this, getString(R.string.course_comment_fail_down), 0);
                        return null;
                    }
                    ToastUtil.show(CourseHotCommentListActivity.this, getString(R.string.course_comment_fail), 0);
                    return null;
                }
                // On success the comment event is reported only when the server returned a
                // non-empty commentId, and the screen closes either way.
                if(data != null){
                    CommentResult resultData = data.data;
                    if(resultData != null && StringUtils.isNotEmpty(resultData.commentId)){
                        analyseCommentSuccess(data.data.commentId, mode);
                    }
                }
                finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Static description of the analyseCommentSuccess execution, built once by initJoinPoints in
     * the static initializer and reused for every call.
     */
    private static JoinPoint.StaticPart tracePoint = null;
    //评论评论成功埋点
    @EventTrace(value = "app-study-discuss_send",paramsK = "position",paramsV = "list")
    private void analyseCommentSuccess(@EventTraceParam(value = "id")String id,@EventTraceParam(value = "type") int type) {
        // Bundles this activity, the comment id and the boxed type into a join point, then runs
        // the tracking advice in place of a direct method body.
        JoinPoint point = Factory.makeJP(tracePoint, this, this, id, Conversions.intObject(type));
        analyseCommentSuccessAdvice(this, id, type, point, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    //埋点切面：先上报事件，再执行原方法体
    private static final Object analyseCommentSuccessAdvice(CourseHotCommentListActivity activity, String id, int type, JoinPoint point,
            EventTraceHelper helper, ProceedingJoinPoint proceedingPoint) {
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        // The event is reported only when the method carries @EventTrace; any exception from
        // reporting is swallowed, so a tracking failure never stops the body call below.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.handleTrace(helper, method, proceedingPoint.getThis(), proceedingPoint.getArgs());
            } catch (Exception e) {}
        }
        analyseCommentSuccessBody(activity, id, type, proceedingPoint);
        return null;
    }

    private static final void analyseCommentSuccessBody(CourseHotCommentListActivity activity, String id, int type, JoinPoint point) {}

    private static void initJoinPoints(){
        Factory factory = new Factory("CourseHotCommentListActivity.java", CourseHotCommentListActivity.class);
        tracePoint =  factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyseCommentSuccess", "com.alveza.sixapp.learn.activity.CourseHotCommentListActivity", "java.lang.String:int","commentId:type", "", "void"), 258);
    }

    static {
        // Runs when the class loads, so tracePoint is set before any instance can call
        // analyseCommentSuccess.
        initJoinPoints();
    }

}
