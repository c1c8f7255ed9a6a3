/*
 * Shows the detail page of one audio course and drives its playback through a player service
 * supplied by PlayPresenter. handleIntent resolves the course, courseId, autoPlay and outerChannel
 * values from the intent. loadCourseDetail then fetches the full course in the background, and on
 * the UI thread updateCourseViews fills the page and loadExtraData loads rewards and hot comments.
 * PlayPresenter calls back through the MusicPlayerContract.View and IPlayer.EventListener methods
 * to attach the player and to report state, progress and the current course. The course and
 * courseId fields are shared by all of these, setCourse keeps them in step, and the "id" intent
 * extra is a one-shot marker that the detail callback consumes. bindViews must run before
 * bindListeners and handleIntent, because both use the views it looks up.
 */
package com.alveza.sixapp.learn.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bolts.Task;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.umeng.socialize.UMShareAPI;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionCancleDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentListDTO;
import com.alveza.sixapp.learn.bean.dto.CourseDetailDTO;
import com.alveza.sixapp.learn.bean.dto.LectureRewardInfoDTO;
import com.alveza.sixapp.learn.dialog.CourseListDialog;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.learn.player.IPlayer;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.learn.presenter.MusicPlayerContract;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.learn.view.LearnAdmireView;
import com.alveza.sixapp.learn.view.LearnHotCommentView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.MyScrollView;
import com.alveza.sixapp.ui.widget.WebView.CourseIntroductionWebView;
import com.alveza.sixapp.util.PreventContinuousClickUtil;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for its own buttons, the player view contract, the listener for the
 * course list dialog and the hot comment view, and the player event listener, so most UI and
 * player events end up in methods of this class.
 */
