/*
 * Presenter for a single question's detail screen. Each public load or post method runs one
 * WenbaStore call on a Bolts background thread, then processes the reply on the UI thread and
 * hands it to the listener or comment view given at construction (or, for the question itself, to
 * a per-call callback). Answers and their replies are flattened into one IViewData list for the
 * recycler. Permission state is held in two fields and in preferences keyed per account, and
 * getPermission2 starts the fetch lazily.
 */
package com.alveza.sixapp.wenba.presenter;

import android.content.Context;
import android.text.Html;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.IWBCommentView;
import com.alveza.sixapp.wenba.IWBLoadQuestionDetail;
import com.alveza.sixapp.wenba.bean.WBAnswerData;
import com.alveza.sixapp.wenba.bean.WBAnswerDto;
import com.alveza.sixapp.wenba.bean.WBAnswerListDto;
import com.alveza.sixapp.wenba.bean.WBFirstAnswer;
import com.alveza.sixapp.wenba.bean.WBFollowData;
import com.alveza.sixapp.wenba.bean.WBFollowListDto;
import com.alveza.sixapp.wenba.bean.WBLikeDto;
import com.alveza.sixapp.wenba.bean.WBLoadMoreData;
import com.alveza.sixapp.wenba.bean.WBPermissionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionDto;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * LD is the list type the listener receives; loadAnswerList builds an ArrayList<IViewData> and
 * casts it to LD unchecked, so LD must accept that list.
 */
public class WenbaDetailPresenter<LD extends List<? extends IViewData>> {
    /**
     * Sent to the server as the page size, and compared with the reply size to decide whether more
     * pages exist.
     */
    public static final int PAGE_SIZE = 10;
    public static final int INITIAL_PAGE = 0;
    /** 加载更多type */
    public static final int LOAD_MORE_TYPE = 3;
    /**
     * Server retCode that loadQuestionDetail maps to FREEZE_DELETED; it is only checked after the
     * reply reports isOk.
     */
    private static final String FREEZE_DELETED_CODE = "42063226"; // 问题已冻结或删除
    private final long questionId;
    /**
     * Set true only after a successful server reply that carries data; reading the cached
     * preference leaves it false, so a cached false still leads to a fetch through getPermission2.
     */
    private boolean permissionLoaded = false;
    private boolean permissionGranted = false;
    private static final String PERMISSION_KEY_PREFIX = "wenba_permission_";
    private ILoadDataListener<LD> listener;
    private IWBCommentView commentView;

    public WenbaDetailPresenter(long questionId, ILoadDataListener<LD> listener, IWBCommentView commentApi) {
        this.questionId = questionId;
        this.listener = listener;
        this.commentView = commentApi;
    }

    /**
     * Builds the preference key per signed-in account so a permission cached for one ssoid is not
     * reused by another, e.g. ssoid "123" gives "wenba_permission_123"; all signed-out users share
     * the "unlogin" key.
     */
    private String getPermissionKey() {
        AccountManager am = AccountManager.getInstance();
        String storageKey;
        if (am.isLoggedIn()) {
            storageKey = PERMISSION_KEY_PREFIX + am.getAccount().ssoid;
        } else {
            storageKey = PERMISSION_KEY_PREFIX + "unlogin";
        }
        return storageKey;
    }

