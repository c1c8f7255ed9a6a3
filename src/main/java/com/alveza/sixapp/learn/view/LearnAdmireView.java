/*
 * Shows up to six overlapping round avatars of rewarding users plus a summary line with the reward
 * count. setAdmireAvatars rebuilds the avatar row on each call, and setDefaultAvatars feeds it
 * blank RewardInfo entries. setSumText stores the count and renders the text, and the two methods
 * share admireCount: while it is zero, setAdmireAvatars fills the summary from the list size, but
 * once a nonzero count is stored the list no longer overrides it.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.RewardInfo;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class LearnAdmireView extends FrameLayout {
    private TextView sumText;
    private RelativeLayout avatarsLayout;
    private View admireUsersView;
    /**
     * Last count given to setSumText; zero means none is stored, which lets setAdmireAvatars
     * derive one from its list.
     */
    private int admireCount;

    public LearnAdmireView(@NonNull Context context) {
        this(context, null);
    }

    public LearnAdmireView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnAdmireView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.learn_admiration, this);
        findViews();
    }

    private void findViews() {
        sumText = (TextView) findViewById(R.id.tv_sum_text);
        avatarsLayout = (RelativeLayout) findViewById(R.id.rl_avatars);
        admireUsersView = findViewById(R.id.rl_admire_users);
    }

    /**
     * @param avatars 赞赏用户列表，最多显示6个头像
     */
    public void setAdmireAvatars(List<RewardInfo> avatars) {
        // Clearing first stops repeated calls from stacking avatars and leaves no stale avatars
        // when the new list is empty.
        avatarsLayout.removeAllViews();
        if (avatars == null || avatars.isEmpty()) {
            avatarsLayout.setVisibility(View.GONE);
            return;
        }
        if (avatars.size() > 6) {
            // Keeps only the first six entries as a subList view of the caller's list.
            avatars = avatars.subList(0, 6);
        }
        avatarsLayout.setVisibility(View.VISIBLE);

        // The capped size is used, so 9 rewarders show as 6, and because setSumText stores that 6,
        // later calls will not change the count.
        if (admireCount == 0) {
            setSumText(avatars.size());
        }

        int avatarImageSize = ViewUtils.dip2px(getContext(), 30.0f);
        int deltaSpace = ViewUtils.dip2px(getContext(), 8.0f);
        int avatarCount = avatars.size();
        // Width is n avatars minus n-1 overlaps; in dp, 3 avatars give 3*30 - 2*8 = 74.
        int totalSize = avatarCount * avatarImageSize - (avatarCount - 1) * deltaSpace;
        RelativeLayout.LayoutParams avatarsLayoutParams = new RelativeLayout.LayoutParams(totalSize, avatarImageSize);
        avatarsLayout.setLayoutParams(avatarsLayoutParams);

        // Avatars overlap by deltaSpace; added from last to first so the first one is on top
        for (int i = avatars.size() - 1; i >= 0; i--) {
            FrescoImageView frescoImageView = new FrescoImageView(getContext());
            RoundingParams params = RoundingParams.asCircle();
            // Each avatar is a circle with a 2-pixel border in the line colour.
            params.setBorder(ContextCompat.getColor(getContext(), R.color.line_color), 2.0f);
            frescoImageView.getHierarchy().setRoundingParams(params);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(avatarImageSize, avatarImageSize);
            int disNumber = avatarCount - i;
            // With k = avatarCount - i the left margin is totalSize - size*k + delta*(k-1); for 3
            // avatars in dp, i=2 gives 44, i=1 gives 22 and i=0 gives 0, so each avatar starts 22
            // after the previous one and overlaps it by 8.
            rp.setMargins(totalSize - (avatarImageSize * (avatarCount - i)) + deltaSpace * (disNumber - 1), 0, 0, 0);
            frescoImageView.loadUrl(avatars.get(i).headImgUrl, R.drawable.icon_face_default);
            avatarsLayout.addView(frescoImageView, rp);
        }
    }

    /**
     * @param count 设置默认头像个数
     */
    public void setDefaultAvatars(int count) {
        // Builds count blank entries as placeholders; a count of 0 gives an empty list, which
        // hides the avatar row.
        List<RewardInfo> avatars = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            avatars.add(new RewardInfo());
        }
        setAdmireAvatars(avatars);
    }

    public void setOnRewardedUserClickListener(OnClickListener listener) {
        // The listener goes on the whole rewarded-users area, not on single avatars.
        admireUsersView.setOnClickListener(listener);
    }

    public void setSumText(int admireCount) {
        this.admireCount = admireCount;
        sumText.setVisibility(View.VISIBLE);
        // The arrow icon is looked up on each call rather than cached, and it is shown together
        // with the text.
        LearnAdmireView.this.findViewById(R.id.iv_in).setVisibility(View.VISIBLE);
        if (admireCount > 0) {
            // Counts above 1000 are shown as "999+"; other positive counts are shown as they are.
            String shownCount = admireCount > 1000 ? "999+" : String.valueOf(admireCount);
            String textPrefix = String.format(" %s人已赞赏", shownCount);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textPrefix);
            // The span covers the leading space plus the displayed number. For example, 25
            // colours the first 3 characters, " 25".
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange_ff6430)), 0, shownCount.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sumText.setText(stringBuilder);
        } else {
            // Zero or negative counts show the invitation text with no coloured span.
            sumText.setText("喜欢主播就点赞赏支持一下吧！");
        }
    }
}