public class CourseDetailActivity extends CommonActivity
        implements View.OnClickListener, MusicPlayerContract.View, CourseListListener, IPlayer.EventListener,
        CourseCommentAdapter.onActionClickListener {
    /**
     * Percentage of the title bar height that the scroll offset must reach before the large avatar
     * collapses; it is compared against offsetAlpha in the scroll listener.
     */
    private static final int scrollThreshold = 30;

    private TextView courseNameView;
    private TextView createdView;

    private TextView playNumView;
    private TextView commentNumView;

    private ImageView collectImage;
    private ImageView collectWhiteImage;

    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;

    private SeekBar seekBar;
    private TextView progressView;
    private TextView durationView;
    private LinearLayout playerLayout;

    private FrescoImageView playStatusImage;
    private TextView playStatusText;
    private FrescoImageView playingImage;

    private TextView likeNumView;
    private ImageView likeImage;
    private LearnAdmireView admireView;

    private FrescoImageView smallAvatarImage;
    private TextView lecturerNameView;
    private TextView lecturerBriefView;
    private ImageView vipImage;
    private CourseIntroductionWebView introWebView;

    private LearnHotCommentView hotCommentView;

    /**
     * Its height is set to the status bar height in bindViews, and updatePlayerBarVisibility adds
     * that height to the title bar height to find where the mini player bar should appear.
     */
    private View placeholderView;

    /**
     * Stays null until onPlayerConnected assigns the service, so every method that touches the
     * player either checks for null or relies on its caller having checked.
     */
    private IPlayer player;
    private PlayPresenter playPresenter;
    private CourseListDialog courseListDialog;

    //当前课程
    Course course;
    //当前课程ID
    private String courseId;
    /**
     * True when the intent asked for playback to start. Pressing play also sets it to true, so
     * reloads after that point treat the course as auto-playing.
     */
    private boolean autoPlay;

    private FrescoImageView bgImage;
    private FrescoImageView avatarImage;
    /**
     * Records whether the avatar is expanded, so that each scale animation runs only once per
     * crossing of scrollThreshold instead of restarting on every scroll event.
     */
    private boolean avatarVisible = true;
    /**
     * blurIterations and blurRadius configure the IterativeBoxBlurPostProcessor that
     * updateCourseViews attaches to the background image before loading the column cover.
     */
    private final int blurIterations = 1;
    private final int blurRadius = 60;

    /**
     * Taken from the "outer_channel" extra and passed through shareCourse into the share tracking
     * data; it is null when the extra is absent.
     */
    private String outerChannel = null;

    /**
     * Reused buffer for getLocationInWindow. It avoids allocating a new array on every scroll
     * callback.
     */
    private int[] windowLocation = new int[2];

    /**
     * Zero means not yet computed; updatePlayerBarVisibility fills it lazily with 45dp converted
     * to pixels.
     */
    private int titleBarHeight = 0;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_course_detail_layout);
    }

    @Override
    protected void initial() {
        // bindViews, bindListeners and handleIntent run in this order because the listeners and
        // the intent handling both touch views that bindViews looks up.
        bindViews();
        bindListeners();
        handleIntent();
        // The presenter is created after handleIntent, so the player block inside handleIntent
        // only has a player to work with if onPlayerConnected has already run.
        playPresenter = new PlayPresenter(this, this, true);
        playPresenter.onCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent and status bar flags are set before super.onCreate, which is where the
        // base class goes on to call setupViews and initial.
        setTranslucent(true);
        setDarkText(true);
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
        // Sends users who are not logged in to the default route and closes this page, since the
        // detail and like requests need the account's ssoid.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Router.openDefault(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the sharing SDK so that share dialogs launched from this
        // page receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaches from the player before the presenter is destroyed, so no further player events
        // reach this activity's views; the intro web view is released before super.onDestroy.
        if (player != null) {
            player.removeEventListener(this);
        }
        if (playPresenter != null) {
            playPresenter.onDestroy();
            playPresenter = null;
        }
        if (introWebView != null) {
            introWebView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onPlayerConnected(PlayerService service) {
        player = service;
        service.addEventListener(this);
        // Playback is started or paused here only when the course is already loaded and matches
        // courseId; otherwise it waits for the detail load or for showCourse.
        if (player != null && course != null && course.id.equals(courseId)) {
            // Passes !autoPlay as the "is playing" flag. With autoPlay true, togglePlayback
            // receives false and calls playCourse. With autoPlay false, it receives true and
            // pauses.
            onPlayBtnClick(course.id, !autoPlay);
        }
    }

    @Override
    public void resetPlayer() {
        player.removeEventListener(this);
        player = null;
    }

    //音乐状态改变
    @Override
    public void onPlayStateChanged(boolean playing) {
        // The button shows the pause icon while playing and the play icon while paused;
        // updatePlayState receives the inverse, because its parameter means "paused".
        playButton.setImageResource(playing ? R.drawable.ico_study_player_pause : R.drawable.ico_study_player_player);
        updatePlayState(!playing);
    }

    @Override
    public void onLikeClick(String commentId) {
        if (course != null) {
            likeComment(course.id, commentId);
        }
    }

    @Override
    public void onCommentClick(CourseComment comment) {
        onCommentItemClick(comment.id, comment);
    }

    @Override
    public void onProgress(long position, long duration) {
        // A negative duration sets the max to 0. The progress is applied only when it lies in
        // 0..max, so a position beyond the duration leaves the thumb where it was, while the text
        // labels still show the raw values.
        seekBar.setMax((duration >= 0 ? (int) duration : 0));
        if (position >= 0 && position <= seekBar.getMax()) {
            seekBar.setProgress((int) position);
        }
        progressView.setText(DateUtils.formatDuration(position));
        durationView.setText(DateUtils.formatDuration(duration));
    }

    @Override
    public void onCourseClick(Course course, List<Course> playList, String courseId, int position) {

    }

    @Override
    public void onCourseDetailClick(Course course, List<Course> playList, String courseId, int position) {

    }

    @Override
    public void onCoursePlay(@Nullable Course course) {
        // A null course from the player is ignored. The rest only runs while this page has no
        // course yet, so a page that already shows a course is never replaced from here.
        if (course == null) {
            return;
        }
        //当前课程为空,并且传入的课程ID不为空且与当前的课程ID不一致,认为不合法的回调
        if (this.course == null) {
            // If the intent named a courseId and the player reports a different course, the
            // callback is dropped. With no courseId, the player's course is adopted as the page's
            // course.
            if (StringUtils.isNotEmpty(courseId) && !course.id.equals(courseId)) {
                return;
            }
            setCourse(course);
            loadCourseDetail();
            updateCourseViews();
            // The player may already be playing the adopted course, so the play button and status
            // bar are switched to the playing state without issuing a new play command.
            if (player != null && player.isPlaying()) {
                playButton.setImageResource(R.drawable.ico_study_player_pause);
                updatePlayState(false);
            }
        }
    }

    @Override
    public void onCourseError(Course course, String msg) {

    }

    @Override
    public void showCourse(@Nullable Course course) {
        // Three cases follow. With no courseId yet, the id is adopted and the detail is fetched.
        // With a different id, the course is swapped and the views refreshed before the fetch.
        // When the id matches, nothing happens.
        if ((courseId == null || course == null || !courseId.equals(course.id))) {
            if (courseId == null && course != null) {
                courseId = course.id;
                loadCourseDetail();
            } else if (course != null) {
                setCourse(course);
                updateCourseViews();
                loadCourseDetail();
            }
        }
    }

    @Override
    public void onCourseStop(@Nullable Course course) {
        // Resets the controls to the stopped look; clearing the seek bar keeps an old position
        // from showing when the next course starts.
        playButton.setImageResource(R.drawable.ico_study_player_player);
        updatePlayState(true);
        //清除上次播放进度
        seekBar.setProgress(0);
    }

    @Override
    public void onMoreClick() {

    }

    //播放状态区
    private void updatePlayState(boolean paused) {
        // The status images are loaded from drawable resources through the empty-URL path of
        // loadUrl; the playing branch also turns on the animation of playingImage.
        if (paused) {
            //暂停中
            playingImage.loadUrl("", R.drawable.ico_playtips_volumn);
            playStatusText.setText("已暂停");
            playStatusImage.loadUrl("", R.drawable.ico_study_tabplayer_play);
        } else {
            //播放中
            playingImage.loadUrl("", R.drawable.ico_playtips_volumnact);
            playingImage.setAnim(true);
            playStatusText.setText("播放中");
            playStatusImage.loadUrl("", R.drawable.ico_study_tabplayer_pause);
        }
    }

    @EventTrace(paramsK = "type", paramsV = "1", value = "app-studydetail-playswitch")
    private void onPlayPre(@EventTraceParam("id") String courseId) {
        playPreviousCourse();
    }

    /**
     * The caller in onClick has already checked that player and course are non-null. The status
     * area is switched to playing right away instead of waiting for the player callback.
     */
    private void playPreviousCourse() {
        player.playPrevious();
        updatePlayState(false);
    }

    @EventTrace(paramsK = "type", paramsV = "2", value = "app-studydetail-playswitch")
    private void onPlayNext(@EventTraceParam("id") String courseId) {
        playNextCourse();
    }

    private void playNextCourse() {
        player.playNext();
        updatePlayState(false);
    }

    //课程收藏用户交互点击
    @EventTrace("app-studydetail-collect")
    private void onCollectClick(@EventTraceParam("id") String id,
                                @EventTraceParam(value = "type", selector = {"2", "1"}) boolean isCancel) {
        toggleCollect(id, isCancel);
    }

    /**
     * isCancel comes from course.isCollect() in onClick, so a course that is already collected is
     * uncollected and any other course is collected.
     */
    private void toggleCollect(String id, boolean isCancel) {
        if (isCancel) {
            cancelCollectCourse(id);
        } else {
            collectCourse(id);
        }
    }

    @EventTrace("app-study-discuss_click")
    private void onCommentClick(@EventTraceParam("id") String id, int type, @EventTraceParam(
            value = "position",
            selector = {"2", "3"}) boolean shouldViewKeyboard) {
        openCommentPage(id, type, shouldViewKeyboard);
    }

    /**
     * The id and type are supplied by the caller. type 0 is sent from the comment bar, and
     * replyToComment sends 2 along with the comment being answered.
     */
    private void openCommentPage(String id, int type, boolean shouldViewKeyboard) {
        Router.forUrl(this, RouterConstants.buildUri("learn/courseComment"))
                .withString("id", course.id)
                .withInt("type", type)
                .withBoolean("invoke_keyboard", shouldViewKeyboard)
                .navigate();
    }

    @EventTrace(paramsK = "type", paramsV = "1", value = "app-studydetail-zanclick")
    private void onCourseLikeClick(@EventTraceParam("id") String courseId) {
        likeCourseLocally(courseId);
    }

    @EventTrace(paramsK = "position",
            paramsV = "detail",
            value = "app-study-review_click")
    private void onCommentItemClick(@EventTraceParam("id") String id, CourseComment comment) {
        replyToComment(comment);
    }

    private void replyToComment(CourseComment comment) {
        Router.forUrl(this, RouterConstants.buildUri("learn/courseComment"))
                .withString("id", course.id)
                .withInt("type", 2)
                .withSerializable("reply_to_comment", comment)
                .withBoolean("invoke_keyboard", true)
                .navigate();
    }

    /**
     * Updates the like state locally before the server call, so the counter changes at once.
     * onClick only reaches this when the course is not yet liked.
     */
    private void likeCourseLocally(String courseId) {
        course.isLike = 1;
        course.likeNum++;
        likeImage.setSelected(course.isLike());
        likeNumView.setSelected(course.isLike());
        likeNumView.setText(String.valueOf(course.likeNum));
        // The icon is scaled up to 1.3x with deceleration over 400 ms and then back to 1.0x with
        // an overshoot over another 400 ms, played one after the other by likeAnimSet.
        AnimatorSet enlargeSet = new AnimatorSet();
        enlargeSet.setInterpolator(new DecelerateInterpolator());
        enlargeSet.playTogether(ObjectAnimator.ofFloat(likeImage, "scaleX", 1.0f, 1.3f).setDuration(400),
                ObjectAnimator.ofFloat(likeImage, "scaleY", 1.0f, 1.3f).setDuration(400));

        AnimatorSet restoreSet = new AnimatorSet();
        restoreSet.setInterpolator(new OvershootInterpolator());
        restoreSet.playTogether(ObjectAnimator.ofFloat(likeImage, "scaleX", 1.3f, 1.0f).setDuration(400),
                ObjectAnimator.ofFloat(likeImage, "scaleY", 1.3f, 1.0f).setDuration(400));

        AnimatorSet likeAnimSet = new AnimatorSet();
        likeAnimSet.end();
        likeAnimSet.playSequentially(enlargeSet, restoreSet);
        likeAnimSet.start();
        // Sends the like in the background with the logged-in account's ssoid; the task result is
        // not observed, so a failed request leaves the local count raised.
        likeCourse(courseId, AccountManager.getInstance().getAccount().ssoid);
    }

    private void likeCourse(String id, String ssoid) {
        // Fire-and-forget background call; nothing is chained, so no UI update depends on its
        // result.
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).putCourseLike(id, ssoid));
    }

    private void likeComment(String courseId, String commentId) {
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).courseCommentLike(courseId, commentId));
    }

    @EventTrace("app-studydetail-teacherlist")
    private void openMore(@EventTraceParam("id") String id) {
        openLecturerPage();
    }

    private void openLecturerPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("lecturer", course.lecture);
        Router.forUrl(this, RouterConstants.buildUri("learn/lecturer")).appendBundle(bundle).navigate();
    }

    @EventTrace("app-studydetail-playclick")
    private void onPlayBtnClick(@EventTraceParam("id") String courseId,
                                @EventTraceParam(value = "type", selector = {"2", "1"}) boolean isPlaying) {
        togglePlayback(courseId, isPlaying);
    }

    /**
     * isPlaying is the state before the click. True pauses and shows the play icon, false starts
     * this page's course and shows the pause icon. updatePlayState(isPlaying) works because "was
     * playing" equals "now paused".
     */
    private void togglePlayback(String courseId, boolean isPlaying) {
        if (isPlaying) {
            //当前处于播放中,执行暂停操作
            player.pause();
            playButton.setImageResource(R.drawable.ico_study_player_player);
        } else {
            //当前处于暂停中,执行继续操作
            player.playCourse(course);
            playButton.setImageResource(R.drawable.ico_study_player_pause);
        }
        updatePlayState(isPlaying);
        // later_status is 1 when playback was started by this click and 0 when it was paused.
        analyPlayClick(getTitle().toString(), course.id, !isPlaying ? 1 : 0);
    }

    @Override
    @EventTrace("app-studydetail-playlistclick") public void onCoursePlayClick(Course course, List<Course> courses,
                                                                               @EventTraceParam("id") String courseId,
                                                                               @EventTraceParam(value = "position",
                                                                                       isValueAutoPlusOne = true)
                                                                                       int position) {
        playCourseInPlayer(course, courses, courseId, position);

    }

    /**
     * Only the course itself is handed to the player; the list, id and position arguments are used
     * by the trace annotation on the caller and not here.
     */
    private void playCourseInPlayer(Course course, List<Course> courses, String courseId, int position) {
        if (player != null) {
            player.playCourse(course);
        }
    }

    //页面进入
    @EventTrace("app-study_course_detail_pv")
    private void onShow(@EventTraceParam("id") String courseId, @EventTraceParam("type") String type) {
    }

    // 分享
    @EventTrace(paramsK = "from",
            paramsV = "app_study_information",
            value = "app-share_typeid")
    private void showMusicShare(@EventTraceParam("position") String analysePosition, @EventTraceParam("id") String courseId) {
        shareCourse();
    }

    /**
     * Does nothing until a course is loaded. It passes the course id, name, page title, share URL
     * and outerChannel into the traced doShare.
     */
    private void shareCourse() {
        if (course == null) {
            return;
        }
        doShare("课程", course.id, course.name, getTitle().toString(), course.shareUrl, outerChannel, 0, 1);
    }

    @SensorsTrace("share_click")
    private void doShare(@SensorsTraceParam("type") String type, @SensorsTraceParam("object_id") String objectId,
                         @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("title") String title,
                         @SensorsTraceParam("url") String url, @SensorsTraceParam("outer_channel") String outChannel,
                         @SensorsTraceParam("xrk_is_share") int isShare, @SensorsTraceParam("share_type") int shareType) {
        shareCourseWithDialog(type, objectId, objectName, title, url, outChannel, isShare, shareType);
    }

    private void shareCourseWithDialog(String type, String objectId, String objectName, String title, String url,
                                       String outChannel, int isShare, int shareType) {
        ShareDialog.Builder shareBuilder = new ShareDialog.Builder().setShareType(ShareProxy.ShareType.MUSIC)
                .setTitle(course.url)
                .setLink(course.name)
                .setImagePath(course.shareUrl)
                .setSensorsData(type, objectId, objectName, title, url, null, outChannel, shareType);
        // The lecturer's head image and name are added to the builder only when they are
        // non-empty; showIfPermitted decides whether the dialog is actually shown.
        final Lecture lecture = course.lecture;
        if (lecture != null) {
            if (StringUtils.isNotEmpty(lecture.headImgUrl)) {
                shareBuilder.setContent(course.lecture.headImgUrl);
            }
            if (StringUtils.isNotEmpty(course.lecture.name)) {
                shareBuilder.setQrCodeUrl(course.lecture.name);
            }
        }
        shareBuilder.build(this).showIfPermitted();
    }

    //播放点击统计
    @SensorsTrace("play_click")
    private void analyPlayClick(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("object_id") String objectId,
                                @SensorsTraceParam("later_status") int laterStatus) {
    }

    private void bindViews() {
        admireView = findViewById(R.id.lav_admire);
        // The anonymous listener keeps the traced wrapper and its worker method private to itself.
        // onClick only opens the reward ranking when course and lecture are loaded, because the
        // route needs course.lecture.
        admireView.setOnRewardedUserClickListener(new View.OnClickListener() {
            @EventTrace("app-study-shanglist_click")
            private void onAdmireUsersClick(@EventTraceParam("id") String courseId) {
                openRewardRankList(courseId);
            }

            private void openRewardRankList(String courseId) {
                Router.forUrl(CourseDetailActivity.this, RouterConstants.buildUri("learn/reward/ranklist"))
                        .withSerializable("lecturer", course.lecture)
                        .navigate();
            }

            @Override
            public void onClick(View v) {
                if (course != null && course.lecture != null) {
                    onAdmireUsersClick(course.id);
                }
            }
        });
        playerLayout = findViewById(R.id.ll_player);
        playStatusImage = findViewById(R.id.iv_play_status);
        playStatusText = findViewById(R.id.tv_play_status);
        playingImage = findViewById(R.id.iv_playing);
        hotCommentView = findViewById(R.id.hot_comment_view);
        bgImage = findViewById(R.id.img_bg);
        avatarImage = findViewById(R.id.img_avatar);
        courseNameView = findViewById(R.id.tv_course_name);
        playNumView = findViewById(R.id.tv_play_num);
        createdView = findViewById(R.id.tv_created);
        likeNumView = findViewById(R.id.tv_like_num);
        likeImage = findViewById(R.id.img_like);
        collectImage = findViewById(R.id.img_collect);
        collectWhiteImage = findViewById(R.id.img_collect_white);
        commentNumView = findViewById(R.id.tv_comment_num);
        playButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_prev);
        nextButton = findViewById(R.id.btn_next);
        seekBar = findViewById(R.id.seek_bar);
        progressView = findViewById(R.id.tv_progress);
        durationView = findViewById(R.id.tv_duration);
        placeholderView = findViewById(R.id.view_placeholder);
        introWebView = findViewById(R.id.wv_intro);
        smallAvatarImage = findViewById(R.id.img_avatar_small);
        lecturerNameView = findViewById(R.id.tv_lecturer_name);
        lecturerBriefView = findViewById(R.id.tv_lecturer_brief);
        vipImage = findViewById(R.id.img_isvip);
        // Previous and next stay disabled until updateCourseViews or the detail load asks the
        // player whether neighbours exist.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        // Makes the placeholder exactly as tall as the status bar, which the translucent window in
        // onCreate draws over.
        ViewUtils.setHeight(placeholderView, StatusbarUtils.getStatusBarHeight((Context) this));
    }

    private void bindListeners() {
        // The mini player bar starts hidden; only updatePlayerBarVisibility shows it, once the
        // main play button has scrolled under the title bar.
        playerLayout.setVisibility(View.INVISIBLE);
        playStatusImage.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left_white).setOnClickListener(this);
        findViewById(R.id.btn_right_white).setOnClickListener(this);
        findViewById(R.id.btn_left_empty).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_play_more).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        findViewById(R.id.img_collect).setOnClickListener(this);
        findViewById(R.id.img_collect_white).setOnClickListener(this);
        findViewById(R.id.btn_play_more).setOnClickListener(this);
        findViewById(R.id.tv_to_column).setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_list).setOnClickListener(this);
        hotCommentView.setCommentListener(this);
        // The hot comment view's retry action re-runs loadComments, which needs course to be set.
        hotCommentView.setRetryLoadCommentData(v -> loadComments());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressView.setText(DateUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is done only when the drag ends. While dragging, onProgressChanged just
                // updates the time label.
                seekTo(seekBar.getProgress());
            }
        });
        MyScrollView scrollView = findViewById(R.id.scrollView);
        // Runs on every scroll. It updates the mini player bar, collapses or restores the avatar,
        // and cross-fades the two title bars.
        scrollView.setOnScrollListener(scrollY -> {
            //滑动处理播放器显示
            updatePlayerBarVisibility();
            // Converts the scroll distance into a percentage of the title bar height. For example,
            // with a title bar 135 px tall, scrollY 45 gives 45*100/135 = 33, which is past the
            // threshold of 30, so the avatar shrinks and the white buttons fade to alpha 0.67.
            int offsetAlpha = Math.abs(scrollY) * 100 / getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
            // Together the two checks make a toggle. Crossing 30 upward hides the avatar in 200
            // ms, and coming back to 30 or below shows it again; avatarVisible prevents repeats.
            if (offsetAlpha >= scrollThreshold && avatarVisible) {
                avatarVisible = false;
                avatarImage.animate().scaleY(0.0f).scaleX(0.0f).setDuration(200).start();
            }
            if (offsetAlpha <= scrollThreshold && !avatarVisible) {
                avatarVisible = true;
                avatarImage.animate().scaleY(1.0f).scaleX(1.0f).start();
            }
            // The white title buttons fade out as offsetAlpha grows, while the opaque title bar,
            // shadow and placeholder fade in by the same amount.
            findViewById(R.id.btn_left_white).setAlpha(1 - (offsetAlpha / 100f));
            findViewById(R.id.btn_right_white).setAlpha(1 - (offsetAlpha / 100f));
            findViewById(R.id.title_bar_white).setAlpha((offsetAlpha / 100f));
            findViewById(R.id.img_shadow).setAlpha((offsetAlpha / 100f));
            findViewById(R.id.view_placeholder).setAlpha((offsetAlpha / 100f));
        });
    }

    /**
     * Shows the mini player bar once the bottom of the main play button reaches the bottom of the
     * title bar area. For example, with 45dp = 135 px and a 72 px status bar, the bar appears when
     * the button's bottom is at window y 207 or above.
     */
    private void updatePlayerBarVisibility() {
        if (titleBarHeight == 0) {
            titleBarHeight = ViewUtils.dip2px(this, 45);
        }
        playButton.getLocationInWindow(windowLocation);
        if ((windowLocation[1] + playButton.getHeight()) <= (titleBarHeight + placeholderView.getHeight())) {
            playerLayout.setVisibility(View.VISIBLE);
        } else {
            playerLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void seekTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    private void handleIntent() {
        // A course passed whole in the intent is used at first, but an "id" extra that names a
        // different course discards it, so the id wins and the course is refetched.
        if (getIntent().hasExtra("course")) {
            course = (Course) getIntent().getSerializableExtra("course");
        } else {
            course = null;
        }
        if (getIntent().hasExtra("id")) {
            courseId = getIntent().getStringExtra("id");
            if (course != null && !course.id.equals(courseId)) {
                course = null;
            }
        }
        // When only a course object was passed, its id becomes courseId, so that loadCourseDetail
        // can still fetch fresh data.
        if (StringUtils.isEmpty(courseId) && course != null) {
            courseId = course.id;
        }
        if (getIntent().hasExtra("auto_play")) {
            String autoPlayStr = getIntent().getStringExtra("auto_play");
            // Accepts either a boolean extra or the string "1", because Bundle returns the default
            // for a key of another type. autoPlay keeps its previous value when the extra is
            // absent.
            autoPlay = getIntent().getBooleanExtra("auto_play", false) || "1".equals(autoPlayStr);
        }
        if (getIntent().hasExtra("outer_channel")) {
            outerChannel = getIntent().getStringExtra("outer_channel");
        } else {
            outerChannel = null;
        }
        // With a connected player, autoPlay starts this course unless the player's current course
        // already has the same id; without autoPlay the player is stopped.
        if (course != null && player != null) {
            if (autoPlay) {
                Course current = player.getCurrentCourse();
                if (current == null || current.id == null || !current.id.equals(course.id)) {
                    player.playCourse(course);
                }
            } else {
                player.stop();
            }
        }
        // The status area starts in the playing look when autoPlay is set and in the paused look
        // otherwise, before any player callback arrives.
        playingImage.setAnim(autoPlay);
        playingImage.loadUrl("", autoPlay ? R.drawable.ico_playtips_volumnact : R.drawable.ico_playtips_volumn);
        playStatusImage.loadUrl("", autoPlay ? R.drawable.ico_study_tabplayer_pause : R.drawable.ico_study_tabplayer_play);
        // Fetches the course from the server and fills the views from whatever course is known
        // right now; the fetch result later replaces the views.
        loadCourseDetail();
        updateCourseViews();
        // Records the screen view with the course id and, when a course object is already
        // available, its name.
        SensorAnalyUtils.analySensorScreenView("课程详情", null, courseId, course == null ? null : course.name, null);
    }

    private void loadCourseDetail() {
        // Nothing is fetched without a courseId or a logged-in account, so the page keeps showing
        // only what the intent supplied.
        if (StringUtils.isNotEmpty(courseId) && AccountManager.getInstance().isLoggedIn()) {
            Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class)
                    .getCourseDetail(courseId, AccountManager.getInstance().getAccount().ssoid)).continueWith(task -> {
                // avatarImage is used as a marker that the views were bound; when it is null, the
                // callback returns without touching any view.
                if (avatarImage == null) {
                    return null;
                }
                CourseDetailDTO courseData = task.getResult();
                if (task.isFaulted()) {
                    // A response code starting with "4" shows the lost-course layout and hides the
                    // white title buttons. Any other failure shows a toast instead. A faulted task
                    // has no result, so the code is read from the BusinessException it carries.
                    Exception error = task.getError();
                    String retCode = error instanceof BusinessException ? ((BusinessException) error).retCode : null;
                    if (retCode != null && retCode.startsWith("4")) {
                        findViewById(R.id.rl_lost).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_left_white).setVisibility(View.GONE);
                        findViewById(R.id.btn_right_white).setVisibility(View.GONE);
                        return null;
                    }
                    ToastUtils.toastMessage(this, getString(R.string.load_fail));
                    // The reset only happens while the one-shot "id" extra is still present and a
                    // player is connected. Removing the extra keeps a later failure from clearing
                    // the views and pausing again.
                    if (getIntent().hasExtra("id") && player != null) {
                        findViewById(R.id.rl_lost).setVisibility(View.GONE);
                        findViewById(R.id.btn_right_white).setVisibility(View.VISIBLE);
                        getIntent().removeExtra("id");
                        clearCourseViews();
                        resetLecturerViews();
                        player.pause();
                    }
                    if (hotCommentView != null) {
                        hotCommentView.showLoading();
                    }
                } else if (courseData != null) {
                    findViewById(R.id.rl_lost).setVisibility(View.GONE);
                    findViewById(R.id.btn_right_white).setVisibility(View.VISIBLE);
                    // A successful response with no course inside leaves the views as they are;
                    // only a non-null course replaces the page data and triggers the reward and
                    // comment loads.
                    if (courseData.course != null) {
                        setCourse(courseData.course);
                        updateCourseViews();
                        loadExtraData();
                        // The player setup below runs once per intent, because the "id" extra is
                        // removed afterwards; later reloads from showCourse or onCoursePlay then
                        // only refresh the views.
                        if (getIntent().hasExtra("id") && player != null) {
                            if (autoPlay) {
                                // With autoPlay, the player's list is narrowed to this single
                                // course and started, so previous and next are disabled.
                                List<Course> playlist = new ArrayList<>(1);
                                playlist.add(course);
                                player.setPlayList(playlist);
                                player.playCourse(course);
                                prevButton.setEnabled(false);
                                nextButton.setEnabled(false);
                            } else {
                                Course current = player.getCurrentCourse();
                                //如果当前播放的音频与本课程音频不一致,使用当前课程的信息设置Player播放列表
                                if (current == null || current.id == null || !current.id.equals(course.id)) {
                                    List<Course> playlist = new ArrayList<>(1);
                                    playlist.add(course);
                                    player.setPlayList(playlist);
                                    prevButton.setEnabled(false);
                                    nextButton.setEnabled(false);
                                    player.seekTo(0);
                                    player.stop();
                                }
                            }
                            //处理完Intent中的信息后移除ID关键字
                            getIntent().removeExtra("id");
                        }
                    }
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void loadExtraData() {
        loadRewards();
        loadComments();
    }

    /**
     * Reads course.id without a null check on course, so it relies on a course already being set,
     * as it is when called from loadExtraData.
     */
    private void loadComments() {
        if (course.id == null) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getCourseDetailCommentList(course.id, 3,
                1)).continueWith(task -> {
            // A null hot comment view or a failed or empty result returns early. Failure is shown
            // through showLoading, whose retry action calls loadComments again.
            if (hotCommentView == null) {
                return null;
            }
            CourseCommentListDTO dto = task.getResult();
            if (task.isFaulted() || dto == null) {
                hotCommentView.showLoading();
                return null;
            }

            hotCommentView.setComments(dto.data.courses);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs the reward query for the current course's lecturer in the background and passes the
     * result to admireView on the UI thread.
     */
    private void loadRewards() {
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getRewardInfoList(course.lecture.id, 8,
                1)).continueWith(task -> {
            // By the time the callback runs, the course or its lecturer may be gone; the avatars
            // are set only if both still exist and the request succeeded.
            if (course != null && course.lecture != null && admireView != null) {
                LectureRewardInfoDTO dto = task.getResult();
                if (task.isFaulted() || dto == null) {
                    return null;
                }
                if (admireView != null) {
                    admireView.setAdmireAvatars(dto.data);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Both the dark and the white collect icons mirror course.isCollect(), so either title bar
     * shows the same state.
     */
    private void updateCollectState() {
        if (course != null) {
            collectImage.setSelected(course.isCollect());
            collectWhiteImage.setSelected(course.isCollect());
        }
    }

    /**
     * A null course clears the texts and lecturer views, while a non-null course fills every
     * section. It is called after each change of course.
     */
    private void updateCourseViews() {
        if (course != null) {
            avatarImage.loadUrl(course.columnCover, R.drawable.pic_main);
            // The background uses the column cover blurred with blurIterations and blurRadius,
            // while the avatar shows the same cover unblurred.
            bgImage.setPostProcessor(new IterativeBoxBlurPostProcessor(blurIterations, blurRadius));
            bgImage.loadUrl(course.columnCover, R.drawable.pic_main);
            hotCommentView.setCourse(course);
            if (course.lecture != null) {
                admireView.setSumText(course.lecture.awardNum);
                admireView.setDefaultAvatars(course.lecture.awardNum);
            } else {
                resetLecturerViews();
            }
            courseNameView.setText(StringUtils.isEmpty(course.name) ? "" : course.name);
            playNumView.setText(String.valueOf(course.playNum));
            createdView.setText(DateUtils.formatyyyymmddhhmm(course.createTime) + " 发布");
            likeImage.setSelected(course.isLike());
            likeNumView.setSelected(course.isLike());
            // Counts above 999 are capped in the text. For example, 1200 shows "999+", and 999
            // shows "999".
            likeNumView.setText(course.likeNum > 999 ? "999+" : String.valueOf(course.likeNum));
            commentNumView.setText(course.commentNum > 999 ? "999+" : String.valueOf(course.commentNum));
            updateLecturerInfo();
            updateCollectState();
            introWebView.setData(course.introductionUrl);
            // Previous and next follow the player's own list; without a player they keep their
            // current enabled state.
            if (player != null) {
                prevButton.setEnabled(player.hasPrevious());
                nextButton.setEnabled(player.hasNext());
            }
        } else {
            clearCourseViews();
            resetLecturerViews();
        }
    }

    /**
     * Clears the texts and the like state only; the comment count and collect icons are left as
     * they are.
     */
    private void clearCourseViews() {
        courseNameView.setText("");
        playNumView.setText("");
        createdView.setText("");
        likeImage.setSelected(false);
        likeNumView.setSelected(false);
        likeNumView.setText("");
    }

    /**
     * Replaces the avatar with the default teacher face, removes the background bitmap and
     * detaches the hot comment view from any course; updateLecturerInfo then blanks the lecturer
     * row if no lecturer is set.
     */
    private void resetLecturerViews() {
        avatarImage.loadUrl("", R.drawable.pic_teacherface_default);
        hotCommentView.setCourse(null);
        bgImage.setImageBitmap(null);
        updateLecturerInfo();
    }

    /**
     * Each lecturer field falls back to an empty value or the default image when there is no
     * lecturer, so the same method serves both filling and clearing.
     */
    private void updateLecturerInfo() {
        boolean hasLecturer = course != null && course.lecture != null;
        smallAvatarImage.loadUrl(hasLecturer ? course.lecture.headImgUrl : "", R.drawable.pic_teacherface_default);
        lecturerNameView.setText(hasLecturer && StringUtils.isNotEmpty(course.lecture.name) ? course.lecture.name : "");
        lecturerBriefView.setText(hasLecturer && StringUtils.isNotEmpty(course.lecture.brief) ? course.lecture.brief : "");
        // The VIP badge is visible only when a lecturer exists and its isVip equals 1.
        vipImage.setVisibility(!hasLecturer || course.lecture.isVip != 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog is created once and reused. It shows the player's playlist or, when that is null
     * or empty, a list with only this page's course.
     */
    private void showCourseListDialog() {
        if (course == null || player == null) {
            return;
        }
        if (courseListDialog == null) {
            courseListDialog = new CourseListDialog(this, this);
        }
        List<Course> playListCourses = player.getPlayList();
        if (playListCourses == null || playListCourses.isEmpty()) {
            playListCourses = new ArrayList<>();
            playListCourses.add(course);
        }
        courseListDialog.setCourses(playListCourses);
        // The current course is passed to addCourse after the list is set, in addition to the list
        // itself.
        courseListDialog.addCourse(course);
        // The dialog's checkable state follows whether the player is playing at the moment it
        // opens.
        courseListDialog.setCheckable(player.isPlaying());
        courseListDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleIntent and the detail callback read the "id", "course"
        // and "auto_play" extras through getIntent().
        setIntent(intent);
        // The views are looked up again and their listeners re-attached before the new intent is
        // applied.
        bindViews();
        bindListeners();
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The warning dialog event is posted on every resume, not only on first creation.
        PlayPresenter.postWarningDialogEvent();
        // Waits 200 ms, then reads the sticky PlayerStateEvent and records a page view for its
        // course, with type "1" when playState is 0 and "2" otherwise.
        findViewById(R.id.btn_left).postDelayed(() -> {
            PlayerStateEvent stateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
            if (stateEvent != null) {
                Course course = stateEvent.course;
                if (course != null) {
                    onShow(course.id, stateEvent.playState == 0 ? "1" : "2");
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before the switch, which protects every button,
        // including play, like and collect, from double requests.
        if (PreventContinuousClickUtil.isContinuousClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_empty:
            case R.id.btn_left_white:
                finish();
                break;
            case R.id.btn_list:
                showCourseListDialog();
                break;
            case R.id.btn_next:
                if (course == null || player == null) {
                    return;
                }
                onPlayNext(course.id);
                break;
            case R.id.iv_play_status:
            case R.id.btn_play:
                if (player == null || course == null) {
                    return;
                }
                // From here on the page behaves as auto-play, so a later detail reload starts
                // playback instead of stopping the player.
                autoPlay = true; //后续的统一当做自动播放处理
                onPlayBtnClick(course.id, player.isPlaying());
                break;
            case R.id.btn_play_more:
                if (course == null || course.lecture == null) {
                    return;
                }
                openMore(course.lecture.id);
                break;
            case R.id.btn_prev:
                if (course == null || player == null) {
                    return;
                }
                onPlayPre(course.id);
                break;
            case R.id.btn_right:
            case R.id.btn_right_white:
                if (course == null) {
                    return;
                }
                // The share position for tracking is read from the "share_id" preference and
                // passed into the traced share method.
                String analysePosition = PreferenceManager.getStringData("share_id");
                showMusicShare(analysePosition, course.id);
                break;
            case R.id.img_collect:
            case R.id.img_collect_white:
                if (course == null) {
                    return;
                }
                // course.isCollect() is passed as isCancel, so the same button collects or
                // uncollects depending on the current state.
                onCollectClick(course.id, course.isCollect());
                break;
            case R.id.ll_comment:
                if (course == null) {
                    return;
                }
                onCommentClick(course.id, 0, false);
                break;
            case R.id.ll_like:
                // Liking is one-way here: clicks on an already liked course are ignored, and there
                // is no unlike path.
                if (course == null || course.isLike()) {
                    return;
                }
                onCourseLikeClick(course.id);
                break;
            case R.id.tv_to_column:
                if (course == null || course.columnId == null) {
                    return;
                }
                // Opens the course's column page and passes auto_play "0" there; nothing happens
                // when the course has no columnId.
                Router.forUrl(this, RouterConstants.buildUri("learn/column"))
                        .withString("id", course.columnId)
                        .withString("auto_play", "0")
                        .navigate();
                break;
            default:
                return;
        }
    }

    /**
     * Sends the uncollect request in the background. On the UI thread it applies the result only
     * if the views are still bound and the page still shows the same course id.
     */
    public void cancelCollectCourse(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class)
                .courseCollectCancle(id)).continueWith(task -> {
            CourseCollectionCancleDTO dto = task.getResult();
            if (collectImage == null) {
                return null;
            }
            // The course may change while the request is running, for example through onNewIntent;
            // a result for another id is dropped, so it cannot flip the wrong course's icon.
            if (course == null || !id.equals(course.id)) {
                return null;
            }
            if (task.isFaulted() || dto == null) {
                ToastUtils.toastMessage(this, getString(R.string.course_collect_cancel_fail));
                return null;
            }
            // Only a result value of 1 counts as success and clears isCollect. Any other value, a
            // failed task or a null DTO shows the failure toast.
            if (dto.result.result == 1) {
                ToastUtil.showToast(this, getString(R.string.course_cancel_collect_success));
                course.isCollect = 0;
                updateCollectState();
            } else {
                ToastUtils.toastMessage(this, getString(R.string.course_collect_cancel_fail));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Mirrors cancelCollectCourse. Empty ids are ignored, stale results are dropped, and only a
     * result value of 1 sets isCollect to 1 before the success toast.
     */
    public void collectCourse(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class)
                .courseCollect(id)).continueWith(task -> {
            CourseCollectionDTO dto = task.getResult();
            if (collectImage == null) {
                return null;
            }
            if (course == null || !id.equals(course.id)) {
                return null;
            }
            if (task.isFaulted() || dto == null) {
                ToastUtils.toastMessage(this, getString(R.string.course_collect_fail));
                return null;
            }
            if (dto.result.result == 1) {
                course.isCollect = 1;
                updateCollectState();
                ToastUtil.showToast(this, getString(R.string.course_collect_success));
            } else {
                ToastUtils.toastMessage(this, getString(R.string.course_collect_fail));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The only place that sets course and courseId together, so after any course swap courseId
     * always equals course.id, which later id comparisons and fetches depend on.
     */
    private void setCourse(Course course) {
        this.course = course;
        this.courseId = course.id;
    }

}
