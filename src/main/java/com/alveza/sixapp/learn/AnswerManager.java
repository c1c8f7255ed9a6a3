/*
 * Drives an answer detail screen: LearnStore calls run as Bolts background tasks, and their
 * results go into the nested State, which holds the answer, accumulated replies, paging counters,
 * sort order and reply target and dispatches numbered actions for the view. Reply pages build on
 * the page number the server last returned, so anything that restarts the list resets State first.
 */
package com.alveza.sixapp.learn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnRepliesList;
import com.alveza.sixapp.learn.bean.LearnReply;
import com.alveza.sixapp.learn.bean.dto.LearnAnswerDTO;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.loadControll.LoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Callable;

public class AnswerManager extends ViewModel<AnswerManager.State> implements Observer {


    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SELF = 1;
    /**
     * Reply count requested per page by loadReplies.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Optional; when null, loadAnswer still updates State but reports nothing about the load
     * outcome.
     */
    private BaseLoadController loadController;
    private Context context;

    public AnswerManager(State state, Context context) {
        super(state);
        this.context = context;
    }

    //发回复
    public void reply(String content) {
        if (!validateContent(content))
            return;
        // The target is whatever selectReply stored last, or null; sending does not clear it.
        sendReply(content, getState().getReplyTo());
    }

    //清空评论
    public void clearReplies() {
        // reset zeroes paging, empties the list and dispatches ACTION_CLEAR_REPLIES; sort order,
        // answer and reply target are kept.
        getState().reset();
    }

