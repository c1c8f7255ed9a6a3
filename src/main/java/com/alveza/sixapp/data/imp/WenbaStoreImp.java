/*
 * Fetches questions, answers, permissions and announcements through WenbaService, and posts
 * follow-ups and likes. Every method executes its call synchronously and passes the Retrofit
 * response to Store's getHttpState, together with a new empty instance of its return type; no
 * method here uses getResponse. The class declares no fields, so call order does not matter here.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.WenbaService;
import com.alveza.sixapp.domain.store.WenbaStore;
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
import java.util.HashMap;
import java.util.Map;

public class WenbaStoreImp extends Store implements WenbaStore {

    @Override
    public WBQuestionListDto getHotQuestion(int page, int limit) throws IOException {
        // Hot and new questions share WBQuestionListDto and differ only in the service call.
        return getHttpState(API.create(WenbaService.class).getHotQuestion(page, limit).execute(), new WBQuestionListDto());
    }

    @Override
    public WBQuestionListDto getNewQuestion(int page, int limit) throws IOException {
        return getHttpState(API.create(WenbaService.class).getNewQuestion(page, limit).execute(), new WBQuestionListDto());
    }

    @Override
    public WBPermissionDto getPermission() throws IOException {
        return getHttpState(API.create(WenbaService.class).getPermission().execute(), new WBPermissionDto());
    }

    @Override
    public WBQuestionDto getQuestionDetail(long id) throws IOException {
        return getHttpState(API.create(WenbaService.class).getQuestionDetail(id).execute(), new WBQuestionDto());
    }

    @Override
    public WBAnswerListDto getAnswerList(long id, int page, int page_size) throws IOException {
        // The question id is a long while paging stays int; page_size is forwarded unchanged.
        return getHttpState(API.create(WenbaService.class).getAnswerList(id, page, page_size).execute(), new WBAnswerListDto());
    }

    @Override
    public WBAnswerDto postFollow(long id, long answer_id, String content, long user_id) throws IOException {
        // The body is a map so that answer_id can be left out; content and user_id are always put,
        // content even when null.
        Map<String, Object> paramsSend = new HashMap<>();
        paramsSend.put("content", content);
        paramsSend.put("user_id", user_id);
        // An answer_id of 0 leaves the key out: for example, id 9 with answer_id 0 sends only
        // content and user_id, while answer_id 12 adds "answer_id": 12.
        if (answer_id != 0) {
            paramsSend.put("answer_id", answer_id);
        }
        return getHttpState(API.create(WenbaService.class).postFollow(id, paramsSend).execute(), new WBAnswerDto());
    }

    @Override
    public WBLikeDto likeComment(long type, long id) throws IOException {
        return getHttpState(API.create(WenbaService.class).likeComment(type, id).execute(), new WBLikeDto());
    }

    @Override
    public WBFollowListDto getSecondAnswerList(long qid, long aid, int page, int page_size) throws IOException {
        // The second-level list is addressed by both qid and aid, in that order, plus paging.
        return getHttpState(API.create(WenbaService.class).getSecondAnswerList(qid, aid, page, page_size).execute(), new WBFollowListDto());
    }

    @Override
    public WBAnnounceDto getAnnouncement() throws IOException {
        return getHttpState(API.create(WenbaService.class).getAnnouncement().execute(), new WBAnnounceDto());
    }

    @Override
    public WBMyAnswerDto getMyAnswer(int page, int page_size) throws IOException {
        return getHttpState(API.create(WenbaService.class).getMyAnswer(page, page_size).execute(), new WBMyAnswerDto());
    }
}
