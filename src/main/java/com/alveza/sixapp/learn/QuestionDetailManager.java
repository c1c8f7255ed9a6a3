/*
 * Drives a question detail screen. It loads the question, pages of answers, best answers, ads,
 * honer and achievement data through LearnStore and AdvStore in background Bolts tasks. Their
 * continuations apply the results to the nested State on Task.UI_THREAD_EXECUTOR. State holds what
 * the screen shows: the question, the answer list with its paging counters, draft photos, the
 * countdown and the show-phone flag. It announces changes by dispatching Actions whose type is one
 * of its int codes, and views observe it through the ViewModel base, so many State setters notify
 * observers directly.
 */
package com.alveza.sixapp.learn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnAnswersList;
import com.alveza.sixapp.learn.bean.LearnHoner;
import com.alveza.sixapp.learn.bean.LearnQuestion;
import com.alveza.sixapp.learn.bean.LearnQuestionDesc;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.learn.bean.dto.LearnAnswerDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHonerDTO;
import com.alveza.sixapp.learn.bean.dto.LearnQuestionDTO;
import com.alveza.sixapp.learn.bean.dto.QuestionCollectionDTO;
import com.alveza.sixapp.loadControll.LoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each public method either forwards to State or starts a Bolts task whose continuation updates
 * State on the UI thread executor.
 */
public class QuestionDetailManager extends ViewModel<QuestionDetailManager.State> {
    public QuestionDetailManager(State state) {
        super(state);
    }

    /**
     * Values written into the loaded question's isCollect by setCollect after a collect or
     * uncollect call succeeds.
     */
    public static final int NOT_COLLECTED = 0;
    public static final int COLLECTED = 1;
    /**
     * Question type checked by isInTimedWindow.
     */
    public static final int TIMED_TYPE = 2;
    public static final int FIRST_PAGE = 1;
    public static final int ZERO_INDEX = 0;
    /**
     * Number of answers asked for in each loadAnswers request.
     */
    public static final int PAGE_SIZE = 20;
    public static final int MAX_RETRY = 3;


    /**
     * Passed as the type argument to getBestAnswers and getAnswersOfQuestion.
     */
    public static int getDefaultType() {
        return 1;
    }


    /**
     * Passed as the height argument to the same store calls; returns 240 whether or not an
     * activity is current.
     */
    public static int getDefaultHeight() {
        Context ctx = AppManager.getInstance().getCurrentActivity();
        // the looked-up dimension is not used; the height stays fixed
        if (ctx != null) {
            ctx.getResources().getDimensionPixelSize(R.dimen.dp_120);
        }

        return 240;
    }

