/*
 * Shows the logged-in account's avatar, name and phone next to an achievement description and
 * avatar decoration, and stays measured at zero size until usable data arrives. setAchievementInfo
 * fills the child views and flips the hasData flag through setLoaded, and onMeasure reads that
 * flag to collapse or show the view. Tapping the medal text opens a fixed web page once
 * achievement info has been stored, and every tap is reported to the analytics helper.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class LearnAchievementView extends RelativeLayout {

    private FrescoImageView userAvatar;
    private PhoneView phoneView;
    private TextView descView;
    private TextView nameView;
    /**
     * True only after setAchievementInfo got non-null info while logged in; onMeasure reads it to
     * decide between the real size and 0x0.
     */
    private boolean hasData;
    private TextView medalView;
    private FrescoImageView avatarDecorate;

    public LearnAchievementView(Context context) {
        this(context, null);
    }

    public LearnAchievementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnAchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing true attaches the inflated layout to this view, which lets the findViewById
        // calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_achievements, this, true);
        userAvatar = (FrescoImageView) findViewById(R.id.user_avatar);
        avatarDecorate = (FrescoImageView) findViewById(R.id.iv_avatar_decorate);
        phoneView = (PhoneView) findViewById(R.id.mPhoneView);
        descView = (TextView) findViewById(R.id.tvDesc);
        medalView = (TextView) findViewById(R.id.tvCheckMedal);
        nameView = (TextView) findViewById(R.id.tvName);

        medalView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @EventTrace({"app-study_medal_show",
                    "app-study_mymedal",
                    "app-study_mystudy_medal"})
            @Override
            public void onClick(View v) {
                // The field is stored before the login check, so navigation depends only on the
                // last info passed being non-null, not on the view being shown.
                if (achievementInfo != null) {
                    Router.forUrl(v.getContext(),
                                "https://app.example/activity/html/mMedal/html/index.html")
                            .navigate();
                }
                // Runs whether or not navigation happened, so every tap is tracked.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring normally first keeps the children measured; the override below only replaces
        // this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Collapse the view until achievement data has been shown
        if (!hasData) {
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * The layout request is needed because onMeasure reads the flag; without it a change would not
     * resize the view until some other layout pass happened.
     */
    private void setLoaded(boolean hasData) {
        if (this.hasData != hasData) {
            requestLayout();
        }
        this.hasData = hasData;
    }

    /**
     * Package-private and read by the medal click listener; it keeps whatever was last passed,
     * null included.
     */
    AchievementInfo achievementInfo;

    public void setAchievementInfo(AchievementInfo achievementInfo) {
        this.achievementInfo = achievementInfo;
        // Null info or a logged-out account only collapses the view; the children keep any earlier
        // content.
        if (achievementInfo == null || !AccountManager.getInstance().isLoggedIn()) {
            setLoaded(false);
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        // A null or empty picture becomes "" so loadUrl always gets a non-null string along with
        // the default avatar drawable.
        String img = TextUtils.isEmpty(account.mePic) ? "" : account.mePic;
        userAvatar.loadUrl(img, R.drawable.avatar);
        // An empty decoration URL is turned into null and passed with the transparent colour
        // resource.
        avatarDecorate.loadUrl(TextUtils.isEmpty(achievementInfo.smallAvatarDecorate) ? null : achievementInfo.smallAvatarDecorate, R.color.transparent);
        // The description is parsed as HTML, so its markup is rendered as styled text.
        descView.setText(Html.fromHtml(achievementInfo.descr));
        phoneView.setPhone(account.phone);
        // The phone number is always set but is visible only when hasPhonePermiss is true.
        phoneView.setVisibility(achievementInfo.hasPhonePermiss ? VISIBLE : GONE);
        nameView.setText(QuestionAnswersUtils.abbreviateGbk(account.realName));
        // Marked loaded only after every child is filled, so the view expands already showing the
        // new content.
        setLoaded(true);
    }
}
