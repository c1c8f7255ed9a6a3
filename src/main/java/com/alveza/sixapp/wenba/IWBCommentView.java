/*
 * Callbacks that a question-detail comment view gets from WenbaDetailPresenter: an added answer, a
 * comment submission result with a Status, a new like count, loaded second-level follows, and
 * requests to show a toast or an error.
 */
package com.alveza.sixapp.wenba;

import com.alveza.sixapp.wenba.bean.WBAnswerData;
import com.alveza.sixapp.wenba.bean.WBFollowData;
import com.alveza.sixapp.wenba.presenter.WenbaDetailPresenter;

import java.util.List;

public interface IWBCommentView {
    /**
     * 一. 显示回答
     */
    void onAnswerAdded(WenbaDetailPresenter.Comment pageId, int commentId, WBAnswerData answer,long questionId);

    /**
     * 二. 评论的时候
     */
    void onCommentSubmitted(WenbaDetailPresenter.Comment pageId, int commentId, String lastCacheId, Status status, long hasFail);

    /**
     * 三. 点赞评论的时候
     */
    void onCommentLikeChanged(int id, int likeCount);

    /**
     * 四. 展开二级评论的时候
     */
    void onFollowsLoaded(int partId, List<WBFollowData> res, boolean toSub);

    void showToast(int duration, String msg);

    void showError(int error, String msg);

    /**
     * Outcome of a comment submission, passed to onCommentSubmitted.
     */
    enum Status {
        SUCCESS,        // 提交成功
        PARAMS_ERR,     // 参数错误
        NO_PERMISSION,  // 登录态不合法
        DELETED,        // 问题已被删除
        USER_NOT_FOUND, // 用户不存在
        NET_ERR,        // 网络原因，请求都不可达
        OTHER
    }
}
