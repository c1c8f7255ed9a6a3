/*
 * Displays a user's header, made of a photo, an avatar decoration overlay, a name and an optional
 * phone number. It can be filled from two sources: the signed-in account together with an
 * AchievementInfo, or a LearnHoner record that carries its own user fields. setLoginState switches
 * between the logged-out placeholder and the phone row, and showHoner shows or hides the whole
 * view.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.LearnHoner;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class HonerHeaderView extends RelativeLayout {

    private FrescoImageView userImage;
    private FrescoImageView avatarImage;
    private TextView userName;
    private TextView userPhone;

    public HonerHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_my_question_answer_header_honer, this);

        findViews();
        setupDefaults();
    }

    private void findViews() {
        userImage = (FrescoImageView) findViewById(R.id.fiv_user_img);
        avatarImage = (FrescoImageView) findViewById(R.id.fiv_user_avatar);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userPhone = (TextView) findViewById(R.id.tv_user_phone);
    }

    private void setupDefaults() {
    }

    /**
     * Logging in only reveals the phone row, and the picture and name stay as they were until
     * setData runs. Logging out loads empty urls into both images and swaps in the default name
     * text.
     */
    public void setLoginState(boolean isLogin) {
        userPhone.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            userImage.loadUrl("", R.drawable.icon_face_default);
            avatarImage.loadUrl("");
            CharSequence text = getContext().getResources().getText(R.string.my_honer_default_text);
            userName.setText(text);
        }
    }

    public void setData(AchievementInfo info) {
        // Returns without changes when info is null or nobody is logged in, so the placeholder set
        // by setLoginState(false) stays in place.
        if (info == null || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        userImage.loadUrl(account.mePic, R.drawable.icon_face_default);
        // A null or empty decoration is passed on as "" rather than as the raw field.
        avatarImage.loadUrl(StringUtils.isEmpty(info.avatarDecorate) ? "" : info.avatarDecorate);
        userName.setText(QuestionAnswersUtils.abbreviateGbk(account.realName));
        // The phone row shows only when the info grants phone permission and the account has a
        // phone number; the text is set either way.
        userPhone.setVisibility(info.hasPhonePermiss && !StringUtils.isEmpty(account.phone) ? View.VISIBLE : View.GONE);
        userPhone.setText(account.phone);
    }

    public void showHoner(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the header from the honor answer itself; a null honor changes nothing.
     */
    public void setData(LearnHoner honer) {
        if (honer == null) {
            return;
        }
        userImage.loadUrl(honer.userImg, R.drawable.icon_face_default);
        avatarImage.loadUrl(StringUtils.isEmpty(honer.userAvatar) ? "" : honer.userAvatar);
        userName.setText(QuestionAnswersUtils.abbreviateGbk(honer.userName));
        // Unlike the account path, visibility here depends only on whether the record has a phone
        // number.
        userPhone.setVisibility(StringUtils.isEmpty(honer.phone) ? View.GONE : View.VISIBLE);
        userPhone.setText(honer.phone);
    }
}
