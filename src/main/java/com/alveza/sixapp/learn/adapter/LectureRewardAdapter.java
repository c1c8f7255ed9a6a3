/*
 * Shows a ranked list of reward records, each row with avatar, name, formatted time and reward
 * amount. The first three positions get medal icons and later ones a 1-based number. Rank comes
 * only from list position, so the items must already be in ranked order.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.RewardInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class LectureRewardAdapter extends MyBaseRecyclerAdapter<RewardInfo, LectureRewardAdapter.RewardHolder> {


    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array, so rows appear without an entry animation.
        return new Animator[0];
    }


    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is passed in beside the item because it decides the rank shown.
        holder.bind(getItem(position), position);
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_info, parent, false));
    }

    class RewardHolder extends MyBaseRecyclerAdapter.MyViewHolder {

        private ImageView rankIcon;
        private TextView rankText;
        private FrescoImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView sumView;

        public RewardHolder(View itemView) {
            super(itemView);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_madel_ranking);
            rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            sumView = (TextView) itemView.findViewById(R.id.tv_sum);
        }

        void bind(RewardInfo info, int position) {
            // Every branch sets both the icon and the text visibility, so a recycled row never
            // shows both or neither. Position 3 shows the text "4".
            switch (position) {
                case 0:
                    rankText.setVisibility(View.GONE);
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_rank_golden);
                    break;
                case 1:
                    rankText.setVisibility(View.GONE);
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_rank_silver);
                    break;
                case 2:
                    rankText.setVisibility(View.GONE);
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_rank_copper);
                    break;
                default:
                    rankText.setVisibility(View.VISIBLE);
                    rankIcon.setVisibility(View.GONE);
                    rankText.setText(String.valueOf(position + 1));
            }

            // Falls back to the default face drawable when the avatar cannot be shown.
            avatarView.loadUrl(info.headImgUrl, R.drawable.icon_face_default);
            nameView.setText(info.userName);
            timeView.setText(DateUtils.formatyyyymmddhhmm(info.createTime));
            // The raw reward value is shown as-is, with no unit or currency formatting.
            sumView.setText(String.valueOf(info.reward));
        }
    }
}
