/*
 * Lets the user fill in a greeting card, optionally attach a voice clip recorded by holding a
 * button, create the card on the server and share it. The card comes from the arguments or is
 * fetched by id. Its style string sets the text colors and the blessing box, and its picture is
 * decoded through Fresco. A 200 ms handler tick drives the recording overlay: it counts only once
 * sound is heard and stops at the 30 second cap. A share event checks the text, creates the card
 * in the background, uploads any clip and then opens the share dialog; isSubmitting, touchEnabled
 * and the overlay's visibility gate input.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.czt.mp3recorder.MP3Recorder;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceWhenTrue;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.controller.event.MakeCardShareBtnEvent;
import com.alveza.sixapp.controller.event.SendCardSucc;
import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.SelectCustomActivity;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.CardListBean.CardBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.entity.RecordCardBean.GreetRecord;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.CardSendSuccFragment;
import com.alveza.sixapp.ui.interfaces.SharedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As its own click listener it routes the customer picker, the load retry button, the play/stop
 * toggle and the reset link. As the audio focus listener it is the object passed when focus is
 * requested on touch and abandoned in onDestroy.
 */
public class MakeCardFragment extends BaseFragment implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener {

    /**
     * Voice panel states read by updateRecordState and by the toggle in onClick. After a usable
     * recording the state is STATE_PLAYBACK with a play icon; while the clip is playing it is
     * STATE_PAUSED with a pause icon.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PLAYBACK = 3;
    private static final int STATE_PAUSED = 4;
    /**
     * Zero shows the name field and the customer picker, and lets a send without a customer open
     * the success screen. Any other value hides the name field, and every send then finishes the
     * activity with RESULT_OK.
     */
    int type = 0;
    String title = null;
    String customerId = null;
    String cardId = null;
    String birthday = null;
    String avatar = null;
    /**
     * Blessing text box from the fourth style segment, each side a percentage of the card's width
     * or height. While it is null the text box keeps its layout position.
     */
    Rect blessRect = null;
    CardListBean.CardBean card = null;
    EditText nameEdit = null;
    ImageView cardPicView = null;
    EditText blessingEdit = null;
    ImageView selectButton = null;
    View editLayout = null;
    ImageView recordStartButton = null;
    ImageView recordStateImage = null;
    TextView recordLenText = null;
    TextView recordResetText = null;
    View alertLayout = null;
    ImageView alertBgImage = null;
    ImageView alertStateImage = null;
    TextView alertMsgText = null;
    TextView alertCountdownText = null;
    ImageView alertLoadImage = null;
    ImageView previewImage = null;
    View recordStateBg = null;
    RelativeLayout recordLayout;
    /**
     * Copy of the downloaded card picture. Until it is set, the share event only shows a waiting
     * toast. applyCardColors uses its aspect ratio to size the card view.
     */
    Bitmap cardImage = null;
    /**
     * True while a card is being made, up to when the share dialog closes or creation fails. While
     * it is set, record-button touches and clicks are ignored and the share event does nothing.
     */
    boolean isSubmitting = false;
    /**
     * With 30000 ms and 200 ms per tick, ticksLeft starts at 150. startRecording resets it to that
     * value, and the handler decrements it only after sound has been detected, so the cap is
     * measured from the first nonzero volume reading.
     */
    private int maxRecordMs = 30000;
    private int tickMs = 200;
    private int ticksLeft = maxRecordMs / tickMs;
    /**
     * Set by the handler on the first tick with nonzero volume. isRecording, by contrast, is set
     * as soon as the recorder is started.
     */
    boolean isRecordingStarted = false;
    boolean isCustomSelected = false;
    String enter = null;
    /**
     * Counts consecutive silent ticks before any sound. When it passes its limit in the handler,
     * the attempt ends through onRecordTimeout.
     */
    int retryCount = 0;
    private final String tag = getClass().getSimpleName();
    private RelativeLayout infoLayout;
    /**
     * Screenshot of the edit area taken by playSuccessAnimation. It is the image sent when the
     * share dialog runs in image mode.
     */
    private Bitmap cardBitmap;
    private View loadLayout = null;
    private TextView loadMsgText = null;
    private ImageView loadRetryImage = null;
    private ProgressBar loadProgress = null;
    private MP3Recorder recorder;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Whether the recorder is running. toggleRecording sets it; stopRecording and onRecordTimeout
     * clear it. stopRecording does nothing further unless it is set.
     */
    private boolean isRecording = false;
    private boolean isPlaying;
    private int recordState = STATE_IDLE;
    /**
     * Base name for the clip, the creation time in milliseconds, chosen in createRecorder.
     * Recording, playback, upload and delete in this fragment all use the path built from it.
     */
    private String recordFileName;
    /**
     * Created on first use and reused for every message. showAlertDialog rebinds the confirm
     * button each time, so only the latest action runs.
     */
    CommAlertDialog alertDialog = null;
    TextView dialogMsgText = null;
    TextView dialogButton = null;
    RotateAnimation loadingAnim = null;
    /**
     * Tick loop for the recording overlay. It is started by showAlertState(1) and keeps itself
     * alive by reposting message 0 every tickMs until the message is removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {

                // Current input level from the MP3 recorder. A zero reading counts as no sound
                // yet, which is what the silent branch below counts toward the timeout.
                int voiceSize = recorder.getVolume();
                LogUtil.d(tag, "record voice size : " + voiceSize + recorder.getMaxVolume());

                // The next tick is posted before the branches run. The removeMessages calls in the
                // stop and timeout paths come after this line, so they cancel this very post and
                // end the loop.
                handler.sendEmptyMessageDelayed(0, tickMs);

                if (voiceSize != 0 || isRecordingStarted) {
                    // The first tick with sound switches the overlay from the preparing text to
                    // the recording text, clears the countdown and resets the silent-tick count.
                    if (!isRecordingStarted) {
                        alertMsgText.setText("正在录音...");
                        isRecordingStarted = true;
                        alertCountdownText.setText(null);
                        retryCount = 0;
                    }

                    // With more than 25 ticks left, i.e. more than 5 seconds of the cap remaining,
                    // a volume meter is shown. The last 25 ticks show a countdown in seconds
                    // instead.
                    if (ticksLeft > 25) {

                        // Three meter levels by hundreds of volume. For example, a reading of 730
                        // gives index 7 and the middle image, while 1200 gives 12 and the top
                        // image.
                        int index = voiceSize / 100;
                        if (index < 5) {
                            alertStateImage.setImageResource(R.drawable.icon_record_enlarge1);
                        } else if (index < 10) {
                            alertStateImage.setImageResource(R.drawable.icon_record_enlarge2);
                        } else {
                            alertStateImage.setImageResource(R.drawable.icon_record_enlarge3);
                        }

                    } else {

                        alertStateImage.setImageBitmap(null);
                        // Seconds left, rounded up, with 200 matching tickMs. ticksLeft 25 gives
                        // 24 * 200 / 1000 + 1 = 5, ticksLeft 6 gives 2, and ticksLeft 1 gives 1.
                        int countdown = (ticksLeft - 1) * 200 / 1000 + 1;
                        alertCountdownText.setText(String.valueOf(countdown));
                        alertMsgText.setText("录音倒计时");

                    }

                    // The loop ends on the tick where ticksLeft is 1. Starting from 150, that is
                    // the 150th tick with sound, 30 seconds at 200 ms, and stopRecording then
                    // checks the file.
                    if (ticksLeft < 2) {
                        handler.removeMessages(0);

                        stopRecording();

                    } else {
                        ticksLeft--;
                    }
                } else {
                    // No sound yet, so the preparing text stays. Starting from zero, six silent
                    // ticks raise retryCount to 6, and the seventh, about 1.4 seconds in, calls
                    // onRecordTimeout.
                    alertStateImage.setImageBitmap(null);
                    alertMsgText.setText("准备中...");
                    if (retryCount > 5) {
                        retryCount = 0;
                        onRecordTimeout();
                    } else {
                        retryCount++;
                    }
                }

            }

        }
    };
    /**
     * Cleared for 1 to 1.5 seconds while a result message is on the overlay, so a new press on the
     * record button is swallowed during that time.
     */
    boolean touchEnabled = true;
    String recordPath = null;
    /**
     * Server result of the last card creation. Once set, submitCard can reuse it when nothing
     * changed, and hasUnsavedChanges counts it as an edit.
     */
    RecordCardBean recordResult = null;
    /**
     * Length of the current clip in milliseconds. 0 means no clip. -1 means a file over 1024 bytes
     * whose length could not be read. submitCard compares it with the server's voice_duration to
     * decide whether the card must be made again.
     */
    int recordDuration = 0;

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_make_card_layout;
    }

    /**
     * Views are looked up before listeners are attached and before showCardPreview fills them in.
     */
    @Override
    protected void initView() {

        bindViews();
        bindListeners();
        showCardPreview();
    }

    protected void bindViews() {
        // Arguments supply the mode, receiver name, customer id, card id, entry key and optionally
        // a full card. Without a card, showCardPreview fetches one by id.
        type = getArguments().getInt("type", 0);
        title = getArguments().getString("title");
        customerId = getArguments().getString("id");
        cardId = getArguments().getString("cardId");
        enter = getArguments().getString("enter");
        card = (CardBean) getArguments().getSerializable("cardBean");

        // When only a card object is passed, its numeric id becomes the id used for fetching and
        // for the send record.
        if (StringUtils.isEmpty(cardId) && card != null) {
            cardId = String.valueOf(card.getId());
        }


        nameEdit = (EditText) getRootView().findViewById(R.id.ed_name);
        cardPicView = (ImageView) getRootView().findViewById(R.id.make_card_edit_pic);
        blessingEdit = (EditText) getRootView().findViewById(R.id.make_card_edit_blessings_editText);
        selectButton = (ImageView) getRootView().findViewById(R.id.img_select);
        selectButton.setVisibility(View.GONE);
        infoLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_info);
        loadLayout = getRootView().findViewById(R.id.activity_list_load_layout);
        loadMsgText = (TextView) getRootView().findViewById(R.id.load_state_msg_textView);
        loadRetryImage = (ImageView) getRootView().findViewById(R.id.load_state_fail_tryagain_imageView);
        loadProgress = (ProgressBar) getRootView().findViewById(R.id.load_state_ing_progressBar);

        if (type != 0) {
            nameEdit.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
        } else {
            selectButton.setVisibility(View.VISIBLE);
        }


        previewImage = (ImageView) getRootView().findViewById(R.id.make_card_preview_img);
        editLayout = getRootView().findViewById(R.id.make_card_edit_layout);


        recordStateBg = getRootView().findViewById(R.id.make_card_record_state_bg);
        recordStartButton = (ImageView) getRootView().findViewById(R.id.make_card_record_start);
        recordResetText = (TextView) getRootView().findViewById(R.id.make_card_record_to_reset);
        recordLenText = (TextView) getRootView().findViewById(R.id.make_card_record_len);
        recordStateImage = (ImageView) getRootView().findViewById(R.id.make_card_record_state_imageView);


        alertLayout = getRootView().findViewById(R.id.make_card_alert_layout);
        // The overlay starts hidden. onClick and the share event later read its visibility to
        // block input while a message is up.
        alertLayout.setVisibility(View.GONE);
        alertBgImage = (ImageView) getRootView().findViewById(R.id.make_card_alert_bg_imageView);
        alertStateImage = (ImageView) getRootView().findViewById(R.id.make_card_alert_state_imageView);
        alertMsgText = (TextView) getRootView().findViewById(R.id.make_card_alert_msg_textView);
        alertLoadImage = (ImageView) getRootView().findViewById(R.id.make_card_alert_load);
        alertCountdownText = (TextView) getRootView().findViewById(R.id.make_card_alert_countdown_textview);
        recordLayout = (RelativeLayout) getRootView().findViewById(R.id.layout_record);
    }

    /**
     * audioManager stays null until showCardPreview has a card, so touches before then skip the
     * request.
     */
    private void requestAudioFocus() {
        if (audioManager != null)
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    protected void bindListeners() {
        selectButton.setOnClickListener(this);
        getRootView().findViewById(R.id.load_state_fail_tryagain_imageView).setOnClickListener(this);
        // A press starts recording, and a release or cancel stops it. While submitting or during a
        // touch lockout every event is consumed and ignored. Otherwise only other actions, such as
        // moves, are left unconsumed.
        recordStartButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = true;

                if (!isSubmitting && touchEnabled) {

                    // Focus is requested on every event that passes the gate, including moves,
                    // before the action is inspected.
                    requestAudioFocus();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            startRecording();

                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            stopRecording();
                            break;

                        default:
                            result = false;
                    }
                }

                return result;
            }
        });
        recordStateBg.setOnClickListener(this);
        recordResetText.setOnClickListener(this);


    }

    /**
     * Parses a style string made of key:color segments followed by content_rect:(l,t,r,b).
     * Segments are taken by position, not by key, and only the text after the first colon is used.
     * For example, content_rect:(10,20,10,30) gives blessRect left 10, top 20, right 10, bottom
     * 30.
     */
    private void applyCardStyle(CardBean card) {
        if (card != null) {
            String style = card.getStyle();
            LogUtil.d(tag, "style :: " + style);
            if (StringUtils.isNotEmpty(style)) {
                String[] styleSegments = style.split(";");
                int styleCounts = styleSegments.length;

                try {
                    if (styleCounts > 0) {
                        String[] c = styleSegments[0].split(":");
                        // A segment without a colon throws here and lands in the catch below.
                        card.setContentColor(c[1]);
                    }

                    if (styleCounts > 1) {
                        String[] c = styleSegments[1].split(":");
                        card.setSenderColor(c[1]);
                    }

                    if (styleCounts > 2) {
                        String[] c = styleSegments[2].split(":");
                        card.setReceiverColor(c[1]);
                    }

                    if (styleCounts > 3) {
                        Pattern pattern = Pattern.compile("content_rect:\\(([\\d]+),([\\d]+),([\\d]+),([\\d]+)\\)");
                        Matcher matcher = pattern.matcher(styleSegments[3]);
                        if (matcher.find()) {
                            int left = Integer.parseInt(matcher.group(1));
                            int top = Integer.parseInt(matcher.group(2));
                            int right = Integer.parseInt(matcher.group(3));
                            int bottom = Integer.parseInt(matcher.group(4));

                            blessRect = new Rect(left, top, right, bottom);
                        }
                    }

                } catch (Exception ex) {
                    // Any parse failure drops all three colors, so the text keeps its layout
                    // colors. blessRect is not reset here.
                    card.setContentColor(null);
                    card.setSenderColor(null);
                    card.setReceiverColor(null);

                    LogUtil.d(tag, "解析样式错误");
                }
                LogUtil.d(tag, "style.mBlessRect " + blessRect);
            }
        }
    }

    /**
     * Either sets the screen up for a known card, or, with no card or no image URL, starts a fetch
     * whose success calls back here. With a card, it decodes the picture, prepares audio and the
     * recorder, and shows the sender's avatar and name from the account.
     */
    protected void showCardPreview() {

        if (card != null && card.getImageUrl() != null) {

            applyCardStyle(card);

            nameEdit.setText(title);
            nameEdit.setSelection(nameEdit.getText().toString().trim().length());

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(card.getImageUrl()))
                    .build();

            // Subscribed with CallerThreadExecutor, so the callbacks run on whichever pipeline
            // thread delivers the result. All view work is therefore posted to the UI thread.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getActivity());
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

                @Override
                protected void onNewResultImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // An intermediate progressive result is used the same way as a final one. The
                    // data source is closed after the first non-null result.
                    if (!dataSource.isFinished()) {
                        LogUtil.d("Not yet finished - this is just another progressive scan.");
                    }
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();
                            CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                            Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                            // If the host is gone nothing is copied, but the finally block still
                            // releases the source and the image.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // The pixels are copied because the pipeline's bitmap belongs to
                            // imageReference, which the finally block closes right after.
                            cardImage = Bitmap.createBitmap(bitmap);
                            TaskExecutor.runTaskOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyCardColors();
                                    cardPicView.setImageBitmap(cardImage);
                                    loadLayout.setVisibility(View.GONE);
                                }
                            });
                        } finally {
                            dataSource.close();
                            CloseableReference.closeSafely(imageReference);
                        }
                    }
                }

                // A failed download shows a toast and finishes the host activity, leaving no card
                // to edit.
                @Override
                protected void onFailureImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ToastUtils.toastMessage(getActivity(), "下载贺卡图片失败，请重试。");
                                getActivity().finish();
                            }
                        }
                    });
                }
            }, CallerThreadExecutor.getInstance());

            // The audio manager, the player and the recorder are created here whenever a card is
            // shown. onDestroy releases them.
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();

            createRecorder();

            // Starts the voice panel in whatever recordState holds, which is STATE_IDLE on a fresh
            // fragment.
            updateRecordState(recordState);
            ImageView imgAvatar = (ImageView) getRootView().findViewById(R.id.img_avatar);
            TextView tvName = (TextView) getRootView().findViewById(R.id.tv_name);
            imgAvatar.setImageURI(Uri.parse(AccountManager.getInstance().getUserInfo().mePic));
            tvName.setText(AccountManager.getInstance().getUserInfo().realName);
        } else {
            loadCard();
        }
    }

    /**
     * Runs on the UI thread once the picture is decoded. It sets the receiver and content colors,
     * fills in the default blessing, then sizes the card view and positions the blessing box.
     */
    private void applyCardColors() {

        if (StringUtils.isNotEmpty(card.getReceiverColor())) {
            int color = Color.parseColor(card.getReceiverColor());
            nameEdit.setTextColor(color);
        }

        if (StringUtils.isNotEmpty(card.getContentColor())) {
            int color = Color.parseColor(card.getContentColor());
            blessingEdit.setTextColor(color);
        }

        // Overwrites whatever the blessing field held with the card's default text each time a
        // picture arrives.
        blessingEdit.setText(card.getDefaultBlessing());

        // Sizing needs the activity's resources and window width, so it is skipped once the
        // fragment's view is gone.
        if (!isViewDestroyed()) {
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_10);
            // Card width is the window width less a dp_10 margin on each side. Height follows the
            // picture's aspect ratio: a 1020 px wide card and a 750 by 1000 picture give ratio
            // 0.75 and height 1360. Without a picture the card stays square.
            int cardWidth = AndroidUtils.getWindowWidth(getActivity()) - margin * 2;
            int cardHeight = cardWidth;
            if (cardImage != null) {
                cardHeight = cardImage.getHeight();
                float cardRatio = (float) cardImage.getWidth() / cardHeight;
                cardHeight = (int) (cardWidth / cardRatio);

                ViewUtils.setHeight(cardPicView, cardHeight);
            }

            // Percentages become pixel margins, each plus a dp_5 padding. With a 1000 by 1000 card
            // and rect (10,20,10,30), the margins are 100, 200, 100 and 300 plus padding, and the
            // box height is 500 less twice the padding. Right and bottom count in from the far
            // edges because they are used as margins.
            if (blessRect != null) {

                int padding = getResources().getDimensionPixelSize(R.dimen.dp_5);
                int l = cardWidth * blessRect.left / 100 + padding;
                int t = cardHeight * blessRect.top / 100 + padding;
                int r = cardWidth * blessRect.right / 100 + padding;
                int b = cardHeight * blessRect.bottom / 100 + padding;


                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) blessingEdit.getLayoutParams();
                lp.setMargins(l, t, r, b);

                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.height = cardHeight - t - b;
            }
        }
    }

    /**
     * Needs mounted external storage because the clip is written there. It shows the overlay,
     * which starts the tick loop, refills the 150-tick budget and starts the recorder.
     */
    private void startRecording() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            recordState = STATE_RECORDING;
            updateRecordState(recordState);
            showAlertState(1);
            ticksLeft = maxRecordMs / tickMs;
            toggleRecording();
        } else {
            ToastUtils.toastMessage(getActivity(), "请插入您的SD卡！");
        }
    }

    /**
     * Called on finger release, on touch cancel, and by the tick loop at the cap. It stops the
     * recorder, measures the clip and sorts it into failure, too short or usable. A call while
     * nothing is recording only clears isRecordingStarted.
     */
    private void stopRecording() {
        isRecordingStarted = false;

        if (isRecording) {
            isRecording = !isRecording;

            handler.removeMessages(0);

            recorder.stop();

            // A missing file means the recorder produced nothing, so the overlay is replaced by
            // the recording-failed dialog.
            File file = new File(getRecordPath(recordFileName));
            if (!file.exists()) {
                alertLoadImage.clearAnimation();
                alertLayout.setVisibility(View.GONE);
                showAlertDialog(1);

                recordDuration = 0;
                recordState = STATE_IDLE;
            } else {
                try {
                    // The clip's length is read by preparing the player once. reset then puts the
                    // player back in its idle state so that playback can set the same data source
                    // later.
                    mediaPlayer.setDataSource(getRecordPath(recordFileName));
                    mediaPlayer.prepare();
                    recordDuration = mediaPlayer.getDuration();
                    mediaPlayer.reset();
                } catch (Exception ex) {
                    mediaPlayer.reset();
                    // If the file cannot be prepared but holds more than 1024 bytes, -1 marks it
                    // as a usable clip of unknown length. A smaller file keeps whatever
                    // recordDuration held before.
                    if (file.length() > 1024) {
                        recordDuration = -1;
                    }
                }

                LogUtil.e(tag, "record file size = " + file.length());

                // Clips under 2 seconds are discarded. 1500 ms shows the too-short message and
                // returns to idle, while 2000 ms or a -1 length shows the done message and moves
                // to STATE_PLAYBACK.
                if (recordDuration > -1 && recordDuration < 2 * 1000) {
                    showAlertState(2);

                    recordDuration = 0;
                    recordState = STATE_IDLE;
                } else {
                    showAlertState(5);
                    recordState = STATE_PLAYBACK;
                }
            }
            updateRecordState(recordState);
        }
    }

    /**
     * Ends an attempt that heard no sound for seven ticks in a row. It stops the recorder, drops
     * the overlay and shows the dialog asking the user to enable recording, leaving the panel
     * idle.
     */
    private void onRecordTimeout() {
        isRecordingStarted = false;
        isRecording = false;
        handler.removeMessages(0);

        recorder.stop();

        alertLoadImage.clearAnimation();
        alertLayout.setVisibility(View.GONE);
        showAlertDialog(5);

        recordDuration = 0;
        recordState = STATE_IDLE;
        updateRecordState(recordState);
    }

    /**
     * States: 1 is recording failed, 2 confirms re-recording, 3 is card creation failed, 4
     * confirms leaving, and 5 asks the user to enable recording. Each state picks the one- or
     * two-button style.
     */
    private void showAlertDialog(final int state) {
        // Built with getActivity(), so the first call needs an attached host.
        if (alertDialog == null) {
            alertDialog = new CommAlertDialog(getActivity()).setMessage("确定要重新录制吗？");
            dialogMsgText = alertDialog.getMessageView();
            dialogButton = alertDialog.getConfirmButton();
        }

        switch (state) {
            case 1:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.close();
                    }
                });
                dialogMsgText.setText("录音失败，请稍后再试");
                alertDialog.showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
                break;
            case 2:
                // Confirming discards the clip through resetRecord before closing.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetRecord();
                        alertDialog.close();
                    }
                });
                dialogMsgText.setText("确定要重新录制吗？");
                alertDialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                break;
            case 3:
                // Creation failed, so the submit flag is cleared here and the share button can be
                // pressed again.
                isSubmitting = false;
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.close();
                    }
                });
                dialogMsgText.setText("生成贺卡失败，\n请再次点击\"分享\"");
                alertDialog.showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
                break;
            case 4:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.close();
                        // Confirming abandons the edits by finishing the host activity.
                        getActivity().finish();
                    }
                });
                dialogMsgText.setText("是否放弃编辑贺卡");
                alertDialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                break;
            case 5:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.close();
                    }
                });
                dialogMsgText.setText("请先开启你手机的录音功能，\n以正常使用此功能。");
                alertDialog.showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
                break;
        }
    }

    /**
     * Focus changes are not acted on.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Cancels pending ticks first. When a recorder exists, it is stopped, its clip file is deleted
     * and audio focus is abandoned. The player is released whether or not a recorder was made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeMessages(0);

        if (recorder != null) {
            recorder.stop();


            File file = new File(getRecordPath(recordFileName));
            file.delete();

            audioManager.abandonAudioFocus(this);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Ignored while a card is being submitted or the overlay is visible. The click is reported to
     * the analytics helper in every case.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!isSubmitting && alertLayout.getVisibility() != View.VISIBLE) {
            switch (view.getId()) {
                case R.id.img_select:
                    SelectCustomActivity.startSelect(getActivity(), 110);
                    break;

                case R.id.load_state_fail_tryagain_imageView:
                    loadCard();
                    break;

                case R.id.make_card_record_state_bg:

                    // Tapping the clip plays it and shows the pause icon; tapping again stops it
                    // and shows the play icon. In other states recordState is unchanged and the
                    // panel is only redrawn.
                    switch (recordState) {
                        case STATE_PLAYBACK:
                            recordState = STATE_PAUSED;
                            startPlayback();
                            break;
                        case STATE_PAUSED:
                            recordState = STATE_PLAYBACK;
                            stopPlayback();
                            break;
                    }

                    updateRecordState(recordState);

                    break;

                case R.id.make_card_record_to_reset:
                    showAlertDialog(2);
                    break;

                default:
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }


    /**
     * Request 110 returns the customer chosen in the picker: it fills the name, stores the id,
     * birthday and avatar, and marks the screen as changed. Request 111 carries replacement
     * blessing text. Other codes and non-OK results only pass through to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 110:
                    if (data != null) {
                        Custom custom = (Custom) data.getSerializableExtra("custom");
                        if (custom != null) {
                            isCustomSelected = true;
                            title = custom.name;
                            customerId = String.valueOf(custom.customerId);
                            birthday = custom.birthday;
                            avatar = custom.avatar;
                            nameEdit.setText(title);
                            nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                        }
                        break;
                    }
                    // With no data for request 110, the method returns before calling the
                    // superclass.
                    return;
                case 111:
                    String blessings = data.getStringExtra("content");
                    if (StringUtils.isNotEmpty(blessings)) {
                        blessingEdit.setText(blessings);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Its parameters are tagged for event and analytics tracing, then passed unchanged to
     * showShareDialog.
     */
    @EventTrace("app-share_click")
    @SensorsTrace("share_click")
    private void share(@EventTraceParam(selector = {"app-customer-tips-birth", "app-customer-tips-festival"}, value = "from") boolean isBirthday,
                       @SensorsTraceParam("object_name") String title,
                       @SensorsTraceParam("title") String pageTitle,
                       @SensorsTraceWhenTrue boolean isCommon, @SensorsTraceParam("url") String url,
                       @SensorsTraceParam("share_type") int shareType
    ) {
        //null为JoinPoint
        showShareDialog(MakeCardFragment.this, isBirthday, title, pageTitle, isCommon, url, shareType, null);
    }

    /**
     * Builds and shows the share dialog for the card just made. Callers pass isCommon as true when
     * the server record has a voice clip.
     */
    private void showShareDialog(final MakeCardFragment fragment, boolean isBirthday, String title, String pageTitle, boolean isCommon, String url, int shareType, JoinPoint point) {

        ShareDialog.Builder builder = new ShareDialog.Builder();
        builder.setPlatforms(SharePlatForm.getShareMultiPlatforms());
        // Voice cards are shared as a link to the server's share page, with the cover image and
        // the blessing. Cards without voice are shared as the captured cardBitmap.
        if (isCommon) {
            //普通分享
            builder.setShareType(ShareProxy.ShareType.COMMON)
                    .setImageUrl(card.getCoverUrl())
                    .setUrl(recordResult.getShare_url())
                    .setContent(card.getDefaultBlessing())
                    .setTitle(title);
            // Trace parameters are attached only in link mode.
            builder.setTraceParams(null, null, title, pageTitle, url, null, null, shareType);
        } else {
            //图片分享
            builder.setShareType(ShareProxy.ShareType.IMAGE)
                    .setBitmap(cardBitmap);
        }

        // Every caller in this class passes isBirthday as type == 0, and it selects the source
        // tag.
        builder.setFrom(isBirthday ? "app-customer-tips-birth" : "app-customer-tips-festival");

        ShareDialog dialog = builder.build(getActivity());

        // Closing the dialog, whether shared or not, hides the shrunken preview and clears
        // isSubmitting, which reopens input.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fragment.previewImage.clearAnimation();
                fragment.previewImage.setVisibility(View.GONE);
                fragment.isSubmitting = false;
            }
        });
        dialog.setSharedListener(new SharedListener() {
            @Override
            public void onStart() {

                // Reports the share start with the stored share id, the server record id, and
                // whether the card has no holiday.
                analyseStart(PreferenceManager.getStringData("share_id"), String.valueOf(fragment.recordResult.getGreeting_record().getRecord_id()), fragment.card.getHolidayId() == 0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                // Only a reported success records the send and leaves the screen. Cancel and
                // failure keep the edited card.
                fragment.sendCard();
            }

            @Override
            public void onFail() {
            }

            //非节日贺卡==0
            @EventTrace("app-share_typeid")
            private void analyseStart(@EventTraceParam("position") String position, @EventTraceParam("id") String id, boolean holidayType) {
                //null为JoinPoint
                runAnalyseStart(null, position, id, holidayType);
            }

            private void runAnalyseStart(Object self, String position, String id, boolean holidayType) {

            }
        });
        dialog.show();
    }

    /**
     * Finishes a successful share. With a nonzero type, or with a customer id, it uploads the send
     * record, posts SendCardSucc and closes the activity with RESULT_OK. With type 0 and no
     * customer, it swaps in CardSendSuccFragment built from the typed name.
     */
    final void sendCard() {
        if (type != 0) {
            CustomerController.uploadSendCardRecord(card.getDefaultBlessing(), customerId, cardId);
            EventBus.getDefault().post(new SendCardSucc());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            if (StringUtils.isEmpty(customerId)) {
                this.title = nameEdit.getText().toString().trim();
                getActivity().setTitle("发送成功");
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                CardSendSuccFragment fragment = new CardSendSuccFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", this.title);
                bundle.putString("id", customerId);
                bundle.putString("cardId", cardId);
                bundle.putString("iconUrl", avatar);
                bundle.putString("blessings", card.getDefaultBlessing());
                fragment.setArguments(bundle);
                ft.add(R.id.content_fragment, fragment, "SENDSUCC_ADD");
                // commitAllowingStateLoss lets the swap go through even if the host has already
                // saved its state while the share target was in front.
                ft.commitAllowingStateLoss();
                ft.remove(this);
                ((ToolBarCommonActivity) getActivity()).setRightButtonVisible(false);
            } else {
                CustomerController.uploadSendCardRecord(card.getDefaultBlessing(), customerId, cardId);
                EventBus.getDefault().post(new SendCardSucc());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

        }
    }

    /**
     * Each call picks a new file name and resets recordDuration. The record directory is created
     * if it is missing.
     */
    private void createRecorder() {
        recordDuration = 0;

        recordFileName = "" + System.currentTimeMillis();
        // Without mounted external storage, recorder stays null. The recording's cleanup in
        // onDestroy is keyed on recorder being set; the player is released either way.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File path = new File(getRecordDir());
            if (!path.exists()) {
                path.mkdirs();
            }
            recorder = new MP3Recorder(new File(getRecordPath(recordFileName)));
        } else {
            ToastUtils.toastMessage(getActivity(), "请插入您的SD卡！");
        }
    }

    /**
     * Called from the re-record confirmation. It stops any playback and returns the panel to idle;
     * the clip file stays at the path the next recording uses.
     */
    private void resetRecord() {
        stopPlayback();

        recordDuration = 0;

        recordState = STATE_IDLE;
        updateRecordState(recordState);
    }

    /**
     * setDataSource needs the player to be idle, so a playing clip is reset first. After a
     * successful start, the listeners are attached and isPlaying is set.
     */
    private void startPlayback() {
        if (isPlaying) {
            stopPlayback();
        }

        try {
            mediaPlayer.setDataSource(getRecordPath(recordFileName));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // An error during playback treats the clip as lost: the file is deleted and the panel
            // returns to idle.
            mediaPlayer
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what,
                                               int extra) {
                            stopPlayback();

                            recordState = STATE_IDLE;
                            recordDuration = 0;
                            new File(getRecordPath(recordFileName)).delete();
                            updateRecordState(recordState);

                            return true;
                        }
                    });

            // When the clip ends, the panel goes back to the play icon and the player is reset for
            // the next play.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            recordState = STATE_PLAYBACK;
                            stopPlayback();
                            updateRecordState(recordState);
                        }
                    });

            isPlaying = true;
        } catch (IllegalStateException | IllegalArgumentException | SecurityException | IOException e) {
            e.printStackTrace();
            LogUtil.e(tag, e.getMessage());

            // Any setup failure resets the player and drops to idle, but the clip file is kept.
            stopPlayback();

            recordState = STATE_IDLE;
            updateRecordState(recordState);
        }

    }

    /**
     * reset returns the player to its idle state, which startPlayback and stopRecording need
     * before setDataSource.
     */
    private void stopPlayback() {
        mediaPlayer.reset();

        isPlaying = false;
    }

    /**
     * When idle, it marks isRecording first and then starts the recorder. If start throws, the
     * flag goes back to false, so a later stopRecording does nothing. A call while recording stops
     * the recorder without clearing the flag.
     */
    private void toggleRecording() {

        if (!isRecording) {

            isRecording = !isRecording;
            try {
                recorder.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                isRecording = isRecording ? false : true;
            }
        } else {
            recorder.stop();
        }
    }

    /**
     * Idle and recording show only the record button, with different icons. Playback and paused
     * hide the button and show the state icon, the length and the reset link.
     */
    private void updateRecordState(int state) {
        switch (state) {
            case STATE_IDLE:

                recordStartButton.setVisibility(View.VISIBLE);
                recordStateImage.setVisibility(View.GONE);
                recordLenText.setVisibility(View.GONE);
                recordResetText.setVisibility(View.GONE);
                recordStartButton.setImageResource(R.drawable.icon_recorder);

                break;

            case STATE_RECORDING:

                recordStartButton.setVisibility(View.VISIBLE);
                recordStateImage.setVisibility(View.GONE);
                recordLenText.setVisibility(View.GONE);
                recordResetText.setVisibility(View.GONE);
                recordStartButton.setImageResource(R.drawable.icon_recorder_blue);

                break;
            case STATE_PLAYBACK:
                // Length in whole seconds, rounded up. 2000 ms shows 2'' and 2300 ms shows 3''; a
                // -1 length shows 1''.
                int text_duration = recordDuration % 1000 == 0 ? recordDuration / 1000 : recordDuration / 1000 + 1;
                recordStartButton.setVisibility(View.GONE);
                recordStateImage.setVisibility(View.VISIBLE);
                recordLenText.setVisibility(View.VISIBLE);
                recordLenText.setText(text_duration + "''");
                recordResetText.setVisibility(View.VISIBLE);
                recordStateImage.setImageResource(R.drawable.icon_record_to_play_white);
                break;

            case STATE_PAUSED:
                recordStartButton.setVisibility(View.GONE);
                recordStateImage.setVisibility(View.VISIBLE);
                recordLenText.setVisibility(View.VISIBLE);
                recordResetText.setVisibility(View.VISIBLE);
                recordStateImage.setImageResource(R.drawable.icon_record_pause);
                break;
        }
    }

    /**
     * Checks the input, then either reuses the last server card or creates a new one.
     */
    private void submitCard() {
        AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
        // A name is required only in type 0, and only while the name field is on screen.
        if (type == 0 && nameEdit.isShown() && nameEdit.length() == 0) {
            ToastUtils.toastMessage(getActivity(), "还没输入客户的名字呢！");
        } else {
            String tips = blessingEdit.getText().toString().trim();
            // The trimmed blessing is written into the card before the checks. The send record,
            // the share content and hasUnsavedChanges all read this value later.
            card.setDefaultBlessing(tips);
            // An empty blessing is refused, and so is any length outside 4 to 84 Java chars: "abc"
            // is rejected and "abcd" is accepted.
            if (StringUtils.isEmpty(card.getDefaultBlessing())) {
                ToastUtils.toastMessage(getActivity(), "在发送贺卡时，请附上祝福语吧！");
            } else if (card.getDefaultBlessing().length() < 4 || card.getDefaultBlessing().length() > 84) {
                ToastUtils.toastMessage(getActivity(), "听说祝福语的长度在4到84个字更配哦！");
            } else {
                String name = nameEdit.getText().toString().trim();


                if (recordResult != null) {
                    GreetRecord gr = recordResult.getGreeting_record();
                    // Reuse needs the same blessing and name, a matching customer id unless
                    // customerId is null, and the same clip. The clip matches when the server
                    // voice_duration is empty and there is no local clip, or when it equals
                    // recordDuration as a string, e.g. 3450 against "3450". A match goes straight
                    // to sharing without a new request.
                    if (gr.getBlessing().equals(card.getDefaultBlessing()) &&
                            gr.getCustomer_name().equals(name) &&
                            (customerId == null || (customerId != null && customerId.equals(String.valueOf(gr.getCustomer_id())))) &&
                            ((StringUtils.isEmpty(gr.getVoice_duration()) && recordDuration < 1) || String.valueOf(recordDuration).equals(gr.getVoice_duration()))) {
                        // A nonzero voice duration on the server record selects link sharing;
                        // otherwise the captured image is shared.
                        boolean isCommon = StringUtils.isNotEmpty(recordResult.getGreeting_record().getVoice_duration()) && !recordResult.getGreeting_record().getVoice_duration().equals("0");
                        String title = AccountManager.getInstance().getUserInfo().realName + "给你发贺卡";
                        share(type == 0, title, getActivity().getTitle().toString(), isCommon, isCommon ? null : recordResult.getShare_url(), 1);
                        return;
                    }
                }

                // Input is locked and the spinner shown before the background request starts.
                isSubmitting = true;
                showAlertState(0);

                makeCard(tips, customerId, name, card.getId(), type, recordDuration);
            }
        }

    }

    /**
     * CardStore.makeCard runs on a background thread. The continuation runs on the UI thread and
     * does nothing once the fragment's view is gone.
     */
    private void makeCard(final String blessings, final String customerId, final String name, final int cardId, final int type, final int voiceDuration) {
        Task.callInBackground(new Callable() {
            @Override
            public RecordCardBean call() throws Exception {
                return requestCard();
            }

            public RecordCardBean requestCard() throws Exception {
                CardStore cardStore = ServiceManager.get(CardStore.class);
                return cardStore.makeCard(blessings, customerId, name, cardId, type, voiceDuration);
            }
        }).continueWith(new Continuation<RecordCardBean, Object>() {
            @Override
            public Object then(Task<RecordCardBean> task) throws Exception {
                if (getView() != null) {
                    RecordCardBean response = task.getResult();
                    // A faulted task yields no result, so both kinds of failure show the
                    // creation-failed dialog, which clears isSubmitting.
                    if (task.isFaulted() || response == null) {
                        alertLoadImage.clearAnimation();
                        alertLayout.setVisibility(View.GONE);
                        showAlertDialog(3);
                    } else {
                        recordResult = response;
                        if (recordResult != null && recordResult.getGreeting_record() != null) {
                            // With a clip, the recording file is uploaded next and the completion
                            // message follows the upload. Without one, the success animation runs;
                            // it also captures the image used for sharing.
                            if (StringUtils.isNotEmpty(recordResult.getGreeting_record().getVoice_duration()) && !recordResult.getGreeting_record().getVoice_duration().equals("0")) {
                                String filename = getRecordPath(recordFileName);
                                uploadRecord(recordResult.getGreeting_record().getRecord_id(), filename);
                            } else {
                                playSuccessAnimation();
                            }
                        }
                    }

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows the sender block and, for type 0, prefixes the blessing with the receiver's name.
     * After 100 ms it captures the edit area into previewImage and shrinks it. When the animation
     * ends, the prefix is removed and the completion message leads to sharing.
     */
    private void playSuccessAnimation() {
        infoLayout.setVisibility(View.VISIBLE);
        if (type == 0 && nameEdit.isShown()) {
            // For example, name X and blessing Y become "To X：Y". onAnimationEnd later cuts at
            // that full-width colon.
            blessingEdit.setText("To " + nameEdit.getText().toString() + "：" + blessingEdit.getText().toString());
        }
        blessingEdit.setEnabled(false);
        isSubmitting = true;

        // Scales from 110% to 80% around the center over 500 ms and keeps the final size.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.1f, 0.8f, 1.1f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                infoLayout.setVisibility(View.GONE);
                blessingEdit.setEnabled(true);
                if (type == 0 && nameEdit.isShown()) {
                    blessingEdit.setText(blessingEdit.getText().toString().substring(blessingEdit.getText().toString().indexOf("：") + 1));
                }


                showAlertState(4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The 100 ms delay lets the sender block and the prefixed text be drawn before the edit
        // area is captured.
        TaskExecutor.scheduleTaskOnUiThread(100, new Runnable() {

            @Override
            public void run() {
                if (previewImage != null) {
                    cardBitmap = captureCardBitmap();
                    previewImage.setImageBitmap(cardBitmap);
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.startAnimation(scaleAnim);
                }
            }
        });
    }

    /**
     * Copies the edit area through its drawing cache. The cache bitmap is JPEG-encoded at quality
     * 100 and decoded back at the view's size, so the copy outlives disabling the cache. A null
     * cache returns null.
     */
    private Bitmap captureCardBitmap() {
        editLayout.setDrawingCacheEnabled(true);
        Bitmap cardBitmap = editLayout.getDrawingCache();
        if (cardBitmap != null) {
            int width = editLayout.getWidth();
            int height = editLayout.getHeight();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            cardBitmap = ImageUtils.getBitmap(os.toByteArray(), width, height);
        }
        editLayout.setDrawingCacheEnabled(false);
        return cardBitmap;
    }

    /**
     * 0=making card,1=preparing/recording/counting down,2=recording too short,3=recording too long,4=card made,5=recording finished
     */
    private void showAlertState(int state) {
        // Each case sets up the overlay views, and each message state adds a timed touch lockout.
        // Case 1 is the only place that starts the tick loop.
        switch (state) {
            case 0:
                alertCountdownText.setVisibility(View.GONE);
                alertLayout.setVisibility(View.VISIBLE);
                alertStateImage.setVisibility(View.INVISIBLE);

                // The spinner animation is built once and shared by the making and preparing
                // states. It turns once per second around its center and repeats without end.
                if (loadingAnim == null) {
                    loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    loadingAnim.setDuration(1000);
                    loadingAnim.setRepeatCount(-1);
                }

                alertLoadImage.clearAnimation();
                alertLoadImage.startAnimation(loadingAnim);
                alertLoadImage.setVisibility(View.VISIBLE);

                alertMsgText.setText("贺卡制作中");
                break;
            case 1:
                alertCountdownText.setVisibility(View.VISIBLE);
                alertLayout.setVisibility(View.VISIBLE);
                alertStateImage.setVisibility(View.VISIBLE);
                alertStateImage.setBackgroundColor(Color.TRANSPARENT);

                if (loadingAnim == null) {
                    loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    loadingAnim.setDuration(1000);
                    loadingAnim.setRepeatCount(-1);
                }

                alertStateImage.setImageBitmap(null);

                alertLoadImage.clearAnimation();
                alertLoadImage.startAnimation(loadingAnim);
                alertLoadImage.setVisibility(View.VISIBLE);

                alertMsgText.setText("准备中...");


                handler.sendEmptyMessageDelayed(0, tickMs);
                break;
            case 2:
                alertCountdownText.setVisibility(View.GONE);
                alertStateImage.setImageBitmap(null);
                alertStateImage.setBackgroundResource(R.drawable.icon_record_warning);
                alertLoadImage.setVisibility(View.GONE);
                alertMsgText.setText("录音时间太短了");

                // The record button ignores touches for one second. Afterwards the overlay hides
                // unless a new recording has already started.
                touchEnabled = false;
                TaskExecutor.scheduleTaskOnUiThread(1000, new Runnable() {
                    @Override
                    public void run() {
                        touchEnabled = true;
                        if (!isRecording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case 3:
                alertCountdownText.setVisibility(View.GONE);
                alertStateImage.setImageBitmap(null);
                alertStateImage.setBackgroundResource(R.drawable.icon_record_warning);
                alertLoadImage.setVisibility(View.GONE);
                alertMsgText.setText("录音请控制在30秒以内");

                touchEnabled = false;
                TaskExecutor.scheduleTaskOnUiThread(1500, new Runnable() {
                    @Override
                    public void run() {
                        touchEnabled = true;
                        if (!isRecording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case 4:
                alertCountdownText.setVisibility(View.GONE);
                alertStateImage.setBackgroundResource(R.drawable.icon_complete_white);
                alertLoadImage.setVisibility(View.GONE);
                alertMsgText.setText("贺卡制作完成");

                alertStateImage.setImageBitmap(null);
                alertLoadImage.setVisibility(View.GONE);

                touchEnabled = false;
                TaskExecutor.scheduleTaskOnUiThread(1000, new Runnable() {
                    @Override
                    public void run() {
                        touchEnabled = true;
                        if (!isRecording) {
                            alertLayout.setVisibility(View.GONE);
                        }

                        // When the message times out, the share dialog opens. The voice check
                        // matches the one in submitCard, so voice cards share a link and the
                        // others share the captured image.
                        boolean isCommon = StringUtils.isNotEmpty(recordResult.getGreeting_record().getVoice_duration()) && !recordResult.getGreeting_record().getVoice_duration().equals("0");
                        String title = AccountManager.getInstance().getUserInfo().realName + "给你发贺卡";
                        share(type == 0 ? true : false, title, getActivity().getTitle().toString(), isCommon, isCommon ? null : recordResult.getShare_url(), 1);
                    }
                });

                break;

            case 5:
                alertCountdownText.setVisibility(View.GONE);
                alertStateImage.setBackgroundResource(R.drawable.icon_complete_white);
                alertLoadImage.setVisibility(View.GONE);
                alertMsgText.setText("录音完成");

                alertStateImage.setImageBitmap(null);
                alertLoadImage.setVisibility(View.GONE);

                touchEnabled = false;
                TaskExecutor.scheduleTaskOnUiThread(1000, new Runnable() {
                    @Override
                    public void run() {
                        touchEnabled = true;
                        if (!isRecording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 上传录音
     *
     * @param recordId
     * @param recordFileName
     */
    private void uploadRecord(int recordId, String recordFileName) {

        // Sends the clip file as the multipart field "file" to the upload URL for the server's
        // record id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", new File(recordFileName));//录音文件
        final String url = ApiConstants.getRecordUploadUrl(recordId);


        // No executor is given, so the continuation may run off the UI thread; the result is
        // handled in a runnable posted to the UI thread.
        CommonController.uploadFile(url, params).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return onUploadDone(task);
            }

            public Void onUploadDone(final Task<UploadResultEvent> task) throws Exception {
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result with state 1 counts as uploaded and moves on to the
                        // completion message and sharing. Anything else, including a missing
                        // result, shows the creation-failed dialog.
                        if (task != null && task.getResult() != null && task.getResult().state == 1) {
                            showAlertState(4);
                        } else {
                            alertLoadImage.clearAnimation();
                            alertLayout.setVisibility(View.GONE);
                            showAlertDialog(3);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Decides whether leaving needs confirmation. Any clip, created card or chosen customer counts
     * as a change. Otherwise the typed name is compared with title and the blessing with the
     * card's default text. An empty title with name X typed is a change; title X, name X and an
     * untouched blessing is not.
     */
    private boolean hasUnsavedChanges() {
        if (recordDuration > 0 || recordResult != null || isCustomSelected) {
            return true;
        } else {
            String name = nameEdit.getText().toString().trim();
            if ((StringUtils.isEmpty(title) && StringUtils.isNotEmpty(name)) ||
                    (StringUtils.isNotEmpty(title) && !name.equals(title)) ||
                    (card != null && !blessingEdit.getText().toString().equals(card.getDefaultBlessing()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the loading state and fetches the card by cardId. The retry image also leads here.
     */
    private void loadCard() {
        loadProgress.setVisibility(View.VISIBLE);
        loadRetryImage.setVisibility(View.GONE);
        loadMsgText.setText("正在加载贺卡...");

        fetchCard(cardId);
    }

    private void fetchCard(final String cardId) {
        Task.callInBackground(new Callable() {
            @Override
            public CardBean call() throws Exception {
                return fetchCardBean();
            }

            public CardBean fetchCardBean() throws Exception {
                CardStore cardStore = ServiceManager.get(CardStore.class);
                return cardStore.fetchCardWithId(cardId);
            }
        }).continueWith(new Continuation<CardBean, Object>() {
            @Override
            public Object then(Task<CardBean> task) throws Exception {
                if (getView() != null) {
                    // card is replaced by the task result before the fault check, so a failed
                    // fetch leaves it null.
                    card = task.getResult();
                    // On failure, the record panel is hidden and the retry image shown. On
                    // success, the panel returns and showCardPreview runs again with the fetched
                    // card.
                    if (task.isFaulted()) {
                        recordLayout.setVisibility(View.GONE);
                        loadProgress.setVisibility(View.GONE);
                        loadRetryImage.setVisibility(View.VISIBLE);
                        loadMsgText.setText(R.string.loading_fail_for_click);
                    } else {
                        recordLayout.setVisibility(View.VISIBLE);
                        showCardPreview();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Share button event, handled on the main thread. It is ignored while submitting or while the
     * overlay is visible, and until the picture has downloaded it only shows a waiting toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeCardShareBtnEvent(MakeCardShareBtnEvent event) {
        if (!isSubmitting && alertLayout.getVisibility() != View.VISIBLE) {
            if (cardImage == null) {
                ToastUtils.toastMessage(getActivity(), "正在下载贺卡图片，请稍候...");
            } else {
                submitCard();
            }
        }
    }

    /**
     * Exit event: asks for confirmation with dialog 4 when hasUnsavedChanges reports edits, and
     * otherwise finishes the activity at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeCardExitEvent(MakeCardExitEvent event) {
        if (hasUnsavedChanges()) {
            showAlertDialog(4);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Builds the clip path under the external storage root: a name of 123 gives
     * <root>/alveza/record/123.mp3, inside the directory from getRecordDir.
     */
    private String getRecordPath(String fileName) {
        return String.format(Environment.getExternalStorageDirectory().getPath() + "/alveza/record/%s.mp3", fileName);
    }

    private String getRecordDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/alveza/record";
    }

    /**
     * Four entry points, each holding a string key that getEnter returns.
     */
    public enum ENTER {
        HOLIDAY("holiday"), REMIND("remind"), INFO("info"), TOPRIGHT("topright");

        String enter;

        ENTER(String enter) {
            this.enter = enter;
        }

        /**
         * Each enum constant is a single shared instance, so setEnter changes the key for every
         * holder of that constant.
         */
        public void setEnter(String enter) {
            this.enter = enter;
        }

        public String getEnter() {
            return enter;
        }
    }
}
