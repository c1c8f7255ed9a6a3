/*
 * Header for the poster list: a banner, clock-in text, rank, streak text, a linked button image,
 * and either a streak progress strip or a digit-by-digit count. Every constructor ends in
 * initViews, which inflates the layout, finds the child views and fixes the header height. setData
 * then fills or resets these views from a PosterClockInfoDTO. Visibility depends on the login
 * state that AccountManager reports at call time. Tracking goes through annotated methods with
 * empty bodies.
 */
package com.alveza.sixapp.poster;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterClockInfoDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.StatusbarUtils;

public class PosterHomeHeaderView extends RelativeLayout {

    private RelativeLayout containerLayout;
    private FrescoImageView bannerImage;
    private FrescoImageView linkBannerImage;
    private TextView clockDescView;
    private TextView rankDescView;
    private RelativeLayout lastingLayout;
    private TextView lastingDescView;
    private View arrowView;
    private RelativeLayout getCardLayout;
    private View leftLine;
    private View rightLine;
    private View heartLeftView;
    private View heartRightView;
    private View clockFirstView;
    private View clockLastView;
    private TextView honerTipsView;
    private RelativeLayout insureCountLayout;
    private LinearLayout insureCountContainer;

    /**
     * Set once in initViews and used both for the container height and as the decode height of the
     * banner.
     */
    private int headerHeight;

    public PosterHomeHeaderView(Context context) {
        this(context, null);
    }

