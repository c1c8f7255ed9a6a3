/*
 * Shows a list of coaches with avatar, shortened name and description, and opens the ask route for
 * a coach when a row is tapped. An optional AchievementInfo, set through setAchievementInfo, gates
 * the tap: when it reports no remaining calls, a limit toast is shown instead of navigating. The
 * view holder is an inner class, so it reads the current achievementInfo and item at tap time, not
 * at bind time.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.dto.CoachsDTO;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class CoachAdapter extends MyBaseRecyclerAdapter<CoachsDTO.CoachBean, CoachAdapter.ViewHolder> {

    public AchievementInfo achievementInfo;

    /**
     * Receives the tapped coach's id after the navigation call.
     */
    @EventTrace(value = "app-study-goldencoach-list_click")
    private void analy(@EventTraceParam("id") String id) {
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_coach_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Fills the holder's views only after the base class has done its own binding.
        viewHolder.bind(getItem(position));
    }

    public void setAchievementInfo(AchievementInfo info) {
        this.achievementInfo = info;
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        FrescoImageView avatarView;
        TextView nameView;
        TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivAvatar);
            nameView = itemView.findViewById(R.id.tvName);
            descView = itemView.findViewById(R.id.tvDesc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A null achievementInfo skips the check entirely. Example: callCountResidue 0
                    // or below shows the toast and stops; a value of 1 lets navigation proceed.
                    if (achievementInfo != null && achievementInfo.callCountResidue <= 0) {
                        LearnUtils.showCallLimitToast(v.getContext(), achievementInfo);
                        // Tracked on this early exit as well, so both paths report the click.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The item is looked up by the holder's bound position when tapped, not
                    // captured during bind.
                    CoachsDTO.CoachBean coachBean = getItem(getBindPosition());
                    // Coach id and name go to the route as string extras under the keys coachid
                    // and coachname.
                    Router.forUrl(v.getContext(), RouterConstants.buildUri("learn/ask"))
                            .withString("coachid", coachBean.coachId)
                            .withString("coachname", coachBean.coachName)
                            .navigate();
                    analy(coachBean.coachId);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void bind(CoachsDTO.CoachBean coachBean) {
            // Passes the default face drawable along with the image URL.
            avatarView.loadUrl(coachBean.coachImg, R.drawable.icon_face_default);
            // The name is abbreviated before display; the description is shown unchanged.
            nameView.setText(QuestionAnswersUtils.abbreviateGbk(coachBean.coachName));
            descView.setText(coachBean.coachBrief);
        }
    }
}
