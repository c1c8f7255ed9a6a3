/*
 * Drives a greeting-card editor screen: it shows the card image with editable recipient and
 * blessing text, records an optional voice message, uploads the card and opens a share dialog. The
 * card bean arrives in the arguments or is fetched by loadCard, whose CardDetailEvent reply
 * re-enters initData; parseStyle then supplies the colors and blessing rectangle that fillCardView
 * applies once the image has loaded. Recording runs from touch events through startRecordTouch, a
 * 200 ms tickHandler loop and stopRecordTouch, and recordState, recordDuration and recording are
 * shared by the recorder, the player and the views. Sharing runs from submitCard to an
 * UploadRecordCardEvent reply, then to uploadRecordFile or playSendAnimation, then to
 * updateAlertView(ALERT_STATE_CARD_DONE) and showShareDialog, with busy blocking input along the
 * way. initData must have run with a non-null card before any recording, because it creates the
 * MediaPlayer and the MP3Recorder.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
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

import com.czt.mp3recorder.MP3Recorder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alveza.aop.track.aspect.AspectManager;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.cache.CacheKeyUtil;
import com.alveza.sixapp.common.WebPageType;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.CardDetailEvent;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.controller.event.MakeCardShareBtnEvent;
import com.alveza.sixapp.controller.event.SendCardSucc;
import com.alveza.sixapp.controller.event.UploadRecordCardEvent;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.ui.activity.SelectCustomActivity;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.AvatarView;
import com.alveza.sixapp.util.BitmapUtil;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.sixapp.util.GuideManager;
import com.alveza.sixapp.util.ImageUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.MenuItem;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.util.Task.TaskExecutor;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the editor's views and its recording, upload and share state in fields. The fragment
 * itself is the click listener for the select-customer button, the retry image, the record area
 * and the re-record link.
 */