    public PosterHomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_poster_home_header, this, true);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        // For example, a dp_166 value of 498px plus a 75px status bar gives a 573px header.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.dp_166) + StatusbarUtils.getStatusBarHeight(getContext());
        ViewUtils.setHeight(containerLayout, headerHeight);
        bannerImage = (FrescoImageView) findViewById(R.id.ivBanner);
        linkBannerImage = (FrescoImageView) findViewById(R.id.fiv_link_banner);
        clockDescView = (TextView) findViewById(R.id.tv_clock_desc);
        rankDescView = (TextView) findViewById(R.id.tv_rank_desc);
        lastingLayout = (RelativeLayout) findViewById(R.id.rl_lasting);
        lastingDescView = (TextView) findViewById(R.id.tv_lasting_desc);
        arrowView = findViewById(R.id.iv_arrow);
        getCardLayout = (RelativeLayout) findViewById(R.id.rl_get_card);
        leftLine = findViewById(R.id.v_left_line);
        rightLine = findViewById(R.id.v_right_line);
        heartLeftView = findViewById(R.id.v_heart_left);
        heartRightView = findViewById(R.id.v_heart_right);
        clockFirstView = findViewById(R.id.v_clock_first);
        clockLastView = findViewById(R.id.v_clock_last);
        honerTipsView = (TextView) findViewById(R.id.tv_honer_tips);
        insureCountLayout = (RelativeLayout) findViewById(R.id.rl_insure_count);
        insureCountContainer = (LinearLayout) findViewById(R.id.ll_insure_count);
        // Attaches tracking properties to the link banner image once, at construction.
        setAnalyProperties(getContext(), linkBannerImage, "按钮点击", "海报列表", "查看活动详情");
    }

    // Tracking is done by the aspect bound to the annotation.
    @SensorsTrace(type = 5)
    private void setAnalyProperties(@SensorsTraceContext Context context,
                                    @SensorsTraceView View view,
                                    @SensorsTraceParam("event_type") String eventType,
                                    @SensorsTraceParam("$title") String title,
                                    @SensorsTraceParam("$element_content") String element_content) {
    }

    /**
     * Can be called repeatedly, and each call overwrites the text, listeners and visibility it
     * touches. Not every path touches every view, so some views keep the state left by an earlier
     * call.
     */
    public void setData(PosterClockInfoDTO posterClockInfoDto) {
        // A null DTO or null clockInfo sets placeholder text, removes both click listeners, shows
        // the default banner and hides the arrow, link button, card and count sections. The
        // visibility of lastingLayout and rankDescView is left as it was.
        if (posterClockInfoDto == null || posterClockInfoDto.clockInfo == null) {
            clockDescView.setText("－ － － －");
            rankDescView.setText("－ － －");
            lastingDescView.setText("您已坚持打卡--天");
            setOnClickListener(null);
            linkBannerImage.setOnClickListener(null);
            bannerImage.loadImage(null, R.drawable.pic_banner_haibao);
            linkBannerImage.setVisibility(INVISIBLE);
            arrowView.setVisibility(GONE);
            getCardLayout.setVisibility(GONE);
            insureCountLayout.setVisibility(GONE);
            return;
        }

        int windowWidth = AndroidUtils.getWindowWidth(getContext());
        // Decodes the banner at window width by header height, for example 1080 by 573 pixels,
        // instead of at the image's own size.
        ResizeOptions resizeOptions = new ResizeOptions(windowWidth, headerHeight);
        bannerImage.setResizeOptions(resizeOptions);
        // A missing banner loads an empty URL, so the pic_banner_haibao placeholder stays.
        bannerImage.loadImage(posterClockInfoDto.clockInfo.banner != null ? posterClockInfoDto.clockInfo.banner.bannerUrl : "", R.drawable.pic_banner_haibao);
        clockDescView.setText(posterClockInfoDto.clockInfo.clock == null ? "－ － － －"
                : posterClockInfoDto.clockInfo.clock.clockDescr);
        String link = posterClockInfoDto.clockInfo.banner == null ? "" : posterClockInfoDto.clockInfo.banner.linkUrl;
        // The header is clickable, and shows its arrow, only when clock data exists and
        // clickStatus is nonzero.
        boolean isEnabled = posterClockInfoDto.clockInfo.clock != null && posterClockInfoDto.clockInfo.clock.clickStatus != 0;
        final String text = posterClockInfoDto.clockInfo.clock == null ? "" : posterClockInfoDto.clockInfo.clock.clockDescr;
        // The tracking status is empty without clock data; otherwise clockStatus 0 and any other
        // value give the two different labels.
        final String status = posterClockInfoDto.clockInfo.clock == null ? "" : posterClockInfoDto.clockInfo.clock.clockStatus == 0 ? "未打卡" : "已打卡";
        // The link is copied into a final local so both click listeners can capture it.
        final String url = link;
        setOnClickListener(isEnabled ? new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time, not at bind time. A logged-in click always
                // records the button click, then navigates and records the destination only when
                // the banner link is non-empty. A logged-out click opens the default route
                // instead.
                if (AccountManager.getInstance().isLogin()) {
                    analyButtonClick(text, status);
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }

                    Router.forUrl(view.getContext(), url).navigate();

                    analy(url);
                } else {
                    Router.openDefault(view.getContext());
                    analyButtonClick(text, "未登录");
                }
            }
        } : null);
        arrowView.setVisibility(isEnabled ? VISIBLE : GONE);

        rankDescView.setText(posterClockInfoDto.clockInfo.clock == null ? "－ － －" : posterClockInfoDto.clockInfo.clock.rankDescr);

        // The link button shows when linkBtnUrl is non-empty. Tapping it navigates to the banner's
        // linkUrl, not to linkBtnUrl, and does nothing when linkUrl is empty.
        boolean needLink = posterClockInfoDto.clockInfo.banner != null && StringUtils.isNotEmpty(posterClockInfoDto.clockInfo.banner.linkBtnUrl);
        linkBannerImage.setVisibility(needLink ? VISIBLE : INVISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        linkBannerImage.loadImage(needLink ? posterClockInfoDto.clockInfo.banner.linkBtnUrl : "", R.color.transparent);
        linkBannerImage.setOnClickListener(needLink ? new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(url)) {
                    return;
                }

                Router.forUrl(view.getContext(), url).navigate();
            }
        } : null);

        // The streak row hides when clock data or lastingDescr is missing, but its placeholder
        // text is still set.
        boolean showLasting = posterClockInfoDto.clockInfo.clock != null && StringUtils.isNotEmpty(posterClockInfoDto.clockInfo.clock.lastingDescr);
        lastingLayout.setVisibility(showLasting ? VISIBLE : GONE);
        lastingDescView.setText(showLasting ? posterClockInfoDto.clockInfo.clock.lastingDescr :
                "您已坚持打卡--天");

        // Logged-in users do not see the rank text. With no clockProgress the rank is shown either
        // way, and the card and count layouts keep their previous visibility.
        boolean fromLogin = AccountManager.getInstance().isLogin();
        rankDescView.setVisibility(fromLogin ? GONE : VISIBLE);
        if (posterClockInfoDto.clockInfo.clockProgress != null) {
            // An honorLevel of 1 or more selects the count display, and 0 or less selects the
            // progress strip. Each appears only for a logged-in user.
            boolean hasInsure = posterClockInfoDto.clockInfo.clockProgress.honorLevel >= 1;
            getCardLayout.setVisibility(fromLogin && !hasInsure ? VISIBLE : GONE);
            insureCountLayout.setVisibility(fromLogin && hasInsure ? VISIBLE : GONE);
            // Empty honorTips leave the previous text in place; otherwise the tips are rendered as
            // HTML.
            if (StringUtils.isNotEmpty(posterClockInfoDto.clockInfo.clockProgress.honorTips)) {
                honerTipsView.setText(Html.fromHtml(posterClockInfoDto.clockInfo.clockProgress.honorTips));
            }

            if (!hasInsure) {
                // With continuousDays 0, the left heart shows and the left line and first marker
                // stay disabled. With 1 or more, the right heart shows and both are enabled. The
                // right line and last marker are always disabled on this path.
                leftLine.setEnabled(posterClockInfoDto.clockInfo.clockProgress.continuousDays > 0);
                rightLine.setEnabled(false);
                heartLeftView.setVisibility(posterClockInfoDto.clockInfo.clockProgress.continuousDays == 0 ? VISIBLE : GONE);
                heartRightView.setVisibility(posterClockInfoDto.clockInfo.clockProgress.continuousDays > 0 ? VISIBLE : GONE);
                clockFirstView.setEnabled(posterClockInfoDto.clockInfo.clockProgress.continuousDays >= 1);
                clockLastView.setEnabled(false);
            } else {
                // Old digit views are removed first, so repeated calls do not append to them.
                insureCountContainer.removeAllViews();
                String count = String.valueOf(posterClockInfoDto.clockInfo.clockProgress.sumInsureRate);
                // One digit view per character of the count
                for (int i = 0; i < count.length(); i++) {
                    // For example, a count whose text is "125" yields three views showing 1, 2 and
                    // 5. Any character of the text becomes its own view.
                    String item = count.substring(i, i + 1);
                    // Inflated with a null parent, so its layout params come from addView on the
                    // container.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_poster_header_insure_number, null, false);
                    TextView tv_insure_count = (TextView) view.findViewById(R.id.tv_number);
                    tv_insure_count.setText(item);
                    insureCountContainer.addView(view);
                }
            }
        } else {
            rankDescView.setVisibility(VISIBLE);
        }
    }


    /**
     * The body is empty. The annotation gives the event name and a fixed title, and the parameters
     * give the object name and status.
     */
    @SensorsTrace(paramsK = "title", paramsV = "海报列表", value = "button_click")
    private void analyButtonClick(@SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("type") String type) {
    }

    /**
     * The body is empty. The annotation names the event, and the destination URL is sent as its to
     * parameter.
     */
    @EventTrace("app-poster-sign_button")
    public void analy(@EventTraceParam("to") String to) {
    }


}
