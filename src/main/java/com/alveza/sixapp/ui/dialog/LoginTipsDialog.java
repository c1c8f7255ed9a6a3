/*
 * Shows a full-screen login prompt dialog in one of four variants and reports its exposure and
 * button clicks to analytics. A caller builds it, picks the variant with setType or
 * setTypeAndPosition, may attach a listener, then calls show. setType switches between the single
 * and double layouts straight away. show derives the channel and title strings from the stored
 * type and sends the exposure event before displaying. Each button tap forwards to the listener,
 * records a click with the same title, channel and position, then dismisses.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class LoginTipsDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_NORMAL = 1;    // 朋友圈展业
    public static final int TYPE_POSTER = 2;    // 海报
    public static final int TYPE_PROMOTION =
            3;    // 朋友圈推广
    public static final int TYPE_ARTICLE =
            4;        // 文章详情

    /**
     * Stays 0 until setType runs. 0 matches no case in applyType or show, so the layout keeps its
     * XML visibility and title and channel stay null.
     */
    private int type;

    private RelativeLayout singleLayout;
    private RelativeLayout doubleLayout;

    private ImageView singleClose;
    private ImageView doubleTips;
    private TextView doubleTitle;
    private Context context;

    private OnClickListener listener;

    // 统计用数据字段
    private String position = null;         // 统计用，位置
    /**
     * show fills channel and title from type, and every later click report reuses them; position
     * is set only by setTypeAndPosition and may stay null.
     */
    private String channel = null;          // 统计用，频道
    private String title = null;            // 统计用，标题

    public LoginTipsDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    /**
     * The window is stretched to full screen after setContentView so the transparent theme covers
     * the display. Views are looked up here, so setType works as soon as construction returns.
     */
    private LoginTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dialog_login_tips);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        singleLayout = findViewById(R.id.rl_single_layout);
        doubleLayout = findViewById(R.id.rl_double_layout);
        singleClose = findViewById(R.id.iv_single_close);
        doubleTips = findViewById(R.id.iv_double_tips);
        doubleTitle = findViewById(R.id.tv_double_title);

        singleClose.setOnClickListener(this);
        findViewById(R.id.tv_single_submit).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    /**
     * Empty body: the event name and field keys are declared only by the annotations, and the call
     * site supplies the values.
     */
    @SensorsTrace(value = "button_click")
    private void analyButtonClick(@SensorsTraceParam("title") String title,
                                  @SensorsTraceParam("object_name") String objectName,
                                  @SensorsTraceParam("type") String type,
                                  @SensorsTraceParam("channel") String channel,
                                  @SensorsTraceParam("position") String position) {
    }

    @SensorsTrace(value = "page_close")
    private void analyPageClose(@SensorsTraceParam("title") String title) {
    }

    /**
     * TYPE_NORMAL shows the single layout with its close icon. The other three hide it and show
     * the double layout, differing only in title string and background picture. Any other value
     * changes nothing.
     */
    private void applyType(int type) {
        switch (type) {
            case TYPE_NORMAL:
                singleLayout.setVisibility(View.VISIBLE);
                singleClose.setVisibility(View.VISIBLE);
                doubleLayout.setVisibility(View.GONE);
                break;
            case TYPE_POSTER:
                singleLayout.setVisibility(View.GONE);
                singleClose.setVisibility(View.GONE);
                doubleLayout.setVisibility(View.VISIBLE);
                doubleTitle.setText(context.getString(R.string.title_poster_login_tips));
                doubleTips.setBackgroundResource(R.drawable.pic_login_tips_poster);
                break;
            case TYPE_PROMOTION:
                singleLayout.setVisibility(View.GONE);
                singleClose.setVisibility(View.GONE);
                doubleLayout.setVisibility(View.VISIBLE);
                doubleTitle.setText(context.getString(R.string.title_promotion_login_tips));
                doubleTips.setBackgroundResource(R.drawable.pic_login_tips_promotion);
                break;
            case TYPE_ARTICLE:
                singleLayout.setVisibility(View.GONE);
                singleClose.setVisibility(View.GONE);
                doubleLayout.setVisibility(View.VISIBLE);
                doubleTitle.setText(context.getString(R.string.title_article_login_tips));
                doubleTips.setBackgroundResource(R.drawable.pic_login_tips_article);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only TYPE_NORMAL shows this icon, and only then is a page-close event sent; no
            // listener callback fires on this path.
            case R.id.iv_single_close:
                if (type == TYPE_NORMAL) {
                    analyPageClose("谁看了我");
                }
                dismiss();
                break;
            // Single submit and the double layout's right button share one path: onRightClick, a
            // click report with the login label, then dismiss.
            case R.id.tv_single_submit:
            case R.id.btn_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                analyButtonClick(title, "立即登录", "登录引导弹窗", channel, position);
                dismiss();
                break;
            case R.id.btn_left:
                if (listener != null) {
                    listener.onLeftClick();
                }
                analyButtonClick(title, "下次再说", "登录引导弹窗", channel, position);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Example: after setTypeAndPosition(TYPE_POSTER, "banner"), channel becomes the poster
        // literal and title the poster string resource, and both go into the exposure event with
        // position "banner". TYPE_PROMOTION reuses the TYPE_NORMAL channel literal with its own
        // title.
        switch (type) {
            case TYPE_NORMAL:
                channel = "朋友圈展业";
                title = "谁看了我";
                break;
            case TYPE_POSTER:
                channel = "海报";
                title = context.getString(R.string.title_poster_login_tips);
                break;
            case TYPE_PROMOTION:
                channel = "朋友圈展业";
                title = context.getString(R.string.title_promotion_login_tips);
                break;
            case TYPE_ARTICLE:
                channel = "文章详情";
                title = context.getString(R.string.title_article_login_tips);
                break;

            default:
                break;
        }
        // Sent before super.show on every call, so showing the same dialog twice reports twice.
        SensorAnalyUtils.analySensorExposure(false, null, title, null, null, position, channel, "登录引导弹窗");
        super.show();
    }

    /**
     * Returns this for chaining; call it before show so show derives channel and title from the
     * new type.
     */
    public LoginTipsDialog setType(int type) {
        this.type = type;
        applyType(type);
        return this;
    }

    public LoginTipsDialog setTypeAndPosition(int type, String position) {
        this.position = position;
        return setType(type);
    }

    public LoginTipsDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