public class MakeCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A static description of onResume, built once by the static initializer when the class loads.
     * onResume combines it with this instance into a runtime join point for AspectManager.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * The signature strings describe a public, parameterless, void onResume declared in this
     * class, and it is registered as a method-execution join point.
     */
    private static void initJoinPoints() {
        Factory jointPointFactory =
                new Factory("MakeCardFragment.java", MakeCardFragment.class);

        onResumeJoinPoint = jointPointFactory.makeSJP("method-execution",
                jointPointFactory.makeMethodSig("1", "onResume",
                        "com.alveza.sixapp.ui.fragment.MakeCardFragment", "", "", "", "void"), 194);

    }

    //编辑祝福语界面返回
    private static final int REQUEST_EDIT_CARD_CONTENT = 256;
    //选择客户界面返回
    private static final int REQUEST_SELECT_CUSTOM = 257;

    /**
     * Used as the log tag in every LogUtil2 call here.
     */
    final String tag = getClass().getSimpleName();
    /**
     * Read from the "type" argument. 0 keeps the recipient field and select-customer button
     * visible, requires a recipient name in submitCard and picks the birthday share source; any
     * other value is treated as a non-birthday card.
     */
    int type = 0;
    /**
     * The recipient name. It starts from the "title" argument and is replaced by a selected
     * customer's real name. hasUnsavedChanges compares the name field against it.
     */
    String title = null;
    /**
     * Customer id from the "id" argument or from a selected customer. For type 0, an empty value
     * makes onShareSuccess show the success fragment instead of finishing.
     */
    String customerId = null;
    /**
     * Id used by loadCard to fetch the card, and sent along with the send record after a
     * successful share.
     */
    String cardId = null;
    String birthday = null;
    String iconUrl = null;
    /**
     * Blessing area from the style string, in percent of card width and height. It stays null when
     * the style has no valid content_rect item, and fillCardView then leaves the blessing layout
     * alone.
     */
    Rect blessRect = null;
    /**
     * A null value at startup makes initData fetch the card by cardId. submitCard overwrites its
     * default blessing with the edited text before uploading.
     */
    CardListBean.CardBean cardBean = null;
    //发送对象名称
    EditText toNameEditText = null;
    //贺卡图片
    ImageView picImageView = null;
    //祝福语编辑框
    EditText blessingsEditText = null;
    //选择客户按钮
    ImageView selectClientImageView = null;
    //录音界面相关
    View recordStateBg = null;
    /**
     * The press-and-hold target that starts and stops recording through the touch listener.
     */
    ImageView recordStartImageView = null;
    ImageView recordStateImageView = null;
    TextView recordLenTextView = null;
    TextView recordToResetTextView = null;

    /**
     * The recording and progress overlay. Both onClick and the share event treat it being visible
     * as busy and ignore input.
     */
    View alertLayout = null;
    ImageView alertBgImageView = null;
    ImageView alertStateImageView = null;
    TextView alertMsgTextView = null;
    TextView alertCountdownTextView = null;
    ImageView alertLoadImageView = null;

    /**
     * Shows the captured card during the send animation. The share dialog's dismiss listener hides
     * it again.
     */
    ImageView previewImageView = null;
    /**
     * The view whose drawing is captured as the shared card image.
     */
    View editLayout = null;

    View loadStateLayout = null;
    private TextView loadStateMsgTextView = null;
    private ImageView loadFailImageView = null;
    private ProgressBar loadProgressBar = null;

    /**
     * Stays null until the card image loads. The share button only shows a "please wait" toast
     * until then.
     */
    Bitmap cardBitmap = null;

    /**
     * Set by submitCard and playSendAnimation and cleared by the generate-failure dialog or the
     * share dialog's dismissal. While it is set, clicks, record touches and share requests are
     * ignored.
     */
    boolean busy = false;

    /**
     * Made visible at the start of the send animation and hidden at its end, so it is showing when
     * the card is captured 100 ms in.
     */
    RelativeLayout infoLayout;

    //录音相关
    MP3Recorder audioRecorder;
    /**
     * True only between a successful recorder start and the stop in stopRecordTouch or
     * onSilenceTimeout. The delayed alert tasks check it so they don't hide the overlay during a
     * new recording.
     */
    boolean recording = false;
    /**
     * A millisecond timestamp set by prepareRecorder. It is the file name for recording, playback,
     * upload and deletion, and resetRecord keeps it, so a re-recording writes to the same file.
     */
    String recordFileName;
    /**
     * Holds one of the RECORD_STATE_ constants. Initially 1, the no-recording state.
     */
    int recordState = 1;

    /**
     * Created on first use and then reused. Each showRecordDialog call replaces its confirm
     * listener and message, so only the latest dialog type's action runs.
     */
    ConfirmDialog dialog = null;
    TextView dialogMsgTextView = null;
    TextView dialogButton = null;
    /**
     * One infinite spin shared by the "making" and "preparing" overlays, created on first need.
     */
    RotateAnimation rotateAnimation = null;

    /**
     * Cleared while a timed overlay message shows, for 1000 or 1500 ms. Record touches are
     * swallowed during that time.
     */
    boolean canOperate = true;

    private int maxRecordDuration = 30 * 1000;
    int tickInterval = 200;
    /**
     * Starts at 30000 / 200 = 150 ticks and is reset to that value by startRecordTouch. It only
     * counts down after the first non-silent tick.
     */
    int countdownTicks = maxRecordDuration / tickInterval;
    /**
     * Set on the first tick with non-zero volume. After that, silent ticks no longer count toward
     * the silence timeout.
     */
    boolean hasVoiceInput = false;

    /**
     * A selected customer alone makes hasUnsavedChanges report a change.
     */
    boolean customerSelected = false;
    /**
     * Sent as the "comefrom" analytics value after a successful share.
     */
    String enterFrom = null;
    /**
     * Counts the zero-volume ticks before any voice. Reset on timeout or on the first voice.
     */
    int silentTicks = 0;
    /**
     * Ticks every 200 ms while recording. Each message reposts itself before anything else, so the
     * loop ends only when removeMessages(0) is called; stopRecordTouch, onSilenceTimeout and
     * onDestroy do that. The loop is started by updateAlertView(ALERT_STATE_PREPARING) and uses
     * the looper of the thread that constructs the fragment.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Relies on audioRecorder having been created by prepareRecorder. The volume picks the
            // overlay image and decides when input counts as silence.
            int len = audioRecorder.getVolume();
            LogUtil2.debug(tag, "record voice size : " + len + audioRecorder.getMaxVolume());
            //按tickInterval的间隔循环执行
            tickHandler.sendEmptyMessageDelayed(0, tickInterval);
            // Silence is only judged before the first voice. Trace: silentTicks goes 0→1 … 5→6 on
            // ticks 1 to 6, and on tick 7 (about 1400 ms after the start) 6 > 5 calls
            // onSilenceTimeout.
            if (len == 0 && !hasVoiceInput) {
                alertStateImageView.setImageBitmap(null);
                alertMsgTextView.setText("准备中...");

                if (silentTicks > 5) {
                    silentTicks = 0;

                    // 停止录制功能
                    onSilenceTimeout();
                } else {
                    silentTicks++;
                }
            } else {
                // Runs once per recording, on the first non-zero tick. The countdown is not
                // decremented during the silent phase, so the 30 seconds count from the first
                // voice.
                if (!hasVoiceInput) {
                    alertMsgTextView.setText("正在录音...");
                    hasVoiceInput = true;
                    alertCountdownTextView.setText(null);
                    silentTicks = 0;
                }

                //countdownTicks的取值是从(maxRecordDuration / tickInterval)开始递减
                if (countdownTicks > 25) {
                    // 倒计时时间大于后5秒时，显示录音音量提示声波；5秒的时候，ticks为25
                    int volume = len / 100;
                    // Volume buckets of len / 100. For example, len 450 gives 4 and the small
                    // icon, 700 gives 7 and the middle icon, and 1200 gives 12 and the large icon.
                    if (volume < 5) {
                        alertStateImageView.setImageResource(R.drawable.icon_record_enlarge1);
                    } else if (volume < 10) {
                        alertStateImageView.setImageResource(R.drawable.icon_record_enlarge2);
                    } else {
                        alertStateImageView.setImageResource(R.drawable.icon_record_enlarge3);
                    }
                } else {
                    // 倒计时阶段
                    alertStateImageView.setImageBitmap(null);
                    // Seconds shown, rounded up. countdownTicks 25 gives 24 * 200 / 1000 + 1 = 5,
                    // and countdownTicks 2 gives 0 + 1 = 1.
                    alertCountdownTextView.setText(String.valueOf((countdownTicks - 1) * 200 / 1000 + 1));
                    alertMsgTextView.setText("录音倒计时");
                }

                // Counting from 150 on the first voiced tick, the 150th voiced tick sees 1 and
                // ends the recording, about 30 s after the voice began. Every later tick takes
                // this branch, even when the volume drops back to 0.
                if (countdownTicks < 2) {
                    // 倒计时小于2的时候，就结束录制
                    tickHandler.removeMessages(0);
                    stopRecordTouch();
                } else {
                    countdownTicks--; // 递减
                }
            }
        }
    };
    /**
     * Fixed cache path of the captured card JPEG, set by playSendAnimation. It is shared only when
     * the card has no voice.
     */
    String shareImagePath = null;
    /**
     * The server's reply to the last card upload. showShareDialog reads its record, and submitCard
     * compares against it to skip re-uploading an unchanged card.
     */
    RecordCardBean recordCard = null;

    /**
     * Length of the accepted recording in ms. It is 0 when there is none and -1 when the length
     * could not be read but the file is larger than 1 KB.
     */
    int recordDuration = 0;

    /**
     * Shown after the card loads successfully and hidden when loading fails.
     */
    RelativeLayout layoutRecord;

    /**
     * 录音引导弹窗
     */
    private void showRecordingDialog() {
        // A full-screen guide that is dismissed by tapping it. Any dismissal marks the guide as
        // shown, so onResume stops showing it from then on.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_full);
        dialog.setContentView(R.layout.layout_customer_recording);
        dialog.findViewById(R.id.layout_custom_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GuideManager.getInstance().setRecordGuideShown();
            }
        });
        dialog.show();
    }

    // 按贺卡样式设置文字颜色、祝福语，并计算祝福语区域的位置
    final void fillCardView() {
        // Requires cardBean. Color strings come from parseStyle and must be accepted by
        // Color.parseColor, otherwise its IllegalArgumentException escapes this method.
        if (StringUtil.isNotEmpty(cardBean.getReceiver_color())) {
            int receiverColor = Color.parseColor(cardBean.getReceiver_color());
            toNameEditText.setTextColor(receiverColor);
        }

        if (StringUtil.isNotEmpty(cardBean.getContent_color())) {
            int contentColor = Color.parseColor(cardBean.getContent_color());
            blessingsEditText.setTextColor(contentColor);
        }

        blessingsEditText.setText(cardBean.getDefault_blessing());
        // The card is drawn 10 dp in from each screen edge. Without a bitmap, the height falls
        // back to the width, giving a square.
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_10);
        int width = DeviceInfoUtils.getScreenWidth(getActivity()) - 2 * padding;
        int height = width;
        // 获取卡片显示区域的高度, 动态适配不同宽高比的卡片.
        if (cardBitmap != null) {
            int bitmapHeight = cardBitmap.getHeight();
            float bitmapRatio = cardBitmap.getWidth() / (float) bitmapHeight;
            // Keeps the image's aspect ratio. For example, width 1000 and a 750×1000 bitmap give a
            // ratio of 0.75 and a height of 1333.
            height = (int) (width / bitmapRatio);
            ViewUtils.setHeight(picImageView, height);
        }
        if (blessRect != null) {
            int border = getResources().getDimensionPixelSize(R.dimen.dp_5);
            // Percentages become margins from each edge, not corner coordinates, with integer
            // truncation. With width 1000, height 1333, rect (10,20,10,15) and a 5 px border: left
            // 105, top 266+5=271, right 105, bottom 199+5=204, and the text height is
            // 1333−271−204=858.
            int left = blessRect.left * width / 100 + border;
            int top = blessRect.top * height / 100 + border;
            int right = blessRect.right * width / 100 + border;
            int bottom = blessRect.bottom * height / 100 + border;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blessingsEditText.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = height - top - bottom;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_card_layout;
    }

    @Override
    protected void initView() {
        initViews();
        bindListeners();
        initData();
    }

    protected void initViews() {
        // Expects non-null arguments. Only "type" has a default; the other values may be null.
        type = getArguments().getInt("type", 0);
        title = getArguments().getString("title");
        customerId = getArguments().getString("id");
        cardId = getArguments().getString("cardId");
        enterFrom = getArguments().getString("enter");
        // A card passed in this way skips the network fetch in initData.
        cardBean = (CardListBean.CardBean) getArguments().getSerializable("cardBean");
        //发送对象名称
        toNameEditText = (EditText) getRootView().findViewById(R.id.make_card_edit_to_name_editText);
        //贺卡图片
        picImageView = (ImageView) getRootView().findViewById(R.id.make_card_edit_pic);
        //祝福语编辑框
        blessingsEditText = (EditText) getRootView().findViewById(R.id.make_card_edit_blessings_editText);
        //选择客户按钮
        selectClientImageView = (ImageView) getRootView().findViewById(R.id.make_card_edit_select_client_imageView);
        // Hidden here and shown again below only for type 0.
        selectClientImageView.setVisibility(View.GONE);
        infoLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_info);

        //加载动画界面相关
        loadStateLayout = getRootView().findViewById(R.id.activity_list_load_layout);
        loadStateMsgTextView = (TextView) getRootView().findViewById(R.id.load_state_msg_textView);
        loadFailImageView = (ImageView) getRootView().findViewById(R.id.load_state_fail_tryagain_imageView);
        loadProgressBar = (ProgressBar) getRootView().findViewById(R.id.load_state_ing_progressBar);

        //非生日贺卡不显示收件人和选择客户按钮
        if (type != 0) {
            toNameEditText.setVisibility(View.GONE);
            selectClientImageView.setVisibility(View.GONE);
        } else {
            //右上角按钮
            selectClientImageView.setVisibility(View.VISIBLE);
        }

        //预览layout
        previewImageView = (ImageView) getRootView().findViewById(R.id.make_card_preview_img);
        editLayout = getRootView().findViewById(R.id.make_card_edit_layout);

        //录音界面相关,获取对应的空间
        recordStateBg = getRootView().findViewById(R.id.make_card_record_state_bg);
        recordStartImageView = (ImageView) getRootView().findViewById(R.id.make_card_record_start);
        recordToResetTextView = (TextView) getRootView().findViewById(R.id.make_card_record_to_reset);
        recordLenTextView = (TextView) getRootView().findViewById(R.id.make_card_record_len);
        recordStateImageView = (ImageView) getRootView().findViewById(R.id.make_card_record_state_imageView);

        //录音对应的alert,此时是看不到的,但是对应的控件对象都被创建出来了
        alertLayout = getRootView().findViewById(R.id.make_card_alert_layout);
        // Hidden until recording or card making starts.
        alertLayout.setVisibility(View.GONE);
        alertBgImageView = (ImageView) getRootView().findViewById(R.id.make_card_alert_bg_imageView);
        alertStateImageView = (ImageView) getRootView().findViewById(R.id.make_card_alert_state_imageView);
        alertMsgTextView = (TextView) getRootView().findViewById(R.id.make_card_alert_msg_textView);
        alertLoadImageView = (ImageView) getRootView().findViewById(R.id.make_card_alert_load);
        alertCountdownTextView = (TextView) getRootView().findViewById(R.id.make_card_alert_countdown_textview);

        layoutRecord = (RelativeLayout) getRootView().findViewById(R.id.layout_record);
    }

    protected void bindListeners() {
        selectClientImageView.setOnClickListener(this);


        getRootView().findViewById(R.id.load_state_fail_tryagain_imageView).setOnClickListener(this);

        // Caps the recipient name at 10 characters. The truncating setText fires this watcher
        // again with length 10, which stops there, and the cursor is moved to the end.
        toNameEditText.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                //不能超过十位,只要一大于十,就只取前十位
                if (editable.length() > 10) {
                    toNameEditText.setText(editable.toString().subSequence(0, 10));
                    toNameEditText.setSelection(10);
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        // While busy or blocked by a timed message, every event is consumed and nothing happens.
        // Otherwise DOWN starts and UP or CANCEL stops recording, and other actions are reported
        // as unhandled.
        recordStartImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean intercept = true;
                if (!busy && canOperate) {
                    switch (event.getAction()) {
                        //按下的时刻是开始录音
                        case MotionEvent.ACTION_DOWN:
                            startRecordTouch();
                            break;
                        //释放或者移动出界的时候是停止录音
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            stopRecordTouch();
                            break;

                        default:
                            //其他事件不消费
                            intercept = false;
                            break;
                    }
                }

                return intercept;
            }
        });

        recordStateBg.setOnClickListener(this);
        recordToResetTextView.setOnClickListener(this);
    }

    /**
     * Has two paths. Without a card, it only starts loadCard, and the CardDetailEvent success
     * handler sets the card and calls this again. With a card, it sets up styling, the image, the
     * player, the recorder and the sender's avatar and name.
     */
    protected void initData() {
        if (cardBean == null) {
            loadCard();
        } else {
            // Runs before the image request, so the colors and blessRect are ready when
            // fillCardView runs in the load callback.
            parseStyle(cardBean);
            toNameEditText.setText(title);
            //异步加载图片
            ImageLoader.getInstance().loadImage(cardBean.getImage_url(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The callback can arrive after the screen has closed; the result is dropped
                    // then. The loading layout is hidden only after a successful load.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        cardBitmap = bitmap;
                        fillCardView();
                        picImageView.setImageBitmap(cardBitmap);
                        loadStateLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed image load closes the whole activity after the toast.
                    if (getActivity() != null) {
                        ToastUtil.show(getActivity(), "下载贺卡图片失败，请重试。");
                        getActivity().finish();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Creates a new player for this card. prepareRecorder also resets recordDuration and
            // picks a new file name.
            mediaPlayer = new MediaPlayer();
            prepareRecorder();
            updateRecordView(recordState);


            AvatarView importAvatar = (AvatarView) getRootView().findViewById(R.id.img_avatar);
            TextView name = (TextView) getRootView().findViewById(R.id.tv_name);
            importAvatar.updateAvatar();
            // Expects a logged-in user, since getUser() is dereferenced.
            name.setText(AccountManager.getInstance().getUser().name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. super is called afterwards in every case except a
        // select-customer result without data, which returns early.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //通过选择客户界面选择客户
                case REQUEST_SELECT_CUSTOM:
                    if (data != null) {
                        Custom custom = (Custom) data.getSerializableExtra("custom");
                        if (custom != null) {
                            customerSelected = true;
                            title = custom.getReal_name();
                            // The numeric customer id is stored as a string. submitCard compares
                            // it to the record's customer id in the same form.
                            customerId = String.valueOf(custom.getId());
                            birthday = custom.getBirthday();
                            iconUrl = custom.getHead_image_url();
                            toNameEditText.setText(title);
                            LogUtil2.info("MakeCardFragment","select custom mTitle : " + title + " mId : " + customerId + " mBirthDay : " + birthday);
                        }
                    } else {
                        return;
                    }
                    break;
                case REQUEST_EDIT_CARD_CONTENT:
                    // Relies on the edit screen always returning data. An empty result keeps the
                    // current blessing.
                    String blessings = data.getStringExtra("content");
                    if (StringUtil.isNotEmpty(blessings)) {
                        blessingsEditText.setText(blessings);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The runtime join point uses this fragment as both this and target. The after-advice sits
        // in finally, so it runs even if super.onResume or the guide dialog throws.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint,this,this);

        try {
            super.onResume();
            // The guide reappears on every resume until it has been dismissed once.
            if (!GuideManager.getInstance().isRecordGuideShown()) {
                showRecordingDialog();
            }
        }finally {
            AspectManager.aspectOf().afterMethodExecution(joinPoint);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while a card is being made or any overlay is visible.
        if (busy || alertLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (v.getId()) {
            //右上角选择客户按钮
            case R.id.make_card_edit_select_client_imageView:
                startActivityForResult(new Intent(getActivity(), SelectCustomActivity.class), REQUEST_SELECT_CUSTOM);
                break;
            //右下角录制区域
            case R.id.make_card_record_state_bg:
                // Tapping switches between the recorded and playback states. In any other state
                // the state is unchanged, though the views are still refreshed.
                switch (recordState) {
                    case RECORD_STATE_RECORDED:
                        recordState = RECORD_STATE_RECORDED_PLAYBACK;
                        // 播放当前录音内容
                        startPlayback();
                        break;
                    case RECORD_STATE_RECORDED_PLAYBACK:
                        recordState = RECORD_STATE_RECORDED;
                        // 停止当前录音内容
                        stopPlayback();
                        break;
                }
                updateRecordView(recordState);
                break;
            //重录按钮
            case R.id.make_card_record_to_reset:
                // Re-recording asks for confirmation first. The confirm button calls resetRecord.
                showRecordDialog(RECORD_DIALOG_TYPE_RESET);
                break;
            case R.id.load_state_fail_tryagain_imageView:
                // Retries the card fetch, and the spinner replaces the retry image.
                loadCard();
                break;

        }
    }

    /**
     * State 1 is success and 3 is failure; any other state is ignored. On success, initData runs
     * again, now with a card.
     */
    public void onEventMainThread(CardDetailEvent event) {
        switch (event.state) {
            // 加载成功
            case 1:
                cardBean = event.data.getGreeting_card();
                layoutRecord.setVisibility(View.VISIBLE);
                initData();
                break;
            // 加载失败
            case 3:
                layoutRecord.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.GONE);
                loadFailImageView.setVisibility(View.VISIBLE);
                loadStateMsgTextView.setText(R.string.loading_fail_for_click);
                break;
        }
    }

    public void onEventMainThread(MakeCardExitEvent event) {
        // Closes right away when nothing has changed, otherwise asks whether to discard the edit.
        if (hasUnsavedChanges()) {
            showRecordDialog(RECORD_DIALOG_TYPE_EXIT);
        } else {
            getActivity().finish();
        }
    }

    public void onEventMainThread(MakeCardShareBtnEvent event) {
        if (busy || alertLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Sharing needs the card image, since the captured card is drawn from it.
        if (cardBitmap == null) {
            ToastUtil.show(getActivity(), "正在下载贺卡图片，请稍候...");
        } else {
            submitCard();
        }
    }

    /**
     * The reply to submitCard's upload. A non-empty voice duration from the server means the MP3
     * still has to be uploaded to that record id; without one, the card is captured and animated.
     * If the reply or its record is null, nothing further happens.
     */
    public void onEventMainThread(UploadRecordCardEvent event) {
        switch (event.state) {
            // 上传成功
            case 1:
                recordCard = event.data;
                if (recordCard != null && recordCard.getGreeting_record() != null) {
                    if (StringUtil.isNotEmpty(recordCard.getGreeting_record().getVoice_duration())) {
                        String path = getRecordPath(recordFileName);
                        uploadRecordFile(recordCard.getGreeting_record().getRecord_id(), path);
                    } else {
                        playSendAnimation();
                    }
                }
                break;
            // 上传失败
            case 3:
                // Stops the spinner and hides the overlay. The generate-failure dialog then clears
                // busy so that sharing can be retried.
                alertLoadImageView.clearAnimation();
                alertLayout.setVisibility(View.GONE);
                showRecordDialog(RECORD_DIALOG_TYPE_GEN_FAIL);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Removing pending ticks keeps the handler from touching the views after destruction.
        super.onDestroy();
        tickHandler.removeMessages(0);
        // The recorder is stopped and the recording file deleted only when a recorder exists. The
        // player is released whenever one was created.
        if (audioRecorder != null) {
            // The recorder is stopped before its file is deleted.
            audioRecorder.stop();
            File file = new File(getRecordPath(recordFileName));
            file.delete();
        }
        if (mediaPlayer != null) {
            // 释放播放器资源
            mediaPlayer.release();
            // Cleared so the player isn't used after release.
            mediaPlayer = null;
        }
    }



    /*===========================================音频录制 Start==============================================*/
    private static final int RECORD_DIALOG_TYPE_FAIL = 1;//录制提示框类型1: 录音失败
    /**
     * Each type selects a message, a button style and a confirm action in showRecordDialog.
     */
    private static final int RECORD_DIALOG_TYPE_RESET = 2;//录制提示框类型2: 重新录制
    private static final int RECORD_DIALOG_TYPE_GEN_FAIL = 3;//录制提示框类型3: 生成贺卡失败
    private static final int RECORD_DIALOG_TYPE_EXIT = 4;//录制提示框类型4: 是否放弃编辑贺卡
    private static final int RECORD_DIALOG_TYPE_STOP = 5;//录制提示框类型5: 未开启录音功能

    //录制状态：1.录制未完成,录音界面只显示开始录音,2.录制中,3.录制完成,显示时长和重录,4.播放录音中
    private static final int RECORD_STATE_NO_RECORD = 1;
    private static final int RECORD_STATE_RECORDING = 2;
    private static final int RECORD_STATE_RECORDED = 3;
    private static final int RECORD_STATE_RECORDED_PLAYBACK = 4;

    //录音提示层的显示状态
    private static final int ALERT_STATE_MAKING = 0;
    private static final int ALERT_STATE_PREPARING = 1;
    private static final int ALERT_STATE_TOO_SHORT = 2;
    private static final int ALERT_STATE_TOO_LONG = 3;
    private static final int ALERT_STATE_CARD_DONE = 4;
    private static final int ALERT_STATE_RECORD_DONE = 5;

    //获取文件目录
    private String getRecordDir() {
        // The directory part of getRecordPath. prepareRecorder creates it when it is missing.
        return Environment.getExternalStorageDirectory().getPath() + "/alveza/record";
    }

    /**
     * For example, the name "123" gives <external storage>/alveza/record/123.mp3.
     */
    private String getRecordPath(String name) {
        // Path pattern: <external storage>/alveza/record/<name>.mp3.
        return String.format(Environment.getExternalStorageDirectory().getPath() + "/alveza/" +
                "record/%s.mp3", name);
    }

    /**
     * Created in initData and used both to read the length of a new recording and to play it.
     * reset() returns it to the idle state so setDataSource can be called again; it is released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Tells startPlayback to reset first when a previous playback is still set up.
     */
    private boolean playing;


    //弹出录制弹窗
    private void showRecordDialog(final int dialogType) {

        // Requires the host activity to be a BaseActivity. The message and confirm-button views
        // are cached once and rewritten per type.
        if (dialog == null) {
            dialog = ((BaseActivity) getActivity()).getDialogFactory()
                    .createConfirmDialog("确定要重新录制吗？");
            dialogMsgTextView = dialog.getMessageView();
            dialogButton = dialog.getConfirmButton();
        }
        switch (dialogType) {
            case RECORD_DIALOG_TYPE_FAIL:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                    }
                });
                dialogMsgTextView.setText("录音失败，请稍后再试");
                dialog.show(ConfirmDialog.ButtonStyle.ONE_BUTTON);
                break;
            case RECORD_DIALOG_TYPE_RESET:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetRecord();
                        dialog.close();
                    }
                });
                dialogMsgTextView.setText("确定要重新录制吗？");
                dialog.show(ConfirmDialog.ButtonStyle.TWO_BUTTON);
                break;
            case RECORD_DIALOG_TYPE_GEN_FAIL:
                // 生成贺卡失败
                busy = false;
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                    }
                });
                dialogMsgTextView.setText("生成贺卡失败，\n请再次点击\"分享\"");
                dialog.show(ConfirmDialog.ButtonStyle.ONE_BUTTON);
                break;
            case RECORD_DIALOG_TYPE_EXIT:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                        // Confirming discards the edit by finishing the activity.
                        getActivity().finish();
                    }
                });
                dialogMsgTextView.setText("是否放弃编辑贺卡");
                dialog.show(ConfirmDialog.ButtonStyle.TWO_BUTTON);
                break;
            case RECORD_DIALOG_TYPE_STOP:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                    }
                });
                dialogMsgTextView.setText("请先开启你手机的录音功能，\n以正常使用此功能。");
                dialog.show(ConfirmDialog.ButtonStyle.ONE_BUTTON);
                break;
        }
    }



    /**
     * 根据当前录音状态来刷新UI显示的内容
     * 录制状态：1.录制未完成,录音界面只显示开始录音,2.录制中,3.录制完成,显示时长和重录,4.播放录音中
     */
    private void updateRecordView(int state) {
        // Unknown states leave the views unchanged.
        switch (state) {
            //录制未完成
            case RECORD_STATE_NO_RECORD:
                recordStartImageView.setVisibility(View.VISIBLE);
                recordStateImageView.setVisibility(View.GONE);
                recordLenTextView.setVisibility(View.GONE);
                recordToResetTextView.setVisibility(View.GONE);
                recordStartImageView.setImageResource(R.drawable.icon_recorder);
                break;
            //录制中
            case RECORD_STATE_RECORDING:
                recordStartImageView.setVisibility(View.VISIBLE);
                recordStateImageView.setVisibility(View.GONE);
                recordLenTextView.setVisibility(View.GONE);
                recordToResetTextView.setVisibility(View.GONE);
                recordStartImageView.setImageResource(R.drawable.icon_recorder_blue);
                break;
            //录制完成
            case RECORD_STATE_RECORDED:
                // Rounds up to whole seconds. 2001 ms shows 3'' and 3000 ms shows 3''; an
                // unreadable length of -1 gives 0 + 1 = 1''.
                int len = recordDuration % 1000 == 0 ? recordDuration / 1000 : recordDuration / 1000 + 1;
                recordStartImageView.setVisibility(View.GONE);
                recordStateImageView.setVisibility(View.VISIBLE);
                recordLenTextView.setVisibility(View.VISIBLE);
                recordLenTextView.setText(len + "''");
                recordToResetTextView.setVisibility(View.VISIBLE);
                recordStateImageView.setImageResource(R.drawable.icon_record_to_play_white);
                break;
            //播放录音中
            case RECORD_STATE_RECORDED_PLAYBACK:
                recordStartImageView.setVisibility(View.GONE);
                recordStateImageView.setVisibility(View.VISIBLE);
                recordLenTextView.setVisibility(View.VISIBLE);
                recordToResetTextView.setVisibility(View.VISIBLE);
                // The length text is left as set by the recorded state.
                recordStateImageView.setImageResource(R.drawable.icon_record_pause);
                break;
        }
    }

    /**
     * Sets up the overlay for one phase. The warning and done phases block record touches for a
     * while and then hide the overlay, unless a recording is running by then.
     */
    private void updateAlertView(int state) {
        switch (state) {
            case ALERT_STATE_MAKING:
                // 贺卡制作中
                alertCountdownTextView.setVisibility(View.GONE);
                alertLayout.setVisibility(View.VISIBLE);
                alertStateImageView.setVisibility(View.INVISIBLE);
                // 1000 ms per turn; a repeat count of -1 repeats indefinitely.
                if (rotateAnimation == null) {
                    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(-1);
                }
                // 加载动画
                alertLoadImageView.clearAnimation();
                alertLoadImageView.startAnimation(rotateAnimation);
                alertLoadImageView.setVisibility(View.VISIBLE);
                alertMsgTextView.setText("贺卡制作中");
                break;
            case ALERT_STATE_PREPARING:
                // 开始录音，显示准备中并启动计时
                alertCountdownTextView.setVisibility(View.VISIBLE); // 显示倒计时
                alertLayout.setVisibility(View.VISIBLE);
                alertStateImageView.setVisibility(View.VISIBLE);
                alertStateImageView.setBackgroundColor(Color.TRANSPARENT);
                if (rotateAnimation == null) {
                    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(-1);
                }
                alertStateImageView.setImageBitmap(null);
                alertLoadImageView.clearAnimation();
                alertLoadImageView.startAnimation(rotateAnimation);
                alertLoadImageView.setVisibility(View.VISIBLE);
                alertMsgTextView.setText("准备中...");
                // Starts the tick loop, with the first tick 200 ms later.
                tickHandler.sendEmptyMessageDelayed(0, tickInterval);
                break;

            case ALERT_STATE_TOO_SHORT:
                // 录音太短
                alertCountdownTextView.setVisibility(View.GONE);
                alertStateImageView.setImageBitmap(null);
                alertStateImageView.setBackgroundResource(R.drawable.icon_record_warning);
                alertLoadImageView.setVisibility(View.GONE);
                alertMsgTextView.setText("录音时间太短了");
                // Touches stay blocked for 1000 ms. After that, the overlay is hidden unless
                // recording has resumed.
                canOperate = false;
                AppContext.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canOperate = true;
                        if (!recording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
                break;
            case ALERT_STATE_TOO_LONG:
                // 录音太长
                alertCountdownTextView.setVisibility(View.GONE);
                alertStateImageView.setImageBitmap(null);
                alertStateImageView.setBackgroundResource(R.drawable.icon_record_warning);
                alertLoadImageView.setVisibility(View.GONE);
                alertMsgTextView.setText("录音请控制在30秒以内");
                canOperate = false;
                AppContext.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canOperate = true;
                        if (!recording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                }, 1500);
                break;
            case ALERT_STATE_CARD_DONE:
                // 贺卡制作完成，随后弹出分享框
                alertCountdownTextView.setVisibility(View.GONE);
                alertStateImageView.setBackgroundResource(R.drawable.icon_complete_white);
                alertLoadImageView.setVisibility(View.GONE);
                alertMsgTextView.setText("贺卡制作完成");
                alertStateImageView.setImageBitmap(null);
                alertLoadImageView.setVisibility(View.GONE);
                canOperate = false;
                // After 1000 ms, touches are re-enabled and the share dialog opens. busy stays set
                // until that dialog is dismissed.
                TaskExecutor.runDelayed(1000, new Runnable() {

                    @Override
                    public void run() {
                        canOperate = true;
                        if (!recording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                        showShareDialog();
                    }
                });
                break;

            case ALERT_STATE_RECORD_DONE:
                // 录音完成
                alertCountdownTextView.setVisibility(View.GONE);
                alertStateImageView.setBackgroundResource(R.drawable.icon_complete_white);
                alertLoadImageView.setVisibility(View.GONE);
                alertMsgTextView.setText("录音完成");
                alertStateImageView.setImageBitmap(null);
                alertLoadImageView.setVisibility(View.GONE);
                canOperate = false;
                TaskExecutor.runDelayed(1000, new Runnable() {

                    @Override
                    public void run() {
                        canOperate = true;
                        if (!recording) {
                            alertLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each call starts a fresh, empty recording slot with a new timestamp file name. Without
     * mounted storage it only shows a toast, and audioRecorder keeps its earlier value.
     */
    private void prepareRecorder() {
        recordDuration = 0;
        recordFileName = System.currentTimeMillis() + "";
        //判断是否有内存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(getRecordDir());
            //如果目录不存在，则创建
            if (!dir.exists()) {
                dir.mkdirs();
            }
            audioRecorder = new MP3Recorder(new File(getRecordPath(recordFileName)));
        } else {
            ToastUtil.show(getActivity(), "请插入您的SD卡！");
        }
    }

    /**
     * 开始录制
     */
    final void startRecordTouch() {
        // Storage is checked again on every press. Without it, the state and overlay are left
        // untouched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(getActivity(), "请插入您的SD卡！");
            return;
        }
        // 录制状态变为'录制中'
        recordState = RECORD_STATE_RECORDING;
        updateRecordView(recordState);
        updateAlertView(ALERT_STATE_PREPARING);
        // 30000 / 200 = 150 ticks for the countdown.
        countdownTicks = maxRecordDuration / tickInterval;
        // Starts the recorder. If starting throws, recording falls back to false inside
        // toggleRecording.
        toggleRecording();
    }

    /**
     * 结束录制回调方法，停止录制，更新录音相关UI
     */
    final void stopRecordTouch() {
        // Called on touch release or cancel and at the end of the countdown. Nothing happens
        // unless a recording is running.
        hasVoiceInput = false;
        if (recording) {
            recording = !recording;
            tickHandler.removeMessages(0);
            // The recorder is stopped before the file is checked and probed.
            audioRecorder.stop();
            File file = new File(getRecordPath(recordFileName));
            if (!file.exists()) {
                alertLoadImageView.clearAnimation();
                alertLayout.setVisibility(View.GONE);
                showRecordDialog(RECORD_DIALOG_TYPE_FAIL);
                recordDuration = 0;
                recordState = RECORD_STATE_NO_RECORD;
            } else {
                try {
                    // Opens the file only to read its duration, then resets the player so playback
                    // can later set the source again.
                    mediaPlayer.setDataSource(getRecordPath(recordFileName));
                    mediaPlayer.prepare();
                    recordDuration = mediaPlayer.getDuration();
                    mediaPlayer.reset();
                } catch (Exception e) {
                    mediaPlayer.reset();
                    // 获取时长失败时，文件大于1k仍视为有效录音
                    if (file.length() > 1024) {
                        recordDuration = -1;
                    }
                }

                LogUtil2.info(tag, "record file size = " + file.length());
                // 1500 ms is rejected as too short, while 2000 ms and an unreadable -1 are both
                // accepted.
                if (recordDuration > -1 && recordDuration < 2000) {
                    updateAlertView(ALERT_STATE_TOO_SHORT);
                    recordDuration = 0;
                    recordState = RECORD_STATE_NO_RECORD;
                } else {
                    updateAlertView(ALERT_STATE_RECORD_DONE);
                    recordState = RECORD_STATE_RECORDED;
                }
            }
            updateRecordView(recordState);
        }
    }

    /**
     * Sends the MP3 to the upload URL for the server's record id. Success continues to the done
     * overlay and the share dialog; failure hides the overlay and shows the generate-failure
     * dialog, which clears busy.
     */
    private void uploadRecordFile(int id, String path) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("file", new File(path));
        CommonController.uploadFile(CacheKeyUtil.getRecordUploadUrl(id), params, new XrkBaseListener() {
            @Override
            public void success(Object content) {
                LogUtil2.debug(tag, "reply: " + content);
                updateAlertView(ALERT_STATE_CARD_DONE);
            }

            @Override
            public void fail(HttpError error) {
                LogUtil2.debug(tag, error.getCode() + ":" + error.getMessage());
                alertLoadImageView.clearAnimation();
                alertLayout.setVisibility(View.GONE);
                showRecordDialog(RECORD_DIALOG_TYPE_GEN_FAIL);
            }
        });
    }

    /**
     * Forgets the recording without deleting its file. The next recording reuses recordFileName
     * and so writes to the same path.
     */
    final void resetRecord() {
        stopPlayback();
        recordDuration = 0;
        recordState = RECORD_STATE_NO_RECORD;
        updateRecordView(recordState);
    }

    /**
     * onClick has already set the playback state before calling this. The listeners are attached
     * after start(). An IOException falls back to the no-recording state without deleting the
     * file, while other exceptions are not caught here.
     */
    private void startPlayback() {
        if (playing) {
            stopPlayback();
        }
        try {
            //设置音频文件源
            mediaPlayer.setDataSource(getRecordPath(recordFileName));
            //准备播放
            mediaPlayer.prepare();
            //开始播放录音
            mediaPlayer.start();
            //播放失败时删除录音并重置录音状态
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A playback error deletes the recording, so the user has to record again.
                    stopPlayback();
                    recordState = RECORD_STATE_NO_RECORD;
                    recordDuration = 0;
                    File file = new File(getRecordPath(recordFileName));
                    file.delete();//播放失败,删除内容
                    updateRecordView(recordState);
                    // Returning true keeps MediaPlayer from also calling the OnCompletionListener.
                    return true;
                }
            });

            //对音频设置播放完成时的监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Normal completion returns to the recorded state, and the player is reset for
                    // the next playback.
                    recordState = RECORD_STATE_RECORDED;
                    stopPlayback();
                    updateRecordView(recordState);
                }
            });
            playing = true;
        } catch (IOException e) {
            //捕获IO异常
            e.printStackTrace();
            LogUtil2.info(tag, e.getMessage());
            stopPlayback();
            recordState = RECORD_STATE_NO_RECORD;
            updateRecordView(recordState);
        }
    }

    /**
     * Reached when about 1.4 s pass with zero volume before any voice. It treats recording as
     * unavailable and asks the user to enable it. The partial file is left on disk.
     */
    final void onSilenceTimeout() {
        // 结束录音
        hasVoiceInput = false;
        recording = false;
        tickHandler.removeMessages(0);
        audioRecorder.stop();

        // 显示界面
        alertLoadImageView.clearAnimation();
        alertLayout.setVisibility(View.GONE);
        showRecordDialog(RECORD_DIALOG_TYPE_STOP);
        recordDuration = 0;
        recordState = RECORD_STATE_NO_RECORD;
        updateRecordView(recordState);
    }

    /**
     * 停止播放
     */
    final void stopPlayback() {
        // reset() is valid from both the playing and the idle state, so this both stops sound and
        // readies the player for a new setDataSource.
        mediaPlayer.reset();
        playing = false;
    }

    /**
     * 开始录音和停止录音，根据当前是否在录音中来决策，
     */
    private void toggleRecording() {
        // On the start path, a failing start() flips recording back to false. The stop path leaves
        // the flag unchanged.
        if (!recording) {
            recording = !recording;
            try {
                audioRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                recording = recording ? false : true;
            }
        } else {
            audioRecorder.stop();
        }
    }

    /*===========================================音频录制 End==============================================*/
    final void showShareDialog() {
        //分享标题
        String tips = AccountManager.getInstance().getUser().name + "给你发贺卡";
        ShareDialog.Builder builder = new ShareDialog.Builder();
        builder.setShareItems(MenuItem.getShareItems());

        if (StringUtil.isNotEmpty(recordCard.getGreeting_record().getVoice_duration())) {
            builder.setImage(cardBean.getIcon_url())
                    .setUrl(recordCard.getShare_url())
                    .setContent(cardBean.getDefault_blessing())
                    .setTitle(tips);
        } else {
            builder.setImage(shareImagePath);
        }
        if (type == 0) {
            builder.setFrom("app-customer-tips-birth");
        } else {
            builder.setFrom("app-customer-tips-festival");
        }
        ShareDialog shareDialog = builder.build(getActivity());
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                previewImageView.clearAnimation();
                previewImageView.setVisibility(View.GONE);
                busy = false;
            }
        });
        shareDialog.setShareListener(new ShareDialog.ShareListener() {

            @Override
            public void onSuccess() {
                // Only success has an effect. Failure and cancel leave the dialog's dismissal to
                // clear busy.
                onShareSuccess();
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onCancel() {

            }
        });
        shareDialog.show();

        HashMap<String, String> shareMap = new HashMap<String, String>();
        if (type == 0) {
            shareMap.put("from", "app-customer-tips-birth");
        } else {
            shareMap.put("from", "app-customer-tips-festival");
        }
        Analytics.getInstance().trackClick(getActivity(), "app-share_click", shareMap);

    }

    /**
     * Both non-birthday cards and birthday cards for a known customer record the send, post
     * SendCardSucc and finish with RESULT_OK. A birthday card for a typed-in name instead shows
     * CardSendSuccFragment over this one, using the typed name.
     */
    final void onShareSuccess() {
        HashMap<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("comefrom", enterFrom);
        Analytics.getInstance().trackEvent(getActivity(), "page04_ghkh_shareok", sendMap);
        if (type != 0) {
            //把写的祝福语和客户信息上传
            CustomerController.uploadSendCardRecord(cardBean.getDefault_blessing(), customerId, cardId);
            EventBus.getDefault().post(new SendCardSucc());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            if (StringUtil.isEmpty(customerId)) {
                title = toNameEditText.getText().toString();
                getActivity().setTitle("发送成功");
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                CardSendSuccFragment sendSuccFragment = new CardSendSuccFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", title);
                bundle.putString("id", customerId);
                bundle.putString("cardId", cardId);
                bundle.putString("iconUrl",iconUrl);
                bundle.putString("blessings", cardBean.getDefault_blessing());
                sendSuccFragment.setArguments(bundle);
                transaction.add(R.id.content_fragment, sendSuccFragment, "SENDSUCC_ADD");
                transaction.commit();
                transaction.hide(MakeCardFragment.this);
                ((CustomToolBarActivity) getActivity()).hideActionBtn();
            } else {
                CustomerController.uploadSendCardRecord(cardBean.getDefault_blessing(), customerId, cardId);
                EventBus.getDefault().post(new SendCardSucc());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    // 校验输入后上传贺卡信息；内容与已生成的贺卡相同时直接分享
    private void submitCard() {
        DeviceInfoUtils.hideSoftInput(getActivity().getWindow());
        if (type == 0 && toNameEditText.isShown() && toNameEditText.length() == 0) {
            ToastUtil.show(getActivity(), "还没输入客户的名字呢！");
        } else {
            cardBean.setDefault_blessing(blessingsEditText.getText().toString().trim());
            if (StringUtil.isEmpty(cardBean.getDefault_blessing())) {
                ToastUtil.show(getActivity(), "在发送贺卡时，请附上祝福语吧！");
            } else if (cardBean.getDefault_blessing().length() >= 4 && cardBean.getDefault_blessing().length() <= 84) {
                String toName = toNameEditText.getText().toString().trim();
                if (recordCard != null) {
                    RecordCardBean.GreetRecord greetRecord = recordCard.getGreeting_record();
                    // Skips the upload when the last reply matches everything: same blessing and
                    // name, no customer id or the same one, and either no voice on both sides or
                    // equal durations, such as recordDuration 5230 against a server value of
                    // "5230".
                    if (greetRecord.getBlessing().equals(cardBean.getDefault_blessing())
                            && greetRecord.getCustomer_name().equals(toName)
                            && (customerId == null || customerId != null && customerId.equals(String.valueOf(greetRecord.getCustomer_id())))
                            && (StringUtil.isEmpty(greetRecord.getVoice_duration()) && recordDuration < 1
                            || String.valueOf(recordDuration).equals(greetRecord.getVoice_duration()))) {
                        showShareDialog();
                        return;
                    }
                }
                // Blocks input and shows the spinner. The result comes back as an
                // UploadRecordCardEvent.
                busy = true;
                updateAlertView(ALERT_STATE_MAKING);
                CustomerController.uploadRecordCardInfo(cardBean.getDefault_blessing(), customerId, toName,
                        String.valueOf(cardBean.getId()), type, recordDuration);
            } else {
                ToastUtil.show(getActivity(), "听说祝福语的长度在4到84个字更配哦！");
            }
        }
    }

    /**
     * Used only for cards without a voice. It captures the card, animates the preview and saves
     * the image for sharing. For type 0, the blessing temporarily gets a "To <name>：" prefix so
     * that it appears in the capture.
     */
    private void playSendAnimation() {
        infoLayout.setVisibility(View.VISIBLE);
        if (type == 0 && toNameEditText.isShown()) {
            // 截图前在祝福语前加上收件人，动画结束后还原
            blessingsEditText.setText("To " + toNameEditText.getText().toString() + "：" + blessingsEditText.getText().toString());
        }
        blessingsEditText.setEnabled(false);
        busy = true;
        // Scales from 110% to 80% around the center over 500 ms, and fillAfter keeps the final
        // size until the preview is cleared.
        final ScaleAnimation animation = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                infoLayout.setVisibility(View.GONE);
                blessingsEditText.setEnabled(true);
                if (type == 0 && toNameEditText.isShown()) {
                    //贺卡样式从 To XX: 变成原来的
                    blessingsEditText.setText(blessingsEditText.getText().toString().substring(blessingsEditText.getText().toString().indexOf("：") + 1));
                }
                updateAlertView(ALERT_STATE_CARD_DONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The capture runs 100 ms later, after this method has returned with the prefixed text and
        // visible info layout in place.
        TaskExecutor.runDelayed(100, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = captureCardBitmap();
                previewImageView.setImageBitmap(bitmap);
                previewImageView.setVisibility(View.VISIBLE);
                previewImageView.startAnimation(animation);
                // A fixed file name, so each send overwrites the previous capture. The file is
                // written on a background task at full JPEG quality.
                shareImagePath = WebPageType.CACHE_PATH + "card.jpg";
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtil.saveBitmap(bitmap, shareImagePath, 100);
                    }
                });
            }
        });
    }

    // 截取贺卡编辑区域的图像
    final Bitmap captureCardBitmap() {
        // Reads the layout's drawing cache, encodes it as JPEG at quality 100 and decodes that
        // back at the layout's width and height. The result is decoded from bytes, so it stays
        // usable after the drawing cache is turned off.
        editLayout.setDrawingCacheEnabled(true);
        editLayout.buildDrawingCache();
        Bitmap bitmap = editLayout.getDrawingCache();
        int w = editLayout.getWidth();
        int h = editLayout.getHeight();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        bitmap = ImageUtil.decodeBitmap(stream.toByteArray(), w, h);

        editLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private boolean hasUnsavedChanges() {
        // Reports a change when a recording is longer than 0 ms, a card has been generated or a
        // customer was chosen. It also does so when the name field is filled while title is empty,
        // when the field differs from a non-empty title, or when the blessing differs from the
        // card's default. For example, an empty title with "Li" typed counts as changed.
        return !(recordDuration <= 0 && recordCard == null && !customerSelected) || !((!StringUtil.isEmpty(title)
                || !StringUtil.isNotEmpty(toNameEditText.getText().toString()))
                && (!StringUtil.isNotEmpty(title) || toNameEditText.getText().toString().equals(title))
                && (cardBean == null || blessingsEditText.getText().toString().equals(cardBean.getDefault_blessing())));
    }

    /**
     * Shows the loading state and requests the card. The reply comes back through CardDetailEvent.
     */
    private void loadCard() {
        loadProgressBar.setVisibility(View.VISIBLE);
        loadFailImageView.setVisibility(View.GONE);
        loadStateMsgTextView.setText("正在加载贺卡...");
        CustomerController.getCardById(cardId);
    }

    /**
     * The style string is split on ";". The first three items set the content, sender and receiver
     * colors by position, and the key before ":" is ignored, so an item "x:#FF0000" sets
     * "#FF0000". The fourth item must match content_rect:(l,t,r,b) with plain digits. This method
     * changes the bean passed in.
     */
    private void parseStyle(CardListBean.CardBean cardBean) {
        if (cardBean != null) {
            String style = cardBean.getStyle();
            LogUtil2.debug(tag, "style :: " + style);

            if (StringUtil.isNotEmpty(style)) {
                //按";"拆分各项样式
                String[] content = style.split(";");
                int count = content.length;
                try {
                    if (count > 0) {
                        String[] subContent = content[0].split(":");
                        // An item without ":" throws here and jumps to the catch, which clears all
                        // three colors, including ones already set.
                        cardBean.setContent_color(subContent[1]);
                    }
                    if (count > 1) {
                        String[] subContent = content[1].split(":");
                        cardBean.setSender_color(subContent[1]);
                    }
                    if (count > 2) {
                        String[] subContent = content[2].split(":");
                        cardBean.setReceiver_color(subContent[1]);
                    }
                    if (count > 3) {
                        Pattern pattern = Pattern.compile("content_rect:\\(([\\d]+),([\\d]+),([\\d]+),([\\d]+)\\)");
                        Matcher matcher = pattern.matcher(content[3]);
                        // No match, for example with spaces or negative numbers, leaves blessRect
                        // at its earlier value. Digits too long for an int make parseInt throw,
                        // which clears the colors.
                        if (matcher.find()) {
                            int left = Integer.parseInt(matcher.group(1));
                            int top = Integer.parseInt(matcher.group(2));
                            int right = Integer.parseInt(matcher.group(3));
                            int bottom = Integer.parseInt(matcher.group(4));
                            blessRect = new Rect(left, top, right, bottom);
                        }
                    }


                } catch (Exception e) {
                    cardBean.setContent_color(null);
                    cardBean.setSender_color(null);
                    cardBean.setReceiver_color(null);
                    LogUtil2.debug(tag, "解析样式错误");
                }

                LogUtil2.debug(tag, "style.mBlessRect " + blessRect);
            }
        }

    }

    /**
     * Each constant carries a lowercase string, returned by getValue.
     */
    public enum ENTER {
        HOLIDAY("holiday"),
        REMIND("remind"),
        INFO("info"),
        TOPRIGHT("topright");

        String value;

        ENTER(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
