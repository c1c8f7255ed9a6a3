/*
 * Declares question-and-answer operations: hot and new question lists, question detail, answer and
 * follow-up lists, getMyAnswer, permission, announcement, posting a follow-up and liking. Thread
 * and post ids are long, unlike the int or String ids elsewhere, and paged calls take page and
 * pageSize. Each method carries a public modifier that interface methods already have.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.wenba.bean.WBAnnounceDto;
import com.alveza.sixapp.wenba.bean.WBAnswerDto;
import com.alveza.sixapp.wenba.bean.WBAnswerListDto;
import com.alveza.sixapp.wenba.bean.WBFollowListDto;
import com.alveza.sixapp.wenba.bean.WBLikeDto;
import com.alveza.sixapp.wenba.bean.WBMyAnswerDto;
import com.alveza.sixapp.wenba.bean.WBPermissionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionListDto;

import java.io.IOException;

public interface WenbaStore {
    public WBQuestionListDto getHotQuestion(int page, int pageSize) throws IOException;

    public WBQuestionListDto getNewQuestion(int page, int pageSize) throws IOException;

    public WBQuestionDto getQuestionDetail(long threadId) throws IOException;

    public WBAnswerListDto getAnswerList(long threadId, int page, int pageSize) throws IOException;

    /**
     * Both this method and postFollow take threadId then lastPostId, and both are long, so
     * swapping them compiles silently.
     */
    public WBFollowListDto getSecondAnswerList(long threadId, long lastPostId, int page, int pageSize)
            throws IOException;

    public WBMyAnswerDto getMyAnswer(int page, int pageSize) throws IOException;

    public WBPermissionDto getPermission() throws IOException;

    public WBAnnounceDto getAnnouncement() throws IOException;

    /**
     * Besides text, every argument is a long, so threadId, lastPostId and replyid must be placed
     * by position with care.
     */
    public WBAnswerDto postFollow(long threadId, long lastPostId, String text, long replyid)
            throws IOException;

    public WBLikeDto likeComment(long threadId, long postId) throws IOException;
}