    /**
     * Starts the ad request alongside, then fetches the question off the UI thread and hands the
     * caller LoadHelper.resolveCode(task) from a UI-thread continuation.
     */
    public Task<String> loadQuestionDetail(final int page, final int size) {
        loadAdvertisement();
        return Task.callInBackground(new Callable<LearnQuestionDTO>() {
            @Override
            public LearnQuestionDTO call() throws Exception {

                return ServiceManager.fetchService(LearnStore.class).getQuestionDetail(getState().getQuestionId(), page, size);
            }
        }).continueWith(new Continuation<LearnQuestionDTO, String>() {
            @Override
            public String then(Task<LearnQuestionDTO> task) throws Exception {
                // A faulted task gives a null result here, so a failed request keeps the previous
                // question and sends no LOAD_SUCCESS.
                LearnQuestionDesc sDesc = task.getResult() == null ? null : task.getResult().data;
                if(task.isCompleted() && sDesc != null && sDesc.question != null){
                    getState().setQuestionDesc(sDesc);
                }
                return LoadHelper.resolveCode(task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Choosing the current sort again does nothing, so no reload happens. Otherwise resetAnswers
     * sets page to 0, and loadNextPage then requests page 1 with the new sort.
     */
    public void changeSort(int sort) {
        if (sort == getState().getSort()) {
            return;
        }
        getState().setSort(sort);
        getState().resetAnswers();
        loadNextPage();
    }

    public void clearPhotos() {
        getState().clearPhotos();
    }

    /**
     * Success marks the loaded question COLLECTED and dispatches COLLECT_CHANGED. A null response,
     * missing data or a result other than 1 dispatches COLLECT_ERROR with MSG_COLLECT_FAILED, and
     * a faulted task has a null result, so it takes that branch too.
     */
    public void collectQuestion() {
        Task.callInBackground(new Callable<QuestionCollectionDTO>() {
            @Override
            public QuestionCollectionDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).collectQuestion(getState().getQuestionId());
            }
        }).continueWith(new Continuation<QuestionCollectionDTO, Void>() {
            @Override
            public Void then(Task<QuestionCollectionDTO> task) throws Exception {
                QuestionCollectionDTO collect = task.getResult();
                if (collect == null || collect.data == null || collect.data.result != 1) {
                    getState().dispatch(State.COLLECT_ERROR, State.MSG_COLLECT_FAILED);
                } else {
                    getState().setCollect(COLLECTED);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The question is marked liked locally before the request goes out, and the request's outcome
     * is never checked. Nothing happens when no question is loaded.
     */
    public void likeCurrentQuestion() {
        LearnQuestion question = getState().getQuestion();
        if (question != null) {
            question.isLike = 1;
            sendLikeQuestion(question.id);
        }
    }

    /**
     * Only the first learn_question_adv token is requested; a missing config or an empty token
     * list means no request.
     */
    public void loadAdvertisement() {
        LearnConfig config = LearnConfig.getLearnConfig();
        String adId = null;
        if(config != null && config.adv_tokens != null && config.adv_tokens.learn_question_adv != null && config.adv_tokens.learn_question_adv.length > 0){
            adId = config.adv_tokens.learn_question_adv[0];
        }

        if(adId == null){
            return;
        }

        final String requestAdId = adId;
        Task.callInBackground(new Callable<AdvDto>() {
            @Override
            public AdvDto call() throws Exception {
                return ServiceManager.fetchService(AdvStore.class).getAdvList(requestAdId, "questionDetailAdv");
            }
        }).continueWith(new Continuation<AdvDto, Void>() {
            @Override
            public Void then(Task<AdvDto> task) throws Exception {
                AdvDto dto = task.getResult();
                // A failed request keeps the previous ads, and setAdvertisements dispatches no
                // action when new ones arrive.
                if (dto != null && !task.isFaulted()) {
                    getState().setAdvertisements(dto.data);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null result keeps the current best list; otherwise setBestAnswers replaces it and
     * dispatches BEST_ANSWERS_LOADED.
     */
    public void loadBestAnswers() {
        Task.callInBackground(new Callable<LearnAnswersList>() {
            @Override
            public LearnAnswersList call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getBestAnswers(getState().getQuestionId(), getDefaultType(), getDefaultHeight());
            }
        }).continueWith(new Continuation<LearnAnswersList, Void>() {
            @Override
            public Void then(Task<LearnAnswersList> task) throws Exception {
                LearnAnswersList list = task.getResult();
                if (list != null) {
                    getState().setBestAnswers(list);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * page holds the last page number the server reported, so this asks for the next one; right
     * after resetAnswers that is page 1.
     */
    public void loadNextPage() {
        loadAnswers(getState().page + 1);
    }


    /**
     * On success this stores the honer, or null when the response lacks one; a faulted request
     * keeps the old value. No action is dispatched.
     */
    public void loadLearnHoner() {
        Task.callInBackground(new Callable<LearnHonerDTO>() {
            @Override
            public LearnHonerDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLearnHoner();
            }
        }).continueWith(new Continuation<LearnHonerDTO, Void>() {
            @Override
            public Void then(Task<LearnHonerDTO> task) throws Exception {
                if (!task.isFaulted() && task.isCompleted()) {
                    boolean available = task.getResult() != null && task.getResult().learnHoner != null;
                    getState().setLearnHoner(available ? task.getResult().learnHoner : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Storing the permission flag calls requestPhone, so a successful load at once dispatches
     * PHONE_REQUESTED or PHONE_UNAVAILABLE.
     */
    public void loadAchievements() {
        Task.callInBackground(new Callable<AchievementDTO>() {
            @Override
            public AchievementDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAchievements();
            }
        }).continueWith(new Continuation<AchievementDTO, Void>() {
            @Override
            public Void then(Task<AchievementDTO> task) throws Exception {
                AchievementDTO achievementDTO = task.getResult();
                if (achievementDTO != null && achievementDTO.data != null && !task.isFaulted()) {
                    getState().setPhoneEnabled(achievementDTO.data.hasPhonePermiss);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public boolean isShowPhone() {
        return getState().isShowPhone();
    }

    /**
     * True only for TIMED_TYPE questions whose closing time is after systemTime. systemTime is set
     * only by setQuestionDesc, so this compares against the server time captured at load, which
     * does not advance.
     */
    public boolean isInTimedWindow() {
        LearnQuestion question = getState().getQuestion();
        return question == null ? false : question.type == TIMED_TYPE && question.closingTime > getState().getSystemTime();
    }

    /**
     * Mirrors collectQuestion: success sets NOT_COLLECTED, and failure dispatches COLLECT_ERROR
     * with MSG_UNCOLLECT_FAILED.
     */
    public void uncollectQuestion() {
        Task.callInBackground(new Callable<QuestionCollectionDTO>() {
            @Override
            public QuestionCollectionDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).uncollectQuestion(getState().getQuestionId());
            }
        }).continueWith(new Continuation<QuestionCollectionDTO, Void>() {
            @Override
            public Void then(Task<QuestionCollectionDTO> task) throws Exception {
                QuestionCollectionDTO uncollect = task.getResult();
                if (uncollect == null || uncollect.data == null || uncollect.data.result != 1) {
                    getState().dispatch(State.COLLECT_ERROR, State.MSG_UNCOLLECT_FAILED);
                } else {
                    getState().setCollect(NOT_COLLECTED);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Requests one page with the current sort and PAGE_SIZE. A fault dispatches
     * ANSWERS_LOAD_FAILED and leaves the list untouched; any other outcome, including a null
     * result, goes to setAnswerPage.
     */
    public void loadAnswers(final int page) {
        Task.callInBackground(new Callable<LearnAnswersList>() {
            @Override
            public LearnAnswersList call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAnswersOfQuestion(getState().getQuestionId(), getState().getSort(), FIRST_PAGE, page, PAGE_SIZE, getDefaultType(), getDefaultHeight());
            }
        }).continueWith(new Continuation<LearnAnswersList, Void>() {
            @Override
            public Void then(Task<LearnAnswersList> task) throws Exception {
                if (task.isFaulted()) {
                    getState().dispatch(State.ANSWERS_LOAD_FAILED);
                } else {
                    getState().setAnswerPage(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Accepts 1 to 1000 chars inclusive. Null, an empty string or a 1001-char string dispatches
     * LENGTH_ERROR with MSG_LENGTH_HINT and returns false.
     */
    public boolean validateAnswer(String answer) {
        if (TextUtils.isEmpty(answer) || answer.length() < 1 || answer.length() > 1000) {
            getState().dispatch(State.LENGTH_ERROR, State.MSG_LENGTH_HINT);
            return false;
        }
        return true;
    }


    /**
     * No continuation is attached, so any exception stays inside the task and goes unreported.
     */
    public void sendLikeQuestion(final String questionId) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ServiceManager.fetchService(LearnStore.class).likeQuestion(questionId);
                return null;
            }
        });
    }

    /**
     * Sets the like flag locally and sends the request without waiting for it; a null answer is
     * ignored.
     */
    public void likeAnswer(final LearnAnswer answer) {
        if (answer != null) {
            answer.isLike = 1;
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ServiceManager.fetchService(LearnStore.class).likeAnswer(answer.id);
                    return null;
                }
            });
        }
    }

    /**
     * Posts the answer with the draft photos and the show-phone flag as 1 or 0. Then it fetches
     * the created answer with type and size and puts it at the top of the list.
     */
    public Task<LearnAnswer> submitAnswer(final String content, final int type, final int size) {

        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).doAnswer(getState().getQuestionId(), content, getState().getPhotos(), getState().isShowPhone() ? 1 : 0);
            }
        }).continueWith(new Continuation<String, LearnAnswer>() {
            // Every failure path returns null, which the onSuccess step below treats as nothing to
            // add.
            @Override
            public LearnAnswer then(Task<String> task) throws Exception {
                if (task.isFaulted()) {
                    // the error message carries the server's error code
                    if (task.getError() != null && task.getError().getMessage() != null) {
                        // These two codes get their own messages; any other message, or none,
                        // falls back to MSG_SUBMIT_FAILED.
                        if (task.getError().getMessage().equals("420600010")) {
                            getState().dispatch(State.SUBMIT_ERROR, State.MSG_BANNED);
                        } else if(task.getError().getMessage().equals("42060005")){
                            getState().dispatch(State.SUBMIT_ERROR, State.MSG_IMAGE_TOO_LARGE);
                        }else{
                            getState().dispatch(State.SUBMIT_ERROR, State.MSG_SUBMIT_FAILED);
                        }
                    } else {
                        getState().dispatch(State.SUBMIT_ERROR, State.MSG_SUBMIT_FAILED);
                    }

                    return null;
                }

                String id = task.getResult();
                if (!TextUtils.isEmpty(id)) {
                    // Success is announced as soon as an id comes back, before the created answer
                    // is fetched. If that fetch returns null, no answer is added even though
                    // success was shown.
                    getState().dispatch(State.SUBMIT_SUCCESS, State.MSG_ANSWER_SUCCESS);
                    LearnAnswerDTO answer = ServiceManager.fetchService(LearnStore.class).getAnswer(id, type, size);
                    if (answer != null) {
                        return answer.data;
                    }
                } else {
                    getState().dispatch(State.SUBMIT_ERROR, State.MSG_SUBMIT_FAILED);
                }
                return null;
            }
        }).onSuccess(new Continuation<LearnAnswer, LearnAnswer>() {
            @Override
            public LearnAnswer then(Task<LearnAnswer> task) throws Exception {
                LearnAnswer answer = task.getResult();
                if (answer != null) {
                    getState().addAnswer(answer);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void addPhoto(PhotoInfo info) {
        getState().addPhoto(info);
    }

    public void addPhotos(List<PhotoInfo> photos) {
        getState().addPhotos(photos);
    }

    /**
     * Drops the draft photo with this id; observers get the remaining list as PHOTOS_CHANGED.
     */
    public void removePhoto(long id) {
        List<PhotoInfo> photos = getState().getPhotos();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == id) {
                photos.remove(i);
                break;
            }
        }
        getState().notifyPhotosChanged(photos);
    }

    /**
     * Only forwards the value as COUNTDOWN_VALUE; unlike State.setCountdown, it neither stores the
     * value nor sets timeUp.
     */
    public void updateCountdown(long countdown) {
        getState().notifyCountdown(countdown);
    }

    /**
     * For a logged-in account the choice is also saved per account, as described at
     * State.setShowPhone.
     */
    public void setShowPhone(boolean isShowPhone) {
        getState().setShowPhone(isShowPhone);
    }

    /**
     * Typed Action wrapping the question under LIKE_QUESTION so it can be passed to
     * dispatch(Action); the classes below do the same for their codes.
     */
    public static class AddLikeQuestion extends Action<LearnQuestion> {
        public AddLikeQuestion(LearnQuestion question) {
            super(State.LIKE_QUESTION, question);
        }
    }

    public static class AddLikeAnswer extends Action<LearnAnswer> {
        public AddLikeAnswer(LearnAnswer answer) {
            super(State.LIKE_ANSWER, answer);
        }
    }

    public static class ShowAnswerDetail extends Action<LearnAnswer> {
        public ShowAnswerDetail(LearnAnswer answer) {
            super(State.ANSWER_DETAIL, answer);
        }
    }

    /**
     * Carries REWARD_DESC with no value.
     */
    public static class ShowRewardDesc extends Action<Void> {
        public ShowRewardDesc() {
            super(State.REWARD_DESC);
        }
    }

    /**
     * Holds what the screen shows. Many setters end by dispatching a type code, while
     * setAdvertisements, setLearnHoner, setSort, setShowPhone and addAnswers change data without
     * notifying.
     */
    public static class State extends ViewModel.State {
        /**
         * Action type codes; observers tell events apart by Action.getType(), so each value must
         * stay distinct.
         */
        public static final int ANSWERS_APPENDED = 2;
        public static final int ANSWER_PAGE_LOADED = 5;
        public static final int LIKE_QUESTION = 6;
        public static final int LIKE_ANSWER = 7;
        public static final int ANSWER_ADDED = 8;
        public static final int ANSWER_DETAIL = 16;
        public static final int REWARD_DESC = 17;
        public static final int SHOW_PHONE_CHANGED = 18;
        public static final int COUNTDOWN_CHANGED = 19;
        public static final int TIME_UP = 20;
        public static final int SUBMIT_ERROR = 21;
        public static final int LENGTH_ERROR = 22;
        public static final int SUBMIT_SUCCESS = 23;
        public static final int BEST_ANSWERS_LOADED = 24;
        public static final int ANSWERS_LOAD_FAILED = 25;
        public static final int ANSWERS_RESET = 32;
        public static final int PHOTOS_CHANGED = 33;
        public static final int COUNTDOWN_VALUE = 34;
        public static final int PHONE_REQUESTED = 36;
        public static final int PHONE_UNAVAILABLE = 37;
        public static final int COLLECT_CHANGED = 38;
        public static final int COLLECT_ERROR = 39;
        public static final int ANSWERS_FULL = 40;
        public static final int PHOTO_REMOVED = 41;
        public static final int LOAD_SUCCESS = 1;
        /**
         * Texts sent as the value of SUBMIT_ERROR, LENGTH_ERROR, SUBMIT_SUCCESS and COLLECT_ERROR
         * actions.
         */
        private static final String MSG_SUBMIT_FAILED = "提交回答失败";
        private static final String MSG_BANNED = "您已被禁言";
        private static final String MSG_IMAGE_TOO_LARGE = "您选择的图片太大，请处理后重新上传";
        public static final String MSG_LENGTH_HINT = "请输入1～1000字";
        public static final String MSG_ANSWER_SUCCESS = "回答成功";
        public static final String MSG_COLLECT_FAILED = "收藏失败";
        public static final String MSG_UNCOLLECT_FAILED = "取消收藏失败";
        private String shareUrl;
        /**
         * Answer total from the server, plus one for each answer added locally; isAllLoaded
         * compares it with answers.size().
         */
        private int total = 0;
        private LearnQuestion question;
        /**
         * Server time captured with the question, used as the baseline for countdown and the
         * closing-time checks.
         */
        private long systemTime;
        private List<LearnAnswer> answers = new ArrayList<>();
        private List<LearnAnswer> bestAnswers = new ArrayList<>();
        private List<Advertisement> advertisements;
        private PhotoInfo currentPhoto;
        private long countdown;
        private boolean phoneEnabled;
        private LearnHoner learnHoner;
        /**
         * Sort key sent with each page request; it starts at 2 and is package-visible.
         */
        int sort = 2;
        /**
         * Last page number the server reported; 0 means nothing has loaded since the last reset.
         */
        private int page = 0;
        private List<PhotoInfo> photos = new ArrayList<>();
        private int retryLimit = MAX_RETRY;
        private boolean timeUp = false;
        /**
         * Read only while logged out; a logged-in account uses a preference instead.
         */
        private boolean showPhone = false;
        private String questionId;

        public State(String qId) {
            this.questionId = qId;
        }

        /**
         * Does nothing when no question is loaded, so a collect response that arrives first is
         * dropped without any dispatch.
         */
        public void setCollect(int isCollect) {
            if (getQuestion() != null) {
                getQuestion().isCollect = isCollect;
                dispatch(COLLECT_CHANGED, isCollect);
            }
        }

        public int getTotal() {
            return total;
        }

        public List<PhotoInfo> getPhotos() {
            return photos;
        }

        /**
         * Null past the end, where the picker shows its add slot.
         */
        public PhotoInfo getPhotoInfo(int position) {
            return position >= 0 && position < photos.size() ? photos.get(position) : null;
        }

        public List<LearnAnswer> getAnswers() {
            return answers;
        }

        public LearnHoner getLearnHoner() {
            return learnHoner;
        }

        public long getCountdown() {
            return countdown;
        }

        public LearnQuestion getQuestion() {
            return question;
        }

        public String getQuestionId() {
            return questionId;
        }

        public List<LearnAnswer> getBestAnswers() {
            return bestAnswers;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * When logged in, this reads the per-account preference keyed by show_phone plus ssoid,
         * defaulting to false, and ignores the in-memory flag.
         */
        public boolean isShowPhone() {
            if (AccountManager.getInstance().isLoggedIn()) {
                return PreferenceManager.getBooleanData("show_phone" + AccountManager.getInstance().getAccount().ssoid, false);
            }
            return showPhone;
        }

        public int getSort() {
            return sort;
        }

        public long getSystemTime() {
            return systemTime;
        }

        /**
         * For example, total 45 with 40 answers loaded gives false, and 45 or more gives true.
         * After a reset, total stays 0 until a response sets it, so the list reads as fully
         * loaded.
         */
        public boolean isAllLoaded() {
            return total <= answers.size();
        }

        /**
         * With no loaded question and timeUp still false, this returns false.
         */
        public boolean isAnswerable() {
            // true once the countdown has run out or the closing time has passed
            if (!timeUp) {
                LearnQuestion question = this.question;
                if (question == null || question.closingTime > systemTime) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Dispatches PHONE_UNAVAILABLE when the permission flag is off or the account has no phone
         * number; otherwise it dispatches PHONE_REQUESTED with the number.
         */
        public void requestPhone() {
            String phone = AccountManager.getInstance().getAccount().phone;
            if (!phoneEnabled || TextUtils.isEmpty(phone)) {
                dispatch(PHONE_UNAVAILABLE);
            } else {
                dispatch(PHONE_REQUESTED, phone);
            }
        }

        /**
         * The desc's question must be non-null because its closingTime is read. For example,
         * closingTime 5000 and systemTime 3200 give a countdown of 1800, in the same units as
         * those fields.
         */
        public void setQuestionDesc(@NonNull LearnQuestionDesc question) {
            this.question = question.question;
            this.systemTime = question.systemTime;
            this.shareUrl = question.shareUrl;
            countdown = this.question.closingTime - this.systemTime;
            dispatch(LOAD_SUCCESS);
        }

        public void addAnswers(List<LearnAnswer> answers) {
            this.answers.addAll(answers);
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Only an exact 0 sets timeUp, and nothing clears it afterwards, so isAnswerable stays
         * true from then on.
         */
        public void setCountdown(long countdown) {
            this.countdown = countdown;
            dispatch(COUNTDOWN_CHANGED);

            if (this.countdown == 0) {
                timeUp = true;
            }
        }

        public List<Advertisement> getAdvertisements() {
            return advertisements;
        }

        public void setAdvertisements(List<Advertisement> advertisements) {
            this.advertisements = advertisements;
        }

        /**
         * Replaces the question without updating systemTime or countdown, unlike setQuestionDesc.
         */
        public void setQuestion(LearnQuestion question) {
            this.question = question;
            dispatch(LOAD_SUCCESS);
        }

        /**
         * Replaces the contents in place, so a list obtained earlier from getBestAnswers sees the
         * new items.
         */
        public void setBestAnswers(LearnAnswersList answers) {
            bestAnswers.clear();
            bestAnswers.addAll(answers.answers);
            dispatch(BEST_ANSWERS_LOADED);
        }

        /**
         * On a null response, total and page stay as they were and ANSWER_PAGE_LOADED goes out
         * with the old total. A non-empty page is appended with ANSWERS_APPENDED, followed by
         * ANSWER_PAGE_LOADED if total is reached or ANSWERS_FULL if more remain. For example, with
         * total 45, reaching 40 sends ANSWERS_FULL, and the next 5 send ANSWER_PAGE_LOADED with
         * 45.
         */
        public void setAnswerPage(LearnAnswersList answers) {
            if (answers != null) {
                total = answers.total;
                page = answers.page;
            }
            if (answers != null && answers.answers != null && !answers.answers.isEmpty()) {
                addAnswers(answers.answers);
                dispatch(ANSWERS_APPENDED);
            }
            if (answers == null || answers.answers == null || answers.answers.isEmpty() || isAllLoaded()) {
                dispatch(ANSWER_PAGE_LOADED, this.total);
            } else {
                dispatch(ANSWERS_FULL);
            }
        }

        public void clearPhotos() {
            photos.clear();
            notifyPhotosChanged(this.photos);
        }

        /**
         * The in-memory flag is always updated; when logged in, the preference is also written,
         * but only if the stored value differs.
         */
        public void setShowPhone(boolean isShowPhone) {
            this.showPhone = isShowPhone;
            if (AccountManager.getInstance().isLoggedIn()) {
                if (showPhone != PreferenceManager.getBooleanData("show_phone" + AccountManager.getInstance().getAccount().ssoid, false)) {
                    PreferenceManager.setData("show_phone" + AccountManager.getInstance().getAccount().ssoid, this.showPhone);
                }
            }
        }

        /**
         * Returns paging to its start so the next loadNextPage asks for page 1; observers receive
         * ANSWERS_RESET.
         */
        public void resetAnswers() {
            total = 0;
            page = 0;
            answers.clear();
            dispatch(ANSWERS_RESET);
        }

        /**
         * Linear scan that returns the first answer with this id, or null.
         */
        public LearnAnswer findAnswer(String id) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).id.equals(id)) {
                    return answers.get(i);
                }
            }
            return null;
        }

        /**
         * Inserts at the top and raises total by one so isAllLoaded gives the same result; for
         * example, 45 of 45 becomes 46 of 46.
         */
        public void addAnswer(LearnAnswer answer) {
            answers.add(0, answer);
            total++;
            dispatch(ANSWER_ADDED, answer);
        }

        public void setLearnHoner(LearnHoner learnHoner) {
            this.learnHoner = learnHoner;
        }

        /**
         * Through requestPhone, this also dispatches a phone result right away.
         */
        public void setPhoneEnabled(boolean enabled) {
            this.phoneEnabled = enabled;
            requestPhone();
        }

        public void addPhoto(PhotoInfo photo) {
            photos.add(photo);
            notifyPhotosChanged(photos);
        }

        /**
         * The caller's items are copied into the draft list, not the list object itself.
         */
        public void addPhotos(List<PhotoInfo> photos) {
            this.photos.addAll(photos);
            notifyPhotosChanged(this.photos);
        }

        /**
         * Observers receive the live photo list as the value, so later edits show through it.
         */
        public void notifyPhotosChanged(Object obj) {
            dispatch(PHOTOS_CHANGED, obj);
        }

        public void notifyCountdown(long countdown) {
            dispatch(COUNTDOWN_VALUE, countdown);
        }
    }
}
