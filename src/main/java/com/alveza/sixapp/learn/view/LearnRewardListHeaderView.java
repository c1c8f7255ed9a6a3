/*
 * Builds the header of a reward list: lecturer details, a reward count text, a grid of round
 * avatars, a retry view for the rank section and an empty-tips text that fills the screen. The
 * constructor works out how many avatar columns fit the screen width and centres the grid. Two
 * LoadState holders track the reward data and the rank data; setRewards, onRankLoaded and
 * onRankLoadFailed update them and then call refreshViewState, which switches between the empty
 * tips and the reward list. setLecture fills in the lecturer fields and also fills the grid with
 * one placeholder item for each award.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.RewardInfo;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.AdjustGridView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ModuleRetryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LearnRewardListHeaderView extends FrameLayout {

    private TextView rewardTipsText;
    private FrescoImageView avatarImage;
    private TextView lecturerNameText;
    private TextView lecturerBriefText;
    private ImageView vipIcon;

    private LinearLayout rewardLayout;
    private AdjustGridView newRewardGrid;
    private ModuleRetryView rankRetryView;

    private TextView emptyTipsText;

    private NewRewardAdapter rewardAdapter;
    /**
     * Avatar edge in pixels (32dp); it is used both for the column math and as the size of every
     * grid cell.
     */
    private int avatarSize;

    private LoadState rewardLoadState;
    private LoadState rankLoadState;

    public LearnRewardListHeaderView(Context context) {
        this(context, null);
    }

    public LearnRewardListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnRewardListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_reward_list_header, this);

        rewardTipsText = findViewById(R.id.tv_reward_tips);
        avatarImage = findViewById(R.id.img_avatar_small);
        lecturerNameText = findViewById(R.id.tv_lecturer_name);
        lecturerBriefText = findViewById(R.id.tv_lecturer_brief);
        vipIcon = findViewById(R.id.img_isvip);
        rewardLayout = findViewById(R.id.ll_reward);
        newRewardGrid = findViewById(R.id.gv_new_reward);
        emptyTipsText = findViewById(R.id.tv_empty_tips);
        rankRetryView = findViewById(R.id.rv_rank);

        findViewById(R.id.tv_to_column).setVisibility(GONE);

        avatarSize = ViewUtils.dip2px(getContext(), 32);

        int margin = ViewUtils.dip2px(getContext(), 12);
        int space = ViewUtils.dip2px(getContext(), 8);

        int windowWidth = AndroidUtils.getWindowWidth(getContext());
        // Fits n avatars and n-1 gaps inside the width minus both margins; adding one space to the
        // top accounts for the missing last gap. For example, at density 3 on a 1080px screen:
        // (1080 - 72 + 24) / (96 + 24) = 8 columns.
        int columnNum = (windowWidth - margin * 2 + space) / (avatarSize + space);

        // Splits the leftover width evenly between both sides; with the numbers above, (1080 - 768
        // - 168) / 2 = 72px on each side.
        int left = (windowWidth - avatarSize * columnNum - (columnNum - 1) * space) / 2;

        newRewardGrid.setPadding(left, newRewardGrid.getPaddingTop(), left, newRewardGrid
                .getPaddingBottom());
        newRewardGrid.setNumColumns(columnNum);

        rewardAdapter = new NewRewardAdapter();
        newRewardGrid.setAdapter(rewardAdapter);

        // Both states start as empty and idle, so the reward list shows until results arrive.
        rewardLoadState = LoadState.create();
        rankLoadState = LoadState.create();

        // Fixes the header's width to the window width, with its height wrapping the content.
        setLayoutParams(new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRetryRankView(ModuleRetryView.OnRetryListener listener) {
        rankRetryView.setOnRetryListener(listener);
    }

    /**
     * Sizes the tip to the window height minus the reward layout's top, so it fills the rest of
     * the screen; before the first layout pass getTop returns 0.
     */
    private void showEmptyTips() {
        int top = rewardLayout.getTop();
        emptyTipsText.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.getWindowWidth(getContext()), AndroidUtils
                .getWindowHeight(getContext()) - top));
        emptyTipsText.setVisibility(VISIBLE);
        rewardLayout.setVisibility(GONE);
    }

    private void showRewardList() {
        rewardLayout.setVisibility(VISIBLE);
        emptyTipsText.setVisibility(GONE);
    }

    /**
     * Inserts the count into the lecture_reward_tips string resource.
     */
    private void setRewardPeopleSum(int num) {
        rewardTipsText.setText(String.format(Locale.CHINA, getResources().getString(R.string.lecture_reward_tips),
                num));
    }

    /**
     * A null lecture clears the text fields, hides the VIP icon and shows a count of 0, but it
     * leaves the grid items as they were.
     */
    public void setLecture(Lecture lecture) {
        if (lecture == null) {
            avatarImage.loadUrl("", R.drawable.pic_teacherface_default);
            lecturerBriefText.setText("");
            lecturerNameText.setText("");
            vipIcon.setVisibility(GONE);
        } else {
            avatarImage.loadUrl(lecture.headImgUrl, R.drawable.pic_teacherface_default);
            lecturerNameText.setText(StringUtils.isEmpty(lecture.name) ? "" : lecture.name);
            lecturerBriefText.setText(StringUtils.isEmpty(lecture.brief) ? "" : lecture.brief);
            vipIcon.setVisibility(lecture.isVip == 1 ? VISIBLE : GONE);

            // Adds one freshly made RewardInfo for each award, for example three grid cells for an
            // awardNum of 3; an awardNum of 0 or less gives an empty grid.
            List<RewardInfo> list = new ArrayList<>();
            for (int i = 0; i < lecture.awardNum; i++) {
                list.add(new RewardInfo());
            }

            rewardAdapter.setItems(list);
        }

        setRewardPeopleSum(lecture != null ? lecture.awardNum : 0);
    }

    /**
     * The empty tips show only when both holders are in STATE_LOADING, the state the success paths
     * set, and both are empty. Any idle or error state, or any data, shows the list.
     */
    private void refreshViewState() {
        if (rewardLoadState.getState() == LoadState.STATE_LOADING && rewardLoadState.isEmpty() &&
                rankLoadState.getState() == LoadState.STATE_LOADING && rankLoadState.isEmpty()) {
            showEmptyTips();
        } else {
            showRewardList();
        }

    }

    public void onRankLoaded(boolean hasRank) {
        rankRetryView.hideRetry();

        // A successful rank load records STATE_LOADING, and its emptiness comes from hasRank.
        rankLoadState.setState(LoadState.STATE_LOADING);
        rankLoadState.setEmpty(!hasRank);

        refreshViewState();
    }

    public void onRankLoadFailed() {
        rankRetryView.showRetry();

        // The error state keeps the last empty flag, and refreshViewState then always shows the
        // list, so the retry view stays reachable.
        rankLoadState.setState(LoadState.STATE_ERROR);

        refreshViewState();
    }

    /**
     * Only STATE_LOADING replaces the adapter items; any other state keeps the previous items but
     * still updates the empty flag from the list passed in.
     */
    public void setRewards(List<RewardInfo> items, int state) {
        // The tip is hidden first, and refreshViewState may show it again.
        emptyTipsText.setVisibility(GONE);
        if (state == LoadState.STATE_LOADING) {
            rewardAdapter.setItems(items);
        }

        rewardLoadState.setEmpty(items == null || items.isEmpty());
        rewardLoadState.setState(state);

        refreshViewState();
    }

    /**
     * A small mutable pair of a load state and an empty flag; the private constructor means
     * instances come only from create.
     */
    public static class LoadState {

        public static final int STATE_IDLE = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_ERROR = 2;

        private int state = STATE_IDLE;
        private boolean empty;

        private LoadState() {
        }

        public static LoadState create() {
            LoadState state = new LoadState();
            state.setEmpty(true);
            state.setState(LoadState.STATE_IDLE);
            return state;
        }

        public int getState() {
            return state;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }
    }

    /**
     * Builds a new round FrescoImageView for every position without reusing convertView; each cell
     * is avatarSize square and loads the item's headImgUrl with a default face.
     */
    class NewRewardAdapter extends MyBaseAdapter<RewardInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FrescoImageView imageView = new FrescoImageView(LearnRewardListHeaderView.this.getContext());
            imageView.setRoundingParams(RoundingParams.asCircle());
            imageView.setLayoutParams(new AbsListView.LayoutParams(avatarSize, avatarSize));
            imageView.loadUrl(getItem(position).headImgUrl, R.drawable.icon_face_default);

            return imageView;
        }
    }

}