    public void loadPermission(){
        // A cached true is used as is and skips the network; false or no entry falls through to a
        // server check.
        this.permissionGranted = PreferenceManager.getBooleanData(getPermissionKey(), false);
        if (!permissionGranted){
            Task.callInBackground(new Callable<WBPermissionDto>() {
                @Override
                public WBPermissionDto call() throws Exception {
                    return ServiceManager.fetchService(WenbaStore.class).getPermission();
                }
            }).continueWith(new Continuation<WBPermissionDto, Object>() {
                @Override
                public Object then(Task<WBPermissionDto> task) throws Exception {
                    // A reply that is not ok or has no data changes nothing, leaving
                    // permissionLoaded false so the next getPermission2 call fetches again.
                    if (task.getResult().isOk){
                        WBPermissionDto.Data data = task.getResult().getData();
                        if (data != null){
                            permissionGranted = data.isPermission();
                            permissionLoaded = true;
                            // Persisting the server answer lets later loadPermission calls for the
                            // same account skip the network when it was true.
                            PreferenceManager.setData(getPermissionKey(), permissionGranted);
                        }
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Three-state check: GRANTED as soon as a grant is known, DENY only after the server has said
     * no, otherwise CHECKING while a fetch is started. The fetch result is not delivered to the
     * caller, who must ask again later, and each call made while CHECKING starts another request.
     */
    public Permission getPermission2(){
        if(permissionGranted){
            return Permission.GRANTED;
        }else{
            if(permissionLoaded){
                return Permission.DENY;
            }else{
                loadPermission();
                return Permission.CHECKING;
            }
        }
    }

    /**
     * Tells the comment view whether a submitted or added item is a top-level answer (parentId 0)
     * or a reply under one.
     */
    public enum Comment{
        ANSWER,FOLLOW
    }

    /**
     * 加载问题回答列表
     */
    public void loadAnswerList(Context context, final long qid, final int page){
        // The request uses the presenter's questionId; the qid argument only goes into load-more
        // rows, and context is not read.
        Task.callInBackground(new Callable<WBAnswerListDto>() {
            @Override
            public WBAnswerListDto call() throws Exception {
               return ServiceManager.fetchService(WenbaStore.class).getAnswerList(questionId, PAGE_SIZE, page);
            }
        }).continueWith(new Continuation<WBAnswerListDto, Object>() {
            @Override
            public Object then(Task<WBAnswerListDto> task) throws Exception {
                WBAnswerListDto dto = task.getResult();
                if(dto != null && dto.isOk){
                    List<IViewData> viewDatas = new ArrayList<IViewData>();
                    List<WBFirstAnswer> answerList = dto.getAnswers();
                    boolean hasMore = false;
                    //有更多的数据源
                    if(answerList != null && answerList.size() == WenbaDetailPresenter.PAGE_SIZE){
                        hasMore = true;
                    }
                    if(answerList != null && !answerList.isEmpty()){
                        for(WBFirstAnswer dt : answerList){
                            dt.setExtraInfo(DateUtils.formatyyyymmddhhmm(dt.getCreateTime()));
                            // Newlines become <br/> before Html.fromHtml so line breaks survive,
                            // and the markup is then reduced to plain text.
                            dt.setContent(Html.fromHtml(dt.getContent().replaceAll("\n", "<br/>")).toString());
                            // Answer rows point parentId at themselves so a reply started from
                            // this row targets this answer.
                            dt.setParentId(dt.getAnswerId());
                            viewDatas.add(dt);
                            // Replies are inserted right after their answer, so the list reads in
                            // display order: answer, its replies, an optional load-more row, then
                            // the next answer.
                            List<WBFollowData> replies = dt.getComments();
                            if(replies != null && !replies.isEmpty()){
                                for(WBFollowData data : replies){
                                    data.setExtraInfo(DateUtils.formatyyyymmddhhmm(data.getCreateTime()));
                                    viewDatas.add(data);
                                }
                                // Exactly three embedded replies is taken as the preview limit, so
                                // a load-more row of LOAD_MORE_TYPE carrying the question and
                                // answer ids follows them; fewer than three adds no row.
                                if(replies.size() == 3){ //查看更多
                                    WBLoadMoreData loadMoreData = new WBLoadMoreData();
                                    loadMoreData.setQuestionId(qid);
                                    loadMoreData.setAnswerId(dt.getAnswerId());
                                    loadMoreData.setType(LOAD_MORE_TYPE);
                                    viewDatas.add(loadMoreData);
                                }
                            }
                        }
                    }
                    // Unchecked cast of the ArrayList<IViewData> to LD.
                    listener.onDataLoaded(page, (LD) viewDatas, hasMore);
                }else{
                    // A null reply, which includes a call that threw in the background, lands here
                    // with no message.
                    listener.onLoadFailed(page, null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 加载二级评论列表
     */
    public void loadFollowList(final Context context, final long parentId , final int page, final int callbackId){
        // Fetches one page of replies under parentId; results go to commentView tagged with
        // callbackId so the caller can match each response to its request.
        Task.callInBackground(new Callable<WBFollowListDto>() {
            @Override
            public WBFollowListDto call() throws Exception {
                return ServiceManager.fetchService(WenbaStore.class).getSecondAnswerList(questionId, parentId, page, PAGE_SIZE);
            }
        }).continueWith(new Continuation<WBFollowListDto, Object>() {
            @Override
            public Object then(Task<WBFollowListDto> task) throws Exception {
                WBFollowListDto dto = task.getResult();
                if(dto != null && dto.isOk){
                    List<WBFollowData> follows = dto.getFollows();
                    if(follows != null && !follows.isEmpty()){
                        for(WBFollowData data : follows){
                            data.setExtraInfo(DateUtils.formatyyyymmddhhmm(data.getCreateTime()));
                            data.setContent(Html.fromHtml(data.getContent().replaceAll("\n", "<br/>")).toString());
                        }
                    }
                    // follows may be null here; hasMore is true only for a full page of ten, the
                    // same value as PAGE_SIZE.
                    commentView.onFollowsLoaded(callbackId, follows ,follows != null && follows.size() == 10);
                }else{
                    commentView.showError(callbackId, dto != null ? dto.msg : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * 评论回复
     * @param parentId 评论的回答或者评论的ID，对问题评论时，值为0
     * @param content 评论内容
     */
    public void postFollow2(final int position, final long questionId, final long parentId,
                                  final String content,final long replyId, final long bizId){
        // parentId 0 posts a top-level answer to the question, and any other value posts a reply;
        // replyId goes to the store unchanged, while position and bizId are only echoed back to
        // commentView.
        Task.callInBackground(new Callable<WBAnswerDto>() {
            @Override
            public WBAnswerDto call() throws Exception {
                return ServiceManager.fetchService(WenbaStore.class).postFollow(questionId, parentId, content, replyId);
            }
        }).continueWith(new Continuation<WBAnswerDto, Object>() {
            @Override
            public Object then(Task<WBAnswerDto> task) throws Exception {
                boolean isAnswerComment = (parentId == 0);
                WBAnswerDto dto = task.getResult();
                if(dto != null && dto.isOk){
                    WBAnswerData data = dto.getData();
                    // An ok reply with no data is treated as a refusal, and its retCode decides
                    // the status.
                    if(data != null){
                        if(isAnswerComment){
                            commentView.onAnswerAdded(Comment.ANSWER , position, data, bizId);
                        }else{
                            // A posted reply is wrapped as WBFollowData with a formatted time so
                            // it renders like the loaded replies; a posted answer is passed on
                            // raw.
                            WBFollowData followData = new WBFollowData(data);
                            followData.setExtraInfo(DateUtils.formatyyyymmddhhmm(followData.getCreateTime()));
                            commentView.onAnswerAdded(Comment.FOLLOW ,position ,followData, bizId);
                        }
                    }else{
                        String retCode = dto.retCode;
                        IWBCommentView.Status status = IWBCommentView.Status.OTHER;
                        // Example: retCode "42063214" yields DELETED; an empty or unknown code
                        // leaves OTHER, and either way the server's msg is sent.
                        if(!StringUtils.isEmpty(retCode)){
                            if(retCode.equals("42063213")){ //没权限
                                status = IWBCommentView.Status.NO_PERMISSION;
                            }else if(retCode.equals("42063214")){ //被删除
                                status = IWBCommentView.Status.DELETED;
                            }else if(retCode.equals("42063215")){//用户找不到
                                status = IWBCommentView.Status.USER_NOT_FOUND;
                            }else if(retCode.equals("42063212")){ //参数错误
                                status = IWBCommentView.Status.PARAMS_ERR;
                            }else{
                                status = IWBCommentView.Status.OTHER;
                            }
                            commentView.onCommentSubmitted(isAnswerComment ? Comment.ANSWER : Comment.FOLLOW, position, dto.msg, status, bizId);
                        }else{
                            commentView.onCommentSubmitted(isAnswerComment ? Comment.ANSWER : Comment.FOLLOW, position, dto.msg, status, bizId);
                        }
                    }
                } else {
                    // Any reply that is null or not ok is reported as NET_ERR, even when the
                    // server sent a message.
                    commentView.onCommentSubmitted(isAnswerComment ? Comment.ANSWER : Comment.FOLLOW, position, dto != null ? dto.msg : null,
                            IWBCommentView.Status.NET_ERR, bizId);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * 进行点赞
     * @param data 点赞的二级评论或者答案data
     */
    public void likeComment2(final WBAnswerData data, final int position){
        // Likes the answer or reply identified by data's answer id; on success only the new like
        // count from the server is passed on, keyed by list position.
        Task.callInBackground(new Callable<WBLikeDto>() {
            @Override
            public WBLikeDto call() throws Exception {
                return ServiceManager.fetchService(WenbaStore.class).likeComment(questionId, data.getAnswerId());
            }
        }).continueWith(new Continuation<WBLikeDto, Object>() {
            @Override
            public Object then(Task<WBLikeDto> task) throws Exception {
                WBLikeDto dto = task.getResult();
                WBLikeDto.LikeData likeData = dto != null ? dto.getLikeData() : null;
                if(dto != null && dto.isOk && likeData != null){
                    commentView.onCommentLikeChanged(position, likeData.getLikes());
                }else{
                    // position doubles as the callbackId for showError.
                    commentView.showError(position, dto != null ? dto.msg : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 加载问题详情信息
     */
    public void loadQuestionDetail(final long qid, final IWBLoadQuestionDetail loadQuestionDetail){
        // Uses qid, not the presenter's questionId.
        Task.callInBackground(new Callable<WBQuestionDto>() {
            @Override
            public WBQuestionDto call() throws Exception {
                return ServiceManager.fetchService(WenbaStore.class).getQuestionDetail(qid);
            }
        }).continueWith(new Continuation<WBQuestionDto, Object>() {
            @Override
            public Object then(Task<WBQuestionDto> task) throws Exception {
                WBQuestionDto dto = task.getResult();
                // Checks run in order: a null or not-ok reply, then the freeze or delete code,
                // then missing data; only a reply that passes all three reaches onQuestionLoaded.
                if(dto == null || !dto.isOk){
                    loadQuestionDetail.onLoadFailed(IWBLoadQuestionDetail.State.NET_FAIL);
                    return null;
                }
                if(FREEZE_DELETED_CODE.equals(dto.retCode)){
                    loadQuestionDetail.onLoadFailed(IWBLoadQuestionDetail.State.FREEZE_DELETED);
                    return null;
                }
                WenbaQuestion question = dto.getData();
                if(question == null) {
                    loadQuestionDetail.onLoadFailed(IWBLoadQuestionDetail.State.EMPTY);
                }else {
                    loadQuestionDetail.onQuestionLoaded(question);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Result of getPermission2; CHECKING means a server check is in flight or has just been
     * started.
     */
    public enum Permission{
        GRANTED,DENY,CHECKING
    }
}