    //加载评论
    public void loadReplies() {
        // Requests the page after the stored one: right after a reset page is 0, so page 1 is
        // fetched.
        Task.callInBackground(new Callable<LearnRepliesList>() {
            @Override
            public LearnRepliesList call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAnswerReplies(getState().answerId, getState().getPage() + 1, PAGE_SIZE, getState().getSortOrder());
            }
        }).continueWith(new Continuation<LearnRepliesList, Void>() {
            @Override
            public Void then(Task<LearnRepliesList> task) throws Exception {
                // A failed fetch yields a null result, which updateReplies handles by keeping the
                // counters and dispatching ACTION_SHOW_CONTENT.
                getState().updateReplies(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    //重新加载回答内容和评论
    public void reload() {
        refresh(false);
    }


    public void loadMoreReplies() {
        loadReplies();
    }

    //切换评论顺序
    public void toggleSortOrder() {
        getState().setSortOrder(getState().getSortOrder() == 0 ? 1 : 0);
        // Must precede the load: with page back at 0 the fetch starts at page 1 and the new
        // order's replies are not appended to the old ones.
        getState().reset();
        loadReplies();
    }

    public void refresh(boolean isNoMoveFocus) {
        // Fetches when no answer is held or the caller asks, passing 2 as page and the window
        // width as size; the returned task is dropped.
        if (getState().getAnswer2() == null || isNoMoveFocus) {
            loadAnswer(2, AndroidUtils.getWindowWidth(context));
        } else {
            getState().dispatch(State.ACTION_ANSWER_CHANGED);
        }

        // Replies load in both cases, without a reset, so the page after the stored one is
        // requested and appended.
        loadReplies();
    }

    public void setShareUrl(String shareUrl) {
        // Only dispatches the URL; State.shareUrl keeps the value copied from the answer.
        getState().dispatch(new Action<String>(State.ACTION_SHARE_URL, shareUrl));
    }

    private boolean validateContent(String content) {
        // Null, empty and over-400-character text are rejected: 400 characters pass, 401 fail.
        if (content == null || TextUtils.isEmpty(content) || content.length() > 400) {
            getState().dispatch(State.ACTION_TOAST_ERROR, "内容不能超过400字");
            return false;
        }
        return true;
    }

    public void selectReply(LearnReply reply) {
        // The stored reply becomes the target of every later reply() until another is selected.
        getState().setReplyTo(reply);
        getState().dispatch(new Action<LearnReply>(State.ACTION_REPLY_SELECTED, reply));
    }

    public void setLoading(boolean sending) {
        getState().setSending(sending);
    }

    public void setLoadController(BaseLoadController loadController) {
        this.loadController = loadController;
    }

    /**
     * Fetches in the background, then on the UI thread unwraps the DTO, stores a non-null answer
     * and reports to loadController; the task yields the answer or null.
     */
    public Task<LearnAnswer> loadAnswer(final int page, final int size) {

        return Task.callInBackground(new Callable<LearnAnswerDTO>() {
            @Override
            public LearnAnswerDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAnswer(getState().answerId, page, size);
            }
        }).continueWith(new Continuation<LearnAnswerDTO, LearnAnswer>() {
            @Override
            public LearnAnswer then(Task<LearnAnswerDTO> task) throws Exception {
                task.isFaulted();

                LearnAnswerDTO detail = task.getResult();

                LearnAnswer result = null;
                if (detail != null) {
                    result = detail.data;
                }

                if (result != null) {
                    getState().setAnswer(result);
                }

                if (loadController != null) {
                    // A code beginning with "2" but no answer gives the controller state 4 with a
                    // deleted-answer text; every other outcome goes to handleTask, told whether
                    // the result is empty.
                    if (LoadHelper.resolveCode(task).startsWith("2") && result == null) {
                        loadController.setStateAndData(4, "此回答已删除");
                    } else {
                        LoadHelper.handleTask(task, loadController, result == null);
                    }
                }
                return result;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * The store call and the State update both run on the background thread; isLike takes the code
     * likeAnswer returns.
     */
    public void likeAnswer2(final String answerId) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int code = ServiceManager.fetchService(LearnStore.class).likeAnswer(answerId);
                LearnAnswer answer = getState().getAnswer2();
                answer.isLike = code;
                getState().setAnswer(answer);
                return null;
            }
        });
    }

    private void sendReply(final String content, final LearnReply replyTo) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                 return ServiceManager.fetchService(LearnStore.class).doReply(getState().getAnswer2(), content, replyTo);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                if (task.isFaulted()) {
                    // A failure whose message is exactly "420600010" shows the muted text; any
                    // other failure, with or without a message, shows the reply-failed text.
                    if (task.getError() != null && task.getError().getMessage() != null && task.getError().getMessage().equals("420600010")) {
                        getState().dispatch(State.ACTION_TOAST_ERROR, State.BANNED_MSG);
                    } else {
                        getState().dispatch(State.ACTION_TOAST_ERROR, State.REPLY_FAILED_MSG);
                    }
                    return null;
                }
                // Success needs a non-empty returned string; null or empty counts as failure.
                if (!TextUtils.isEmpty(task.getResult())) {
                    getState().dispatch(State.ACTION_TOAST_SUCCESS, State.REPLY_SUCCESS_MSG);
                } else {
                    getState().dispatch(State.ACTION_TOAST_ERROR, State.REPLY_FAILED_MSG);
                }

                return null;
            }
        });
    }

    public void likeReply2(final LearnReply reply) {
        if (reply == null)
            return;

        // Marked liked before the request; the store call's outcome is not checked and no action
        // is dispatched.
        reply.isLike = 1;

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ServiceManager.fetchService(LearnStore.class).likeReply(getState().getAnswer2().id, reply.id);
                return null;
            }
        });
    }

    public static class AddLikeReply extends Action<LearnReply> {
        public AddLikeReply(LearnReply reply) {
            super(State.ACTION_LIKE_REPLY, reply);
        }
    }

    /**
     * Holds the answer screen's data; setAnswer, updateReplies and reset dispatch actions so the
     * view can follow changes.
     */
    public static class State extends ViewModel.State {

        private static final String REPLY_SUCCESS_MSG = "回复成功";
        private static final String REPLY_FAILED_MSG = "回复失败";
        private static final String BANNED_MSG = "您已被禁言";

        public static final int ACTION_SHOW_LOADING = 1;
        public static final int ACTION_SHOW_CONTENT = 2;
        public static final int ACTION_SHOW_EMPTY = 3;

        public static final int ACTION_ANSWER_CHANGED = 4;

        public static final int ACTION_REPLY_COUNT = 5;

        public static final int ACTION_REPLY_SELECTED = 6;

        public static final int ACTION_TOAST_SUCCESS = 7;

        public static final int ACTION_LIKE_REPLY = 8;

        public static final int ACTION_TOAST_ERROR = 9;

        public static final int ACTION_CLEAR_REPLIES = 16;

        public static final int ACTION_SHARE_URL = 17;




        private String answerId;
        private LearnAnswer answer;
        /**
         * Final and mutated only under its own lock in addReplies and reset; getReplies hands out
         * this same list.
         */
        private final List<LearnReply> replies = new ArrayList<>();
        private int total;
        /**
         * Last page number the server reported, not counted locally; 0 means nothing loaded since
         * reset.
         */
        private int page = 0;
        private int sortOrder = 0;
        private LearnReply replyTo;
        private String shareUrl;
        private boolean sending;

        public State(String answerId) {
            this.answerId = answerId;
        }

        public State(LearnAnswer answer) {
            setAnswer(answer);

        }

        public void setAnswer(@NonNull LearnAnswer answer) {
            this.answer = answer;
            this.answerId = answer.id;
            this.shareUrl = answer.shareUrl;
            dispatch(new Action<LearnAnswer>(ACTION_ANSWER_CHANGED, answer));
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public LearnAnswer getAnswer2() {
            return answer;
        }


        public int getPage() {
            return page;
        }

        public List<LearnReply> getReplies() {
            return replies;
        }

        public int getTotal() {
            return total;
        }

        public LearnReply getReplyTo() {
            return replyTo;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        // true once every reply counted by the server has been loaded
        public boolean hasMore() {
            // Example: total 45 after pages of 20 and 20 gives 45 <= 40, false; a third page of 5
            // makes it true. Total 0 is always true.
            return total <= replies.size();
        }

        /**
         * A null list keeps total and page. A non-empty page is appended and ACTION_SHOW_EMPTY
         * dispatched; ACTION_SHOW_CONTENT with total follows when the page is null or empty or all
         * replies are loaded, so with total 45 only the final page of 5 dispatches both.
         */
        public void updateReplies(LearnRepliesList list) {

            if (list != null) {
                total = list.total;
                page = list.page;
            }

            if (list != null && list.replies != null && !list.replies.isEmpty()) {
                addReplies(list.replies);
                dispatch(new Action<LearnRepliesList>(ACTION_SHOW_EMPTY));
            }

            if (list == null || list.replies == null || list.replies.isEmpty() || hasMore()) {
                dispatch(new Action<Integer>(ACTION_SHOW_CONTENT, total));
            }
        }

        public void addReplies(List<LearnReply> replies) {
            // Uses the same lock as reset, so an append and a clear do not interleave.
            synchronized (this.replies) {
                this.replies.addAll(replies);
            }
        }

        public void reset() {
            synchronized (this.replies) {
                this.page = 0;
                this.total = 0;
                this.replies.clear();
                dispatch(ACTION_CLEAR_REPLIES);
            }
        }

        public void setReplyTo(LearnReply replyTo) {
            this.replyTo = replyTo;
        }

        public boolean isSending() {
            return sending;
        }

        public void setSending(boolean sending) {
            this.sending = sending;
        }
    }
}
