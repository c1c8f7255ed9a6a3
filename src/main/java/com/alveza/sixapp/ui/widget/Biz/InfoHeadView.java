/*
 * A profile header view that switches between a logged-out layout (login background and button)
 * and a logged-in member board with name, avatar, commission figures, level art and three notice
 * labels. The constructor inflates the layout, binds child views and click listeners, then applies
 * the current login state through updateMemberLevel. Callers then push data in: setData refreshes
 * the account fields first and the member statistics second, and each notice setter fills its
 * label from the first list item. The stored MemberStatistics and the Drp config read at
 * construction are what the click handlers use to pick their routing URLs.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.data.net.dto.NoticeAccumulatedDTO;
import com.alveza.sixapp.data.net.dto.NoticeUneffectiveDTO;
import com.alveza.sixapp.data.net.dto.NoticeWithdrawDTO;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.MemberStatistics;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ShadowLayout;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;

/**
 * The view is its own OnClickListener, so one onClick dispatches every clickable child by its view
 * id.
 */
public class InfoHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * These three states feed applyMemberLevel, which treats STATE_LOGGED_IN and
     * STATE_ACTIVE_COMMISSION identically and ignores any other value.
     */
    public static final int STATE_LOGGED_OUT = 0;
    public static final int STATE_LOGGED_IN = 1;
    public static final int STATE_ACTIVE_COMMISSION = 2;
    private ImageView loginBgImage;
    private Button loginButton;
    private ShadowLayout boardLayout;
    private LinearLayout headerBgLayout;
    private FrescoImageView boardBgImage;
    private FrescoImageView avatarImage;
    private FrescoImageView levelImage;
    private FrescoImageView memberDetailImage;
    private FrescoImageView licenseImage;
    private TextView growUpPointText;
    private TextView memberDescText;
    private TextView expectCommissionText;
    private TextView walletMoneyText;
    private TextView sumCommissionText;
    private TextView userNameText;
    private TextView uneffectiveText;
    private TextView withdrawText;
    private TextView accumulatedText;

    /**
     * Holds the last non-null statistics passed to setMemberInfo; the level, member-detail and
     * license click handlers read its URLs and do nothing while it is null. Passing null later
     * does not clear it.
     */
    private MemberStatistics memberStatistics;
    /**
     * Both resize options are built lazily on the first non-null setMemberInfo call and reused
     * afterwards, so later window-size changes are not picked up.
     */
    private ResizeOptions boardResizeOptions;
    private ResizeOptions avatarResizeOptions;
    /**
     * Read once in the constructor; the wallet handlers skip navigation when it is null or lacks
     * the needed URL.
     */
    private final Drp.Config drpConfig;

    public InfoHeadView(Context context) {
        super(context);
        // Order matters: the layout must be inflated before bindViews can find children, and
        // bindViews must run before listeners are attached or level state is applied, or those
        // calls would hit null fields.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_info_header_view, this);
        bindViews();
        bindClickListeners();
        updateMemberLevel();
        // updateMemberLevel runs before this assignment, which works because the level path never
        // reads drpConfig.
        drpConfig = Drp.getInstance().getConfig();
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        levelImage.setOnClickListener(this);
        memberDetailImage.setOnClickListener(this);
        licenseImage.setOnClickListener(this);

        // These two text views and the three wallet containers are not kept as fields, so they are
        // looked up here only to attach the shared listener.
        findViewById(R.id.tv_grow_up_point).setOnClickListener(this);
        findViewById(R.id.tv_member_desc).setOnClickListener(this);

        findViewById(R.id.wallet_except).setOnClickListener(this);
        findViewById(R.id.wallet_money).setOnClickListener(this);
        findViewById(R.id.wallet_sum).setOnClickListener(this);
    }

    private void bindViews() {
        loginBgImage = (ImageView) findViewById(R.id.iv_login_bg);
        loginButton = (Button) findViewById(R.id.btn_login);

        boardLayout = (ShadowLayout) findViewById(R.id.rl_board);
        headerBgLayout = (LinearLayout) findViewById(R.id.ll_header_bg);

        boardBgImage = (FrescoImageView) findViewById(R.id.iv_board_bg);
        avatarImage = (FrescoImageView) findViewById(R.id.img_avatar);
        licenseImage = (FrescoImageView) findViewById(R.id.img_license);
        levelImage = (FrescoImageView) findViewById(R.id.img_level);
        memberDetailImage = (FrescoImageView) findViewById(R.id.iv_member_detail);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        growUpPointText = (TextView) findViewById(R.id.tv_grow_up_point);
        memberDescText = (TextView) findViewById(R.id.tv_member_desc);

        expectCommissionText = (TextView) findViewById(R.id.tv_expect_commission);
        walletMoneyText = (TextView) findViewById(R.id.tv_wallet_money);
        sumCommissionText = (TextView) findViewById(R.id.tv_sum_commission);

        // 待生效,提现成功，累计收入
        uneffectiveText = (TextView) findViewById(R.id.tv_uneffective);
        withdrawText = (TextView) findViewById(R.id.tv_withdraw);
        accumulatedText = (TextView) findViewById(R.id.tv_accumulated);

        // Gives the board the same orange drawable that setMemberInfo falls back to when
        // statistics or a board URL are missing.
        boardBgImage.loadUrl("", R.drawable.shape_orange_cor10_ff6430);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:// 头像
                openUserInfo();
                break;
            case R.id.img_license:// 证照
                // Both a stored statistics object and a logged-in account are required, because
                // the target URL comes from memberStatistics.
                if (memberStatistics != null && AccountManager.getInstance().isLoggedIn()) {
                    openCertificatePage();
                }
                break;
            case R.id.tv_member_desc:
            case R.id.tv_grow_up_point:
            case R.id.iv_member_detail:
                // The member text, growth points, detail icon and level icon all open the same
                // member link under the same guard.
                if (memberStatistics != null && AccountManager.getInstance().isLoggedIn()) {
                    openMember();
                }
                break;
            case R.id.img_level:// 等级
                if (memberStatistics != null && AccountManager.getInstance().isLoggedIn()) {
                    openMember();
                }
                break;
            case R.id.btn_login:
                Router.openDefault(getContext());
                break;
            case R.id.wallet_sum:
                // The wallet handlers receive the login flag rather than checking it, so the flag
                // reaches the annotated selector parameter of each method.
                openWalletSum(AccountManager.getInstance().isLoggedIn());
                break;
            case R.id.wallet_except:
                openWalletExcept(AccountManager.getInstance().isLoggedIn());
                break;
            case R.id.wallet_money:
                openWalletMoney(AccountManager.getInstance().isLoggedIn());
                break;
        }
    }

    private void openCertificatePage() {
        Router.forUrl(getContext(), memberStatistics.certificateUrl).navigate();
    }

    @EventTrace(value = "app-super-member_click", paramsK = "from", paramsV = "app_owner")
    private void openMember() {
        Router.forUrl(getContext(), memberStatistics.linkUrl).navigate();
    }

    /**
     * Account fields are set before member statistics, so a non-empty statistics avatar replaces
     * the account avatar, and the statistics-based header heights override the ones set for a
     * logged-out user.
     */
    public void setData(MemberStatistics memberStatistics) {
        setUserInfo(AccountManager.getInstance().isLoggedIn());
        setMemberInfo(memberStatistics);
    }

    /**
     * Does nothing when logged out. With null statistics it resets the board drawable, shows a
     * no-data growth text and hides the level and detail icons, but leaves the stored field and
     * the other views as they were.
     */
    public void setMemberInfo(MemberStatistics memberStatistics) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (memberStatistics == null) {
            boardBgImage.loadUrl("", R.drawable.shape_orange_cor10_ff6430);
            growUpPointText.setText(R.string.me_member_no_data);
            levelImage.setVisibility(View.GONE);
            memberDetailImage.setVisibility(View.GONE);
            return;
        }
        this.memberStatistics = memberStatistics;
        MemberStatistics.Attachments attachments = memberStatistics.attachments;
        final boolean hasBoard = hasBoard(attachments);
        if (boardResizeOptions == null) {
            // Board width is the window width minus the dp_30 dimension, height is dp_157; for
            // example a 1080 px window with dp_30 resolving to 90 px gives 990 px wide.
            boardResizeOptions = new ResizeOptions(AndroidUtils.getWindowWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_30),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_157));
        }
        boardBgImage.loadImage(null, hasBoard ? attachments.board : "", R.drawable.shape_orange_cor10_ff6430, boardResizeOptions);
        final boolean hasBigLevelIcon = hasBigLevelIcon(attachments);
        levelImage.setVisibility(hasBigLevelIcon ? View.VISIBLE : View.GONE);
        levelImage.loadUrl(hasBigLevelIcon ? attachments.bigLevelIcon : "");
        // Passes the level icon to the tracking stub with its label and URL; the URL is empty when
        // no big level icon exists.
        analyAppClick(getContext(), levelImage, "会员等级图标", hasBigLevelIcon ? attachments.bigLevelIcon : "");
        final boolean hasLinkIcon = hasLinkIcon(attachments);
        memberDetailImage.loadUrl(hasLinkIcon ? attachments.newLinkIcon : "");
        memberDetailImage.setVisibility(hasLinkIcon ? View.VISIBLE : View.GONE);

        final boolean hasLicenseIcon = hasLicenseIcon(attachments);
        String licenseIconUrl = hasLicenseIcon ? attachments.licenseIcon : "";
        licenseImage.loadUrl(licenseIconUrl);
        licenseImage.setVisibility(hasLicenseIcon ? View.VISIBLE : View.GONE);
        analyAppClick(getContext(), licenseImage, "资质认证图标", licenseIconUrl);
        // Reports an exposure of the license icon on every setMemberInfo call, even when the icon
        // is hidden and its URL is empty.
        SensorAnalyUtils.analySensorExposure(false, null, null, licenseIconUrl, null, null, "我", "资质认证图标");

        boolean hasShadowColor = hasShadowColor(memberStatistics.colors);
        // A shadow string is required only to be non-null; it is rewritten by normalizeColor and
        // then parsed, and text that Color.parseColor cannot read makes it throw
        // IllegalArgumentException. Without a shadow the board gets the transparent color.
        boardLayout.setShadowColor(hasShadowColor ? Color.parseColor(normalizeColor(memberStatistics.colors.shadow)) : getResources().getColor(R.color.transparent));
        if (avatarResizeOptions == null) {
            avatarResizeOptions = new ResizeOptions(getContext().getResources().getDimensionPixelSize(R.dimen.dp_50),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_50));
        }
        avatarImage.loadImage(null, !StringUtils.isEmpty(memberStatistics.avatarUrl) ? memberStatistics.avatarUrl : "", R.drawable.avatar, avatarResizeOptions);
        growUpPointText.setText("成长值：" + memberStatistics.point);
        boolean hasNextLevelDesc = hasNextLevelDesc(memberStatistics);
        // The description is set even when empty; emptiness only decides the taller or shorter
        // header and board heights below.
        memberDescText.setText(memberStatistics.nextLevelDescr);
        ViewGroup.LayoutParams layoutParams = headerBgLayout.getLayoutParams();
        // With a next-level description the header uses dp_177 and the board dp_175, otherwise
        // dp_170 and dp_168, the same pair that setUserInfo(false) applies.
        layoutParams.height = getContext().getResources().getDimensionPixelSize(hasNextLevelDesc ? R.dimen.dp_177 : R.dimen.dp_170);
        headerBgLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams shadowLayoutParams = boardLayout.getLayoutParams();
        shadowLayoutParams.height = getContext().getResources().getDimensionPixelSize(hasNextLevelDesc ? R.dimen.dp_175 : R.dimen.dp_168);
        boardLayout.setLayoutParams(shadowLayoutParams);
    }

    public void setUserInfo(boolean isLogin) {
        // The login background and button are shown only when logged out, and the board only when
        // logged in.
        loginBgImage.setVisibility(isLogin ? GONE : VISIBLE);
        loginButton.setVisibility(isLogin ? GONE : VISIBLE);
        boardLayout.setVisibility(isLogin ? VISIBLE : GONE);
        if (!isLogin) {
            ViewGroup.LayoutParams layoutParams = headerBgLayout.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_170);
            headerBgLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams shadowLayoutParams = boardLayout.getLayoutParams();
            shadowLayoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_168);
            boardLayout.setLayoutParams(shadowLayoutParams);
        }

        // The account may be null even when isLogin is true; every field then falls back to an
        // empty name, the default avatar or "--".
        final Account account = AccountManager.getInstance().getAccount();
        boolean hasAccount = account != null;
        userNameText.setText(hasAccount ? account.realName : "");
        avatarImage.loadUrl(hasAccount && StringUtils.isNotEmpty(account.mePic) ? account.mePic : "", R.drawable.avatar);

        // Each amount is inserted into the shared me_commission format string; a missing or empty
        // amount shows "--" instead.
        expectCommissionText.setText(hasAccount && StringUtils.isNotEmpty(account.expectCommission) ?
                String.format(getContext().getResources().getString(R.string.me_commission), account.expectCommission) : "--");
        walletMoneyText.setText(hasAccount && StringUtils.isNotEmpty(account.walletMoney) ?
                String.format(getContext().getResources().getString(R.string.me_commission), account.walletMoney) : "--");
        sumCommissionText.setText(hasAccount && StringUtils.isNotEmpty(account.sumCommission) ?
                String.format(getContext().getResources().getString(R.string.me_commission), account.sumCommission) : "--");
    }

    /**
     * 打开账号资料
     */
    @EventTrace(value = "app-owner-list", paramsK = "id", paramsV = "个人资料")
    public void openUserInfo() {
        Router.forUrl(getContext(), RouterConstants.buildUri("me/profile")).navigate();
    }

    /**
     * The body is empty; calling it only hands the context, view, element label and URL to the
     * annotated parameters.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("$url") String url) {
    }

    private boolean hasShadowColor(MemberStatistics.Colors colors) {
        return colors != null && colors.shadow != null;
    }

    private boolean hasLicenseIcon(MemberStatistics.Attachments attachments) {
        return attachments != null && StringUtils.isNotEmpty(attachments.licenseIcon);
    }

    private boolean hasLinkIcon(MemberStatistics.Attachments attachments) {
        return attachments != null && StringUtils.isNotEmpty(attachments.newLinkIcon);
    }

    private boolean hasBigLevelIcon(MemberStatistics.Attachments attachments) {
        return attachments != null && StringUtils.isNotEmpty(attachments.bigLevelIcon);
    }

    private boolean hasBoard(MemberStatistics.Attachments attachments) {
        return attachments != null && StringUtils.isNotEmpty(attachments.board);
    }

    private boolean hasNextLevelDesc(MemberStatistics memberStatistics) {
        return StringUtils.isNotEmpty(memberStatistics.nextLevelDescr);
    }

    /**
     * Replaces every "0x" with "#ad", so "0xff6430" becomes "#adff6430", eight hex digits after
     * '#'. A value without "0x" passes through unchanged.
     */
    private String normalizeColor(String color) {
        return color.replace("0x", "#ad");
    }

    @EventTrace("app-owner-newposition_click")
    private void openReward(@EventTraceParam("to") String url) {
        if (StringUtils.isEmpty(url)) return;
        Router.forUrl(getContext(), url).navigate();
    }

    /**
     * Chooses a state from the login flag and the current-month commission, then lets
     * applyMemberLevel update the views.
     */
    public void updateMemberLevel() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Only a positive current-month commission selects STATE_ACTIVE_COMMISSION. When
            // logged in, getAccount() must be non-null. A null or empty curMonthCommission counts
            // as zero; other non-numeric text throws from Double.parseDouble.
            String curMonthCommission = AccountManager.getInstance().getAccount().curMonthCommission;
            if (StringUtils.isNotEmpty(curMonthCommission) && Double.parseDouble(curMonthCommission) > 0) {
                applyMemberLevel(STATE_ACTIVE_COMMISSION);
            } else {
                applyMemberLevel(STATE_LOGGED_IN);
            }
        } else {
            applyMemberLevel(STATE_LOGGED_OUT);
        }

    }

    /**
     * The logged-out branch clears member info before hiding the board; setMemberInfo returns at
     * once while logged out, so that call only takes effect if the account still reports logged
     * in.
     */
    public void applyMemberLevel(int level) {
        switch (level) {
            case STATE_LOGGED_OUT:
                setMemberInfo(null);
                setUserInfo(false);
                break;
            case STATE_LOGGED_IN:
            case STATE_ACTIVE_COMMISSION:
                setUserInfo(true);
                break;
        }
    }

    @EventTrace({"app-owner-add_up", "app-owner-login_immediately"})
    private void openWalletSum(@EventTraceSelector boolean isLogin) {
        // Navigation and the notice click are skipped entirely when the config or its
        // accumulated-profit URL is missing.
        if (drpConfig != null && !TextUtils.isEmpty(drpConfig.accumulatedProfit)) {
            // For a logged-out user the login source is recorded before routing, and
            // setNeedLogin(true) marks the route as needing login.
            if (!isLogin) markLoginImmediatelySource();
            Router.forUrl(getContext(), drpConfig.accumulatedProfit).setNeedLogin(true).navigate();
            // The notice key differs per wallet entry: accumulated, uneffective and withdraw,
            // matching the three notice setters.
            NoticeManager.handleNoticeClick("wallet_accumulated");
        }
    }

    @EventTrace({"app-owner-executory", "app-owner-login_immediately"})
    private void openWalletExcept(@EventTraceSelector boolean isLogin) {
        // Same flow as openWalletSum, using the uneffective-profit URL and notice key.
        if (drpConfig != null && !TextUtils.isEmpty(drpConfig.uneffectiveProfitUrl)) {
            if (!isLogin) markLoginImmediatelySource();
            Router.forUrl(getContext(), drpConfig.uneffectiveProfitUrl).setNeedLogin(true).navigate();
            NoticeManager.handleNoticeClick("wallet_uneffective");
        }
    }

    @EventTrace({"app-owner-withdrawable", "app-owner-login_immediately"})
    private void openWalletMoney(@EventTraceSelector boolean isLogin) {
        // Same flow as openWalletSum, using the transfer URL and the withdraw notice key.
        if (drpConfig != null && !TextUtils.isEmpty(drpConfig.transfer)) {
            if (!isLogin) markLoginImmediatelySource();
            Router.forUrl(getContext(), drpConfig.transfer).setNeedLogin(true).navigate();
            NoticeManager.handleNoticeClick("wallet_withdraw");
        }
    }

    public void markLoginImmediatelySource() {
        // Writes a shared static field, so the last wallet tap made while logged out decides the
        // value another screen reads.
        GlobalVariable.lastPopupMessage = "app-owner-login_immediately";
    }

    /**
     * Only the first list entry is shown; a null or empty list, a null first entry or an empty
     * message hides the label.
     */
    public void setAccumulatedNotice(List<NoticeAccumulatedDTO> accumulateds) {
        if (accumulateds == null || accumulateds.isEmpty()) {
            accumulatedText.setVisibility(View.GONE);
            return;
        }
        final NoticeAccumulatedDTO accumulated = accumulateds.get(0);
        boolean hasApplyingMsg = accumulated != null && StringUtils.isNotEmpty(accumulated.msg);
        accumulatedText.setText(hasApplyingMsg ? accumulated.msg : "");
        accumulatedText.setVisibility(hasApplyingMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as setAccumulatedNotice: the first entry's non-empty message is shown, anything
     * else hides the uneffective label.
     */
    public void setUneffectiveNotice(List<NoticeUneffectiveDTO> uneffectives) {
        if (uneffectives == null || uneffectives.isEmpty()) {
            uneffectiveText.setVisibility(View.GONE);
            return;
        }
        final NoticeUneffectiveDTO uneffective = uneffectives.get(0);
        boolean hasApplyingMsg = uneffective != null && StringUtils.isNotEmpty(uneffective.msg);
        uneffectiveText.setText(hasApplyingMsg ? uneffective.msg : "");
        uneffectiveText.setVisibility(hasApplyingMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule again for the withdraw label: only the first entry counts, and it needs a
     * non-empty message to stay visible.
     */
    public void setWithdrawNotice(List<NoticeWithdrawDTO> withdraws) {
        if (withdraws == null || withdraws.isEmpty()) {
            withdrawText.setVisibility(View.GONE);
            return;
        }
        final NoticeWithdrawDTO withdraw = withdraws.get(0);
        boolean hasApplyingMsg = withdraw != null && StringUtils.isNotEmpty(withdraw.msg);
        withdrawText.setText(hasApplyingMsg ? withdraw.msg : "");
        withdrawText.setVisibility(hasApplyingMsg ? View.VISIBLE : View.GONE);
    }
}
